/*
 * Builds the menus a player sees when trading: a five-slot hopper menu with buy and sell buttons,
 * and buy or sell listings made from the shop entry strings in the configuration. Each opener
 * resolves the same config path, either the global "shop" list when the name is empty or
 * "traders.<name>.shop" for a named trader. It silently does nothing when that path is absent or
 * its list is empty. Entries are split on "|" and checked field by field, and a bad entry is
 * printed to standard output and left out. Text goes through p and numbers through P, both
 * delegated to the plugin's Misc helper.
 */
package me.GarriVik.CurrencyShop;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CustomInventory {
	public static CurrencyShop pl;
	public CustomInventory(final CurrencyShop instance) {
		pl = instance;
	}
	
	/**
	 * Opens the hopper menu, with the apple and cake buttons named from Config in slots 1 and 3
	 * and gray panes in slots 0, 2 and 4. The shop list is read only to check that it is nonempty.
	 */
	public void CCSopenShopInventory(Player player, String name) {
		if (name.length() == 0 && !pl.getConfig().contains("shop")) return;
		if (name.length() > 0 && !pl.getConfig().contains("traders." + name + ".shop")) return;
		String path = (name.length() > 0 ? "traders." + name + ".shop" : "shop");
		// A named trader uses its own traders.<name>.name as the title when present, otherwise the
		// configured inventory title.
		String title = (name.length() > 0 ? p(pl.getConfig().contains("traders." + name + ".name") ? p(pl.getConfig().getString("traders." + name + ".name")) : p(pl.Config.inventory_title)) : p(pl.Config.inventory_title));
		List<String> itemy = pl.getConfig().getStringList(path);
		if (itemy.size() > 0) {
			Inventory inventory = Bukkit.createInventory(player, InventoryType.HOPPER, title);
			ItemStack nope_glass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
			ItemStack buy_item = new ItemStack(Material.APPLE, 1);
			ItemStack sell_item = new ItemStack(Material.CAKE, 1);
			ItemMeta nope_glass_im = nope_glass.getItemMeta();
			nope_glass_im.setDisplayName(p("&7Nope!"));
			nope_glass.setItemMeta(nope_glass_im);
			ItemMeta buy_item_im = buy_item.getItemMeta();
			buy_item_im.setDisplayName(p(pl.Config.menu_buy_item_name));
			buy_item.setItemMeta(buy_item_im);
			ItemMeta sell_item_im = sell_item.getItemMeta();
			sell_item_im.setDisplayName(p(pl.Config.menu_sell_item_name));
			sell_item.setItemMeta(sell_item_im);
			inventory.setItem(0, nope_glass);
			inventory.setItem(1, buy_item);
			inventory.setItem(2, nope_glass);
			inventory.setItem(3, sell_item);
			inventory.setItem(4, nope_glass);
			player.openInventory(inventory);
		}
	}
	/**
	 * Lists each valid entry with its buy price as lore and appends a (buy) suffix to the title.
	 * The entries are added in list order with addItem.
	 */
	public void CCSopenBuyInventory(Player player, String name) {
		if (name.length() == 0 && !pl.getConfig().contains("shop")) return;
		if (name.length() > 0 && !pl.getConfig().contains("traders." + name + ".shop")) return;
		String path = (name.length() > 0 ? "traders." + name + ".shop" : "shop");
		String title = (name.length() > 0 ? p(pl.getConfig().contains("traders." + name + ".name") ? p(pl.getConfig().getString("traders." + name + ".name")) : p(pl.Config.inventory_title)) : p(pl.Config.inventory_title));
		List<String> itemy = pl.getConfig().getStringList(path);
		if (itemy.size() > 0) {
			// Worked example for the size below: 10 entries give 10 - (9 % 9) + 8 = 18 slots, 9
			// entries give 9 - 8 + 8 = 9, and 1 entry gives 1 - 0 + 8 = 9.
			int size = itemy.size();
			// round the item count up to a whole number of rows
			int inventory_size = size - ((size - 1) % 9) + 8;
			Inventory inventory = Bukkit.createInventory(player, inventory_size, title + p(" &r&7(buy)"));
			for (String item : itemy) {
				boolean err = false;
				entry: {
					// format: id:data|amount|buy|sell[|display name[|enchant@level^...]]
					String[] rozdelenie = item.split("\\|");
					// A malformed entry leaves this block through break, so its error is printed below
					// and the entries after it are still listed.
					if (rozdelenie.length < 4) { err = true; break entry; }
					// Only fields 0 to 2 are read here; field 3, the sell price, is not used by
					// the buy listing but is still required by the length check.
					String idd = rozdelenie[0];
					String amountt = rozdelenie[1];
					String buyy = rozdelenie[2];
					// Each pattern check runs before its parse, so P only receives digit strings;
					// "5:0" gives id 5 and data 0, while "5" alone fails the check.
					if (!idd.matches("^[0-9]+:[0-9]+$")) { err = true; break entry; } int id = P(idd.split(":")[0]); int type = P(idd.split(":")[1]);
					if (!amountt.matches("^[0-9]+$")) { err = true; break entry; } int amount = P(amountt);
					if (!buyy.matches("^[0-9]+$")) { err = true; break entry; } int buy = P(buyy);
					if (buy > -1) {
						// Uses the numeric id constructor, so the id, amount and data value come
						// straight from the entry.
						ItemStack itemStack = new ItemStack(id, amount, (byte) type);
						ItemMeta itemMeta = itemStack.getItemMeta();
						// When field 4 is present, it becomes the display name after passing
						// through p.
						if (rozdelenie.length >= 5) { itemMeta.setDisplayName(p(rozdelenie[4])); }
						// Sets the lore to a single line showing only the price.
						itemMeta.setLore(Arrays.asList(p("&6" + buy + " coin/s")));
						// Enchantments are "id@level" pairs joined by "^". A pair without "@", or whose
						// parts are not both digits, is skipped. Passing true lets the level exceed the
						// normal maximum.
						if (rozdelenie.length >= 6 && rozdelenie[5].length() > 0) {
							String enchants[] = rozdelenie[5].split("\\^");
							for (String enchant : enchants) {
								String ench_parts[] = enchant.split("@");
								String ench = ench_parts[0];
								String ench_amount = ench_parts.length > 1 ? ench_parts[1] : "";
								if (ench.matches("^[0-9]+$") && ench_amount.matches("^[0-9]+$")) {
									itemMeta.addEnchant(Enchantment.getById(P(ench)), P(ench_amount), true);
								}
							}
						}
						itemStack.setItemMeta(itemMeta);
						inventory.addItem(itemStack);
					}
				}
				// Printed after the labeled block, so the message shows the whole original entry
				// string.
				if (err) {	
					System.out.println(p("&c[CurrencyShop] Check your config, an error occured with item " + item + "!"));
				}
			}
			player.openInventory(inventory);
		}
	}
	/**
	 * Works like the buy listing, but the price comes from field 3 and the lore uses a different
	 * colour code. Field 2 is neither read nor checked here, although the length check still
	 * requires it.
	 */
	public void CCSopenSellInventory(Player player, String name) {
		if (name.length() == 0 && !pl.getConfig().contains("shop")) return;
		if (name.length() > 0 && !pl.getConfig().contains("traders." + name + ".shop")) return;
		String path = (name.length() > 0 ? "traders." + name + ".shop" : "shop");
		String title = (name.length() > 0 ? p(pl.getConfig().contains("traders." + name + ".name") ? p(pl.getConfig().getString("traders." + name + ".name")) : p(pl.Config.inventory_title)) : p(pl.Config.inventory_title));
		List<String> itemy = pl.getConfig().getStringList(path);
		if (itemy.size() > 0) {
			int size = itemy.size();
			// round the item count up to a whole number of rows
			int inventory_size = size - ((size - 1) % 9) + 8;
			Inventory inventory = Bukkit.createInventory(player, inventory_size, title + p(" &r&7(sell)"));
			for (String item : itemy) {
				boolean err = false;
				entry: {
					String[] rozdelenie = item.split("\\|");
					if (rozdelenie.length < 4) { err = true; break entry; }
					String idd = rozdelenie[0];
					String amountt = rozdelenie[1];
					String selll = rozdelenie[3];
					if (!idd.matches("^[0-9]+:[0-9]+$")) { err = true; break entry; } int id = P(idd.split(":")[0]); int type = P(idd.split(":")[1]);
					if (!amountt.matches("^[0-9]+$")) { err = true; break entry; } int amount = P(amountt);
					if (!selll.matches("^[0-9]+$")) { err = true; break entry; } int sell = P(selll);
					if (sell > -1) {
						ItemStack itemStack = new ItemStack(id, amount, (byte) type);
						ItemMeta itemMeta = itemStack.getItemMeta();
						if (rozdelenie.length >= 5) { itemMeta.setDisplayName(p(rozdelenie[4])); }
						if (rozdelenie.length >= 6 && rozdelenie[5].length() > 0) {
							String enchants[] = rozdelenie[5].split("\\^");
							for (String enchant : enchants) {
								String ench_parts[] = enchant.split("@");
								String ench = ench_parts[0];
								String ench_amount = ench_parts.length > 1 ? ench_parts[1] : "";
								if (ench.matches("^[0-9]+$") && ench_amount.matches("^[0-9]+$")) {
									itemMeta.addEnchant(Enchantment.getById(P(ench)), P(ench_amount), true);
								}
							}
						}
						// Here the lore is set after the enchantments, but the order does not
						// change the result, because both edits go to the same meta before
						// setItemMeta.
						itemMeta.setLore(Arrays.asList(p("&a" + sell + " coin/s")));
						itemStack.setItemMeta(itemMeta);
						inventory.addItem(itemStack);
					}
				}
				if (err) {	
					System.out.println(p("&c[CurrencyShop] Check your config, an error occured with item " + item + "!"));
				}
			}
			player.openInventory(inventory);
		}
	}
	
	/**
	 * Short wrappers that let the methods above call the plugin's Misc helpers by a brief name.
	 */
	public String p(String s) { return pl.Misc.p(s); }
	public Integer P(String s) { return pl.Misc.P(s); }
}
