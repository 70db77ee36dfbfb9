// Host stand-in: Bukkit's PotionEffectType, every type of 1.16 by name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED"), SLOW = of("SLOW"), FAST_DIGGING = of("FAST_DIGGING"),
            SLOW_DIGGING = of("SLOW_DIGGING"), INCREASE_DAMAGE = of("INCREASE_DAMAGE"), HEAL = of("HEAL"),
            HARM = of("HARM"), JUMP = of("JUMP"), CONFUSION = of("CONFUSION"), REGENERATION = of("REGENERATION"),
            DAMAGE_RESISTANCE = of("DAMAGE_RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            WATER_BREATHING = of("WATER_BREATHING"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            NIGHT_VISION = of("NIGHT_VISION"), HUNGER = of("HUNGER"), WEAKNESS = of("WEAKNESS"), POISON = of("POISON"),
            WITHER = of("WITHER"), HEALTH_BOOST = of("HEALTH_BOOST"), ABSORPTION = of("ABSORPTION"),
            SATURATION = of("SATURATION"), GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), LUCK = of("LUCK"),
            UNLUCK = of("UNLUCK"), SLOW_FALLING = of("SLOW_FALLING"), CONDUIT_POWER = of("CONDUIT_POWER"),
            DOLPHINS_GRACE = of("DOLPHINS_GRACE"), BAD_OMEN = of("BAD_OMEN"),
            HERO_OF_THE_VILLAGE = of("HERO_OF_THE_VILLAGE");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    /**
     * One instance per name, so getByName returns the constant itself; Bukkit's constants are
     * wrappers distinct from what getByName returns, compared by id in equals.
     */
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
