// Stand-in for a Bukkit arrow, as in the API version whose getShooter() returns a LivingEntity.
package org.bukkit.entity;

public interface Arrow extends Entity {

	LivingEntity getShooter();
}
