package net.galnolio.game.ovo.top;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galnolio.game.ovo.top.commands.setloc;
import net.galnolio.game.ovo.top.listener.JoinEvent;
import net.galnolio.game.ovo.top.listener.standEvent;
import net.galnolio.game.ovo.top.mysql.MySQL;
import net.galnolio.game.ovo.top.mysql.StatsSQL;
import net.galnolio.game.ovo.top.runnable.armorStandTop;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin entry class; when the server enables it, it loads config, opens the MySQL
 * connection, registers listeners and the command, clears named entities and starts the top
 * display, and on disable it closes the connection.
 */
public class Main extends JavaPlugin
{
    /**
     * Set to the running instance at the start of onEnable, so it is null until the plugin is
     * enabled.
     */
    public static Main plugin;

    /**
     * Must be filled before stringTable, because the decrypt helpers read slots 2 and 5 and the
     * string table's size is slot 4.
     */
    private static int[] intConstants;
    private static String[] stringTable;

    static {
        initIntConstants();
        initStringTable();
    }

    @Override
    public void onEnable()
    {
        plugin = this;

        // intConstants[1] is 1, so defaults from the bundled config are copied in before the file
        // is saved.
        getConfig().options().copyDefaults(intConstants[1] != 0);
        saveDefaultConfig();
        saveConfig();
        // The connection is opened before the stats table is created, which relies on it.
        MySQL.connect();
        StatsSQL.createTable();

        Bukkit.getPluginManager().registerEvents(new JoinEvent(), this);
        Bukkit.getPluginManager().registerEvents(new standEvent(), this);

        getCommand(stringTable[2]).setExecutor(new setloc());

        // Remove every entity whose custom name is shown
        List<World> worlds = Bukkit.getServer().getWorlds();
        for (World w : worlds) {
            for (Entity e : w.getEntities()) {
                if (e.isCustomNameVisible()) {
                    e.remove();
                }
            }
        }

        // The world name comes from the config key in stringTable[3]; Bukkit.getWorld returns null
        // when no loaded world has that name.
        new armorStandTop(Bukkit.getWorld(plugin.getConfig().getString(stringTable[3])));
    }

    @Override
    public void onDisable()
    {
        MySQL.disconnect();
    }

    /**
     * If decryption failed, stringTable[0] is null and string concatenation turns it into the text
     * "null".
     */
    public static String prefix = stringTable[0];
    public static String noperm = prefix + stringTable[1];

    /**
     * Hashes the password as UTF-8 to make the Blowfish key, Base64-decodes the input, and
     * decrypts it. intConstants[2] is 2, which Cipher.init treats as decrypt mode. Any exception
     * prints a stack trace and returns null.
     */
    private static String decryptBlowfish(String input, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(password.getBytes("UTF-8")), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], secretKey);
            byte[] decoded = Base64.getDecoder().decode(input.getBytes("UTF-8"));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String input, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(password.getBytes("UTF-8"));
            // A DES key is 8 bytes, so the digest is cut to intConstants[5] bytes.
            byte[] truncatedKey = Arrays.copyOf(keyBytes, intConstants[5]);

            SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);

            byte[] decoded = Base64.getDecoder().decode(input.getBytes("UTF-8"));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slots 1 to 3 come from string lengths and hold 1, 2 and 3; the other slots are computed by
     * XOR expressions.
     */
    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = (0xeb ^ 0xc0 ^ (0x3e ^ 0x4b)) & (50 + 99 - 0 + 96 ^ 70 + 155 - 86 + 32 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x4f ^ 0x55 ^ (0xab ^ 0xb5);
        intConstants[5] = 0x12 ^ 0x48 ^ (0xf4 ^ 0xa6);
    }

    private static void initStringTable() {
        // The table's length is intConstants[4], and slots 0 to 3 are written, so it must be at
        // least 4.
        stringTable = new String[intConstants[4]];
        stringTable[0] = decryptBlowfish("", "");
        stringTable[1] = decryptBlowfish("", "");
        stringTable[2] = decryptDes("", "");
        stringTable[3] = decryptBlowfish("", "");
    }
}
