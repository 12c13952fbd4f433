// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit;

public enum Sound {
	SUCCESSFUL_HIT, CLICK, FIREWORK_LAUNCH, VILLAGER_NO
}
