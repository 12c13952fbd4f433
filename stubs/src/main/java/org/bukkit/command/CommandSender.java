// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(Permission permission);
}
