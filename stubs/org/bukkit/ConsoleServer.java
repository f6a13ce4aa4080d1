// Stand-in for the Paper server, the host program that can't be had here: it loads the plug-in that
// plugin.yml names into plugins/<name>/ under a folder, with one online player, and runs the lines
// that the README lists, printing what the player and the console get.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    private final CommandMap commandMap = new CommandMap();
    private final PrintStream out;
    private final CommandSender console;
    final Player player;

    @SuppressWarnings("unchecked")
    public ConsoleServer(File folder, PrintStream out) throws Exception {
        this.out = out;
        console = message -> out.println("[console] " + message);
        player = new Player("Steve", out);
        // Each new instance simply replaces the static server, so a test may start twice; Paper's
        // Bukkit.setServer throws once a server is set.
        Bukkit.server = this;

        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(label, new PluginCommand(label));
            commandMap.register(name.toLowerCase(), commands.get(label));
        }
        // The main class is built by reflection from the current classpath, whereas Paper loads
        // each plug-in jar through its own class loader.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    /** Runs one line: /<command> [args], console <command> [args], hold <item> [texts], tab /<command> <args> or inv. */
    public void run(String line) {
        if (line.startsWith("/")) {
            dispatch(player, line.substring(1));
        } else if (line.startsWith("console ")) {
            dispatch(console, line.substring("console ".length()));
        } else if (line.startsWith("hold ")) {
            String[] words = line.substring("hold ".length()).split(" ", 2);
            ItemStack item = new ItemStack(Material.valueOf(words[0].toUpperCase()));
            if (words.length > 1) {
                List<Component> texts = new ArrayList<>();
                for (String text : words[1].split("\\|", -1)) texts.add(LegacyComponentSerializer.legacyAmpersand().deserialize(text));
                BookMeta meta = item.getItemMeta();
                if (item.getType() == Material.WRITTEN_BOOK) {
                    meta.title(texts.remove(0));
                    meta.author(texts.remove(0));
                }
                meta.pages(texts);
            }
            player.getInventory().setItemInMainHand(item);
        } else if (line.startsWith("tab /")) {
            String[] words = line.substring("tab /".length()).split(" ", -1);
            Command command = commandMap.getCommand(words[0]);
            if (command == null) out.println("Unknown command: /" + words[0]);
            else out.println("[tab] " + String.join(" ", command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length))));
        } else if (line.equals("inv")) {
            out.println(player.getInventory());
        } else if (!line.isBlank()) {
            out.println("Lines: /<command> [args], console <command> [args], hold written_book <title>|<author>|<page>…, "
                    + "hold writable_book <page>|<page>…, hold air, tab /<command> <args>, inv");
        }
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.split(" ");
        Command command = commandMap.getCommand(words[0]);
        if (command == null) out.println("Unknown command: /" + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Starts in the current folder and runs each line of standard input until it ends. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ConsoleServer server = new ConsoleServer(new File("."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                out.println("[error] " + e);
            }
        }
    }
}
