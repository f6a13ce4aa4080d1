// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

public class CommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    /** The command then answers to its name and to fallbackPrefix:name. */
    public void register(String fallbackPrefix, Command command) {
        commands.put(command.getName(), command);
        commands.put(fallbackPrefix + ":" + command.getName(), command);
    }

    /** Each label with its command; a label removed here no longer runs. */
    public Map<String, Command> getKnownCommands() {
        return commands;
    }

    public Command getCommand(String label) {
        return commands.get(label.toLowerCase());
    }
}
