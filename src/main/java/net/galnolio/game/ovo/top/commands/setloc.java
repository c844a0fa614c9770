package net.galnolio.game.ovo.top.commands;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galnolio.game.ovo.top.Main;
import net.galnolio.game.ovo.top.utils.LocationManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the location-setting command, which only one named player may use; it stores that
 * player's location under one of three keys chosen by the single argument.
 */
public class setloc implements CommandExecutor
{
    private static String[] stringTable;
    /**
     * Must be filled before the strings: the table size comes from slot 11, and the decoders read
     * slots 0, 2 and 8.
     */
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringTable();
    }

    /**
     * The table has intConstants[11] slots and slots 0 to 10 are written, so it must be at least
     * 11. Each entry comes from one of three decoders, and a failed decrypt leaves null in its
     * slot.
     */
    private static void initStringTable() {
        stringTable = new String[intConstants[11]];
        stringTable[0] = xorDecode("", "");
        stringTable[1] = xorDecode("", "");
        stringTable[2] = decryptDes("", "");
        stringTable[3] = decryptDes("", "");
        stringTable[4] = decryptCipher("", "");
        stringTable[5] = decryptDes("", "");
        stringTable[6] = xorDecode("", "");
        stringTable[7] = decryptCipher("", "");
        stringTable[8] = decryptDes("", "");
        stringTable[9] = xorDecode("", "");
        stringTable[10] = decryptDes("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[12];
        intConstants[0] = (0x3e ^ 0x16) & ~(0x39 ^ 0x11);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xdc ^ 0xc3 ^ (0x29 ^ 0x32);
        intConstants[5] = 0x39 ^ 0x3c;
        intConstants[6] = 0x15 ^ 0x13;
        intConstants[7] = 0x6a ^ 0x12 ^ 20 + 55 - -33 + 19;
        intConstants[8] = 0x2f ^ 0x28 ^ (0x3f ^ 0x30);
        intConstants[9] = 0xb3 ^ 0xba;
        intConstants[10] = 0x3b ^ 0x4d ^ (0xe1 ^ 0x9d);
        intConstants[11] = 0x7e ^ 0x75;
    }

    /**
     * Hashes the key to build a secret key, Base64-decodes the input and decrypts it in mode 2
     * (decrypt), turning the result into a String. Any exception prints a stack trace and returns
     * null.
     */
    private static String decryptCipher(final String input, final String key) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            final SecretKeySpec secretKey = new SecretKeySpec(instance.digest(key.getBytes("")), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(input.getBytes(""))), "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String input, final String key) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            final byte[] digest = instance.digest(key.getBytes(""));
            // The digest is cut to intConstants[8] bytes to fit the 8-byte DES key length.
            final byte[] copy = Arrays.copyOf(digest, intConstants[8]);
            final SecretKeySpec secretKey = new SecretKeySpec(copy, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            final byte[] decode = java.util.Base64.getDecoder().decode(input.getBytes(""));
            return new String(cipher.doFinal(decode), "");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * First Base64-decodes the input into a string. It then XORs each char with the key's chars in
     * turn, starting at key index intConstants[0] and wrapping. For example, with a 3-char key and
     * a starting index k, the fourth input char uses key[(k+3)%3], which is key[k%3].
     */
    private static String xorDecode(String input, String key) {
        decode: {
            try {
                input = new String(Base64.getDecoder().decode(input.getBytes("")), "");
            }
            catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                // On an encoding error, the input is left as the raw, undecoded string and the XOR
                // loop still runs over it.
                break decode;
            }
        }
        final StringBuilder sb = new StringBuilder();
        final char[] toCharArray = key.toCharArray();
        int n = intConstants[0];
        for (final char c : input.toCharArray()) {
            sb.append((char)(c ^ toCharArray[n % toCharArray.length]));
            ++n;
        }
        return sb.toString();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // A console or other non-player sender gives null here and falls through to the
        // no-permission message.
        Player player = sender instanceof Player ? (Player) sender : null;
        // The name is compared ignoring case.
        if (player != null && player.getName().equalsIgnoreCase(stringTable[0])) {
            // Exactly intConstants[1] (one) argument is accepted; any other count gets the usage
            // text in stringTable[10].
            if (args.length == intConstants[1]) {
                // The three checks are separate ifs rather than else-ifs, so an argument that
                // matches more than one name runs each matching branch. An argument that matches
                // none does nothing and sends no reply.
                if (args[intConstants[0]].equalsIgnoreCase(stringTable[1])) {
                    LocationManager.setLoc(stringTable[2], player);
                    player.sendMessage(Main.prefix + stringTable[3]);
                }
                if (args[intConstants[0]].equalsIgnoreCase(stringTable[4])) {
                    LocationManager.setLoc(stringTable[5], player);
                    player.sendMessage(Main.prefix + stringTable[6]);
                }
                if (args[intConstants[0]].equalsIgnoreCase(stringTable[7])) {
                    LocationManager.setLoc(stringTable[8], player);
                    player.sendMessage(Main.prefix + stringTable[9]);
                }
            } else {
                player.sendMessage(Main.prefix + stringTable[10]);
            }
        } else {
            sender.sendMessage(Main.noperm);
        }
        // Always returns true, so Bukkit never prints the usage line from the command's plugin.yml
        // entry.
        return intConstants[1] != 0;
    }
}
