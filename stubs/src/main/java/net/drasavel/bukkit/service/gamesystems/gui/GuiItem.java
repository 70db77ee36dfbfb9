// Library stand-in: an item of a menu at (x, y), 1-based (slot = (y-1)*9 + x-1). Its text's first line is
// the display name, the others the lore. Clicking its slot calls click.
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiItem {
    protected GuiService guiService = LibsPlugin.getInstance().getContext().getBean(GuiService.class);
    protected String text;
    private final IndividualGuiMenu menu;
    private int x, y;
    private ItemStack item;
    private boolean hidden;

    public GuiItem(IndividualGuiMenu menu) {
        this.menu = menu;
        this.hidden = true;
    }

    public GuiItem(IndividualGuiMenu menu, int x, int y, ItemStack item) {
        this.menu = menu;
        this.x = x;
        this.y = y;
        this.item = item.clone();
    }

    public GuiItem(IndividualGuiMenu menu, int x, int y, Material material) { this(menu, x, y, new ItemStack(material)); }

    public GuiItem(IndividualGuiMenu menu, int x, int y, Material material, short data, int amount) {
        this(menu, x, y, new ItemStack(material, amount, data));
    }

    public Session getSession() { return menu.getSession(); }
    public Player getPlayer() { return menu.getSession().getPlayer(); }
    public IndividualGuiMenu getGuiMenu() { return menu; }
    public int getSlot() { return (y - 1) * 9 + x - 1; }
    public boolean isHidden() { return hidden; }
    public String getText() { return text; }
    public ItemStack getItem() { return item; }

    public String makeUniqueText(String text) { return text; }

    public GuiItem setText(String text) {
        this.text = text;
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lines.remove(0));
        meta.setLore(lines.isEmpty() ? null : lines);
        item.setItemMeta(meta);
        update();
        return this;
    }

    public void setItem(ItemStack item) {
        this.item = item.clone();
        update();
    }

    public void set(int x, int y, ItemStack item) {
        menu.clear(this);
        this.x = x;
        this.y = y;
        this.item = item.clone();
        this.hidden = false;
        update();
    }

    public void hide() {
        menu.clear(this);
        hidden = true;
    }

    public void setAmount(int amount) {
        item.setAmount(amount);
        update();
    }

    public void setEnchantEffect(boolean glow) {
        if (glow) item.addUnsafeEnchantment(Enchantment.LUCK, 1);
        else item.removeEnchantment(Enchantment.LUCK);
        update();
    }

    /** Shows the item in the menu's inventory (and to its viewer). */
    public void update() { menu.render(this); }

    public void click(InventoryClickEvent event) {
    }
}
