// Library stand-in: notes to be heard only by the players added to the track.
package net.drasavel.bukkit.service.utils.midiplayer.track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.bukkit.service.utils.midiplayer.midiparser.NoteFrame;

import org.bukkit.entity.Player;

public class PlayerTrack {
    private final NoteFrame[] notes;
    private final List<Player> players = new CopyOnWriteArrayList<>();

    public PlayerTrack(NoteFrame[] notes) { this.notes = notes.clone(); }

    public NoteFrame[] getNotes() { return notes.clone(); }
    public List<Player> getPlayers() { return players; }
    public void addPlayer(Player player) { players.add(player); }
}
