// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends Entity implements InventoryHolder {
	private final Inventory inventory = new Inventory(this, 36, "Inventory");
	private Inventory openInventory;
	private ItemStack cursor;

	public HumanEntity(Location location) {
		super(location);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The top inventory of the open view, or null when none is open. */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	/** An AIR stack when the cursor is empty. */
	public ItemStack getItemOnCursor() {
		return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item == null || item.getType() == Material.AIR ? null : item;
	}
}
