// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
    static ConsoleServer server;

    public static ConsoleServer getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return List.of(server.player);
    }
}
