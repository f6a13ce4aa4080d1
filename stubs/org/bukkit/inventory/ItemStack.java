// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

public class ItemStack {
    private final Material type;
    private BookMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        meta = type == Material.AIR ? null : new BookMeta();
    }

    public Material getType() {
        return type;
    }

    /** A BookMeta for the two book materials, null for air. */
    public BookMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(BookMeta meta) {
        this.meta = meta;
    }

    /** The material, and a book's title, author and pages with their & codes. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type.name().toLowerCase());
        if (meta == null) return text.toString();
        if (meta.hasTitle()) text.append(" \"").append(legacy(meta.title())).append('"');
        if (meta.hasAuthor()) text.append(" by ").append(legacy(meta.author()));
        for (int i = 0; i < meta.pages().size(); i++) {
            text.append("\n  page ").append(i + 1).append(": ").append(legacy(meta.pages().get(i)));
        }
        return text.toString();
    }

    private static String legacy(Component text) {
        return LegacyComponentSerializer.legacyAmpersand().serialize(text);
    }
}
