// Host stand-in: a boss bar. Its players are told when it shows, hides or changes title while visible.
package org.bukkit.boss;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public String getTitle() { return title; }
    public BarColor getColor() { return color; }
    public BarStyle getStyle() { return style; }
    public double getProgress() { return progress; }
    public boolean isVisible() { return visible; }
    public List<Player> getPlayers() { return players; }
    /**
     * Colour, style and progress changes reach no player in this stub until a later show, unlike
     * Bukkit, which sends each change to the bar's players at once.
     */
    public void setColor(BarColor color) { this.color = color; }
    public void setStyle(BarStyle style) { this.style = style; }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public void setTitle(String title) {
        boolean changed = !title.equals(this.title);
        this.title = title;
        if (changed && visible) players.forEach(this::show);
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        players.forEach(visible ? this::show : p -> p.print("bossbar", "hidden"));
    }

    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        if (visible) show(player);
    }

    public void removePlayer(Player player) {
        if (players.remove(player) && visible) player.print("bossbar", "removed");
    }

    private void show(Player player) {
        player.print("bossbar", title + " [" + color + " " + style + " " + progress + "]");
    }
}
