// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.command.defaults;

import org.bukkit.command.Command;

public abstract class BukkitCommand extends Command {
    protected BukkitCommand(String name) {
        super(name);
    }
}
