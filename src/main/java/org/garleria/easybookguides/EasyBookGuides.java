/*
 * Keeps guide books in books.yml and shortcut commands in activecommands.yml, and lets players
 * manage them through /bookcmd with the subcommands list, save, edit, link and delete. Saving
 * turns the held book's title, author and pages into strings with ampersand colour codes; editing
 * and opening turn them back into components. A link writes the shortcut name and book ID to
 * activecommands.yml and registers a command in the server's command map. That command opens the
 * linked book as a read-only written book. On enable the command map is captured first, then both
 * files are loaded, then saved shortcuts are re-registered, because registration needs the map and
 * reads both configs.
 */
package org.garleria.easybookguides;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the plugin, as the executor and tab completer of /bookcmd, and as the owner of every
 * shortcut command it adds at runtime, so all state below is shared by those paths.
 */
public class EasyBookGuides extends JavaPlugin implements CommandExecutor, TabCompleter {

    // Data configurations
    private File booksFile;
    /**
     * Holds one section per ID under "books", each with the keys title, author and pages (a string
     * list).
     */
    private FileConfiguration booksConfig;

    private File activeCmdsFile;
    /**
     * Maps each shortcut name under "commands" to the book ID it opens; this is the copy that
     * survives restarts.
     */
    private FileConfiguration activeCmdsConfig;

    // Bukkit runtime variables
    private final Map<String, String> registeredCommands = new HashMap<>();
    /**
     * Stays null when the reflective lookup fails, and every path that touches it then skips
     * registering and unregistering shortcuts.
     */
    private CommandMap bukkitCommandMap;

    /**
     * getCommand returns null when bookcmd is not declared in plugin.yml, and requireNonNull then
     * stops enable with a NullPointerException.
     */
    @Override
    public void onEnable() {
        setupCommandMap();
        loadFiles();

        // Register the parent setup command
        Objects.requireNonNull(getCommand("bookcmd")).setExecutor(this);
        Objects.requireNonNull(getCommand("bookcmd")).setTabCompleter(this);

        // Re-register the shortcuts saved from earlier sessions
        registerSavedCommands();
        getLogger().info("EasyBookGuides by org.sample loaded successfully with full edit and listing modules!");
    }
    /**
     * Reads the server object's declared "commandMap" field by reflection, because shortcut names
     * are only known at runtime and cannot be declared in plugin.yml.
     */
    private void setupCommandMap() {
        try {
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            bukkitCommandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
        } catch (Exception e) {
            getLogger().severe("Could not hook into the Bukkit CommandMap! Autofill additions will fail.");
            e.printStackTrace();
        }
    }
    /**
     * Both YAML files are created empty if absent, so loadConfiguration always has a file to read
     * and yields empty sections on first run.
     */
    private void loadFiles() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        booksFile = new File(getDataFolder(), "books.yml");
        if (!booksFile.exists()) {
            try { booksFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        booksConfig = YamlConfiguration.loadConfiguration(booksFile);

        activeCmdsFile = new File(getDataFolder(), "activecommands.yml");
        if (!activeCmdsFile.exists()) {
            try { activeCmdsFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        activeCmdsConfig = YamlConfiguration.loadConfiguration(activeCmdsFile);
    }
    /**
     * Save failures are only printed; the in-memory config keeps the change even if the file write
     * fails.
     */
    private void saveBooksFile() {
        try { booksConfig.save(booksFile); } catch (IOException e) { e.printStackTrace(); }
    }
    private void saveActiveCmdsFile() {
        try { activeCmdsConfig.save(activeCmdsFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Called once from onEnable, after the map and files are ready.
     */
    private void registerSavedCommands() {
        if (activeCmdsConfig.getConfigurationSection("commands") == null) return;
        for (String commandName : activeCmdsConfig.getConfigurationSection("commands").getKeys(false)) {
            String targetBook = activeCmdsConfig.getString("commands." + commandName);
            // A saved link whose book ID no longer exists in books.yml is skipped but stays in
            // activecommands.yml.
            if (targetBook != null && booksConfig.contains("books." + targetBook)) {
                // Passes false, so online players' command lists are not resent for each saved
                // shortcut.
                registerDynamicCommand(commandName, targetBook, false);
            }
        }
    }
    private void registerDynamicCommand(String commandName, String bookKey, boolean updateLivePlayers) {
        if (bukkitCommandMap == null) return;
        // Normalises the name, so "/Guide " becomes "guide"; this same key is used in
        // registeredCommands and by the anonymous command below.
        String cleanCmd = commandName.toLowerCase().replace("/", "").trim();
        // A name already registered in this session is only pointed at the new book, so repeated
        // calls with one name register it once.
        if (registeredCommands.containsKey(cleanCmd)) {
            registeredCommands.put(cleanCmd, bookKey);
            return;
        }

        // Create an injected Bukkit command instance mapping directly to the book
        BukkitCommand dynamicCommand = new BukkitCommand(cleanCmd) {
            @Override
            public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args) {
                if (sender instanceof Player player) {
                    // The book key is read from registeredCommands and title, author and pages
                    // from books.yml on each run, so a later link or save shows at once.
                    openVirtualBook(player, registeredCommands.get(cleanCmd));
                    return true;
                }
                sender.sendMessage("§cOnly players can open guide books.");
                return true;
            }
        };

        // The description is fixed at first registration; relinking the name to another ID later
        // changes only registeredCommands, not this text.
        dynamicCommand.setDescription("Opens the " + bookKey + " guide book layout.");
        // With "easybookguides" as fallback prefix, the map stores the command as
        // "easybookguides:name" and also under the bare name when that name is free.
        bukkitCommandMap.register("easybookguides", dynamicCommand);
        // Recorded only after registration, so a later call with the same name takes the
        // early-return branch above.
        registeredCommands.put(cleanCmd, bookKey);

        // Resend the command list to online players so the shortcut shows in their tab completion
        if (updateLivePlayers) {
            Bukkit.getOnlinePlayers().forEach(Player::updateCommands);
        }
    }

    /**
     * Every branch returns true, so Bukkit never prints the command's usage line; players get
     * sendHelp instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (sender instanceof Player player) {
            if (args.length < 1) {
                sendHelp(player);
                return true;
            }

            // The subcommand is matched case-insensitively; "list" is handled first because it is
            // the only one without an ID argument.
            String action = args[0].toLowerCase();

            if (action.equals("list")) {
                if (booksConfig.getConfigurationSection("books") == null || booksConfig.getConfigurationSection("books").getKeys(false).isEmpty()) {
                    player.sendMessage("§e[EasyBookGuides] §cThere are currently no books registered inside books.yml.");
                    return true;
                }

                player.sendMessage("§7§m----------------------------------------");
                player.sendMessage("§b§lActive Book Layout IDs:");

                // Loop through every active ID registered inside books.yml
                for (String id : booksConfig.getConfigurationSection("books").getKeys(false)) {
                    String title = booksConfig.getString("books." + id + ".title");

                    // Find all commands that map to this specific Book ID
                    List<String> linkedCmds = new ArrayList<>();
                    if (activeCmdsConfig.getConfigurationSection("commands") != null) {
                        for (String cmd : activeCmdsConfig.getConfigurationSection("commands").getKeys(false)) {
                            // Scans every shortcut for each ID, so one book can list several
                            // names, e.g. "/guide, /rules".
                            if (id.equals(activeCmdsConfig.getString("commands." + cmd))) {
                                linkedCmds.add("/" + cmd);
                            }
                        }
                    }

                    // "(None)" in grey is shown when no shortcut points at this ID.
                    String cmdString = linkedCmds.isEmpty() ? "§7(None)" : "§a" + String.join(", ", linkedCmds);
                    player.sendMessage("§7• §e" + id + " §7- \"" + title + "§r§7\" Linked to: " + cmdString);
                }
                player.sendMessage("§7§m----------------------------------------");
                return true;
            }

            if (args.length < 2) {
                sendHelp(player);
                return true;
            }

            // IDs are lowercased, so "Rules" and "rules" address the same section in books.yml.
            String bookId = args[1].toLowerCase();

            switch (action) {
                case "save" -> {
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    // Both written books and book & quills are accepted, since both carry BookMeta
                    // with pages.
                    if (hand.getType() != Material.WRITTEN_BOOK && hand.getType() != Material.WRITABLE_BOOK) {
                        player.sendMessage("§c§l[!] §cPlease hold a written book or a book & quill to extract its content.");
                        return true;
                    }

                    BookMeta meta = (BookMeta) hand.getItemMeta();
                    if (meta == null) return true;

                    List<String> textPages = new ArrayList<>();
                    for (Component page : meta.pages()) {
                        // Each page component becomes a string with ampersand codes, the form edit
                        // and openVirtualBook deserialize again.
                        textPages.add(LegacyComponentSerializer.legacyAmpersand().serialize(page));
                    }

                    // A book & quill has no title or author, so saving one under "rules" stores
                    // title "Guide" and the player's name as author.
                    String title = meta.hasTitle() ? LegacyComponentSerializer.legacyAmpersand().serialize(meta.title()) : "Guide";
                    String author = meta.hasAuthor() ? LegacyComponentSerializer.legacyAmpersand().serialize(meta.author()) : player.getName();

                    // Setting the three keys replaces any existing entry for this ID; shortcuts
                    // already linked to it show the new content on their next run.
                    booksConfig.set("books." + bookId + ".title", title);
                    booksConfig.set("books." + bookId + ".author", author);
                    booksConfig.set("books." + bookId + ".pages", textPages);
                    saveBooksFile();

                    player.sendMessage("§a§l[✓] §aSuccessfully saved book contents under ID '" + bookId + "' into books.yml.");
                }

                case "edit" -> {
                    if (!booksConfig.contains("books." + bookId)) {
                        player.sendMessage("§c§l[!] §cThe ID '" + bookId + "' was not found in books.yml.");
                        return true;
                    }

                    // Give the player a writable copy of the saved book
                    ItemStack bookToEdit = new ItemStack(Material.WRITABLE_BOOK);
                    BookMeta editMeta = (BookMeta) bookToEdit.getItemMeta();
                    if (editMeta == null) return true;

                    // Only pages are copied; the title and author in books.yml are not carried
                    // onto the writable copy.
                    List<String> rawPages = booksConfig.getStringList("books." + bookId + ".pages");
                    List<Component> adventurePages = new ArrayList<>();
                    for (String pageText : rawPages) {
                        adventurePages.add(LegacyComponentSerializer.legacyAmpersand().deserialize(pageText));
                    }
                    editMeta.pages(adventurePages);

                    bookToEdit.setItemMeta(editMeta);
                    // The copy goes into the inventory; when it does not fit, the player is told so.
                    if (!player.getInventory().addItem(bookToEdit).isEmpty()) {
                        player.sendMessage("§c§l[!] §cYour inventory is full. Free a slot and try again!");
                        return true;
                    }

                    player.sendMessage("§a§l[✓] §aSpawned a physical copy of '" + bookId + "' into your inventory. Make your edits, then use §e/bookcmd save " + bookId + " §ato update it!");
                }

                case "link" -> {
                    // The third argument is the shortcut name; args[1] already holds the book ID.
                    if (args.length < 3) {
                        player.sendMessage("§c§l[!] §cSpecify a shortcut command! Example: /bookcmd link " + bookId + " guide");
                        return true;
                    }
                    if (!booksConfig.contains("books." + bookId)) {
                        player.sendMessage("§c§l[!] §cThe ID '" + bookId + "' was not found in books.yml. Save it first!");
                        return true;
                    }

                    // Cleaned the same way as in registerDynamicCommand, so the file key and the
                    // live command name match.
                    String customCmd = args[2].replace("/", "").toLowerCase().trim();
                    // Linking a name that already exists points it at the new book ID in the file
                    // and in the live command.
                    activeCmdsConfig.set("commands." + customCmd, bookId);
                    saveActiveCmdsFile();

                    // Passing true resends command lists so online players see the new name in tab
                    // completion straight away.
                    registerDynamicCommand(customCmd, bookId, true);
                    player.sendMessage("§a§l[✓] §aRegistered command /" + customCmd + " directly to the live autofill lists linked to book ID: " + bookId);
                }

                case "delete" -> {
                    // Setting the section to null removes the ID and all its keys; an unknown ID
                    // still reaches the success message.
                    booksConfig.set("books." + bookId, null);
                    saveBooksFile();

                    if (activeCmdsConfig.getConfigurationSection("commands") != null) {
                        for (String cmd : activeCmdsConfig.getConfigurationSection("commands").getKeys(false)) {
                            // Every shortcut bound to this ID is removed from the file, the
                            // in-memory map and the server's command map, so the name can be
                            // linked again this session.
                            if (Objects.equals(activeCmdsConfig.getString("commands." + cmd), bookId)) {
                                activeCmdsConfig.set("commands." + cmd, null);
                                registeredCommands.remove(cmd);
                                if (bukkitCommandMap != null) {
                                    // The prefixed entry is removed first to get the command
                                    // object this plugin registered.
                                    Command shortcut = bukkitCommandMap.getKnownCommands().remove("easybookguides:" + cmd);
                                    // The two-argument remove deletes the bare name only if it
                                    // maps to that same object, so another plugin's command with
                                    // that name stays.
                                    bukkitCommandMap.getKnownCommands().remove(cmd, shortcut);
                                }
                            }
                        }
                        // Written once after the loop, and only when a commands section exists.
                        saveActiveCmdsFile();
                    }
                    // Resends command lists so deleted shortcuts drop out of players' tab
                    // completion.
                    Bukkit.getOnlinePlayers().forEach(Player::updateCommands);
                    player.sendMessage("§a§l[✓] §aFlushed ID '" + bookId + "' and cleared its associated commands from the server.");
                }

                default -> sendHelp(player);
            }
            return true;
        }
        sender.sendMessage("§cOnly players can manage book commands.");
        return true;
    }

    private void sendHelp(Player player) {
        player.sendMessage("§e[EasyBookGuides] §7Available sub-commands:");
        player.sendMessage("§e/bookcmd list §7- Shows all book IDs and their registered shortcuts.");
        player.sendMessage("§e/bookcmd save <id> §7- Saves the book in your hand to an ID.");
        player.sendMessage("§e/bookcmd edit <id> §7- Spawns a physical copy of a saved book to modify.");
        player.sendMessage("§e/bookcmd link <id> <command> §7- Links a shortcut command to a book ID.");
        player.sendMessage("§e/bookcmd delete <id> §7- Deletes the book and all its shortcuts.");
    }

    /**
     * Opens a virtual written book for the player without putting an item in their inventory.
     */
    private void openVirtualBook(Player player, String bookId) {
        // Built fresh on each call and handed to openBook, so nothing is placed in the inventory
        // and no state is kept between opens.
        ItemStack virtualBook = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) virtualBook.getItemMeta();
        if (meta == null) return;

        // "Guide" and "Staff" are used when the keys are absent from books.yml.
        String titleStr = booksConfig.getString("books." + bookId + ".title", "Guide");
        String authorStr = booksConfig.getString("books." + bookId + ".author", "Staff");

        // Deserialize the stored legacy ampersand strings into Adventure components
        meta.title(LegacyComponentSerializer.legacyAmpersand().deserialize(titleStr));
        meta.author(LegacyComponentSerializer.legacyAmpersand().deserialize(authorStr));

        // An unknown ID gives an empty list, so the book opens with no pages and the default title
        // and author.
        List<String> rawPages = booksConfig.getStringList("books." + bookId + ".pages");
        List<Component> adventurePages = new ArrayList<>();
        for (String pageText : rawPages) {
            adventurePages.add(LegacyComponentSerializer.legacyAmpersand().deserialize(pageText));
        }
        meta.pages(adventurePages);

        virtualBook.setItemMeta(meta);
        player.openBook(virtualBook);
    }
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        // The first argument always completes to the five subcommand names, whatever has been
        // typed.
        if (args.length == 1) {
            return Arrays.asList("list", "save", "edit", "link", "delete");
        }
        // The second argument completes to saved IDs for every subcommand except list, including
        // unknown ones that fall to sendHelp.
        if (args.length == 2 && !args[0].equalsIgnoreCase("list")) {
            if (booksConfig.getConfigurationSection("books") != null) {
                return new ArrayList<>(booksConfig.getConfigurationSection("books").getKeys(false));
            }
        }
        // The third argument of link and anything longer get no suggestions.
        return Collections.emptyList();
    }

}
