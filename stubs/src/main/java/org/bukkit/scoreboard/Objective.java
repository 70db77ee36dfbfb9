// Host stand-in: the sidebar objective of a scoreboard.
package org.bukkit.scoreboard;

public class Objective {
    private final Scoreboard scoreboard;

    Objective(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public Score getScore(String entry) { return new Score(this, entry); }
}
