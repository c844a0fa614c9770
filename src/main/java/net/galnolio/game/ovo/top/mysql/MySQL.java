/*
 * Holds one static JDBC connection shared by the whole plugin and runs SQL through it. At class
 * load a static initializer fills an index table and then a string table, each entry decoded by
 * one of three decoders; URL parts, config keys and console messages are read from that table.
 * connect opens the connection only when isConnected finds no valid one, and update calls connect
 * again after a failed statement. getResult and getStatement return null when no valid connection
 * exists or a SQLException occurs; query returns null on a SQLException.
 */
package net.galnolio.game.ovo.top.mysql;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galnolio.game.ovo.top.Main;

import org.bukkit.Bukkit;

public class MySQL
{
    /**
     * Instance defaults come from the string table, which the static initializer has filled before
     * any constructor runs; the constructor then overwrites all four.
     */
    private String DATABASE = stringTable[intConstants[1]];
    private String USER = stringTable[intConstants[2]];
    private String PASSWORD = stringTable[intConstants[3]];
    private String HOST = stringTable[intConstants[0]];
    /**
     * Single connection shared by every caller; connect replaces it and disconnect closes it.
     */
    public static Connection con;

    public MySQL(String host, String database, String user, String password) {
        super();
        this.HOST = host;
        this.DATABASE = database;
        this.USER = user;
        this.PASSWORD = password;
        // connect builds its URL and credentials from the plugin config and does nothing if the
        // shared connection is already valid.
        connect();
    }
    // Index table used to look up entries of the string table
    private static int[] intConstants;
    // Base64-decodes the input and XORs it with the key characters
    private static String xorDecode(final String encoded, final String key) {
        // On UnsupportedEncodingException the raw input is kept and XORed as it is; other decoding
        // errors propagate to the caller.
        String decoded = encoded;
        try {
            decoded = new String(Base64.getDecoder().decode(encoded.getBytes("")), "");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        for (int i = intConstants[0]; i < length; ++i) {
            final char c = chars[i];
            // The key repeats cyclically: with a three-character key, the fourth character is
            // XORed with key character 0 again, since keyIndex 3 % 3 is 0.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }
    private static void initInts() {
        // Each entry holds its own index, so intConstants[n] is n; 18 entries cover stringTable's
        // size (17) and every index used.
        intConstants = new int[18];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
    }
    /**
     * Null-safe; close failures are printed and swallowed, so callers can use it from a finally
     * block.
     */
    public static void closeStatement(final Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    private static String[] stringTable;
    public static void disconnect() {
        try {
            // Requires connect to have set con first; a close failure prints the failure message
            // instead of throwing.
            MySQL.con.close();
            Bukkit.getConsoleSender().sendMessage(Main.prefix + stringTable[intConstants[15]]);
        }
        catch (SQLException ex) {
            Bukkit.getConsoleSender().sendMessage(Main.prefix + stringTable[intConstants[16]]);
        }
    }
    public static ResultSet getResult(final String s) {
        if (isConnected()) {
            try {
                final PreparedStatement statement = getStatement(s);
                // The caller owns the returned ResultSet and its statement and must close them.
                return statement.executeQuery();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    public static void connect() {
        // An existing valid connection is kept as is, so repeated calls are cheap.
        if (!isConnected()) {
            try {
                // The JDBC URL alternates fixed table strings (entries 4, 6, 8, 10) with three
                // config values (keys 5, 7, 9); user and password come from config keys 11 and 12.
                MySQL.con = DriverManager.getConnection(stringTable[intConstants[4]] + Main.plugin.getConfig().getString(stringTable[intConstants[5]]) + stringTable[intConstants[6]] + Main.plugin.getConfig().getString(stringTable[intConstants[7]]) + stringTable[intConstants[8]] + Main.plugin.getConfig().getString(stringTable[intConstants[9]]) + stringTable[intConstants[10]], Main.plugin.getConfig().getString(stringTable[intConstants[11]]), Main.plugin.getConfig().getString(stringTable[intConstants[12]]));
                Bukkit.getConsoleSender().sendMessage(Main.prefix + stringTable[intConstants[13]]);
            }
            catch (SQLException ex) {
                // A failed connect is only reported to the console; con keeps its previous value.
                Bukkit.getConsoleSender().sendMessage(Main.prefix + stringTable[intConstants[14]]);
            }
        }
    }
    private static void initStrings() {
        // initInts must have run first, since both the array size (17) and every index come from
        // intConstants; the static block keeps that order.
        stringTable = new String[intConstants[17]];
        stringTable[intConstants[0]] = stringDecode("", "");
        stringTable[intConstants[1]] = stringDecodeV2("", "");
        stringTable[intConstants[2]] = stringDecodeV2("", "");
        stringTable[intConstants[3]] = stringDecodeV2("", "");
        stringTable[intConstants[4]] = stringDecode("", "");
        stringTable[intConstants[5]] = stringDecode("", "");
        stringTable[intConstants[6]] = xorDecode("", "");
        stringTable[intConstants[7]] = stringDecode("", "");
        stringTable[intConstants[8]] = xorDecode("", "");
        stringTable[intConstants[9]] = stringDecodeV2("", "");
        stringTable[intConstants[10]] = stringDecode("", "");
        stringTable[intConstants[11]] = stringDecodeV2("", "");
        stringTable[intConstants[12]] = stringDecode("", "");
        stringTable[intConstants[13]] = stringDecode("", "");
        stringTable[intConstants[14]] = xorDecode("", "");
        stringTable[intConstants[15]] = stringDecode("", "");
        stringTable[intConstants[16]] = xorDecode("", "");
    }
    // DES-decrypts the Base64 input with a key derived from the hashed key string
    private static String stringDecodeV2(final String s, final String key) {
        try {
            // The digest is cut to 8 bytes, the key length DES requires.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes("")), intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(""))), "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any failure yields null, which then becomes that string table entry.
            return null;
        }
    }
    // Decrypts the Base64 input with the full hash of the key string as key
    private static String stringDecode(final String s, final String key) {
        try {
            // Unlike stringDecodeV2, the whole digest is the key, so its length must suit the
            // cipher named.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes("")), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(""))), "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public static void update(final String s) {
        Statement statement = null;
        try {
            // If con is null this throws, and the catch handles it like any other failure.
            statement = MySQL.con.createStatement();
            statement.executeUpdate(s);
        }
        catch (Exception ex) {
            // connect reopens only when isConnected reports no valid connection; the failed
            // statement is not retried.
            connect();
            System.err.println(ex);
        }
        finally {
            closeStatement(statement);
        }
    }
    public static ResultSet query(final String s) {
        try {
            final Statement statement = MySQL.con.createStatement();
            // Unlike getResult, this skips the isConnected check and, unlike update, does not
            // reconnect; the statement stays open with the returned ResultSet for the caller to
            // close.
            return statement.executeQuery(s);
        }
        catch (SQLException ex) {
            System.err.println(ex);
        }
        return null;
    }
    public static PreparedStatement getStatement(final String s) {
        if (isConnected()) {
            try {
                return MySQL.con.prepareStatement(s);
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    public static boolean isConnected() {
        try {
            // isValid waits up to 5 seconds (intConstants[5]); with no connection the result is
            // intConstants[0] != 0, which is false.
            return (MySQL.con != null) ? MySQL.con.isValid(intConstants[5]) : (intConstants[0] != 0);
        }
        catch (SQLException ex) {
            return intConstants[0] != 0;
        }
    }
    static {
        // Order matters: initStrings sizes and indexes its table through intConstants, and
        // xorDecode reads intConstants too.
        initInts();
        initStrings();
    }
}
