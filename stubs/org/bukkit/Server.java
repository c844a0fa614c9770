// Stand-in for a Bukkit server, not Bukkit's code: makes the world "world", loads and enables the plugin as
// plugin.yml says, runs the tasks that are due and reads console lines from standard input (README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    public final List<World> worlds = new ArrayList<>();
    public final PluginManager pluginManager = new PluginManager();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public CommandSender console = message -> System.out.println("[Server] " + message);

    public List<World> getWorlds() {
        return worlds;
    }

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File dataFolder) throws Exception {
        // Replaces any earlier server, dropping its worlds, listeners and tasks; Bukkit refuses to
        // set its server a second time.
        Bukkit.server = new Server();
        Bukkit.server.worlds.add(new World("world"));
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = dataFolder;
        Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
        for (Map.Entry<String, Map<String, String>> command : commands.entrySet()) {
            plugin.commands.put(command.getKey(), new Command(command.getValue().get("usage"), plugin));
        }
        try {
            plugin.onEnable();
        } catch (Exception e) {
            System.out.println("Error occurred while enabling " + description.get("name"));
            e.printStackTrace();
        }
        return plugin;
    }

    /**
     * Tasks run only when this is called, each one whose due time is at or before now, with the
     * next due time counted from now; Bukkit's scheduler fires tasks itself every tick.
     */
    public static void runTasks(long now) {
        for (BukkitRunnable task : new ArrayList<>(Bukkit.server.tasks)) {
            if (task.due <= now) {
                task.due = now + task.period;
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Location at(World world, String[] word, int i) {
        if (word.length < i + 3) {
            return new Location(world, 0, 64, 0, 0, 0);
        }
        return new Location(world, Double.parseDouble(word[i]), Double.parseDouble(word[i + 1]), Double.parseDouble(word[i + 2]), 0, 0);
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = load(new File("target/plugin"));
        World world = Bukkit.server.worlds.get(0);
        Map<String, Player> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        runTasks(System.currentTimeMillis());
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] word = line.trim().split(" +");
            try {
                if (word[0].equals("join")) {
                    Player player = new Player(word[1]);
                    player.location = at(world, word, 2);
                    world.entities.add(player);
                    players.put(word[1], player);
                    PlayerJoinEvent event = new PlayerJoinEvent(player, word[1] + " joined the game");
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.getJoinMessage() != null) {
                        System.out.println(event.getJoinMessage());
                    }
                } else if (word[0].equals("spawn")) {
                    Entity entity = world.spawn(at(world, word, 2), (Class<? extends Entity>) (word[1].equals("armorstand") ? ArmorStand.class : Entity.class));
                    System.out.println("spawned entity " + entity.getEntityId());
                } else if (word[0].equals("click")) {
                    Entity clicked = null;
                    for (Entity entity : world.getEntities()) {
                        if (entity.getEntityId() == Integer.parseInt(word[2])) {
                            clicked = entity;
                        }
                    }
                    PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(clicked);
                    Bukkit.getPluginManager().callEvent(event);
                    System.out.println(event.isCancelled() ? "click cancelled" : "click not cancelled");
                } else if (word.length > 1 && word[1].startsWith("/")) {
                    Player player = players.get(word[0]);
                    Command command = plugin.getCommand(word[1].substring(1));
                    if (command == null) {
                        player.sendMessage("Unknown command.");
                    } else if (!command.executor.onCommand(player, command, word[1].substring(1), Arrays.copyOfRange(word, 2, word.length))) {
                        player.sendMessage(command.usage);
                    }
                } else {
                    System.out.println("Unknown action: " + line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            runTasks(System.currentTimeMillis());
        }
        try {
            plugin.onDisable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
