// Stand-in for the Bukkit API, which the registries here do not serve: the stand-in server's console
// start. It starts the server in the working folder, loads the plug-in from plugin.yml, ticks 20
// times a second and reads lines from standard input:
//   /kirk ...                 the player runs the command
//   kirk ...                  the console runs it
//   click <raw slot>          the player clicks that slot of the open view
//   tab /kirk ...             prints what the tab completer offers
//   tp <world> <x> <y> <z>    moves the player
//   perm <node> <true|false>  sets one permission of the player
//   stop, or end of input     disables the plug-in and exits
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Console {
    private static final long TICK_NANOS = 50_000_000L;

    private Console() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("").getAbsoluteFile());
        server.getPlayer().echo = System.out;
        server.loadPlugin();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                System.out.println("input closed: " + e.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            while (System.nanoTime() >= nextTick) {
                server.getScheduler().tick();
                nextTick += TICK_NANOS;
            }
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null || line.isBlank()) continue;
            if (line.strip().equals("stop")) break;
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.disablePlugin();
    }

    private static void run(Server server, String line) {
        Player player = server.getPlayer();
        CommandSender console = message -> System.out.println("console: " + ChatColor.stripColor(message));
        String[] words = line.strip().split(" +");
        switch (words[0]) {
            case "click" -> server.click(Integer.parseInt(words[1]));
            case "tab" -> System.out.println(server.tabComplete(player, line.stripLeading().substring("tab /".length())));
            case "perm" -> player.setPermission(words[1], Boolean.parseBoolean(words[2]));
            case "tp" -> {
                World world = server.getWorld(words[1]);
                if (world == null) System.out.println("no world " + words[1]);
                else player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            }
            default -> {
                if (line.startsWith("/")) server.dispatchCommand(player, line.substring(1));
                else server.dispatchCommand(console, line.strip());
            }
        }
    }
}
