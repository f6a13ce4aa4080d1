// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private final List<ItemStack> others = new ArrayList<>();

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    public void addItem(ItemStack... items) {
        others.addAll(List.of(items));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("main hand: " + mainHand);
        for (ItemStack item : others) text.append("\nslot: ").append(item);
        return text.toString();
    }
}
