// Library stand-in: an image to show on maps, from its top-left corner (x, y).
package net.drasavel.bukkit.service.utils.imagemaps.maps;

import java.awt.image.BufferedImage;

public class ImageData {
    private final BufferedImage image;
    private final int x, y;

    public ImageData(BufferedImage image, int x, int y) {
        if (image == null) throw new IllegalArgumentException("no image");
        this.image = image;
        this.x = x;
        this.y = y;
    }

    public BufferedImage getImage() { return image; }
    public int getX() { return x; }
    public int getY() { return y; }
}
