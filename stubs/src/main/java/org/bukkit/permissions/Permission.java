// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.permissions;

/** A permission node; in this stand-in an operator holds every one. */
public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
