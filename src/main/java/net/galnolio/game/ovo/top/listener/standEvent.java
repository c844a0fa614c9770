package net.galnolio.game.ovo.top.listener;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class standEvent implements Listener {
    @EventHandler
    public void onYellow(PlayerInteractAtEntityEvent event) {
        if (isNull(event.getRightClicked())) {return;}
        if (isNoneZero(event.getRightClicked() instanceof ArmorStand ? 1 : 0)) {
            event.setCancelled(flags[0] != 0);
        }
    }

    private static int[] flags;

    static {
        InitFlags();
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNoneZero(int value) {
        return value != 0;
    }

    private static void InitFlags() {
        flags = new int[1];
        flags[0] = 1;
    }
}
