// Library stand-in: a player's stored data: play time (earlier sessions plus this one) and registration time.
package net.drasavel.bukkit.api.player;

public class PlayerData {
    private final long secondsBefore;
    private final long registration;
    private final long joined = System.currentTimeMillis();

    public PlayerData(long secondsBefore, long registration) {
        this.secondsBefore = secondsBefore;
        this.registration = registration;
    }

    public long getSecondsOnline() { return secondsBefore + (System.currentTimeMillis() - joined) / 1000; }

    /** Epoch milliseconds of the first join. */
    public long getRegistration() { return registration; }
}
