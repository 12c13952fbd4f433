// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of an open view: the top inventory's slots first, then the clicker's own. */
public class InventoryClickEvent extends Event {
	private final Inventory top;
	private final HumanEntity who;
	private final int rawSlot;
	private final ItemStack cursor, current;

	public InventoryClickEvent(Inventory top, HumanEntity who, int rawSlot, ItemStack cursor, ItemStack current) {
		this.top = top;
		this.who = who;
		this.rawSlot = rawSlot;
		this.cursor = cursor;
		this.current = current;
	}

	/** The top inventory of the view. */
	public Inventory getInventory() {
		return top;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public ItemStack getCurrentItem() {
		return current;
	}
}
