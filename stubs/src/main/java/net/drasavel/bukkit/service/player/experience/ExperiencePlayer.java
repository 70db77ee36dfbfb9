// Library stand-in: a player's network experience: level 1 + experience / 1000, progress in percent.
package net.drasavel.bukkit.service.player.experience;

import net.drasavel.bukkit.api.player.Session;

public class ExperiencePlayer {
    public static final int PER_LEVEL = 1000;

    private final int playerId;
    private volatile int experience;
    private volatile float multiplier = 1;

    ExperiencePlayer(int playerId) { this.playerId = playerId; }

    public int getPlayerId() { return playerId; }
    public int getExperience() { return experience; }
    void setExperience(int experience) { this.experience = experience; }
    public float getMultiplier() { return multiplier; }
    public int getLevel() { return 1 + experience / PER_LEVEL; }
    public String getProgress() { return (experience % PER_LEVEL) * 100 / PER_LEVEL + "%"; }
    public int getNeedExperienceToNextLevel() { return PER_LEVEL - experience % PER_LEVEL; }

    /** The session of this player on this server, or null. */
    public Session getSession() { return Session.getSession(playerId); }

    /** Shows the level and progress on the player's vanilla experience bar. */
    public void updateExpLine() {
        Session session = getSession();
        if (session == null) return;
        session.getPlayer().setExp((experience % PER_LEVEL) / (float) PER_LEVEL);
        session.getPlayer().print("experience bar", "level " + getLevel() + ", " + getProgress());
    }

    /** Multiplies the experience the player earns by multiplier, for hours hours. */
    public void giveMultiplier(float multiplier, int hours) {
        this.multiplier = multiplier;
        Session session = getSession();
        if (session != null) session.getPlayer().print("experience multiplier", "x" + multiplier + " for " + hours + " h");
    }
}
