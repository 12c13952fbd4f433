// Stand-in for a Bukkit server (the host of the plug-in): it loads one plug-in, keeps one world
// with one online player, and takes console lines: the plug-in's commands and a player's actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A server with one world and one player that turns console lines into player actions, events and
 * plug-in commands.
 */
public class StandInServer extends Server {
	private final PrintStream out;
	public final World world = new World("world");
	public final Player player;
	private final ConsoleCommandSender console;
	private Map<String, Object> description;
	private JavaPlugin plugin;

	public StandInServer(PrintStream out) {
		this.out = out;
		player = new Player("player", new Location(world, 0, 64, 0), out);
		console = new ConsoleCommandSender(out);
	}

	/** Starts the server on the plug-in jar given, then reads console lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.out);
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader());
		server.load(loader, new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.run(line.trim());
	}

	/** Reads plugin.yml through the loader, creates its main class, gives it plugins/name/ as its data folder and enables it. */
	public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
		description = FileConfiguration.read(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, name));
		plugin.onEnable();
		out.println("[" + name + "] Enabled " + name + " v" + description.get("version"));
		return plugin;
	}

	/** One console line: a server verb, a console command, or a player's command after a leading '/'. */
	public void run(String line) {
		String[] words = line.split(" +");
		try {
			switch (line.startsWith("/") ? "/" : words[0]) {
			case "":
				break;
			case "/":
				command(player, line.substring(1));
				break;
			case "op":
			case "deop":
				player.setOp(words[0].equals("op"));
				out.println("player is " + (words[0].equals("op") ? "now" : "no longer") + " a server operator");
				break;
			case "give":
				give(words);
				break;
			case "enchant":
				ItemStack held = player.getItemInHand();
				if (held.getType() == Material.AIR) {
					out.println("player holds nothing to enchant");
					break;
				}
				ItemMeta meta = held.getItemMeta();
				// Any item takes any enchantment at any level here, whereas the game's enchant
				// command refuses items the enchantment cannot go on and levels above its maximum.
				meta.addEnchant(Enchantment.getById(Integer.parseInt(words[1])), Integer.parseInt(words[2]), true);
				held.setItemMeta(meta);
				out.println("Enchanted " + held);
				break;
			case "hold":
				int slot = Integer.parseInt(words[1]);
				if (slot < 0 || slot > 8) throw new IllegalArgumentException("the hotbar slots are 0 to 8");
				player.setHeldItemSlot(slot);
				out.println("player holds " + player.getItemInHand());
				break;
			case "tp":
				player.teleport(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
				out.println("player is at " + player.getLocation());
				break;
			case "rightclick":
				rightClick();
				break;
			case "click":
				click(Integer.parseInt(words[1]));
				break;
			case "inv":
				out.println(player.getOpenInventory() == null ? "No inventory is open" : "Open: " + player.getOpenInventory());
				out.println(player.getInventory() + "\n  cursor: " + player.getItemOnCursor());
				break;
			case "entities":
				for (Entity entity : world.getEntities())
					out.println("Villager '" + ((Villager) entity).getCustomName() + "' at " + entity.getLocation());
				break;
			default:
				command(console, line);
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
	}

	/** Sends a command to the plug-in that holds it in plugin.yml, and answers as Bukkit does. */
	@SuppressWarnings("unchecked")
	private void command(CommandSender sender, String line) {
		String[] words = line.split(" +");
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		// Only the command's own name is looked up, so aliases listed in plugin.yml, which Bukkit
		// also accepts, get "Unknown command" here.
		Map<String, Object> command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			// No permission check comes first, whereas Bukkit refuses a sender that lacks the
			// command's plugin.yml permission and sends its permission-message without calling
			// onCommand.
			if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
		} catch (RuntimeException e) {
			e.printStackTrace(out);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/** give id[:data] amount [display name] */
	private void give(String[] words) {
		String[] idData = words[1].split(":");
		Material material = Material.getMaterial(Integer.parseInt(idData[0]));
		if (material == null) throw new IllegalArgumentException("no item has the id " + idData[0]);
		ItemStack item = new ItemStack(material, Integer.parseInt(words[2]), idData.length > 1 ? Short.parseShort(idData[1]) : 0);
		if (words.length > 3) {
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(String.join(" ", Arrays.copyOfRange(words, 3, words.length)));
			item.setItemMeta(meta);
		}
		player.getInventory().addItem(item);
		out.println("Gave player " + item);
	}

	/** The player right-clicks the nearest villager; unless cancelled, the villager's own trades open. */
	private void rightClick() {
		Entity nearest = null;
		for (Entity entity : world.getEntities())
			if (nearest == null || distance(entity) < distance(nearest)) nearest = entity;
		if (nearest == null) throw new IllegalStateException("there is no villager to right-click");
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, nearest);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) out.println("[player opens] the villager's own trades");
	}

	/** The player clicks a raw slot of the open view with the cursor; unless cancelled, cursor and slot swap. */
	private void click(int rawSlot) {
		Inventory top = player.getOpenInventory();
		if (top == null) throw new IllegalStateException("the player has no inventory open");
		Inventory inventory = rawSlot < top.getSize() ? top : player.getInventory();
		int slot = rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
		ItemStack current = inventory.getItem(slot);
		InventoryClickEvent event = new InventoryClickEvent(top, player, rawSlot, player.getItemOnCursor(), current == null ? new ItemStack(Material.AIR, 0) : current);
		getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		// The cursor and slot always swap here, whereas a left click in the game merges a cursor
		// stack into a slot that holds the same item, up to the stack limit.
		inventory.setItem(slot, player.getItemOnCursor());
		player.setItemOnCursor(current);
		out.println("player's cursor holds " + player.getItemOnCursor());
	}

	private double distance(Entity entity) {
		return entity.getLocation().distance(player.getLocation());
	}
}
