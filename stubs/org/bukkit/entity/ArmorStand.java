// Stand-in for the Bukkit API, not Bukkit's code: an armor stand.
package org.bukkit.entity;

public class ArmorStand extends Entity
{
}
