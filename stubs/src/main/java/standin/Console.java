// Host stand-in: the server console. It starts the stand-in server with the plug-ins of the classpath,
// ticks 20 times a second and reads console lines from standard input until end of input or "stop".
// The same grammar drives the tests (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.github.fppt.jedismock.RedisServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.PluginManager;
import org.spigotmc.event.entity.EntityDismountEvent;

public class Console {
    private final Server server;
    private boolean stopped;

    public Console(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        // Redis of this machine: an in-memory Redis on a free loopback port, handed to LibsPlugin.
        RedisServer redis = RedisServer.newRedisServer(0);
        redis.start();
        System.setProperty("libs.redis.port", String.valueOf(redis.getBindPort()));

        Server server = new Server(new File(System.getProperty("standin.dir", "server")), System.out);
        Bukkit.setServer(server);
        server.start();
        new Proxy(server, "127.0.0.1", redis.getBindPort(), "player_connect");
        Console console = new Console(server);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (!console.stopped) {
            long next = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50);
            // One line a tick, as typed: what a line schedules runs before the next line.
            String line = lines.poll();
            if (line != null) console.execute(line);
            server.tick();
            TimeUnit.NANOSECONDS.sleep(Math.max(0, next - System.nanoTime()));
        }
        server.stop();
        redis.stop();
        System.exit(0);
    }

    /** Runs one console line on the main thread. */
    public void execute(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        server.print("> " + line);
        String[] words = line.split(" +");
        try {
            if (line.equals("stop")) {
                stopped = true;
            } else if (words[0].equals("wait")) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tick();
                    Thread.sleep(50);
                }
            } else if (words[0].equals("block")) {
                server.getWorlds().get(0).setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Material.valueOf(words[4].toUpperCase(Locale.ROOT)));
            } else if (line.startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            } else if (words[0].equals("join")) {
                server.join(words[1]);
            } else if (words[0].equals("quit")) {
                server.quit(words[1]);
            } else if (words[0].equals("op")) {
                server.grant(words[1], "*");
            } else if (words[0].equals("perm")) {
                server.grant(words[1], words[2]);
            } else if (words[0].endsWith(":")) {
                player(words[0].substring(0, words[0].length() - 1)).chat(line.substring(words[0].length()).trim());
            } else {
                act(player(words[0]), words);
            }
        } catch (Exception e) {
            server.print("console: cannot run \"" + line + "\": " + e);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private void act(Player p, String[] words) {
        PluginManager pm = server.getPluginManager();
        switch (words[1]) {
            case "click": {
                ClickType type = words.length < 4 ? ClickType.LEFT
                        : words[3].equals("shift") ? ClickType.SHIFT_LEFT : ClickType.valueOf(words[3].toUpperCase(Locale.ROOT));
                pm.callEvent(new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(words[2]), type));
                break;
            }
            case "close":
                p.closeInventory();
                break;
            case "hold":
                p.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                break;
            case "use": {
                ItemStack held = p.getInventory().getItemInMainHand();
                // Fired even with an empty hand; the game sends no right-click in air with an
                // empty hand, so Bukkit fires none then.
                PlayerInteractEvent event = new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held, null);
                pm.callEvent(event);
                // What the held item does by itself: a fishing rod casts its hook, a bow shoots an arrow.
                if (!event.isCancelled() && held != null && held.getType() == Material.FISHING_ROD) p.launchProjectile(FishHook.class);
                // A bow shoots as soon as it is used; in the game it draws while right-click is
                // held and shoots on release.
                if (!event.isCancelled() && held != null && held.getType() == Material.BOW) p.launchProjectile(Arrow.class);
                break;
            }
            case "use-block":
                pm.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(),
                        p.getWorld().getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]))));
                break;
            case "use-entity": {
                Entity target = entity(p, words[2]);
                PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(p, target);
                pm.callEvent(event);
                // Using the horse one rides opens its inventory.
                if (!event.isCancelled() && target instanceof Horse && p.getVehicle() == target) p.openInventory(((Horse) target).getInventory());
                break;
            }
            case "hit-entity": {
                Entity target = entity(p, words[2]);
                if (target instanceof LivingEntity) ((LivingEntity) target).damage(words.length > 3 ? Double.parseDouble(words[3]) : 1, p);
                else pm.callEvent(new EntityDamageByEntityEvent(p, target, 1));
                break;
            }
            case "sneak": {
                PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(p, !p.isSneaking());
                pm.callEvent(event);
                if (!event.isCancelled()) p.setSneaking(event.isSneaking());
                // Sneaking on a mount gets off it, unless the dismount or vehicle exit is cancelled.
                Entity vehicle = p.getVehicle();
                if (vehicle != null && p.isSneaking()) {
                    EntityDismountEvent dismount = new EntityDismountEvent(p, vehicle);
                    pm.callEvent(dismount);
                    VehicleExitEvent exit = new VehicleExitEvent(vehicle, p);
                    if (!dismount.isCancelled()) pm.callEvent(exit);
                    if (!dismount.isCancelled() && !exit.isCancelled()) p.leaveVehicle();
                }
                break;
            }
            case "fly": {
                if (!p.getAllowFlight()) {
                    p.print("flight", "not allowed");
                    break;
                }
                PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(p, !p.isFlying());
                pm.callEvent(event);
                if (!event.isCancelled()) {
                    p.setFlying(event.isFlying());
                    p.print("flying", String.valueOf(event.isFlying()));
                }
                break;
            }
            case "move": {
                Location from = p.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                p.setOnGround(Entity.standsOnBlock(to));
                PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
                pm.callEvent(event);
                if (event.isCancelled()) p.print("move", "cancelled");
                else {
                    p.move(event.getTo());
                    pickUp(p);
                }
                break;
            }
            case "damage":
                p.damage(Double.parseDouble(words[2]), null);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    /** A player picks up the items lying within a block of them, unless the pickup events are cancelled. */
    private void pickUp(Player p) {
        for (Entity e : p.getNearbyEntities(1, 1, 1)) {
            if (!(e instanceof Item)) continue;
            EntityPickupItemEvent entityEvent = new EntityPickupItemEvent(p, (Item) e);
            server.getPluginManager().callEvent(entityEvent);
            PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, (Item) e);
            event.setCancelled(entityEvent.isCancelled());
            server.getPluginManager().callEvent(event);
            if (event.isCancelled() || e.isDead()) continue;
            e.remove();
            p.getInventory().addItem(((Item) e).getItemStack());
        }
    }

    private Entity entity(Player p, String id) {
        Entity entity = server.getEntity(Integer.parseInt(id));
        if (entity == null) entity = p.getClientEntity(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity " + id);
        return entity;
    }
}
