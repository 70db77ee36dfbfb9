package net.drasavel.hub.service.gadgets;

import java.util.logging.Logger;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.statistic.featurestatistic.Statistic;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.SimpleItem;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

/**
 * Per-player state of the gadget bar. It is stored in session metadata under "gadget_session",
 * which Gadget.select reads.
 */
public class GadgetSession {

    private static final Logger log = Logger.getLogger(GadgetSession.class.getName());

    private final Session session;
    private GadgetType activeGadget;
    private boolean randomGadget = false;

    public GadgetSession(Session user) {
        this.session = user;
    }

    public void init() {
        // Set before select() is called below, so Gadget.select can see this session.
        session.setMetadata("gadget_session", this);
        HotBar hotBar = session.getHotBar();
        for (GadgetType value : GadgetType.values()) {
            // Only ordinals 0 to 7 get a selection slot (9 to 16 by default). Slot 17 is kept for
            // the random gadget.
            if (value.ordinal() >= 8) break;
            Gadget gadget = value.getGadget();
            ItemStack gadgetItem = new SimpleItem(gadget.getItemStack()).setUnbreakable(true).addFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
            HotItem hotItem = new HotItem(hotBar, gadgetItem, "gadget." + value.name(), gadget.getSlot()) {
                @Override
                public void click(SessionInteractMyEvent event) {
                }
            };
            hotBar.addItem(hotItem).setTranslate(true);
        }
        // The random item appears only once a random gadget is known. That gadget is then
        // selected, so a joining player starts with it.
        if (GadgetsService.getInstance().getRandomGadget() != null) {
            // skin Random
            ItemStack randomGadgetItem = new SimpleItem(ItemStackUtils.createSkinSkullByValue("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzk3OTU1NDYyZTRlNTc2NjY0NDk5YWM0YTFjNTcyZjYxNDNmMTlhZDJkNjE5NDc3NjE5OGY4ZDEzNmZkYjIifX19"))
                    .setUnbreakable(true).addFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
            HotItem hotItem = new HotItem(hotBar, randomGadgetItem, "gadget.random", 17) {
                @Override
                public void click(SessionInteractMyEvent event) {
                }
            };
            hotBar.addItem(hotItem).setTranslate(true);
            this.select(GadgetsService.getInstance().getRandomGadget().getGadget());
            // As after a slot 17 pick, the next enchant looks for the glow on the random item, not
            // on the selector slot of the gadget, which may have none.
            this.randomGadget = true;
        }
    }

    /**
     * slot is the player-inventory slot of the click.
     */
    public void click(int slot) {
        HotBar hotBar = session.getHotBar();
        HotItem hotItem = hotBar.getBySlot(slot);
        // Slot 17 selects the random gadget without any permission check. The flag is set after
        // enchant so the next enchant sees it. A player who joined before the random gadget was
        // known has no item there, and the click does nothing.
        if (slot == 17) {
            // Рандомная пушка
            // Усилить один
            if (GadgetsService.getInstance().getRandomGadget() == null || hotItem == null) return;
            this.enchant(hotBar, hotItem);
            this.select(GadgetsService.getInstance().getRandomGadget().getGadget());
            this.randomGadget = true;
        } else {
            if (hotItem == null) return;
            // The gadget is found by item material, so the first type with that material wins.
            Gadget newGadget = GadgetsService.getInstance().getGadget(hotItem.getItem().getType());
            if (newGadget != null) {
                // Without permission "drasavel.gadget.<TYPE>" the click does nothing.
                if (!session.hasPermission("drasavel.gadget." + newGadget.getType().name())) {
                    return;
                }
                this.enchant(hotBar, hotItem);
                this.select(newGadget);
            }
        }
    }

    /**
     * Moves the LUCK glow from the previously active item to the current one. Each item is taken
     * off the hot bar before its enchantment changes and added back afterwards.
     */
    public void enchant(HotBar hotBar, HotItem current) {
        // After a slot 17 pick the glow sits on the random item, not on the active type's slot, so
        // it is taken off the random item.
        if (this.getActiveGadget() != null) {
            HotItem oldGadget = hotBar.getBySlot(this.randomGadget ? 17 : this.getActiveGadget().getGadget().getSlot());
            hotBar.removeHotItem(oldGadget);
            oldGadget.getItem().removeEnchantment(Enchantment.LUCK);
            hotBar.addItem(oldGadget);
        }
        this.randomGadget = false;
        hotBar.removeHotItem(current);
        // The unsafe variant allows LUCK on any item type. HIDE_ENCHANTS leaves only the glint
        // visible.
        current.getItem().addUnsafeEnchantment(Enchantment.LUCK, 1);
        hotBar.addItem(current);
    }

    public void select(Gadget gadget) {
        gadget.select(session);
        // Set even when Gadget.select returned early for a parkour user. The statistic is sent in
        // that case too.
        this.setActiveGadget(gadget.getType());

        Statistic.sendFeatureStatistic(this.session, "hub.gadget." + gadget.getType().name());
    }

    public GadgetType getActiveGadget() {
        return activeGadget;
    }

    public void setActiveGadget(GadgetType activeGadget) {
        this.activeGadget = activeGadget;
    }

    public Session getSession() {
        return session;
    }
}
