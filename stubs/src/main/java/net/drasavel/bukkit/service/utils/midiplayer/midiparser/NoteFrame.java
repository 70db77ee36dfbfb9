// Library stand-in: the notes that start at one tick of a MIDI track.
package net.drasavel.bukkit.service.utils.midiplayer.midiparser;

import java.util.List;

public class NoteFrame {
    private final long tick;
    private final List<Integer> notes;

    public NoteFrame(long tick, List<Integer> notes) {
        this.tick = tick;
        this.notes = List.copyOf(notes);
    }

    public long getTick() { return tick; }
    public List<Integer> getNotes() { return notes; }
}
