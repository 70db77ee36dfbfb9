// Host stand-in: Bukkit's FireworkEffect and its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    private final List<Color> colors;

    private FireworkEffect(List<Color> colors) { this.colors = List.copyOf(colors); }

    public static Builder builder() { return new Builder(); }

    @Override
    public String toString() { return "effect " + colors; }

    public static final class Builder {
        private final List<Color> colors = new ArrayList<>();

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        /**
         * Builds even with no color, where Bukkit refuses an effect without any.
         */
        public FireworkEffect build() { return new FireworkEffect(colors); }
    }
}
