/*
 * Handles each player join: it suppresses the broadcast join message by setting it to null, then
 * passes the joining player to StatsSQL.register.
 */
package net.galnolio.game.ovo.top.listener;

import net.galnolio.game.ovo.top.mysql.StatsSQL;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener{

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.setJoinMessage(null);
        Player player = event.getPlayer();
        StatsSQL.register(player);
    }
}
