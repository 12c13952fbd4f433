// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.block;

/** A type only: the state of a block, such as a chest, that can hold an inventory. */
public interface BlockState {
}
