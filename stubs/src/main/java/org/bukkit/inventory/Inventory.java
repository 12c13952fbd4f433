// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private static final int MAX_STACK = 64;
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] contents;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		contents = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	/** Null when the slot is empty. */
	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	/** Tops up stacks of the same item to 64 first, then fills empty slots in slot order; what does not fit is lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				int room = contents[i] != null && contents[i].isSimilar(item) ? MAX_STACK - contents[i].getAmount() : 0;
				if (room <= 0) continue;
				contents[i].setAmount(contents[i].getAmount() + Math.min(room, left));
				left -= Math.min(room, left);
			}
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (contents[i] != null) continue;
				contents[i] = item.clone();
				contents[i].setAmount(Math.min(MAX_STACK, left));
				left -= contents[i].getAmount();
			}
		}
	}

	public boolean contains(Material material) {
		for (ItemStack item : contents)
			if (item != null && item.getType() == material) return true;
		return false;
	}

	/** The first empty slot, -1 when full. */
	public int firstEmpty() {
		for (int i = 0; i < contents.length; i++)
			if (contents[i] == null) return i;
		return -1;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	/** The title and each filled slot, a line each. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(title + " (" + contents.length + " slots)");
		for (int i = 0; i < contents.length; i++)
			if (contents[i] != null) text.append("\n  ").append(i).append(": ").append(contents[i]);
		return text.toString();
	}
}
