// Stand-in for the Bukkit API, which the registries here do not serve: a written book's title,
// author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setAuthor(String author) { this.author = author; }

    public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }

    public List<String> getPages() { return pages; }
}
