// Host stand-in: Bukkit's PotionEffectType, the usual types by name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED"), SLOW = of("SLOW"), INCREASE_DAMAGE = of("INCREASE_DAMAGE"),
            HEAL = of("HEAL"), JUMP = of("JUMP"), REGENERATION = of("REGENERATION"), DAMAGE_RESISTANCE = of("DAMAGE_RESISTANCE"),
            FIRE_RESISTANCE = of("FIRE_RESISTANCE"), INVISIBILITY = of("INVISIBILITY"), NIGHT_VISION = of("NIGHT_VISION"),
            HEALTH_BOOST = of("HEALTH_BOOST"), ABSORPTION = of("ABSORPTION");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        return type;
    }

    /** null for an unknown name. */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
