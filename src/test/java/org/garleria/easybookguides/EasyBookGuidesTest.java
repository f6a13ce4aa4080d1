/*
 * Drives the EasyBookGuides plug-in end to end through a ConsoleServer and checks two things: the
 * text the player and console receive, and the YAML files written under plugins/EasyBookGuides.
 * Each test gets an empty temporary folder and a new server from start(). It then feeds script
 * lines: hold puts a book in Steve's hand, a leading slash runs a command as Steve, console runs
 * one as the console, tab asks for completions and inv prints the inventory.
 */
package org.garleria.easybookguides;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player and the console use it, through the plug-in as the stand-in server loads it. */
class EasyBookGuidesTest {
    /**
     * The text after the item splits on | into title, author and then one entry per page, with &
     * codes kept as typed.
     */
    private static final String RULES = "hold written_book &6Rules|Admin|&lBe kind|Page two";
    /**
     * What opening RULES prints: the open marker, then title, author and numbered pages as
     * ItemStack renders them, ending in println's newline.
     */
    private static final String RULES_BOOK = "[book opens] written_book \"&6Rules\" by Admin\n  page 1: &lBe kind\n  page 2: Page two\n";

    /**
     * JUnit gives each test a new empty folder, so books and shortcuts never carry over between
     * tests.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        // Building the server loads and enables the plug-in against folder; calling start() again
        // reloads from the files already written there.
        server = new ConsoleServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    private String run(String... lines) {
        // The buffer is cleared first, so the returned text holds only what these lines print.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private File file(String name) {
        return new File(folder, "plugins/EasyBookGuides/" + name);
    }

    private YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    @Test
    void saveStoresTheBookInHandAndRefusesAnEmptyHand() throws IOException {
        assertTrue(run("/bookcmd save rules").contains("Please hold a written book"));
        // readString throws if the file is missing, so the refused save must still leave books.yml
        // present and empty.
        assertEquals("", Files.readString(file("books.yml").toPath()));

        run(RULES, "/bookcmd save Rules", "hold writable_book Hello", "/bookcmd save notes");
        YamlConfiguration books = yaml("books.yml");
        // The id was typed as Rules, but it is read back under books.rules.
        assertEquals("&6Rules", books.getString("books.rules.title"));
        assertEquals("Admin", books.getString("books.rules.author"));
        assertEquals(List.of("&lBe kind", "Page two"), books.getStringList("books.rules.pages"));
        // A writable book has no title or author, so it is stored with Guide and the player's
        // name.
        assertEquals("Guide", books.getString("books.notes.title"));
        assertEquals("Steve", books.getString("books.notes.author"));
    }

    @Test
    void listShowsEachIdWithItsTitleAndShortcuts() {
        assertTrue(run("/bookcmd list").contains("There are currently no books registered"));
        String list = run(RULES, "/bookcmd save rules", "/bookcmd save other", "/bookcmd link rules guide", "/bookcmd list");
        // The title keeps its & codes as stored, while the plug-in's own text uses § codes; §r
        // resets formatting before the closing quote.
        assertTrue(list.contains("§7• §erules §7- \"&6Rules§r§7\" Linked to: §a/guide\n"));
        assertTrue(list.contains("§7• §eother §7- \"&6Rules§r§7\" Linked to: §7(None)\n"));
    }

    @Test
    void editGivesAWritableCopyOfAKnownId() {
        assertTrue(run("/bookcmd edit rules").contains("The ID 'rules' was not found"));
        String inventory = run(RULES, "/bookcmd save rules", "hold air", "/bookcmd edit rules", "inv");
        // The hand stays air and the copy lands in the first free slot as an untitled writable
        // book.
        assertTrue(inventory.endsWith("main hand: air\nslot: writable_book\n  page 1: &lBe kind\n  page 2: Page two\n"));
    }

    @Test
    void linkMakesAShortcutThatOpensTheCurrentBook() {
        assertTrue(run(RULES, "/bookcmd save rules", "/bookcmd link rules").contains("Specify a shortcut command!"));
        assertTrue(run("/bookcmd link nothing guide").contains("The ID 'nothing' was not found in books.yml. Save it first!"));

        // The slash and capital letter are dropped, so the shortcut is stored as guide; the
        // command list is resent to the player first.
        assertTrue(run("/bookcmd link rules /Guide").startsWith("[command list resent to Steve]\n"));
        assertEquals("rules", yaml("activecommands.yml").getString("commands.guide"));
        assertEquals(RULES_BOOK, run("/guide"));
        // The shortcut maps to the id rather than a copy of the book, so saving over rules changes
        // what /guide opens.
        assertTrue(run("hold writable_book New", "/bookcmd save rules", "/guide").endsWith("written_book \"Guide\" by Steve\n  page 1: New\n"));
        // Linking guide to a second id replaces its earlier target.
        assertTrue(run("hold writable_book Other", "/bookcmd save other", "/bookcmd link other guide", "/guide").endsWith("page 1: Other\n"));
        assertEquals("[console] §cOnly players can open guide books.\n", run("console guide"));
    }

    @Test
    void deleteRemovesTheBookAndItsShortcutsSoTheNameLinksAgain() {
        run(RULES, "/bookcmd save rules", "/bookcmd link rules guide", "/bookcmd link rules help", "/bookcmd delete rules");
        assertFalse(yaml("books.yml").contains("books.rules"));
        // Both shortcuts of rules are removed, leaving commands as an empty section.
        assertEquals(0, yaml("activecommands.yml").getConfigurationSection("commands").getKeys(false).size());
        // The shortcut also leaves the command map, so the name is free to link again.
        assertEquals("Unknown command: /guide\n", run("/guide"));

        run("hold writable_book Other", "/bookcmd save other", "/bookcmd link other guide");
        assertTrue(run("/guide").endsWith("page 1: Other\n"));
    }

    @Test
    void tabCompletesActionsThenSavedIds() {
        // The line ends in a space, so the first argument is an empty word, which matches all five
        // actions.
        assertEquals("[tab] list save edit link delete\n", run("tab /bookcmd "));
        run(RULES, "/bookcmd save rules");
        assertEquals("[tab] rules\n", run("tab /bookcmd link "));
        assertEquals("[tab] \n", run("tab /bookcmd list "));
    }

    @Test
    void aNewStartRegistersSavedShortcutsWhoseBookExists() throws Exception {
        run(RULES, "/bookcmd save rules", "/bookcmd link rules guide");
        // In block style the file ends inside the commands section, so this line adds a shortcut
        // whose book id was never saved.
        Files.writeString(file("activecommands.yml").toPath(), "  ghost: gone\n", StandardOpenOption.APPEND);
        // A second server over the same folder stands for a restart.
        start();
        assertEquals(RULES_BOOK, run("/guide"));
        assertEquals("Unknown command: /ghost\n", run("/ghost"));
    }

    @Test
    void wrongCallsShowHelpAndTheConsoleIsRefused() {
        // A missing action, a save without an id and an unknown action all fall back to the help
        // text.
        for (String call : List.of("/bookcmd", "/bookcmd save", "/bookcmd fly rules")) {
            assertTrue(run(call).startsWith("§e[EasyBookGuides] §7Available sub-commands:\n"), call);
        }
        assertEquals("[console] §cOnly players can manage book commands.\n", run("console bookcmd list"));
    }
}
