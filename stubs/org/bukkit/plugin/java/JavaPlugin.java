// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
        this.commands = commands;
    }

    public void onEnable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A command that plugin.yml declares, else null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
