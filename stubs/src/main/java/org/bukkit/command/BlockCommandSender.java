// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.command;

/** A type only: a command block. */
public interface BlockCommandSender extends CommandSender {
}
