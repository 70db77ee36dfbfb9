// Host stand-in: a horse with colour, style, age, taming and a saddle and armour inventory.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.HorseInventory;

public class Horse extends Creature {
    public enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

    public enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }

    private final HorseInventory inventory = new HorseInventory(this);
    private Color color = Color.BROWN;
    private Style style = Style.NONE;
    private boolean adult;
    private int domestication, maxDomestication = 100;

    public Horse(Location location) { super(location, EntityType.HORSE); }

    public Color getColor() { return color; }
    public Style getStyle() { return style; }
    public boolean isAdult() { return adult; }
    public void setAdult() { adult = true; }
    public int getDomestication() { return domestication; }
    public void setDomestication(int domestication) { this.domestication = domestication; }
    public int getMaxDomestication() { return maxDomestication; }
    public void setMaxDomestication(int max) { maxDomestication = max; }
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
