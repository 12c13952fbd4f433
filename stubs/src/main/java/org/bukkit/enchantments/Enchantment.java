// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/** One instance per numeric id. */
public class Enchantment {
	private static final Map<Integer, Enchantment> byId = new HashMap<Integer, Enchantment>();
	private final int id;

	private Enchantment(int id) {
		this.id = id;
	}

	public static synchronized Enchantment getById(int id) {
		Enchantment enchantment = byId.get(id);
		if (enchantment == null) byId.put(id, enchantment = new Enchantment(id));
		return enchantment;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "enchantment " + id;
	}
}
