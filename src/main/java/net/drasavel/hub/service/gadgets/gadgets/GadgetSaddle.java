/*
 * Lets a player with the saddle gadget active ride another entity by right-clicking it, and gives
 * two ways to end the ride: the carrier hitting its passenger throws the passenger off upward, and
 * the carrier starting to sneak drops every passenger. Mounting goes through the
 * PlayerInteractAtEntityEvent handler, which checks the active gadget in GadgetsService, the held
 * slot and a 20-tick cooldown on the saddle material. The other two handlers react to any player,
 * not only saddle users. onInteract is empty, so clicking with the hotbar item itself does
 * nothing.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;
import net.drasavel.hub.service.gadgets.GadgetsService;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@SuppressWarnings("deprecation")
public class GadgetSaddle extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.SADDLE;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("SADDLE"));
    }

    @Override
    @SuppressWarnings("unused")
    public void onInteract(SessionInteractMyEvent event) {

    }

    @EventHandler
    public void on(PlayerInteractAtEntityEvent event) {
        Entity rightClicked = event.getRightClicked();
        Session session = Session.getSession(event.getPlayer());
        if (GadgetsService.getInstance().getActiveGadget(session) == getType()) {
            // Mounting needs the gadget's hotbar slot 2 held, no saddle cooldown, and a target
            // that has no passenger yet.
            if (session.getPlayer().getInventory().getHeldItemSlot() == 2 && session.getPlayer().getCooldown(MaterialUtils.getMaterial("SADDLE")) == 0 && rightClicked.getPassengers().isEmpty()) {
                // Only players have sessions, so for any other entity the value is null and passes
                // the parkour check below. A player carrying parkour_user metadata cannot be
                // mounted.
                Session rightClickedSession = rightClicked instanceof Player ? Session.getSession((Player) rightClicked) : null;
                if (rightClickedSession != null && rightClickedSession.hasMetadata("parkour_user")) {
                    return;
                }
                // The cooldown is set before mounting, so a second right-click within 20 ticks
                // (one second at 20 ticks per second) is ignored.
                session.getPlayer().setCooldown(MaterialUtils.getMaterial("SADDLE"), 20);
                rightClicked.addPassenger(session.getPlayer());
                // A ridden player gets an action-bar hint, in their own language, on how to get
                // rid of the rider.
                if (event.getRightClicked().getType() == EntityType.PLAYER) {
                    PlayerUtils.sendActionBar((Player) rightClicked,
                            Message.getTranslation("как_скинуть_гада", Session.getSession((Player) rightClicked).getLang()));
                }
            }
        }
    }

    @EventHandler
    public void on(EntityDamageByEntityEvent event) {
        // The damager is cast to Player only after its type is checked. The active gadget is not
        // checked, so any player who hits their own passenger unseats it and gives it an upward
        // velocity of 1.
        if (event.getDamager().getType() == EntityType.PLAYER) {
            Session session = Session.getSession(((Player) event.getDamager()));
            if (session.getPlayer().getPassengers().contains(event.getEntity())) {
                event.getEntity().leaveVehicle();
                event.getEntity().setVelocity(new Vector(0, 1, 0));
            }
        }
    }

    @EventHandler
    public void on(PlayerToggleSneakEvent event) {
        Session session = Session.getSession(event.getPlayer());
        // PlayerToggleSneakEvent fires before the sneak state changes, so isSneaking() being false
        // means the player is starting to sneak. Releasing sneak does nothing.
        if (!session.getPlayer().isSneaking() && !session.getPlayer().getPassengers().isEmpty()) {
            session.getPlayer().getPassengers().forEach(Entity::leaveVehicle);
        }
    }

    @Override
    public void select(Session session) {
        super.select(session);
    }

    @Override
    public void deselect(Session session) {
        super.deselect(session);
    }

}
