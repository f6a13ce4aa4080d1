// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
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

    /** Fills the 35 slots beside the main hand; what does not fit is returned by its index in items. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (others.size() < 35) others.add(items[i]);
            else leftOver.put(i, items[i]);
        }
        return leftOver;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("main hand: " + mainHand);
        for (ItemStack item : others) text.append("\nslot: ").append(item);
        return text.toString();
    }
}
