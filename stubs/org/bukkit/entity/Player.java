// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
// The one online player: what the player sees is printed.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    public void openBook(ItemStack book) {
        out.println("[book opens] " + book);
    }

    public void updateCommands() {
        out.println("[command list resent to " + name + "]");
    }
}
