/*
 * Cancels players' right-click interactions with armor stands whenever the first entry of a static
 * flag array is nonzero; the static initializer sets that entry to 1 when the class loads.
 */
package net.galnolio.game.ovo.top.listener;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class standEvent implements Listener {
    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent event) {
        if (event.getRightClicked() == null) {return;}
        if (event.getRightClicked() instanceof ArmorStand) {
            event.setCancelled(flags[0] != 0);
        }
    }

    private static int[] flags;

    static {
        InitFlags();
    }

    private static void InitFlags() {
        flags = new int[1];
        flags[0] = 1;
    }
}
