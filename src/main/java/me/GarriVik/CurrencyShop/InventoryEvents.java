/*
 * Handles clicks in the plugin's shop menus. It first decides from the inventory holder and title
 * whether a menu is a shop, then cancels clicks on its items. On the main menu it opens the buy or
 * sell menu. In a buy menu it takes the price in currency from the player and gives a copy of the
 * clicked item; in a sell menu it takes one matching stack and pays currency. The price is the
 * first word of the item's first lore line, and the currency item comes from the "id:data"
 * setting. Every handler reads configuration, the menu builder and the string helpers through the
 * static pl, so the constructor must run before any event arrives.
 */
package me.GarriVik.CurrencyShop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryEvents implements Listener {

    /**
     * Static, so every instance shares it: the handler, the helper messages and p/P all read the
     * plugin through this one reference.
     */
    public static CurrencyShop pl;

    /**
     * Constructor that passes @pl to
     * the main class object of the
     * plugin.
     *
     * @param instance
     */
    public InventoryEvents(CurrencyShop instance) {
        // Writes the static field through this, so constructing another instance replaces the
        // plugin reference for all instances.
        this.pl = instance;
    }

    /**
     * Main retailer that checks clicks in inventories.
     *
     * @param event
     */
    @EventHandler
    public void CCS(InventoryClickEvent event) {
        // Drops clicks in containers held by blocks, double chests or non-player entities before
        // any title work is done.
        if (!isShopInventory(event.getInventory()))
            return;
        // Every later branch is chosen by this title, and each configured string is passed through
        // p() so that its & codes become the § codes shown in real titles.
        String title = event.getInventory().getTitle();
        boolean startsWith = false;
        String traderKey = "";
        // Titles ending in the buy or sell suffix are accepted for any trader, and the default
        // shop's title with traderKey left empty. Any other title must start with a configured
        // trader name, or the click is ignored. traderKey keeps the last key visited, which is the
        // matching one on a break.
        if (!title.endsWith(p(" &r&7(buy)")) && !title.endsWith(p(" &r&7(sell)")) && !title.equals(p(pl.Config.inventory_title))) {
            // Only the direct children of traders are listed, so each key is one trader id.
            final Set<String> keys = pl.getConfig().getConfigurationSection("traders").getKeys(false);
            // With no traders configured, no trader title can match, so the click is ignored.
            if (keys.size() == 0)
                return;
            for (final String key : keys) {
                traderKey = key;
                // A trader with no name entry is skipped, but traderKey has already been set to
                // it, so a later match or the loop end decides the final value.
                if (!pl.getConfig().contains("traders." + key + ".name"))
                    continue;
                if (title.startsWith(p(pl.getConfig().getString("traders." + key + ".name")))) {
                    startsWith = true;
                    break;
                }
            }
        } else
            startsWith = true;

        if (!startsWith)
            return;
        // Raw slots below the top inventory's size belong to the shop menu. With a 27-slot menu,
        // raw slots 0 to 26 are the shop and 27 onward are the player's own inventory, whose
        // clicks are left alone.
        if (event.getRawSlot() < event.getInventory().getSize()) {
            ItemStack cur = event.getCursor();
            ItemStack ci = event.getCurrentItem();
            if ((cur != null) && (ci != null)) {
                // Only a click with an empty cursor on a filled slot counts as a menu choice.
                // Other combinations are handled in the else branch at the end.
                if ((cur.getType() == Material.AIR) && (ci.getType() != Material.AIR)) {

                    // cancel click
                    event.setCancelled(true);

                    // The main menu's buttons are recognised only by a display name equal to the
                    // configured buy or sell item name.
                    if (ci.hasItemMeta() && ci.getItemMeta().hasDisplayName()) {
                        if (ci.getItemMeta().getDisplayName().equals(p(pl.Config.menu_buy_item_name))) {
                            Player p = (Player) event.getWhoClicked();
                            // traderKey is empty here when the title is the default shop title,
                            // because the trader search did not run.
                            pl.CustomInventory.CCSopenBuyInventory(p, traderKey);
                            p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 0.7F, 1F);
                            p.playSound(p.getLocation(), Sound.CLICK, 0.2F, 1F);
                        } else if (ci.getItemMeta().getDisplayName().equals(p(pl.Config.menu_sell_item_name))) {
                            Player p = (Player) event.getWhoClicked();
                            pl.CustomInventory.CCSopenSellInventory(p, traderKey);
                            p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 0.7F, 1F);
                            p.playSound(p.getLocation(), Sound.CLICK, 0.2F, 1F);
                        }
                    }
                    // Buy menu: the player pays currency and receives the clicked item.
                    if (event.getInventory().getTitle().endsWith(p(" &r&7(buy)"))) {
                        if ((ci.hasItemMeta()) && (ci.getItemMeta().hasLore())) {
                            List<String> lore = ci.getItemMeta().getLore();
                            if (lore.size() > 0) {
                                String lore_0 = lore.get(0);
                                // Removes every & or § marker together with the character after
                                // it, so "§a5 coins" becomes "5 coins".
                                lore_0 = lore_0.replaceAll("(&.|§.)", "");
                                // The first space-separated word is the price: "5 coins" gives 5.
                                // A non-numeric word makes parseInt throw out of the handler.
                                Integer count = P(lore_0.split(" ")[0]);
                                Player p = (Player) event.getWhoClicked();
                                // These defaults apply unless currency_item matches digits:digits,
                                // with up to four for the id and two for the data. For example,
                                // "266:3" gives id 266 and data 3.
                                int id = 318;
                                int data = 0;
                                if (pl.Config.currency_item.matches("[0-9]{1,4}:[0-9]{1,2}")) {
                                    String[] id_data = pl.Config.currency_item.split(":");
                                    id = P(id_data[0]);
                                    data = P(id_data[1]);
                                }
                                // This stack is used only to name the currency in the not-found
                                // message.
                                ItemStack currency_item = new ItemStack(Material.getMaterial(id), 1, (short) data);
                                // contains checks the material only. Data value and display name
                                // are filtered in the scan below.
                                if (p.getInventory().contains(Material.getMaterial(id))) {
                                    // A free slot is needed for the bought item, and it is checked
                                    // before any currency is taken.
                                    if (p.getInventory().firstEmpty() > -1) {
                                        int itemCount = 0;
                                        int itemCountOld = 0;
                                        int i = 0;
                                        ArrayList<Integer> itemPositions = new ArrayList<Integer>();
                                        boolean hasName = false;
                                        // Sums the amounts of stacks with the currency material
                                        // and data, skipping any stack with a custom display name,
                                        // so renamed currency is never spent. Slot indices are
                                        // recorded in inventory order for the removal loop.
                                        for (i = 0; i < p.getInventory().getContents().length; i++) {
                                            ItemStack item = p.getInventory().getItem(i);
                                            if ((item != null) && (item.getType() == Material.getMaterial(id)) && (item.getDurability() == data)) {
                                                hasName = false;
                                                if (item.hasItemMeta()) {
                                                    ItemMeta im = item.getItemMeta();
                                                    if (im.hasDisplayName())
                                                        hasName = true;
                                                }
                                                if (!hasName) {
                                                    itemCount += item.getAmount();
                                                    itemPositions.add(i);
                                                }
                                            }
                                        }
                                        itemCountOld = itemCount;
                                        // Example: price 10 with currency stacks of 4 and 8 gives
                                        // itemCount 12, which is enough. Below the price, nothing
                                        // is touched.
                                        if (itemCount >= count) {
                                            for (int itemI : itemPositions) {
                                                i = itemI;
                                                // lastCount is the amount already removed: the
                                                // starting total minus what remains in the stacks
                                                // not yet taken.
                                                int lastCount = itemCountOld - itemCount;
                                                // enough currency already taken
                                                if (lastCount >= count) {
                                                    // success
                                                    String name = ci.getType().toString();
                                                    // Strips a "Material." prefix if present, leaving
                                                    // the enum name such as DIAMOND_SWORD for %name%.
                                                    name = name.replaceAll("Material\\.", "");
                                                    p.sendMessage(p(pl.Config.MESSAGE_SUCCESSFULLY_BOUGHT.replaceAll("%name%", name).replaceAll("%count%", count + "")));
                                                    p.playSound(p.getLocation(), Sound.FIREWORK_LAUNCH, 1.0F, 1.5F);
                                                    p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 0.3F, 1F);
                                                    // The delivered copy has its lore removed so the
                                                    // price line does not follow the item. Display name
                                                    // and enchantments stay.
                                                    ItemStack is = ci.clone();
                                                    ItemMeta im = is.getItemMeta();
                                                    im.setLore(null);
                                                    is.setItemMeta(im);
                                                    p.getInventory().addItem(is);
                                                    return;
                                                }
                                                // take currency from this slot
                                                ItemStack item = p.getInventory().getItem(itemI);
                                                boolean bought = false;
                                                // Trace for price 10 and stacks 4, 8. At the first
                                                // slot lastCount is 0, and 0+4 < 10, so the slot is
                                                // cleared and itemCount drops to 8. At the second
                                                // slot lastCount is 4, and 4+8 = 12 ≥ 10, so a fresh
                                                // currency stack of 2 is written back.
                                                if (lastCount + item.getAmount() >= count) {
                                                    // The leftover is a new plain stack of the currency
                                                    // id and data, not the original stack with a changed
                                                    // amount.
                                                    ItemStack is = new ItemStack(Material.getMaterial(id), 1, (short) data);
                                                    if (lastCount + item.getAmount() - count > 0) {
                                                        is.setAmount(lastCount + item.getAmount() - count);
                                                        p.getInventory().setItem(i, is);
                                                    }
                                                    else
                                                        p.getInventory().setItem(i, null);
                                                    bought = true;
                                                }
                                                if (bought) {
                                                    // success
                                                    String name = ci.getType().toString();
                                                    name = name.replaceAll("Material\\.", "");
                                                    p.sendMessage(p(pl.Config.MESSAGE_SUCCESSFULLY_BOUGHT.replaceAll("%name%", name).replaceAll("%count%", count + "")));
                                                    p.playSound(p.getLocation(), Sound.FIREWORK_LAUNCH, 1.0F, 1.5F);
                                                    p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 0.3F, 1F);
                                                    ItemStack is = ci.clone();
                                                    ItemMeta im = is.getItemMeta();
                                                    im.setLore(null);
                                                    is.setItemMeta(im);
                                                    p.getInventory().addItem(is);
                                                    return;
                                                }
                                                // This slot did not cover the rest of the price, so
                                                // the whole stack is spent and the loop moves to the
                                                // next slot.
                                                p.getInventory().setItem(i, null);
                                                itemCount -= item.getAmount();
                                            }
                                        } else {
                                            // The unnamed currency of the right data adds up to
                                            // less than the price.
                                            CCScantBuy(p);
                                        }
                                    } else
                                        CCSshopNoSpace(p);
                                } else
                                    CCSshopNope(p, currency_item);
                            }
                        }
                    } else {
                        // Sell menu: the player hands in a stack matching the clicked item and
                        // receives currency.
                        if (event.getInventory().getTitle().endsWith(p(" &r&7(sell)"))) {
                            if ((ci.hasItemMeta()) && (ci.getItemMeta().hasLore())) {
                                List<String> lore = ci.getItemMeta().getLore();
                                if (lore.size() > 0) {
                                    String lore_0 = lore.get(0);
                                    lore_0 = lore_0.replaceAll("(&.|§.)", "");
                                    Integer count = P(lore_0.split(" ")[0]);
                                    Player p = (Player) event.getWhoClicked();
                                    // The handed-in stack must match the menu item's numeric id
                                    // and durability (data value).
                                    int id = ci.getTypeId();
                                    int data = ci.getDurability();
                                    // ci2 is a lore-free copy whose material alone is used in the
                                    // quick presence check below.
                                    ItemStack ci2 = ci.clone();
                                    ItemMeta im = ci2.getItemMeta();
                                    im.setLore(null);
                                    ci2.setItemMeta(im);
                                    int id2 = 318;
                                    int data2 = 0;
                                    if (pl.Config.currency_item.matches("[0-9]{1,4}:[0-9]{1,2}")) {
                                        String[] id_data = pl.Config.currency_item.split(":");
                                        id2 = P(id_data[0]);
                                        data2 = P(id_data[1]);
                                    }
                                    // Its amount is later set to the lore price before the player
                                    // is paid.
                                    ItemStack currency_item = new ItemStack(Material.getMaterial(id2), 1, (short) data2);
                                    if (p.getInventory().contains(ci2.getType())) {
                                        // Either currency already in the inventory or an empty
                                        // slot lets the sale proceed. Whether there is room is
                                        // checked again after the items are removed.
                                        if ((p.getInventory().contains(Material.getMaterial(id2))) || (p.getInventory().firstEmpty() > -1)) {
                                            boolean contains = false;
                                            int position = -1;
                                            ItemStack item = null;
                                            for (int i = 0; i < p.getInventory().getContents().length; i++) {
                                                ItemStack iteem = p.getInventory().getItem(i);
                                                // Takes the first single stack with the same id and
                                                // data, at least the menu amount, and passing
                                                // containsEnchantments. When both stacks carry a
                                                // display name, the names must be equal unless
                                                // ignore_sell_menu_item_display_name is set. Amounts
                                                // are never gathered from several stacks.
                                                if ((iteem != null) && (iteem.getTypeId() == id) && (iteem.getDurability() == data) && (iteem.getAmount() >= ci.getAmount()) && (containsEnchantments(iteem, ci)) && (pl.Config.ignore_sell_menu_item_display_name
                                                    || !iteem.hasItemMeta()
                                                    || !ci.hasItemMeta()
                                                    || !iteem.getItemMeta().hasDisplayName()
                                                    || !ci.getItemMeta().hasDisplayName()
                                                    || iteem.getItemMeta().getDisplayName().equals(ci.getItemMeta().getDisplayName()))) {
                                                    position = i;
                                                    // The original stack is cloned so it can be put back
                                                    // unchanged if there is no room for the payment.
                                                    item = iteem.clone();
                                                    break;
                                                }
                                            }
                                            if ((position > -1) && (item != null)) {
                                                contains = true;
                                                boolean sold = false;
                                                // An exact amount clears the slot. A larger stack
                                                // keeps the rest: a menu amount of 16 from a stack
                                                // of 20 leaves 4.
                                                if (item.getAmount() == ci.getAmount()) {
                                                    p.getInventory().setItem(position, null);
                                                    sold = true;
                                                } else {
                                                    if (item.getAmount() > ci.getAmount()) {
                                                        ItemStack item2 = item.clone();
                                                        item2.setAmount(item.getAmount() - ci.getAmount());
                                                        p.getInventory().setItem(position, item2);
                                                        sold = true;
                                                    }
                                                }
                                                // Checked after the items are taken, so a slot just
                                                // emptied counts as free. When none is free, the
                                                // stack is put back, the message is sent and no
                                                // currency is added.
                                                if (p.getInventory().firstEmpty() > -1) {
                                                    // The scan only accepts stacks with at least the
                                                    // menu amount, so one of the two branches above
                                                    // always sets sold.
                                                    if (sold) {
                                                        // success
                                                        String name = ci.getType().toString();
                                                        name = name.replaceAll("Material\\.", "");
                                                        p.sendMessage(p(pl.Config.MESSAGE_SUCCESSFULLY_SOLD.replaceAll("%name%", name).replaceAll("%count%", count + "")));
                                                        p.playSound(p.getLocation(), Sound.FIREWORK_LAUNCH, 1.0F, 1.5F);
                                                        p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 0.3F, 1F);
                                                        ItemStack is = currency_item.clone();
                                                        // Pays out exactly the lore price. A price of 3 adds
                                                        // a stack of 3 of the currency item with its
                                                        // configured data.
                                                        is.setAmount(count);
                                                        p.getInventory().addItem(is);
                                                    }
                                                } else {
                                                    // Restores the cloned stack to its slot, undoing the
                                                    // removal above.
                                                    p.getInventory().setItem(position, item);
                                                    CCSshopNoSpace(p);
                                                }
                                            }
                                            // No stack passed every scan filter, so the message
                                            // names the menu item's type.
                                            if (!contains)
                                                CCSshopNope(p, ci);
                                        } else
                                            CCSshopNoSpace(p);
                                    } else
                                        CCSshopNope(p, ci);
                                }
                            }
                        }
                    }
                } else {
                    // Inside the shop rows, a click with items on both cursor and slot is
                    // cancelled. An item placed into an empty slot, or a click on an empty slot
                    // with an empty cursor, is not cancelled here.
                    if ((cur.getType() != Material.AIR) && (ci.getType() != Material.AIR))
                        event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Block containers, double chests and non-player entities mean a world inventory. Any other
     * holder, including a player or none, passes, and the title decides the rest.
     */
    private boolean isShopInventory(Inventory inventory) {
        InventoryHolder holder = inventory.getHolder();
        if (holder instanceof BlockState || holder instanceof DoubleChest)
            return false;
        if (holder instanceof Entity && !(holder instanceof HumanEntity))
            return false;
        return true;
    }

    /**
     * Counts the enchantment and level pairs present on both stacks. A candidate stack with no
     * enchantments always passes; any other must carry every pair of the menu item.
     */
    private boolean containsEnchantments(ItemStack iteem, ItemStack ci) {
        if (iteem.getEnchantments().size() > 0) {
            int count = 0;
            // Map entries are equal only when both the enchantment and the level match. A menu
            // item at level 2 against a candidate at level 3 counts 0, and 0 < 1 fails.
            for (Map.Entry<Enchantment, Integer> entry : ci.getEnchantments().entrySet()) {
                for (Map.Entry<Enchantment, Integer> otherEntry : iteem.getEnchantments().entrySet()) {
                    if (entry.equals(otherEntry))
                        count++;
                }
            }
            // Extra enchantments on the candidate do not lower the count, so they never cause a
            // failure.
            if (count < ci.getEnchantments().size())
                return false;
            return true;
        }
        return true;
    }

    /**
     * Sends message that the player does not have
     * the given item in the inventory.
     *
     * @param p
     * @param ci
     */
    public void CCSshopNope(Player p, ItemStack ci) {
        // Used both for missing currency on a buy and for a missing item on a sell. %item% becomes
        // the material's enum name, followed by a refusal sound.
        p.sendMessage(p(pl.Config.MESSAGE_DONT_HAVE_ITEM_IN_INVENTORY.replaceAll("%item%", ci.getType().toString())));
        p.playSound(p.getLocation(), Sound.VILLAGER_NO, 1.0F, 1.0F);
    }

    /**
     * Sends message that the player does not have
     * enough currency in the inventory to buy.
     *
     * @param p
     */
    public void CCScantBuy(Player p) {
        // Sent when the total spendable currency is below the lore price.
        p.sendMessage(p(pl.Config.MESSAGE_CANT_BUY));
        p.playSound(p.getLocation(), Sound.VILLAGER_NO, 1.0F, 1.0F);
    }

    /**
     * Send message that the player's inventory
     * is too full to get items.
     *
     * @param p
     */
    public void CCSshopNoSpace(Player p) {
        // Sent when there is no empty slot for a bought item, or no room after a sale.
        p.sendMessage(p(pl.Config.MESSAGE_NO_EMPTY_SLOT));
        p.playSound(p.getLocation(), Sound.VILLAGER_NO, 1.0F, 1.0F);
    }

    /**
     * Send message that no display name
     * matches the positions where it should
     * match (sell).
     *
     * @param p
     */
    public void CCSshopNoDisplayNameMatch(Player p) {
        // Shares the refusal sound used by the other failure messages.
        p.sendMessage(p(pl.Config.MESSAGE_NO_DISPLAY_NAME_MATCH));
        p.playSound(p.getLocation(), Sound.VILLAGER_NO, 1.0F, 1.0F);
    }

    /**
     * Colors a string with @pl.
     *
     * @param s
     * @return
     */
    public String p(String s) {
        // Misc.p replaces every & with §, turning configured colour codes into the form used in
        // titles, names and lore.
        return pl.Misc.p(s);
    }

    /**
     * Parses a String into a Integer with
     * @pl
     * .
     *
     * @param s
     * @return
     */
    public Integer P(String s) {
        // Misc.P is Integer.parseInt, so an empty or non-numeric string throws
        // NumberFormatException to the caller.
        return pl.Misc.P(s);
    }

}
