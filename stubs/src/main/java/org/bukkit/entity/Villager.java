// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Entity {
	private String customName;

	public Villager(Location location) {
		super(location);
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	/** No health left kills the villager and takes it out of its world. */
	public void setHealth(double health) {
		if (health <= 0) getLocation().getWorld().entities.remove(this);
	}
}
