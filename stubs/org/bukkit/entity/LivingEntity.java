// Stand-in for a Bukkit living entity: a player or a mob.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
