/*
 * Stores each player's win count in the stats table, keyed by UUID, through the shared MySQL
 * helpers: createTable makes the table once, register adds a player's row, and getTop reads the
 * best three for display.
 */
package net.galnolio.game.ovo.top.mysql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class StatsSQL
{
    public static void createTable() {
        MySQL.update("CREATE TABLE IF NOT EXISTS stats (UUID VARCHAR(36) PRIMARY KEY, NAME VARCHAR(16), WINS INT DEFAULT 0)");
    }

    public static void register(Player player) {
        // IGNORE keeps an existing row, with its name and wins, when the UUID is already stored.
        PreparedStatement statement = MySQL.getStatement("INSERT IGNORE INTO stats (UUID, NAME) VALUES (?, ?)");
        try {
            statement.setString(1, player.getUniqueId().toString());
            statement.setString(2, player.getName());
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            MySQL.closeStatement(statement);
        }
    }

    // The three best players' NAME and WINS, highest first
    public static ResultSet getTop() {
        return MySQL.getResult("SELECT NAME, WINS FROM stats ORDER BY WINS DESC LIMIT 3");
    }
}
