// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

/** A type only: two chests side by side that hold one inventory. */
public class DoubleChest implements InventoryHolder {
}
