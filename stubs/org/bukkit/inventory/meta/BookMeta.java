// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * A plain class here; in Paper, BookMeta is an interface the server implements.
 */
public class BookMeta {
    private Component title;
    private Component author;
    private List<Component> pages = new ArrayList<>();

    public boolean hasTitle() {
        return title != null;
    }

    public Component title() {
        return title;
    }

    public void title(Component title) {
        this.title = title;
    }

    public boolean hasAuthor() {
        return author != null;
    }

    public Component author() {
        return author;
    }

    public void author(Component author) {
        this.author = author;
    }

    public List<Component> pages() {
        return pages;
    }

    public void pages(List<Component> pages) {
        this.pages = new ArrayList<>(pages);
    }
}
