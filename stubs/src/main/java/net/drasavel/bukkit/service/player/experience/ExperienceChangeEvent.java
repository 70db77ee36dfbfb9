// Library stand-in: fired on the main thread when a player's experience changes.
package net.drasavel.bukkit.service.player.experience;

import org.bukkit.event.Event;

public class ExperienceChangeEvent extends Event {
    private final ExperiencePlayer experiencePlayer;

    public ExperienceChangeEvent(ExperiencePlayer experiencePlayer) { this.experiencePlayer = experiencePlayer; }

    public ExperiencePlayer getExperiencePlayer() { return experiencePlayer; }
}
