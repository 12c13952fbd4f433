// Stand-in for the Bukkit server API (1.8 era), written from what CurrencyShop calls.
package org.bukkit;

/** Item types with their numeric ids of that era; only the plug-in's own items and a few to stock a shop with. */
public enum Material {
	AIR(0), STAINED_GLASS_PANE(160), APPLE(260), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276),
	BREAD(297), FLINT(318), CAKE(354), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id) return material;
		return null;
	}
}
