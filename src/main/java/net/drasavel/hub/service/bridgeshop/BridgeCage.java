package net.drasavel.hub.service.bridgeshop;

import net.drasavel.bukkit.service.utils.imagemaps.maps.ImageData;

import org.bukkit.inventory.ItemStack;

/**
 * One cage of the bridge_cages table: its shop icon and position, its price in
 * "minigame" coins, and the image with the map it is previewed on.
 */
public class BridgeCage {
    private final int id;
    private final ItemStack icon;
    private final String key;
    private final int x;
    private final int y;
    private final int price;
    private final ImageData imageData;
    private final int mapId;

    public BridgeCage(int id, ItemStack icon, String key, int x, int y, int price, ImageData imageData, int mapId) {
        this.id = id;
        this.icon = icon;
        this.key = key;
        this.x = x;
        this.y = y;
        this.price = price;
        this.imageData = imageData;
        this.mapId = mapId;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns a copy, so the shop item can be changed without touching the cage.
     */
    public ItemStack getIcon() {
        return icon.clone();
    }

    public String getKey() {
        return key;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPrice() {
        return price;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public int getMapId() {
        return mapId;
    }
}
