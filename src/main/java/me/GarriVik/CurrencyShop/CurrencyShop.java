/*
 * Runs a Bukkit plugin that sells items through named villagers. The plugin's config holds the
 * shop data: a top-level "shop" list for the default trader, whose name is Config.trader_name, and
 * a "traders.<key>" section with a ".name" and a ".shop" list for each named trader.
 * Right-clicking a villager whose custom name matches one of these names opens that trader's shop
 * through CustomInventory. The /ccs command reads and edits those lists, saves the config and then
 * calls Config.enableConfig. onCommand makes two passes: first over subcommands any sender may
 * use, then over player-only ones. A wrong_cmd flag set in either pass prints one shared error at
 * the end.
 */
package me.GarriVik.CurrencyShop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point, and also the listener for villager clicks; onEnable registers it for its own
 * events.
 */
public class CurrencyShop extends JavaPlugin implements Listener {
	/**
	 * Each helper field is built with this plugin and named after its own type, so calls such as
	 * Config.enableConfig() or Misc.p() in this class go through these instances.
	 */
	Misc Misc = new Misc(this);
	Config Config = new Config(this);
	CustomInventory CustomInventory = new CustomInventory(this);
	InventoryEvents InventoryEvents = new InventoryEvents(this);

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new InventoryEvents(this), this);
        // With copyDefaults on, saveConfig writes any default keys missing from the file, so the
        // lookups below find them; enableConfig runs after the save so it sees the complete
        // config.
        getConfig().options().copyDefaults(true);
        saveConfig();
        Config.enableConfig();
    }
	
	/**
	 * Cancels the click and opens a shop when the villager's custom name equals the default trader
	 * name or any configured trader's name. Villagers without a custom name are ignored.
	 */
	@EventHandler
	public void CCSEventInteract(PlayerInteractEntityEvent event)
	{
		Entity e = event.getRightClicked();
		if (e instanceof Villager)
		{
			Villager v = (Villager) e;
			if (v.getCustomName() != null)
			{
				// Names are compared after p(), because spawnvillager names villagers with p(...)
				// too, so both sides go through the same call.
				if (v.getCustomName().equals(p(Config.trader_name)))
				{
					event.setCancelled(true);
					Player p = event.getPlayer();
					// The empty key selects the default shop. The return stops the named-trader
					// loop from also being checked.
					CustomInventory.CCSopenShopInventory(p, "");
					return;
				}
				Set<String> keys = this.getConfig().getConfigurationSection("traders").getKeys(false);
				if (keys.size() == 0) return;
				for(String key : keys)
				{
					// Trader keys without a ".name" entry are skipped, so a half-made trader never
					// matches.
					if (!this.getConfig().contains("traders."+key+".name")) continue;
					String name = this.getConfig().getString("traders."+key+".name");
					// The loop does not stop at a match, so each trader whose name matches the
					// villager has its shop opened in turn.
					if (v.getCustomName().equals(p(name)))
					{
						event.setCancelled(true);
						Player p = event.getPlayer();
						CustomInventory.CCSopenShopInventory(p, key);
					}
				}
			}
		}
	}
	
	
	/**
	 * Only the "ccs" command is handled. Every branch first needs Config.CCSHasPermission to pass
	 * for the sender.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	if (cmd.getName().equalsIgnoreCase("ccs")) 
    	{
    		if (Config.CCSHasPermission(sender))
    		{
	    		// Set by unknown subcommands in either pass and reported once at the end, so an
	    		// unknown word gets a single error line.
	    		boolean wrong_cmd = false;
	    		// A bare /ccs prints a header and the help list, which differs for players and
	    		// other senders.
	    		if (args.length == 0) 
	    		{
	    			sender.sendMessage(p("&8---------- &c&lCurrencyShop by ExampleDev &r&8----------"));
	    			CCStellPlayerCommands(sender);
	    		}
	    		else if (args.length == 1)
	    		{
	    			if (args[0].equalsIgnoreCase("reload"))
					{
						Config.enableConfig();
						sender.sendMessage(p("&c[CurrencyShop] &7Config and plugin were successfully reloaded."));
						return true;
					}
	    			else if (args[0].equalsIgnoreCase("shop"))
	    				sender.sendMessage(p("&c[CurrencyShop] Usage: /ccs shop [list|add|set|remove|change|setname]"));
	    			else if (args[0].equalsIgnoreCase("traders"))
	    			{
	    				// Numbering starts at 1 and follows the key order of the traders section.
	    				// /ccs remove <id> walks the same key set in the same order, so the
	    				// numbers shown here are the ids it expects.
	    				if (this.getConfig().contains("traders"))
	    				{
	    					Set<String> traders = this.getConfig().getConfigurationSection("traders").getKeys(false);
	    					if (traders.size() > 0)
	    					{
			    				sender.sendMessage(p("&8---------------------------------------"));
			    				sender.sendMessage(p("&c[CurrencyShop] &7Traders:"));
			    				int i = 1;
			    				for(String s : traders)
			    				{
			    					// The trader key is appended after p() has already been
			    					// applied to the prefix.
			    					sender.sendMessage(p("&f" +i+". &8- &f")+s);
			    					i++;
			    				}
			    				return true;
	    					}
				    		else
				    			sender.sendMessage(p("&c[CurrencyShop] There are no traders to show :/"));
			    		}
	    				else
	    					sender.sendMessage(p("&c[CurrencyShop] There are no traders to show :/"));
	    				return true;
	    			}
		    		else if (args[0].equalsIgnoreCase("set"))
		    		{
	    				sender.sendMessage(p("&7---------------------------------------"));
			    		sender.sendMessage(p("&c[CurrencyShop] &7Settings: "));
			    		sender.sendMessage(p("&c/ccs set trader_name <name> &7- Renames all the traders, changes the config value and reloads plugin."));
			    		sender.sendMessage(p("&c/ccs set currency_item <id:data> &7- Changes currency item and reloads plugin."));
			    		sender.sendMessage(p("&c/ccs set shop_title <name> &7- Changes shop title name and reloads plugin."));
			    		sender.sendMessage(p("&c/ccs set ignore_sell_menu_item_display_name <true|false> &7- Changes ignore_sell_menu_item_display_name value in config."));
			    		return true;
		    		}
		    		else if (args[0].equalsIgnoreCase("create"))
		    		{
			    		sender.sendMessage(p("&c[CurrencyShop] Usage: /ccs create <name>"));
		    			return true;
		    		}
		    		else if (args[0].equalsIgnoreCase("edit"))
		    		{
			    		sender.sendMessage(p("&c[CurrencyShop] Usage: /ccs edit <name>"));
		    			return true;
		    		}
	    			else if (args[0].equalsIgnoreCase("remove"))
	    			{	    		
			    		sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs remove <id>."));
			    		return true;
	    			}
	    		}
	    		else if (args.length > 1)
	    		{
		    		if (args[0].equalsIgnoreCase("set"))
		    		{
		    			if (args[1].equalsIgnoreCase("currency_item"))
			    		{
		    				// Only digits, a colon, then digits are allowed: up to four digits
		    				// before the colon and one or two after. "318:0" passes; "318" and
		    				// "12345:0" fall to the usage message.
		    				if (args.length > 2 && args[2].matches("[0-9]{1,4}:[0-9]{1,2}"))
		    				{
			    				this.getConfig().set("currency_item", args[2]);
			    				this.saveConfig();
			    				Config.enableConfig();
			    				sender.sendMessage(p("&c[CurrencyShop] &7Currency item was successfully changed."));
			    				return true;
		    				}
		    				else
		    				{
			    				sender.sendMessage(p("&c[CurrencyShop] &7Correct usage is id:data, for example 318:0."));
		    				}
		    			}
		    			else if (args[1].equalsIgnoreCase("shop_title"))
		    			{
		    				// Every word from index 2 on is joined with single spaces. With no
		    				// words after shop_title, the title is saved as an empty string.
		    				String name = "";
		    				for(int i = 2; i <= args.length - 1; ++i) name += (i == 2 ? args[i] : " " + args[i]);
		    				this.getConfig().set("shop_inventory_title", name);
		    				this.saveConfig();
		    				Config.enableConfig();
		    				sender.sendMessage(p("&c[CurrencyShop] &7Shop title was successfully changed."));
		    				return true;
		    			}
		    			else if (args[1].equalsIgnoreCase("ignore_sell_menu_item_display_name"))
		    			{
		    				// Only "true" or "false", in any case, is accepted. Any other value
		    				// sends no message and sets no error flag.
		    				if (args.length > 2 && (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")))
		    				{
		    					this.getConfig().set("ignore_sell_menu_item_display_name", Boolean.parseBoolean(args[2]));
		    					this.saveConfig();
		    					Config.enableConfig();
			    				sender.sendMessage(p("&c[CurrencyShop] &7Config value was successfully set."));
			    				return true;
			    			}
		    			}
		    			else if (args[1].equalsIgnoreCase("trader_name"))
	    				{
		    				// players are handled further below
		    				if (sender instanceof ConsoleCommandSender || sender instanceof BlockCommandSender) sender.sendMessage(p("&c[CurrencyShop] You can't change traders' name from console!"));
		    			}
		    			else {wrong_cmd = true;}
	    			}
	    			else if (args[0].equalsIgnoreCase("shop"))
	    			{
		    			// The optional trailing words name a trader key. Without them the default
		    			// "shop" list is shown.
		    			if (args[1].equalsIgnoreCase("list"))
		    			{
			    			String trader_name = "";
			    			if (args.length > 2)
	    					{
		    					for(int i = 2; i <= args.length - 1; ++i)
		    					{
					    			trader_name += (i == 2 ? args[i] : " " + args[i]);
		    					}
	    					}
			    			String selector = trader_name.length() == 0 ? "shop" : "traders." + trader_name + ".shop";
				    		// getStringList gives an empty list for a missing path, so an unknown
				    		// trader name reaches the "no items" message.
				    		List <String> shop_items = this.getConfig().getStringList(selector);
				    		if (shop_items != null && shop_items.size() > 0)
				    		{
					    		sender.sendMessage(p("&8---------------------------------------"));
				    			sender.sendMessage(p("&c[CurrencyShop] &7Current items in shop:"));
				    			int i = 1;
				    			for(String s : shop_items)
				    			{
				    				// Entries use the form id:type|amount|buy|sell with an
				    				// optional fifth name field. The pipe is escaped because split
				    				// takes a regex. For example "318:0|1|5|2|Flint" gives id 318,
				    				// type 0, amount 1, buy 5, sell 2 and name Flint. A name shows
				    				// whenever there are at least five fields.
				    				String [] parts = s.split("\\|");
				    				String [] id_type = parts[0].split(":");
				    				// Each raw entry is also echoed to the server's standard
				    				// output.
				    				System.out.println(s);
			    					String id = id_type[0];
			    					String type = id_type[1];
			    					String amount = parts[1];
			    					String buy = parts[2];
			    					String sell = parts[3];
			    					String name = parts.length >= 5 ? parts[4] : "";
			    					sender.sendMessage(p("&f" + i + ". " + "&8- &7[" + id + ":" + type + " - " + amount + "x]&r" + (name.length() == 0 ? "" : " " + name) + "&8:" + " &7Buy: &c" + buy + " &8| &7Sell: &c" + sell));			    					
			    					i++;
				    			}
				    		}
				    		else
				    			sender.sendMessage(p("&c[CurrencyShop] Sorry, but there are no items to display right now."));
		    			}
		    			else if (args[1].equalsIgnoreCase("add"))
		    			{
		    				// Needs at least "shop add <id> <amount> <buy> <sell>". Each word
		    				// after those is part of the trader key.
		    				if (args.length < 6)
		    				{	    		
				    			sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop add <type:id> <amount> <buy> <sell> [name]."));
			    				return true;
		    				}
		    				// Zero doubles as "not parsed". The check below rejects any zero, so a
		    				// non-numeric value and a literal 0 price both give the usage message.
		    				// For example, "/ccs shop add 318:0 4 10 3 Bob" gives id 318, type 0,
		    				// amount 4, buy 10, sell 3 and trader key Bob.
		    				int id = 0, type = 0, amount = 0, buy = 0, sell = 0;
		    				String name = "";
		    				for(int i = 2; i <= args.length - 1; ++i)
		    				{
		    					String s = args[i];
		    					if (i == 2)
		    					{
				    				// "318:0" fills both id and type. A plain "318" sets only the
				    				// id and leaves type 0.
				    				if (s.matches("^[0-9]+:[0-9]+$"))
				    				{
				    					id = I(s.split(":")[0]);
				    					type = I(s.split(":")[1]);
				    				}
				    				else if (isInt(s))
				    					id = I(s);
		    					}
		    					if (i == 3 && isInt(s)) 
		    						amount = I(s);
		    					if (i == 4 && isInt(s))
		    						buy = I(s);
		    					if (i == 5 && isInt(s))
			    					sell = I(s);
		    					if (i >= 6)
		    						name += (i == 6 ? s : " " + s);
			    			}
		    				if (id != 0 && amount != 0 && buy != 0 && sell != 0)
		    				{
		    					// The entry goes to the trader's shop only when
		    					// "traders.<name>.name" exists. Otherwise, including when no name
		    					// or an unknown name is given, it is appended to the default
		    					// "shop". New entries always have four fields and no item name.
		    					if (this.getConfig().contains("traders."+name+".name"))
		    					{
		    						List<String> shop_items = (this.getConfig().contains("traders."+name+".name") ? this.getConfig().getStringList("traders."+name+".shop") : new ArrayList<String>());
		    						shop_items.add(id + ":" + type + "|" + amount + "|" + buy + "|" + sell);
		    						this.getConfig().set("traders."+name+".shop", shop_items);
		    					}
		    					else
		    					{
		    						List<String> shop_items = this.getConfig().getStringList("shop");
		    						shop_items.add(id + ":" + type + "|" + amount + "|" + buy + "|" + sell);
		    						this.getConfig().set("shop", shop_items);
		    					}
		    					this.saveConfig();
		    					Config.enableConfig();
		    					sender.sendMessage(p("&c[CurrencyShop] &aValue has been successfully added to shop list."));
		    				}
		    				else
				    			sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop add <type:id> <amount> <buy> <sell> [traderName]."));
		    			}
		    			else if (args[1].equals("remove"))
		    			{
		    				// args[2] is the 1-based position shown by shop list. The words from
		    				// index 3 on form the trader key, or select the default shop when
		    				// there are none.
		    				if (args.length >= 3)
		    				{
		    					String id = args[2];
		    					if (isInt(id))
		    					{
		    						int i = I(id);
		    						String trader_name = "";
		    						if (args.length > 2)
		    						{
			    						for(int j = 3; j <= args.length - 1; ++j)
			    							trader_name += (j == 3 ? args[j] : " " + args[j]);
		    						}
				    				String selector = trader_name.length() == 0 ? "shop" : "traders." + trader_name + ".shop";
		    						List<String> shop_items = this.getConfig().getStringList(selector);
		    						// Accepts 1 through the list size and removes index i-1. For
		    						// example, with three entries, id 3 removes index 2, while 0
		    						// or 4 are rejected.
		    						if (i > 0 && i <= shop_items.size())
		    						{
		    							shop_items.remove(i-1);
		    	    					this.getConfig().set(selector, shop_items);
		    					    	this.saveConfig();
		    					    	Config.enableConfig();
		    					    	sender.sendMessage(p("&c[CurrencyShop] &aItem has been successfully removed."));
		    						}
		    						else
				    			    	sender.sendMessage(p("&c[CurrencyShop] That item with <id> does not exist!"));
		    					}
		    					else 
		    						sender.sendMessage(p("&c[CurrencyShop] <id> argument must be an int!"));
			    			}
		    				else
		    					sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop remove <id> [traderName]."));
		    			}
		    			else if (args[1].equalsIgnoreCase("change"))
		    			{
		    				// Needs at least seven words. Index 2 is the entry position, 3 is
		    				// id:type, 4 is amount, 5 is buy and 6 is sell. The words from index 7
		    				// on form the trader key.
		    				if (args.length < 7)
		    				{	    		
				    			sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop change <id> <type:id> <amount> <buy> <sell> [name]."));
			    				return true;
		    				}
		    				int item_id = -1;
		    				int id = 0, type = 0, amount = 0, buy = 0, sell = 0;
		    				String name = "";
		    				for(int i = 2; i <= args.length - 1; ++i)
		    				{
		    					String s = args[i];
	    						if (i == 2 && isInt(s)) item_id = I(s);
	    						if (i == 3)
		    					{
				    				if (s.matches("^[0-9]+:[0-9]+$"))
				    				{
				    					id = I(s.split(":")[0]);
				    					type = I(s.split(":")[1]);
				    				}
				    				else if (isInt(s))
				    					id = I(s);
		    					}
		    					if (i == 4 && isInt(s)) 
		    						amount = I(s);
		    					if (i == 5 && isInt(s))
		    						buy = I(s);
		    					if (i == 6 && isInt(s))
			    					sell = I(s);
		    					// The words from index 7 on are joined into the trader name.
		    					if (i >= 7)
		    						name += (i == 7 ? s : " " + s);
			    			}
		    				if (item_id >= -1 && id != 0 && amount != 0 && buy != 0 && sell != 0)
		    				{
		    					// The trader's list is used only when the trader has both a name
		    					// and a shop key. Otherwise the default "shop" is edited.
		    					String path = this.getConfig().contains("traders."+name+".name") && this.getConfig().contains("traders."+name+".shop") ? "traders."+name+".shop" : "shop";
		    					List<String> shop_items = this.getConfig().getStringList(path);
	    						if (item_id > 0 && item_id <= shop_items.size())
	    						{
	    							// The entry is rebuilt with four fields, so any item name or
	    							// enchantment field it had is replaced.
	    							shop_items.set(item_id-1, id + ":" + type + "|" + amount + "|" + buy + "|" + sell);
	    	    					this.getConfig().set(path, shop_items);
		    						this.saveConfig();
		    						Config.enableConfig();
		    						sender.sendMessage(p("&c[CurrencyShop] &aItem has been successfully changed."));
	    						}
	    						else
	    				    		sender.sendMessage(p("&c[CurrencyShop] That item with <id> does not exist!"));
		    				}
		    				else
		    					sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop change <id> <type:id> <amount> <buy> <sell> [traderName]."));
		    			}
		    			else if (args[1].equalsIgnoreCase("setname"))
		    			{
		    				// All arguments are joined only to check that a "%" has text after it.
		    				// Java's split drops trailing empty parts, so "Flint%" gives one part
		    				// and is rejected, while "Flint%Bob" gives two.
		    				String joined_args = "";
		    				for(int i = 0; i <= args.length - 1; ++i)
		    				{
		    					joined_args += (i == 0 ? args[i] : " " + args[i]);
		    				}
		    				
		    				if (args.length > 3 && isInt(args[2]) && joined_args.split("%").length >= 2)
		    				{
		    					// The id is 1-based in the command, and shifting it to 0-based
		    					// here lets the range check below use the list index directly.
		    					int id = I(args[2]) - 1;
		    					String name = "";
		    					for(int i = 3; i <= args.length - 1; ++i)
		    					{
		    						name += (i == 3 ? args[i] : " " + args[i]);
		    					}
		    					// Words from index 3 are joined, then split at "%" into item name
		    					// and trader key; parts after a second "%" are ignored. For
		    					// example, "/ccs shop setname 2 Magic Flint%Bob" renames index 1
		    					// of trader Bob to "Magic Flint".
		    					String[] spl = name.split("%");
		    					String item_name = spl[0];
		    					String trader_name = spl[1];
		    					boolean failed = false;
		    					// Only named traders that have both name and shop keys are
		    					// accepted. For any other key, including the default shop, this
		    					// reports the config failure message.
		    					if (this.getConfig().contains("traders."+trader_name+".name") && this.getConfig().contains("traders."+trader_name+".shop"))
			    				{
				    				List<String> shop_items = this.getConfig().getStringList("traders."+trader_name+".shop");
				    				if (id >= 0 && id < shop_items.size())
			    					{
					    				String[] item = shop_items.get(id).split("\\|");
					    				// An entry of five or more fields loses its old name before
					    				// the new one is appended, and its sixth field, the
					    				// enchantments, is added back after it. Shorter entries are
					    				// copied whole, and the name is added after them.
					    				int len = item.length >= 5 ? 4 : item.length;
		    							String final_item = "";
		    							for(int i = 0; i < len; ++i)
					    					final_item += (i == 0 ? item[i] : "|" + item[i]);
		    							final_item += ("|" + item_name);
		    							if (item.length >= 6) final_item += ("|" + item[5]);
		    							shop_items.set(id, final_item);
		    							this.getConfig().set("traders."+trader_name+".shop", shop_items);
		    					    	this.saveConfig();
		    					    	Config.enableConfig();
		    					    	sender.sendMessage(p("&c[CurrencyShop] &aItem name has been successfully set."));
		    	    				}
			    					else
			    						sender.sendMessage(p("&c[CurrencyShop] That item with <id> does not exist!"));
			    				}
		    					else
		    						failed = true;
		    					if (failed) sender.sendMessage(p("&c[CurrencyShop] Failed. Something's wrong with the config :/"));
		    				}
		    				else
		    					sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop setname <id> <name>%<trader>."));
			    		}
		    			else if (args[1].equalsIgnoreCase("set") && sender instanceof Player)
		    			{
		    				// players are handled further below
		    			}
		    			else
		    				sender.sendMessage(p("&c[CurrencyShop] Usage: /ccs shop [list|add|set|remove|change|setname]"));
		    		}
		    		else if (args[0].equalsIgnoreCase("create"))
		    		{
		    			// The joined words become both the section key and the stored ".name".
		    			// Re-creating an existing key rewrites only ".name" and keeps its shop
		    			// list.
		    			if (args.length > 1)
		    			{
	    					String name = "";
	    					for(int i = 1; i <= args.length - 1; ++i)
	    						name += (i == 1 ? args[i] : " " + args[i]);
	    					this.getConfig().set("traders."+name+".name", name);    	
	    					this.saveConfig();
	    					Config.enableConfig();
	    					sender.sendMessage(p("&c[CurrencyShop] &aNew trader (&r"+p(name)+"&r&a) was successfully added to config. Use /ccs edit "+name));
		    			}
		    		}
		    		else if (args[0].equalsIgnoreCase("edit"))
		    		{
		    			// The words after edit are joined into the trader name.
		    			if (args.length > 1)
		    			{
		    				// Only prints the per-trader help. The existence check is on the
		    				// section key, not on its ".name" value.
		    				String name = "";
		    				for(int i = 1; i <= args.length - 1; i++)
		    					name += (i == 1 ? args[i] : " " + args[i]);
		    				if (!this.getConfig().contains("traders." + name))
		    					sender.sendMessage(p("&c[CurrencyShop] That trader doesn't exist!")); 
		    				else
		    				{
				    			sender.sendMessage(p("&7---------------------------------------"));
					    		sender.sendMessage(p("&c[CurrencyShop] &7Edit " + name + "&r&8: "));
					    		sender.sendMessage(p("&c/ccs shop list &r")+name + p(" &7- Lists all the items in shop."));
					    		sender.sendMessage(p("&c/ccs shop add <type:id> <amount> <buy> <sell> &r")+name + p(" &7- Adds new item to shop (for trader)."));
					    		sender.sendMessage(p("&c/ccs shop change <id> <type:id> <amount> <buy> <sell> &r")+name + p(" &7- Changes item in shop."));
					    		sender.sendMessage(p("&c/ccs shop setname <id> <name>%&r")+name + p(" &7- Sets name for item."));
					    		sender.sendMessage(p("&c/ccs shop remove <id> &r")+name + p(" &7- Removes item in shop by id."));
					    		sender.sendMessage(p("&c/ccs shop set <id> &r")+name + p(" &7- Sets item in shop list to item you're holding in your hand."));
			    			}
		    			}
		    		}
		    		else if (args[0].equalsIgnoreCase("remove"))
		    		{
		    			// Removes the trader at this 1-based position in the same key order that
		    			// /ccs traders prints.
		    			if (args.length > 1)
		    			{
		    				String id = args[1];
		    				
		    				if (isInt(id))
		    				{
			    				// i is the 0-based target and j counts keys as they are visited.
			    				// An id past the last key falls out of the loop to the "does not
			    				// exist" message.
			    				int i = I(id)-1, j = 0;
			    				Set<String> keys = this.getConfig().getConfigurationSection("traders").getKeys(false);		
			    				for(String s : keys)
			    				{
			    					if (i == j)
			    					{
		    							// Setting the whole section to null drops the trader's
		    							// name and shop together. Villagers already spawned keep
		    							// their custom names.
		    							this.getConfig().set("traders."+s, null);
		    					    	this.saveConfig();
		    					    	Config.enableConfig();
		    					    	sender.sendMessage(p("&c[CurrencyShop] &aTrader has been successfully removed."));
		    							return true;
			    					}
			    					j++;
			    				}
			    				sender.sendMessage(p("&c[CurrencyShop] That trader with <id> does not exist!"));
		    				}
				    		else 
		    					sender.sendMessage(p("&c[CurrencyShop] <id> argument must be an int!"));
		    			}
		    		}
		    		else {wrong_cmd = true;}
	    		}
	    		// This second pass runs after the first one for every player, so it handles the
	    		// player-only words plus "set trader_name" and "shop set", which the first pass
	    		// leaves alone for players.
	    		if (sender instanceof Player)
	    		{
	    			Player p = (Player) sender;
					
	    			if (args.length == 1)
	    			{
	    				if (args[0].equalsIgnoreCase("spawnvillager"))
	    				{
	    					Location l = p.getLocation();
	    					// Spawns at the player's feet with the default trader name, so a
	    					// right-click opens the default shop.
	    					Villager villager = (Villager) l.getWorld().spawnEntity(l, EntityType.VILLAGER);
	    					villager.setCustomName(p(Config.trader_name));
		    				p.sendMessage(p("&c[CurrencyShop] &7Villager successfully spawned!"));
	    				}
	    				else if (args[0].equalsIgnoreCase("killall"))
	    				{
	    					// Only the player's current world is searched. Villagers whose names
	    					// match the default name or any trader's ".name" have their health set
	    					// to 0.
	    					List<Entity> entities = p.getLocation().getWorld().getEntities();
	    					for(Entity e : entities)
	    					{
	    						if (e instanceof Villager)
		    					{
		    						Villager v = (Villager) e; 
		    						if (v.getCustomName() != null)
		    						{
			    						if (v.getCustomName().equals(p(Config.trader_name)))
		    							{
		    								v.setHealth(0.0);
		    								// Once killed by the default name, the villager skips
		    								// the trader-name loop.
		    								continue;
		    							}
		    							Set<String> keys = this.getConfig().getConfigurationSection("traders").getKeys(false);
		    							for(String s : keys)
		    							{
		    								String name = this.getConfig().getString("traders." + s + ".name");
		    								if (v.getCustomName().equals(p(name)))
		    									v.setHealth(0.0);
		    							}
		    						}
		    					}    						
	    					}
		    				p.sendMessage(p("&c[CurrencyShop] &7All CurrencyShop villagers were killed."));
	    				}
	    				else if (args[0].equalsIgnoreCase("killhim"))
	    				{
	    					List<Entity> entities = p.getLocation().getWorld().getEntities();
	    					boolean killed = false;
	    					for(Entity e : entities)
	    					{
	    						if (e instanceof Villager)
		    					{
	    							Villager v = (Villager) e; 
	    							// Only villagers less than 2 blocks from the player are
	    							// considered. The entity list comes from the player's own
	    							// world, so distance always compares positions in the same
	    							// world.
	    							if (p.getLocation().distance(v.getLocation()) < 2 && v.getCustomName() != null)
		    						{
			    						if (v.getCustomName().equals(p(Config.trader_name)))
		    							{
		    								v.setHealth(0.0);
		    								killed = true;
		    								continue;
		    							}
		    							Set<String> keys = this.getConfig().getConfigurationSection("traders").getKeys(false);
		    							for(String s : keys)
		    							{
		    								String name = this.getConfig().getString("traders." + s + ".name");
		    								if (v.getCustomName().equals(p(name)))
		    								{
		    									v.setHealth(0.0);
		    									killed = true;
		    								}
		    							}
		    						}
		    					} 
	    					}
	    					if (killed)
	    						p.sendMessage(p("&c[CurrencyShop] &7All CurrencyShop villagers you were close to were successfully killed (MUHAHAHAA! :D)!"));
	    					else
	    						p.sendMessage(p("&c[CurrencyShop] Hey, you are not actually close to any CurrencyShop villager!"));
	    				}
	    				else wrong_cmd = true;
	    			}
	    			else if (args.length > 1)
	    			{
		    			if (args[0].equalsIgnoreCase("set"))
		    			{
		    				if (args[1].equalsIgnoreCase("trader_name"))
		    				{
		    					// The new name is the words from index 2 on. An empty name stops
		    					// with the usage message before any villager is changed.
		    					String name = "";
		    					for(int i = 2; i <= args.length - 1; ++i)
		    						name += (i == 2 ? args[i] : " " + args[i]);
		    					if (name.length() == 0)
		    					{
				    				sender.sendMessage(p("&c[CurrencyShop] Usage: /ccs set trader_name <name>"));
				    	    		return true;
			    				}
		    					List<Entity> entities = p.getLocation().getWorld().getEntities();
		    					for(Entity e : entities)
		    					{
		    						if (e instanceof Villager)
			    					{
		    							Villager v = (Villager) e; 
		    							// Matches against Config.trader_name as it stands before
		    							// the new value is saved and enableConfig runs, which is
		    							// why renaming the villagers comes before the config
		    							// write.
		    							if (v.getCustomName() != null && v.getCustomName().equals(p(Config.trader_name)))
		    								v.setCustomName(p(name));
		    						}
		    					}		    					
		    					this.getConfig().set("trader_name", name);
		    					this.saveConfig();
		    					Config.enableConfig();
		    					p.sendMessage(p("&c[CurrencyShop] &7All traders' names were successfully changed."));
		    				}
		    			}
		    			else if (args[0].equalsIgnoreCase("spawnvillager"))
		    			{
		    				// The joined words are a trader key. The villager gets that trader's
		    				// stored ".name", so clicking it opens that trader's shop.
		    				String n = "";
	    					for(int i = 1; i <= args.length - 1; ++i)
	    						n += (i == 1 ? args[i] : " " + args[i]);
	    					if (this.getConfig().contains("traders."+n+".name"))
	    					{
	    						String name = this.getConfig().getString("traders."+n+".name"); 
			    				Location l = p.getLocation();
		    					Villager villager = (Villager) l.getWorld().spawnEntity(l, EntityType.VILLAGER);
		    					villager.setCustomName(p(name));
		    					p.sendMessage(p("&c[CurrencyShop] &7Custom villager successfully spawned!")); 
	    						return true;
	    					}
		    				p.sendMessage(p("&c[CurrencyShop] That villager doesn't exist!")); 
		    			}
		    			else if (args[0].equalsIgnoreCase("shop"))
	    				{
		    				// Overwrites a trader's entry with the item in the player's hand.
		    				// args[2] is the 1-based entry position and the words from index 3 on
		    				// are the trader key.
		    				if (args[1].equalsIgnoreCase("set"))
			    			{
		    					if (args.length > 2)
		    					{
		    						String name = "";
		    						for(int i = 3; i <= args.length - 1; ++i)
		    							name += (i == 3 ? args[i] : " " + args[i]);
		    						if (name.length() > 0)
		    	    				{
		    		    				if (isInt(args[2]))
		    		    				{
		    		    					int id = I(args[2]) - 1;
		    		    					String enchantments = ""; 
		    		    					ItemStack is = p.getItemInHand();
		    		    					Map<Enchantment, Integer> isEnch = is.getEnchantments();
		    		    					if (isEnch.size() > 0)
		    		    					{
		    		    						int i = 0;
		    		    						for (Map.Entry<Enchantment, Integer> ench : isEnch.entrySet()) 
		    		    						{
		    		    							// Each enchantment is written as id@level, joined
		    		    							// with "^" in the map's iteration order. For
		    		    							// example, two enchantments with ids 16 and 34 at
		    		    							// levels 2 and 1 give "16@2^34@1".
		    		    							enchantments += (i == 0 ? "" : "^") + ench.getKey().getId() + "@" + ench.getValue();
		    		    							i++;
		    		    						}
		    		    					}
		    		    					boolean failed = false;
					    					if (this.getConfig().contains("traders."+name+".name") && this.getConfig().contains("traders."+name+".shop"))
				    						{
					    						List<String> shop_items = this.getConfig().getStringList("traders."+name+".shop");
					    						if (id >= 0 && id < shop_items.size())
				    							{
				    								String shop_item = shop_items.get(id);
				    								String[] item = shop_item.split("\\|");
				    								// Item and amount come from the held stack, while
				    								// the existing buy and sell fields are kept.
				    								item[0] = is.getTypeId() + ":" + is.getDurability();
				    								item[1] = is.getAmount() + "";
				    								// The first four fields are kept, then the display
				    								// name (or empty) and the enchantments (or empty)
				    								// are appended, giving six fields. For example,
				    								// plain held flint over "318:0|1|5|2" gives
				    								// "318:0|1|5|2||"; when split, the trailing empties
				    								// drop, so shop list shows no name.
				    								int len = item.length > 4 ? 4 : item.length;
				    								String final_item = "";
							    					for(int i = 0; i < len; ++i)
							    						final_item += (i == 0 ? item[i] : "|" + item[i]);
			    									final_item += "|" + (is.hasItemMeta() ? (is.getItemMeta().hasDisplayName() ? is.getItemMeta().getDisplayName() : "") : "");
			    									final_item += "|" + enchantments;
			    									shop_items.set(id, final_item);
			    									this.getConfig().set("traders."+name+".shop", shop_items);
							    					this.saveConfig();
							    					Config.enableConfig();
							    					sender.sendMessage(p("&c[CurrencyShop] &aItem name has been successfully set."));
					    	    				}
						    					else
						    						sender.sendMessage(p("&c[CurrencyShop] That item with <id> does not exist!"));
						    				}
				    						else
				    							failed = true;
				    						if (failed) sender.sendMessage(p("&c[CurrencyShop] Failed. Something's wrong with the config :/"));
			    						}
			    						else
			    							sender.sendMessage(p("&c[CurrencyShop] <id> must be an int!"));
			    					}
			    					else
			    						sender.sendMessage(p("&c[CurrencyShop] Trader's name must NOT be empty!"));
		    					}
		    					else
			    					sender.sendMessage(p("&c[CurrencyShop] Correct usage: /ccs shop set <id> <trader>."));
			    			}
		    			}
	    			}
	    		}
	    		// Printed after both passes, so an unknown word is reported no matter which pass
	    		// flagged it.
	    		if (wrong_cmd) sender.sendMessage(p("&c[CurrencyShop] Wrong command :( Use &f&l/ccs &r&cfor help."));
    		}
    		else
    			sender.sendMessage(p("&c[CurrencyShop] Sorry, but you don't have access to this command :("));
        }
		// Reached by every path that has not already returned true above; Bukkit treats a false
		// result as a failed command.
		return false;
	}
	/**
	 * Lists the spawn and kill commands only to players, since the second pass of onCommand runs
	 * only for them. Other senders see just the shared commands.
	 */
	public void CCStellPlayerCommands(CommandSender sender)
	{
		if (sender instanceof Player)
		{
			sender.sendMessage(p("&c/ccs &7- Main command."));
			sender.sendMessage(p("&c/ccs spawnvillager [name] &7- Spawns villager at the position of player's feet by name (optional)."));
			sender.sendMessage(p("&c/ccs killall &7- Kills all the villagers called "+p(Config.trader_name)+"."));		
			sender.sendMessage(p("&c/ccs killhim &7- Kills the CurrencyShop villager you're close to (<2m)."));
		}
		sender.sendMessage(p("&c/ccs reload &7- Reloads config and the whole plugin."));
		sender.sendMessage(p("&c/ccs set &7- Shows settings."));
		sender.sendMessage(p("&c/ccs edit <name> &7- Edits trader's shop."));
		sender.sendMessage(p("&c/ccs create <name> &7- Adds new trader to config."));
		sender.sendMessage(p("&c/ccs traders &7- Shows all the traders."));
		sender.sendMessage(p("&c/ccs remove <id> &7- Removes trader by <id>."));		
	}
	/**
	 * Delegates to Misc.p. All outgoing text and villager names go through it, so stored and
	 * displayed names compare equal.
	 */
	public String p(String s)
	{
		return Misc.p(s);
	}
	public String pp(String s)
	{
		return Misc.pp(s);
	}
	/**
	 * Throws NumberFormatException on non-numeric text, so callers first check with isInt or a
	 * digit pattern.
	 */
	public int I(String s)
	{
		return Integer.parseInt(s);
	}
	/**
	 * Accepts anything Integer.parseInt accepts, including a sign. "-3" therefore counts as an int
	 * and is rejected later by the range checks rather than here.
	 */
	public static boolean isInt(String s)
	{
	    try
	    {
	        Integer.parseInt(s);
	        return true;
	    }
	    catch (NumberFormatException nfe)
	    {
	    	return false;
	    }
	}
}
