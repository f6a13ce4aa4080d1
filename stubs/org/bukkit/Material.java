// Stand-in for the Paper server API, which no registry here serves: only what EasyBookGuides calls.
package org.bukkit;

public enum Material {
    AIR, WRITABLE_BOOK, WRITTEN_BOOK
}
