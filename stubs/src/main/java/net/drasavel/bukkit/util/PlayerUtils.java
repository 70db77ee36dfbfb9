// Library stand-in: player helpers. Titles, sounds and books are shown to the player (printed).
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SkinService;

import org.bukkit.Sound;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerUtils {
    private PlayerUtils() {
    }

    public static void sendTitleKey(Session session, String key, int fadeIn, int stay, int fadeOut) {
        session.getPlayer().print("title", Message.getTranslation(key, session.getLang()));
    }

    public static void sendTitleKey(Session session, String key) { sendTitleKey(session, key, 10, 70, 20); }

    public static void sendTitle(Player player, String title, String subtitle) { sendTitle(player, title, subtitle, 10, 70, 20); }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.print("title", title + (subtitle == null ? "" : " / " + subtitle));
    }

    public static void giveItems(Player player, ItemStack item, int amount) {
        ItemStack stack = item.clone();
        stack.setAmount(amount);
        player.getInventory().addItem(stack);
    }

    /** Gives the items; helmets, chestplates, leggings and boots go to their armour slots. */
    public static void giveItemsAndArmor(Player player, List<ItemStack> items) {
        ItemStack[] armor = player.getInventory().getArmorContents();
        for (ItemStack item : items) {
            String name = item.getType().name();
            int slot = name.endsWith("_BOOTS") ? 0 : name.endsWith("_LEGGINGS") ? 1 : name.endsWith("_CHESTPLATE") ? 2 : name.endsWith("_HELMET") ? 3 : -1;
            if (slot >= 0) armor[slot] = item.clone();
            else player.getInventory().addItem(item.clone());
        }
        player.getInventory().setArmorContents(armor);
    }

    public static void sendActionBar(Player player, String text) { player.print("action bar", text); }

    /** A sound by its namespaced key. */
    public static void sendSound(Player player, String soundKey) { player.print("sound", soundKey); }

    public static void sendSoundSelect(Player player) { playSound(player, Sound.UI_BUTTON_CLICK); }
    public static void sendSoundDeny(Player player) { playSound(player, Sound.ENTITY_VILLAGER_NO); }
    public static void sendSoundSuccess(Player player) { playSound(player, Sound.ENTITY_PLAYER_LEVELUP); }

    public static void playSound(Player player, Sound sound) { playSound(player, sound, 1, 1); }

    public static void playSound(Player player, Sound sound, float volume, float pitch) {
        player.playSound(player.getLocation(), sound, volume, pitch);
    }

    public static void openBook(Session session, String[] pages) {
        session.getPlayer().print("book", String.join(" | ", pages));
    }

    /** The textures value of the player's skin, null while unknown. */
    public static String getSkin(Player player) {
        return LibsPlugin.getInstance().getContext().getBean(SkinService.class).getSkin(player.getName());
    }

    public static void openBook(Session session, ChatComponent page) { openBook(session, new String[]{page.toString()}); }
}
