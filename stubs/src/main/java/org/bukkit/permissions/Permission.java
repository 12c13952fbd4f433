// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.permissions;

/** A permission node; in this stand-in an operator holds every one, so the name is not kept. */
public class Permission {
	public Permission(String name) {
	}
}
