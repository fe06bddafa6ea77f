// Stand-in for the Bukkit API, which the registries here do not serve: runs tasks on the tick they
// are due, as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long due, Runnable work) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task after delay ticks; less than one tick means the next tick. */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    /** One server tick: the tasks due now run in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) if (task.due() <= currentTick) due.add(task);
        tasks.removeAll(due);
        for (Task task : due) task.work().run();
    }
}
