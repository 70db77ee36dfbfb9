/*
 * Manages at most one personal horse per player, stored in the player's session under the horse
 * metadata key. spawnHorse and createHorse spawn a saddled grey adult horse at the player, seat
 * the player on it and store it. The event handlers remove the horse when the player leaves a
 * vehicle, quits or starts parkour, and replace it when the player changes language. The horse's
 * inventory title, built from the translated horse word plus the owner's display name, is what the
 * click and open handlers match to bring up IndividualGuiMenuHorse. onEnable registers that menu
 * with GuiService and onDisable unregisters it.
 */
package net.drasavel.hub.service.horse;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourStartEvent;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.service.player.session.PlayerChangeLangMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ReloadableService;
import net.drasavel.hub.service.horse.gui.IndividualGuiMenuHorse;

import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HorseService implements ReloadableService, Listener {
    /**
     * Set in onEnable so that getInstance can return the service. It stays null until that method
     * has run.
     */
    private static HorseService instance;

    @Autowired
    private GuiService guiService;
    @Autowired
    private LocaleService localeService;
    public static void spawnHorse(Player player) {
        Session session = Session.getSession(player);
        // A player who already has a stored horse only gets a message and no second horse.
        if (session.hasMetadata("horse")) {
            session.sendTranslation("уже_есть_лошадь");
            return;
        }
        Horse horse = createHorse(player);
        horse.getInventory().setSaddle(new ItemStack(MaterialUtils.getMaterial("SADDLE")));
        // createHorse has already seated the player and stored the horse, so the saddle is added
        // to a horse that is already in use.
        horse.getInventory().setArmor(null);
    }


    @Override
    public void reload() {
        // Unregisters and then re-registers the horse GUI, and sets instance to this again.
        this.onDisable();
        this.onEnable();
    }

    @PostConstruct
    @Override
    public void onEnable() {
        instance = this;
        guiService.registerGui(IndividualGuiMenuHorse.class, IndividualGuiMenuHorse::new);
    }

    @PreDestroy
    @Override
    public void onDisable() {
        guiService.unregisterGui(IndividualGuiMenuHorse.class);
    }

    @EventHandler
    public void onGetOff(VehicleExitEvent e) {
        // Only a player's horse is removed; a mob leaving a vehicle is no concern here.
        if (!(e.getExited() instanceof Player)) return;
        Player player = (Player) e.getExited();
        Session session = Session.getSession(player);
        // Leaving any vehicle, not only the horse, removes the stored horse, and removeMetadata
        // clears the entry in the same step.
        if (session.hasMetadata("horse")) {
            Horse horse = session.removeMetadata("horse");
            horse.remove();
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        Session session = Session.getSession(player);
        if (session.hasMetadata("horse")) {
            Horse horse = session.removeMetadata("horse");
            horse.remove();
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        Session session = Session.getSession(player);
        // The title is built the same way as the horse's custom name in createHorse, in the
        // clicker's current language. A matching click is cancelled and the player's individual
        // horse menu is opened instead.
        if (e.getView().getTitle().equals(Message.getTranslation("лошадь", session.getLang()) + " " + player.getDisplayName())) {
            e.setCancelled(true);
            IndividualGuiMenu individualGuiMenu = (IndividualGuiMenu) guiService.getGuiPlayer(session, IndividualGuiMenuHorse.class);
            individualGuiMenu.open(session);
        }
    }

    @EventHandler
    public void onInv(InventoryOpenEvent event) {
        Player player = (Player) event.getPlayer();
        Session session = Session.getSession(player);
        if (event.getView().getTitle().equals(Message.getTranslation("лошадь", session.getLang()) + " " + player.getDisplayName())) {
            // The GUI is opened one tick later, so the current inventory open finishes first.
            Scheduler.later(() -> {
                event.setCancelled(false);
                guiService.openGui(session, IndividualGuiMenuHorse.class);
            }, 1L);
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        if (e.getEntity() instanceof Horse) {
            // Every horse death is cancelled and the horse removed, not only the deaths of stored
            // player horses.
            e.setCancelled(true);
            Horse horse = (Horse) e.getEntity();
            horse.remove();
        }
    }

    @EventHandler
    public void onParkour(ParkourStartEvent event) {
        Session session = event.getSession();
        if (session.hasMetadata("horse")) {
            Horse horse = session.removeMetadata("horse");
            horse.remove();
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Horse) {
            Horse horse = (Horse) e.getEntity();
            // A horse with no player riding it takes damage as usual.
            if (horse.getPassengers().isEmpty() || !(horse.getPassengers().get(0) instanceof Player)) return;
            Session session = Session.getSession((Player) horse.getPassengers().get(0));
            // Only the first passenger is checked. Entity attacks on the horse are cancelled while
            // that rider has a stored horse.
            if (session != null && session.hasMetadata("horse")) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onLang(PlayerChangeLangMyEvent event) {
        Session session = event.getSession();
        if (session.hasMetadata("horse")) {
            Horse horse = session.removeMetadata("horse");
            horse.remove();
            // The new horse is spawned right after the old one is removed, so its name and
            // inventory title use the changed language.
            spawnHorse(session.getPlayer());
        }
    }

    public static Horse createHorse(Player player) {
        Session session = Session.getSession(player);
        Horse horse = player.getWorld().spawn(player.getLocation(), Horse.class);
        horse.setStyle(Horse.Style.NONE);
        horse.setColor(Horse.Color.GRAY);
        horse.setAdult();
        // The name, made of the translated horse word, a space and the display name, must match
        // the title checks in onClick and onInv.
        horse.setCustomName(Message.getTranslation("лошадь", session.getLang()) + " " + player.getDisplayName());
        horse.setCustomNameVisible(true);
        horse.addPassenger(player);
        horse.setMaxDomestication(1);
        horse.setDomestication(1);
        // The name is visible only between the two setCustomNameVisible calls, so the horse ends
        // up with its custom name hidden.
        horse.setCustomNameVisible(false);
        // The stored horse is the value that spawnHorse and the removal handlers check and remove.
        session.setMetadata("horse", horse);
        return horse;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public static HorseService getInstance() {
        return instance;
    }
}
