// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

/** An online player; what the player sees and hears is printed on the server's console. */
public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final PrintStream out;
	private boolean op;
	private int heldItemSlot;

	public Player(String name, Location location, PrintStream out) {
		super(location);
		this.name = name;
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	/** An operator holds every permission; others none. */
	@Override
	public boolean hasPermission(Permission permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	/** The stack in the selected hotbar slot, an AIR stack when that slot is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = getInventory().getItem(heldItemSlot);
		return item == null ? new ItemStack(Material.AIR, 0) : item;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[" + name + " hears] " + sound);
	}

	@Override
	public void openInventory(Inventory inventory) {
		super.openInventory(inventory);
		out.println("[" + name + " opens] " + inventory);
	}
}
