// Host stand-in: Bukkit's WeatherType.
package org.bukkit;

public enum WeatherType { DOWNFALL, CLEAR }
