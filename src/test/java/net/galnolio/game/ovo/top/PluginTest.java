/*
 * Drives the loaded plugin against a real database and checks what it leaves: config.yml on disk,
 * rows in stats, armor stand names, and messages to players or the console. Each test gets a fresh
 * server, temporary folder and dropped stats table, and it moves scheduled time by passing clock
 * values to Server.runTasks.
 */
package net.galnolio.game.ovo.top;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galnolio.game.ovo.top.commands.setloc;
import net.galnolio.game.ovo.top.mysql.MySQL;
import net.galnolio.game.ovo.top.mysql.StatsSQL;
import net.galnolio.game.ovo.top.runnable.armorStandTop;
import net.galnolio.game.ovo.top.utils.LocationManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs against the MariaDB that .ci/run sets up. The parts of the JDBC URL are hidden, so MySQL.connect()
// reaches no database: each test hands the plugin its connection through MySQL.con before enabling it.
class PluginTest
{
    /**
     * A new empty directory per test, so no config.yml carries over.
     */
    @TempDir
    File folder;
    JavaPlugin plugin;
    World world;
    /**
     * Messages to players made by player(), plus console lines where a test redirects the console
     * here.
     */
    List<String> sent = new ArrayList<>();

    /**
     * A system property beats an environment variable of the same name, which beats the fallback.
     */
    static String setting(String name, String fallback) {
        return System.getProperty(name, System.getenv().getOrDefault(name, fallback));
    }

    static Connection connection() throws Exception {
        return DriverManager.getConnection(setting("DB_URL", "jdbc:mysql://localhost:3306/ovotop"),
                setting("DB_USER", "ovotop"), setting("DB_PASSWORD", "ovotop"));
    }

    @BeforeEach
    void enable() throws Exception {
        MySQL.con = connection();
        // Every test starts with no rows and needs enabling to create stats again.
        MySQL.update("DROP TABLE IF EXISTS stats");
        plugin = Server.load(folder);
        world = Bukkit.getWorld("world");
    }

    /**
     * Messages go to sent; the UUID follows from the name alone, so two calls with one name are
     * one account.
     */
    Player player(String name, double x) {
        Player player = new Player(name) {
            public void sendMessage(String message) {
                sent.add(message);
            }
        };
        player.location = new Location(world, x, 64, 0, 0, 0);
        return player;
    }

    /**
     * True when a listener cancelled a right-click on a new entity of this type.
     */
    boolean clickCancelled(Class<? extends Entity> type) {
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(world.spawn(new Location(world, 0, 64, 0, 0, 0), type));
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /**
     * Entities with a visible name, as 'name at x' in spawn order; the tests save top1..top3 at x
     * 1, 2 and 3, so x tells the place.
     */
    List<String> stands() {
        List<String> stands = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof ArmorStand && entity.isCustomNameVisible()) {
                stands.add(entity.getCustomName() + " at " + entity.getLocation().getX());
            }
        }
        return stands;
    }

    @Test
    void enablingSavesConfigCreatesTableAndRegistersListeners() {
        // Empty defaults, so the values read must come from the file that enabling wrote.
        FileConfiguration saved = new FileConfiguration(new File(folder, "config.yml"), new ByteArrayInputStream(new byte[0]));
        assertEquals("localhost", saved.getString("mysql.host"));
        assertEquals("world", saved.getString("world"));
        assertNotNull(MySQL.getResult("SELECT UUID, NAME, WINS FROM stats"));
        PlayerJoinEvent join = new PlayerJoinEvent(player("Steve", 0), "Steve joined the game");
        Bukkit.getPluginManager().callEvent(join);
        assertNull(join.getJoinMessage());
    }

    @Test
    void joiningTwiceRegistersThePlayerOnce() throws Exception {
        // Both joins carry the same UUID, the primary key, so one row must remain, with WINS at
        // its default 0.
        Player steve = player("Steve", 0);
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(steve, null));
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(steve, null));
        ResultSet rows = MySQL.getResult("SELECT UUID, WINS FROM stats WHERE NAME = 'Steve'");
        assertTrue(rows.next());
        assertEquals(steve.getUniqueId().toString(), rows.getString("UUID"));
        assertEquals(0, rows.getInt("WINS"));
        assertFalse(rows.next());
    }

    @Test
    void onlyArmorStandClicksAreCancelled() {
        assertTrue(clickCancelled(ArmorStand.class));
        assertFalse(clickCancelled(Entity.class));
    }

    @Test
    void setlocRefusesAnotherPlayer() throws Exception {
        File config = new File(folder, "config.yml");
        // Lets the last assertion prove that setloc wrote nothing.
        byte[] before = Files.readAllBytes(config.toPath());
        new setloc().onCommand(player("Steve", 0), plugin.getCommand("setloc"), "setloc", new String[] {"1"});
        // Redirected only after Steve's attempt, so sent holds his refusal first and the console's
        // second.
        Bukkit.getServer().console = sent::add;
        new setloc().onCommand(Bukkit.getConsoleSender(), plugin.getCommand("setloc"), "setloc", new String[] {"1"});
        assertEquals(Arrays.asList(Main.noperm, Main.noperm), sent);
        assertArrayEquals(before, Files.readAllBytes(config.toPath()));
    }

    @Test
    void topDisplayShowsTheBestThreeAndFollowsTheirWins() {
        // Dan ranks fourth, outside getTop's three, until the update below gives him 20.
        MySQL.update("INSERT INTO stats VALUES ('a', 'Ann', 5), ('b', 'Bob', 9), ('c', 'Cid', 7), ('d', 'Dan', 1)");
        for (int place = 1; place <= 3; place++) {
            LocationManager.setLoc("top" + place, player("Op", place));
        }
        new armorStandTop(world);
        // Scheduled with no delay, so the task is already due.
        Server.runTasks(System.currentTimeMillis());
        assertEquals(Arrays.asList("#1 Bob - 9 at 1.0", "#2 Cid - 7 at 2.0", "#3 Ann - 5 at 3.0"), stands());
        MySQL.update("UPDATE stats SET WINS = 20 WHERE NAME = 'Dan'");
        // The 1200-tick period is 1200 × 50 ms = 60000 ms, so this run is due again and Dan goes
        // first.
        Server.runTasks(System.currentTimeMillis() + 60000);
        assertEquals(Arrays.asList("#1 Dan - 20 at 1.0", "#2 Bob - 9 at 2.0", "#3 Cid - 7 at 3.0"), stands());
    }

    @Test
    void topDisplayWithoutALocationOrEnoughPlayers() {
        // One row and no top2: place two has no stand, and the third stand reads '#3 -' because
        // its index, not the stand count, sets the number.
        MySQL.update("INSERT INTO stats VALUES ('a', 'Ann', 5)");
        LocationManager.setLoc("top1", player("Op", 1));
        LocationManager.setLoc("top3", player("Op", 3));
        assertNull(LocationManager.getLoc("top2", world));
        new armorStandTop(world);
        Server.runTasks(System.currentTimeMillis());
        assertEquals(Arrays.asList("#1 Ann - 5 at 1.0", "#3 - at 3.0"), stands());
    }

    @Test
    void mysqlHelpersWithAndWithoutAConnection() throws Exception {
        MySQL.update("INSERT INTO stats (UUID, NAME) VALUES ('a', 'Ann')");
        ResultSet names = MySQL.query("SELECT NAME FROM stats");
        assertTrue(names.next());
        assertEquals("Ann", names.getString(1));
        PreparedStatement wins = MySQL.getStatement("SELECT WINS FROM stats WHERE NAME = ?");
        wins.setString(1, "Ann");
        ResultSet row = wins.executeQuery();
        assertTrue(row.next());
        assertEquals(0, row.getInt(1));
        assertTrue(StatsSQL.getTop().next());

        ResultSet id = MySQL.query("SELECT CONNECTION_ID()");
        assertTrue(id.next());
        // Killing this session from another connection leaves MySQL.con dead.
        try (Connection other = connection()) {
            other.createStatement().execute("KILL " + id.getLong(1));
        }
        assertFalse(MySQL.isConnected());
        Bukkit.getServer().console = sent::add;
        // Reconnecting must fail and send exactly one console line.
        MySQL.connect();
        assertFalse(MySQL.isConnected());
        assertEquals(1, sent.size());
        // Without any connection the helpers must give null, not throw.
        MySQL.con = null;
        assertFalse(MySQL.isConnected());
        assertNull(MySQL.getResult("SELECT 1"));
        assertNull(MySQL.getStatement("SELECT 1"));
    }

    @Test
    void disablingClosesTheConnection() throws Exception {
        // Kept before onDisable so the check is on the connection the plugin held.
        Connection con = MySQL.con;
        plugin.onDisable();
        assertTrue(con.isClosed());
    }
}
