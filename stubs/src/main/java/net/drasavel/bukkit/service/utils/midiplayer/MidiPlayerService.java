// Library stand-in: MIDI music. getTrack reads a MIDI file of LibsPlugin's data folder (javax.sound.midi)
// into note frames; the music player "plays" a track by telling each of its players how many notes they
// hear (printed), and stops it on removeTrack.
package net.drasavel.bukkit.service.utils.midiplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.service.utils.midiplayer.midiparser.NoteFrame;
import net.drasavel.bukkit.service.utils.midiplayer.track.PlayerTrack;

import org.springframework.stereotype.Service;

@Service
public class MidiPlayerService {
    private final MusicPlayer musicPlayer = new MusicPlayer();

    public MusicPlayer getMusicPlayer() { return musicPlayer; }

    public MidiTrack getTrack(String fileName) {
        File file = new File(LibsPlugin.getInstance().getDataFolder(), fileName);
        try {
            Map<Long, List<Integer>> frames = new TreeMap<>();
            for (Track track : MidiSystem.getSequence(file).getTracks()) {
                for (int i = 0; i < track.size(); i++) {
                    MidiEvent event = track.get(i);
                    if (event.getMessage() instanceof ShortMessage) {
                        ShortMessage m = (ShortMessage) event.getMessage();
                        if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
                            frames.computeIfAbsent(event.getTick(), t -> new ArrayList<>()).add(m.getData1());
                        }
                    }
                }
            }
            List<NoteFrame> notes = new ArrayList<>();
            frames.forEach((tick, keys) -> notes.add(new NoteFrame(tick, keys)));
            return new MidiTrack(notes.toArray(new NoteFrame[0]));
        } catch (InvalidMidiDataException | java.io.IOException e) {
            throw new IllegalStateException("Cannot read MIDI file " + file, e);
        }
    }

    public static class MidiTrack {
        private final NoteFrame[] notes;

        MidiTrack(NoteFrame[] notes) { this.notes = notes; }

        public NoteFrame[] getNotes() { return notes.clone(); }
    }

    public static class MusicPlayer {
        private final List<PlayerTrack> playing = new ArrayList<>();

        public synchronized void playTrack(PlayerTrack track) {
            playing.add(track);
            int count = 0;
            for (NoteFrame frame : track.getNotes()) count += frame.getNotes().size();
            for (org.bukkit.entity.Player player : track.getPlayers()) player.print("music", "playing " + count + " notes");
        }

        public synchronized void removeTrack(PlayerTrack track) {
            if (playing.remove(track)) track.getPlayers().forEach(p -> p.print("music", "stopped"));
        }

    }
}
