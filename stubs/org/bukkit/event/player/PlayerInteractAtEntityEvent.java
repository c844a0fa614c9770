// Stand-in for the Bukkit API, not Bukkit's code: a player right-clicks an entity; a cancelled click does nothing.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;

public class PlayerInteractAtEntityEvent
{
    private final Entity clicked;
    private boolean cancelled;

    public PlayerInteractAtEntityEvent(Entity clicked) {
        this.clicked = clicked;
    }

    public Entity getRightClicked() {
        return clicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
