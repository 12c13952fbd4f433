// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.permissions.Permission;

/** The server console: holds every permission and prints what it is told. */
public class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;

	public ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println(message);
	}

	@Override
	public boolean hasPermission(Permission permission) {
		return true;
	}
}
