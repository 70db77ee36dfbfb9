// Host stand-in: a horse with colour, style and a saddle and armour inventory; age and taming are not kept.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;

public class Horse extends Creature {
    public enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

    public enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }

    private final HorseInventory inventory = new HorseInventory(this);
    private Color color = Color.BROWN;
    private Style style = Style.NONE;

    public Horse(Location location) { super(location, EntityType.HORSE); }

    public Color getColor() { return color; }
    public Style getStyle() { return style; }
    // Age and taming change nothing the stand-in shows.
    public void setAdult() { }
    public void setDomestication(int domestication) { }
    public void setMaxDomestication(int max) { }
    public HorseInventory getInventory() { return inventory; }

    public void setColor(Color color) {
        this.color = color;
        show(this + " colour " + color);
    }

    public void setStyle(Style style) {
        this.style = style;
        show(this + " style " + style);
    }
}
