/*
 * Runs the CurrencyShop plug-in end to end inside a simulated server and checks the plug-in's
 * effects. Each test gets a new server and an empty temporary plugins folder, so op status,
 * traders and config.yml never carry over from another test. A test feeds console lines through
 * run, then checks the text printed, config.yml on disk, the names of the world's villagers, and
 * the player's inventory and open view. bob builds the one-trader setup that several tests start
 * from.
 */
package me.GarriVik.CurrencyShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in as the stand-in server does and drives it with console lines: commands from the
 * console, commands from the player after a '/', and the player's clicks.
 */
class CurrencyShopTest {
	/**
	 * JUnit injects a fresh directory for each test, and config.yml is written to CurrencyShop/
	 * inside it.
	 */
	@TempDir
	File plugins;
	/**
	 * Collects everything the server and the player print, and run clears it before each batch of
	 * lines.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void enable() throws Exception {
		// Autoflush makes each println reach printed at once, and UTF-8 keeps the § colour codes
		// intact when run decodes the bytes.
		server = new StandInServer(new PrintStream(printed, true, "UTF-8"));
		server.load(getClass().getClassLoader(), plugins);
	}

	/** Runs console lines and returns what they printed, with the colour codes taken out. */
	private String run(String... lines) {
		// Clearing first makes the result hold only these lines' output, so a check cannot match a
		// message left over from an earlier call.
		printed.reset();
		for (String line : lines)
			server.run(line);
		// The pattern drops each § and the character after it, so "§c§l- Shop -" becomes "- Shop
		// -". Values read straight from items or views, such as titles, still carry their codes.
		return new String(printed.toByteArray(), StandardCharsets.UTF_8).replaceAll("§.", "");
	}

	private File configFile() {
		return new File(plugins, "CurrencyShop/config.yml");
	}

	private String config() throws IOException {
		// Reads the file again on every call, so it sees each save made since the last read.
		return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
	}

	private List<String> villagerNames() {
		List<String> names = new ArrayList<String>();
		// The cast holds because the world here spawns only villagers. Names come back in spawn
		// order.
		for (Entity entity : server.world.getEntities())
			names.add(((Villager) entity).getCustomName());
		return names;
	}

	private ItemStack slot(int i) {
		// Null when the slot is empty.
		return server.player.getInventory().getItem(i);
	}

	private Inventory view() {
		// Null until some inventory has been opened.
		return server.player.getOpenInventory();
	}

	/** Bob sells one diamond for 5 flint and buys it back for 3; the player is op and faces him. */
	private void bob() {
		// "op" must come first, because commands given after '/' are refused to a player who is
		// not an operator. The add arguments are item 264:0, amount 1, buy price 5 and sell price
		// 3, for trader Bob.
		run("op", "/ccs create Bob", "/ccs shop add 264:0 1 5 3 Bob", "/ccs spawnvillager Bob");
	}

	@Test
	void enableWritesEveryDefaultAndReadsTheSettings() throws IOException {
		String config = config();
		for (String key : new String[] { "trader_name", "shop_inventory_title", "menu_buy_item_name", "menu_sell_item_name", "currency_item",
				"ignore_sell_menu_item_display_name", "MESSAGE_DONT_HAVE_ITEM_IN_INVENTORY", "MESSAGE_CANT_BUY", "MESSAGE_NO_EMPTY_SLOT",
				"MESSAGE_NO_DISPLAY_NAME_MATCH", "MESSAGE_SUCCESSFULLY_BOUGHT", "MESSAGE_SUCCESSFULLY_SOLD", "shop", "traders" })
			assertTrue(config.contains(key + ":"), key);
		run("op", "/ccs spawnvillager");
		// A villager spawned without a name takes trader_name, with its & codes turned into §.
		assertEquals("§7§oTrader", villagerNames().get(0));
	}

	@Test
	void helpListsTheCommandsEachSenderMayUse() {
		String console = run("ccs");
		assertTrue(console.contains("/ccs reload - Reloads config"));
		assertFalse(console.contains("spawnvillager"));
		// The player is not yet op here, so the command is refused.
		assertTrue(run("/ccs").contains("Sorry, but you don't have access to this command"));
		String player = run("op", "/ccs");
		assertTrue(player.contains("/ccs spawnvillager [name]"));
		assertTrue(player.contains("/ccs remove <id>"));
		assertTrue(run("/ccs nonsense words").contains("Wrong command"));
	}

	@Test
	void reloadTakesAnEditOfTheFile() throws IOException {
		// Edits the file on disk and leaves the plug-in's memory unchanged. Only after reload does
		// a new villager take the name "Merchant".
		Files.write(configFile().toPath(), config().replace("'&7&oTrader'", "Merchant").getBytes(StandardCharsets.UTF_8));
		assertTrue(run("ccs reload").contains("Config and plugin were successfully reloaded."));
		run("op", "/ccs spawnvillager");
		assertEquals("Merchant", villagerNames().get(0));
	}

	@Test
	void settingsAreSavedAndTakeEffect() throws IOException {
		assertTrue(run("ccs set").contains("/ccs set currency_item <id:data>"));
		assertTrue(run("ccs set currency_item 318").contains("Correct usage is id:data"));
		assertTrue(run("ccs set currency_item").contains("Correct usage is id:data"));
		assertTrue(run("ccs set currency_item 264:0").contains("Currency item was successfully changed."));
		run("ccs set shop_title My Shop", "ccs set ignore_sell_menu_item_display_name false", "ccs reload");
		String config = config();
		assertTrue(config.contains("currency_item: '264:0'"));
		assertTrue(config.contains("shop_inventory_title: My Shop"));
		assertTrue(config.contains("ignore_sell_menu_item_display_name: false"));

		assertTrue(run("ccs set trader_name Merchant").contains("You can't change traders' name from console!"));
		bob();
		// Renaming changes the unnamed villager, now "Big Merchant", and leaves Bob's villager as
		// it was.
		run("/ccs spawnvillager", "/ccs set trader_name Big Merchant");
		assertEquals("[Bob, Big Merchant]", villagerNames().toString());
		assertTrue(config().contains("trader_name: Big Merchant"));
	}

	@Test
	void tradersAreCreatedListedAndRemoved() {
		assertTrue(run("ccs traders").contains("There are no traders to show"));
		assertTrue(run("ccs create Bob", "ccs create Big Bob").contains("New trader (Big Bob) was successfully added"));
		// Traders are numbered from 1 in the order they were created.
		assertTrue(run("ccs traders").contains("1. - Bob\n2. - Big Bob"));
		assertTrue(run("ccs edit Big Bob").contains("/ccs shop add <type:id> <amount> <buy> <sell> Big Bob"));
		assertTrue(run("ccs edit Nobody").contains("That trader doesn't exist!"));
		assertTrue(run("ccs remove one").contains("<id> argument must be an int!"));
		assertTrue(run("ccs remove 3").contains("That trader with <id> does not exist!"));
		assertTrue(run("ccs remove 1").contains("Trader has been successfully removed."));
		// After trader 1 is removed, Big Bob moves up to number 1.
		assertTrue(run("ccs traders").contains("1. - Big Bob\n"));
	}

	@Test
	void shopListsAreEdited() throws IOException {
		run("ccs create Big Bob");
		// With no trader name given, the item goes to the default shop.
		assertTrue(run("ccs shop add 264:0 1 5 3").contains("Value has been successfully added"));
		run("ccs shop add 265 2 6 4 Big Bob");
		// An amount of 0 and a missing sell price both produce the usage text.
		assertTrue(run("ccs shop add 264:0 0 5 3").contains("Correct usage: /ccs shop add"));
		assertTrue(run("ccs shop add 264:0 1 5").contains("Correct usage: /ccs shop add"));
		assertTrue(run("ccs shop list").contains("1. - [264:0 - 1x]: Buy: 5 | Sell: 3"));
		run("ccs shop change 1 266:3 3 7 5 Big Bob");
		// Without a % between the new name and the trader, setname prints its usage.
		assertTrue(run("ccs shop setname 1 Gold").contains("Correct usage: /ccs shop setname"));
		run("ccs shop setname 1 Gold Bar%Big Bob");
		assertTrue(run("ccs shop list Big Bob").contains("1. - [266:3 - 3x] Gold Bar: Buy: 7 | Sell: 5"));
		assertTrue(run("ccs shop remove 1").contains("Item has been successfully removed."));
		assertTrue(run("ccs shop list").contains("there are no items to display"));

		// The held sword, named Excalibur and with enchantment 16 at level 5, replaces entry 1. It
		// keeps that entry's buy price 7 and sell price 5, and is stored as
		// id:data|amount|buy|sell|name|enchantment@level.
		run("op", "give 276 1 Excalibur", "enchant 16 5", "/ccs shop set 1 Big Bob");
		assertTrue(config().contains("276:0|1|7|5|Excalibur|16@5"));
		assertTrue(run("ccs shop list Big Bob").contains("[276:0 - 1x] Excalibur: Buy: 7"));
		run("/ccs spawnvillager Big Bob", "rightclick", "click 1");
		assertEquals("Excalibur", view().getItem(0).getItemMeta().getDisplayName());
		run("ccs shop setname 1 Sword%Big Bob");
		// Renaming the entry keeps its enchantment field.
		assertTrue(config().contains("276:0|1|7|5|Sword|16@5"));
	}

	@Test
	void villagersAreSpawnedAndKilled() {
		bob();
		assertTrue(run("/ccs spawnvillager Nobody").contains("That villager doesn't exist!"));
		run("/ccs spawnvillager");
		assertEquals("[Bob, §7§oTrader]", villagerNames().toString());
		assertTrue(run("/ccs killall").contains("All CurrencyShop villagers were killed."));
		assertTrue(villagerNames().isEmpty());
		run("/ccs spawnvillager Bob", "tp 5 64 5");
		// After the player moves away, killhim refuses and the villager stays alive.
		assertTrue(run("/ccs killhim").contains("you are not actually close"));
		assertEquals(1, villagerNames().size());
		run("tp 1 64 0");
		assertTrue(run("/ccs killhim").contains("were successfully killed"));
		assertTrue(villagerNames().isEmpty());
	}

	@Test
	void rightClickOpensTheTradersMenu() {
		bob();
		String bobsMenu = run("rightclick");
		assertTrue(bobsMenu.contains("[player opens] Bob (5 slots)"));
		assertFalse(bobsMenu.contains("own trades"));
		// Killing Bob and spawning an unnamed villager opens the default shop, whose title comes
		// from shop_inventory_title.
		run("/ccs killall", "ccs shop add 264:0 1 5 3", "/ccs spawnvillager");
		assertTrue(run("rightclick").contains("[player opens] - Shop - (5 slots)"));
		assertEquals(Material.CAKE, view().getItem(3).getType());
	}

	@Test
	void menuOpensTheBuyAndSellViews() throws IOException {
		run("op", "ccs shop add 264:0 1 5 3", "/ccs spawnvillager", "rightclick", "click 1");
		assertEquals("§c§l- Shop - §r§7(buy)", view().getTitle());
		// The lore shows the buy price, and the sell view below shows the sell price.
		assertEquals("[§65 coin/s]", view().getItem(0).getItemMeta().getLore().toString());
		run("rightclick", "click 3");
		assertEquals("[§a3 coin/s]", view().getItem(0).getItemMeta().getLore().toString());

		// a malformed entry is reported and skipped, and an enchantment without a level is left off
		Files.write(configFile().toPath(), config().replace("- 264:0|1|5|3", "- 264:0|1|5|3\n- 265:0|1\n- 266:0|1|5|3||16").getBytes(StandardCharsets.UTF_8));
		PrintStream console = System.out;
		// The config error goes to System.out, so System.out is sent into printed until it is
		// restored below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		assertTrue(run("ccs reload", "rightclick", "click 1").contains("Check your config, an error occured with item 265:0|1!"));
		// The malformed entry is skipped, so the gold ingot moves up to slot 1.
		assertEquals(Material.GOLD_INGOT, view().getItem(1).getType());
		assertTrue(run("rightclick", "click 3").contains("Check your config, an error occured with item 265:0|1!"));
		System.setOut(console);
		assertEquals(Material.GOLD_INGOT, view().getItem(1).getType());
		// Only two entries are valid, so slot 2 stays empty.
		assertNull(view().getItem(2));
	}

	@Test
	void buyingSpendsUnnamedCurrencyAcrossStacks() {
		bob();
		// The 74 unnamed flint fill slot 0 with 64 and slot 1 with 10, and the 5 flint named Coin
		// do not stack with them and go to slot 2. Paying 70 takes all 64 from slot 0 and 6 from
		// slot 1, leaving 4. The diamond then lands in the freed slot 0, and the named flint are
		// untouched.
		run("ccs shop add 264:0 1 70 3 Bob", "give 318 74", "give 318 5 Coin", "rightclick", "click 1");
		assertTrue(run("click 1").contains("You have successfully bought DIAMOND for 70 coin/s!"));
		assertEquals(Material.DIAMOND, slot(0).getType());
		assertFalse(slot(0).hasItemMeta());
		assertEquals(4, slot(1).getAmount());
		assertEquals(5, slot(2).getAmount());

		// Slot 0 of the buy view is Bob's diamond at 5, and only 4 unnamed flint are left.
		assertTrue(run("click 0").contains("You can't buy that!"));
		// 2304 diamonds are more than the 63 that fit on top of slot 0 plus 33 empty slots of 64
		// each (2175 in all), so the inventory ends full.
		run("give 264 2304");
		assertTrue(run("click 0").contains("You don't any empty slot in your inventory!"));
		run("ccs set currency_item 388:0");
		// The messages show the order of checks: missing currency is reported before a full
		// inventory, and a full inventory before too little currency.
		assertTrue(run("click 0").contains("You don't have EMERALD in your inventory!"));
	}

	@Test
	void sellingTakesTheItemAndPays() {
		run("op", "ccs shop add 264:0 2 5 3", "/ccs spawnvillager", "rightclick", "click 3");
		assertTrue(run("click 0").contains("You don't have DIAMOND in your inventory!"));
		run("give 264 3");
		// Selling takes 2 of the 3 diamonds and pays 3 flint, which go into the first empty slot,
		// slot 1.
		assertTrue(run("click 0").contains("You have successfully sold DIAMOND for 3 coin/s!"));
		assertEquals(1, slot(0).getAmount());
		assertEquals(3, slot(1).getAmount());
		assertTrue(run("click 0").contains("You don't have DIAMOND in your inventory!"));
		// The extra diamond makes 2, so the sale empties slot 0 and brings the flint to 6.
		run("give 264 1", "click 0");
		assertEquals(Material.FLINT, slot(1).getType());
		assertEquals(6, slot(1).getAmount());
		assertFalse(server.player.getInventory().contains(Material.DIAMOND));
		// Slots 0 and 1 are taken, and 2176 bread is exactly 34 stacks of 64, which fills every
		// other slot.
		run("give 264 3", "give 297 2176");
		assertTrue(run("click 0").contains("You don't any empty slot in your inventory!"));
		assertEquals(3, slot(0).getAmount());
	}

	@Test
	void sellingFollowsTheDisplayNameSetting() {
		bob();
		// Entry 1 is renamed Gem, and the player holds a diamond named Rock. With names no longer
		// ignored, that diamond does not match the entry.
		run("ccs shop setname 1 Gem%Bob", "give 264 1 Rock", "rightclick", "click 3", "ccs set ignore_sell_menu_item_display_name false");
		assertTrue(run("click 0").contains("You don't have DIAMOND in your inventory!"));
		run("give 264 1 Gem");
		assertTrue(run("click 0").contains("You have successfully sold"));
		assertEquals("Rock", slot(0).getItemMeta().getDisplayName());
		// With names ignored again, the Rock diamond sells too.
		run("ccs set ignore_sell_menu_item_display_name true", "click 0");
		assertFalse(server.player.getInventory().contains(Material.DIAMOND));
	}

	@Test
	void menuItemsStayInTheMenu() {
		bob();
		// Slot 0 is a glass pane in Bob's menu, and the click neither removes it nor puts it on
		// the cursor.
		run("give 318 3", "rightclick", "click 0");
		assertEquals(Material.STAINED_GLASS_PANE, view().getItem(0).getType());
		assertEquals(Material.AIR, server.player.getItemOnCursor().getType());
		// Raw slot 5 lies past the menu's 5 slots, so it is the player's own slot 0 and the flint
		// can be picked up.
		run("click 5");
		assertEquals(Material.FLINT, server.player.getItemOnCursor().getType());
		assertNull(slot(0));
		// A click on menu slot 4 leaves the pane there and the flint still on the cursor.
		run("click 4");
		assertEquals(Material.STAINED_GLASS_PANE, view().getItem(4).getType());
		assertEquals(Material.FLINT, server.player.getItemOnCursor().getType());
	}
}
