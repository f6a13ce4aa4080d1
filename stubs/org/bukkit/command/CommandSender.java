// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
