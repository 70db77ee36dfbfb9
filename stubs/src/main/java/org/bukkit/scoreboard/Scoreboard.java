// Host stand-in: a player's scoreboard with one sidebar objective; score changes are shown to the player.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Scoreboard {
    private final Player viewer;
    private final Objective objective = new Objective(this);
    private final Map<String, Integer> scores = new LinkedHashMap<>();

    public Scoreboard(Player viewer) { this.viewer = viewer; }

    /**
     * Bukkit has no argument-free getObjective; it takes a name or DisplaySlot.
     */
    public Objective getObjective() { return objective; }

    synchronized int get(String entry) { return scores.getOrDefault(entry, 0); }

    synchronized void set(String entry, int score) {
        scores.put(entry, score);
        viewer.print("score", entry + " " + score);
    }

    public synchronized void resetScores(String entry) {
        if (scores.remove(entry) != null) viewer.print("score", entry + " removed");
    }
}
