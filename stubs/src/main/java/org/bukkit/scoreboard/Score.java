// Host stand-in: a score line of an objective.
package org.bukkit.scoreboard;

public class Score {
    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public int getScore() { return objective.getScoreboard().get(entry); }

    public void setScore(int score) { objective.getScoreboard().set(entry, score); }
}
