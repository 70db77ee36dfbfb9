// Host stand-in: Bukkit's Color.
package org.bukkit;

public final class Color {
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Unchecked here; Bukkit rejects components outside 0 to 255.
     */
    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
    public static Color fromBGR(int blue, int green, int red) { return new Color(red, green, blue); }

    @Override
    public String toString() { return String.format("#%02x%02x%02x", red, green, blue); }
}
