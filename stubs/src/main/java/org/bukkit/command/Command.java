// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	/** The name the command has in plugin.yml. */
	public String getName() {
		return name;
	}
}
