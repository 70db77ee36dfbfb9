/*
 * Base class for hub gadgets: a subclass supplies its type, item and interaction handler, and the
 * base works out its hot-bar slot, registers it as a listener and puts its item into the player's
 * hot bar. Selection state lives in session metadata. gadgets.active_gadget holds the type and
 * gadgets.main_item holds the hot item, so deselect can remove it. select reads the gadget_session
 * entry to drop whatever gadget was active before.
 */
package net.drasavel.hub.service.gadgets;

import java.util.Random;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.SimpleItem;

import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public abstract class Gadget implements Listener {

    /**
     * One Random shared by all gadget subclasses.
     */
    protected static final Random random = new Random();

    public abstract GadgetType getType();

    public abstract ItemStack getItemStack();

    public abstract void onInteract(SessionInteractMyEvent event);

    private final int slot;

    public Gadget() {
        // Read from the service config under slot.<TYPE>, with 9 + ordinal as the default; RAILGUN
        // (ordinal 2) defaults to slot 11. This needs GadgetsService.getInstance() to be set
        // already, which onEnable does before it calls GadgetType.init.
        this.slot = GadgetsService.getInstance().getConfig()
                .getOrSetNumber("slot." + this.getType().name(), 9 + this.getType().ordinal());
        // Each new instance starts receiving events as soon as GadgetType.init constructs it.
        BukkitUtils.registerEvents(this);
    }

    public int getSlot() {
        return this.slot;
    }

    public void select(Session session) {
        GadgetSession gadgetSession = session.getMetadata("gadget_session");
        // The previous gadget is removed before anything else, so two main items are never added.
        if (gadgetSession != null && gadgetSession.getActiveGadget() != null) {
            gadgetSession.getActiveGadget().getGadget().deselect(session);
        }
        // A player in parkour ends up with no gadget, because the old one has already been
        // deselected above.
        if (session.hasMetadata("parkour_user")) return;
        session.setMetadata("gadgets.active_gadget", this.getType());
        HotBar hotBar = session.getHotBar();
        // The usable item goes into hot-bar slot 2 under the translation key gadget.<TYPE>,
        // separate from the selector slots 9 to 17.
        HotItem hotItem = new HotItem(hotBar, new SimpleItem(this.getItemStack()).setUnbreakable(true).addFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE),
                "gadget." + this.getType().name(), 2) {
            @Override
            public void click(SessionInteractMyEvent event) {
                // Using the item forwards the click to the subclass's own handler.
                Gadget.this.onInteract(event);
            }

            @Override
            public long getDelayClick() {
                // Zero means no click cooldown, so any limit on repeated use is left to the
                // subclass.
                return 0;
            }
        };
        hotBar.addItem(hotItem).setTranslate(true);
        // Kept so that deselect can find and remove this exact hot item later.
        session.setMetadata("gadgets.main_item", hotItem);

    }

    public void deselect(Session session) {
        // Cleared first, so GadgetsService.getActiveGadget returns null even if no item was
        // stored.
        session.setMetadata("gadgets.active_gadget", null);
        HotItem hotItem = session.getMetadata("gadgets.main_item");
        // Null when this session never selected a gadget.
        if (hotItem != null) {
            HotBar hotBar = session.getHotBar();
            hotBar.removeHotItem(hotItem);
        }
    }
}
