// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
	private Bukkit() {}

	public static Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
		return new Inventory(holder, type.getSize(), title);
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(holder, size, title);
	}
}
