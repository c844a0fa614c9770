/*
 * Keeps up to three armor stands named after the top three players: the constructor spawns one at
 * each saved top1..top3 location and schedules itself, and each run rewrites the names from a
 * fresh query.
 */
package net.galnolio.game.ovo.top.runnable;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.galnolio.game.ovo.top.Main;
import net.galnolio.game.ovo.top.mysql.StatsSQL;
import net.galnolio.game.ovo.top.utils.LocationManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.scheduler.BukkitRunnable;

public class armorStandTop extends BukkitRunnable
{
    private final ArmorStand[] stands = new ArmorStand[3];

    public armorStandTop(World world) {
        for (int i = 0; i < stands.length; i++) {
            Location loc = LocationManager.getLoc("top" + (i + 1), world);
            if (loc != null) {
                stands[i] = world.spawn(loc, ArmorStand.class);
                stands[i].setCustomNameVisible(true);
            }
        }
        runTaskTimer(Main.plugin, 0, 20 * 60);
    }

    @Override
    public void run() {
        try {
            ResultSet top = StatsSQL.getTop();
            for (int i = 0; i < stands.length; i++) {
                // A row is read for every place, whether or not it has a stand, so rows stay
                // matched to places; with one player, places two and three read '#2 -' and '#3 -'.
                String name = "#" + (i + 1) + " " + (top.next() ? top.getString("NAME") + " - " + top.getInt("WINS") : "-");
                if (stands[i] != null) {
                    stands[i].setCustomName(name);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
