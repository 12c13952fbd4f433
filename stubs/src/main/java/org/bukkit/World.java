// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class World {
	private final String name;
	/** The living entities; a killed one takes itself out. */
	public final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A copy, so that killing entities while walking it is safe. */
	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	/** Villagers are the only entities this stand-in spawns. */
	public Entity spawnEntity(Location location, EntityType type) {
		Entity entity = new Villager(location);
		entities.add(entity);
		return entity;
	}
}
