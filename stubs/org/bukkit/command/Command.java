// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private String description = "";

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** What the player's Tab key gets; a plain command suggests nothing. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return List.of();
    }
}
