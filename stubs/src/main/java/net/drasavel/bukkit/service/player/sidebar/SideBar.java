// Library stand-in: a player's sidebar, lines ordered by position. Changed lines are shown to the player
// once per tick.
package net.drasavel.bukkit.service.player.sidebar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class SideBar {
    private final Session session;
    private final List<DisplaysValue> values = new CopyOnWriteArrayList<>();
    private final Set<DisplaysValue> changed = new LinkedHashSet<>();
    private volatile boolean hidden;

    public SideBar(Session session) { this.session = session; }

    public Session getSession() { return session; }

    public Objective getObjective() { return session.getPlayer().getScoreboard().getObjective(); }
    public Scoreboard getScoreboard() { return session.getPlayer().getScoreboard(); }

    /** Hides every line (shown again by showAll). */
    public void hideAll() {
        hidden = true;
        session.getPlayer().print("sidebar", "lines hidden");
    }

    public void showAll() {
        if (!hidden) return;
        hidden = false;
        session.getPlayer().print("sidebar", "lines shown");
        getValues().forEach(this::changed);
    }

    public void hideIP() { session.getPlayer().print("sidebar", "address hidden"); }
    public void showIP() { session.getPlayer().print("sidebar", "address shown"); }
    /** The library's automatic player name line; the stand-in shows none. */
    public void setAutoPlayName(boolean auto) { }

    public void setName(String title) { session.getPlayer().print("sidebar title", title); }

    public DisplaysValue setValue(String key, int value, int position, boolean a, boolean b) {
        return setValue(key, String.valueOf(value), position, a, b);
    }

    public DisplaysValue setValue(String key, String value, int position, boolean a, boolean b) {
        DisplaysValue line = new DisplaysValue(this, key, value, position, a, b);
        values.add(line);
        changed(line);
        return line;
    }

    public void removeValue(DisplaysValue value) {
        if (values.remove(value)) session.getPlayer().print("sidebar", "- " + value.render());
        synchronized (changed) {
            changed.remove(value);
        }
    }

    /** The lines, ordered by position. */
    public List<DisplaysValue> getValues() {
        List<DisplaysValue> list = new ArrayList<>(values);
        list.sort(Comparator.comparingInt(DisplaysValue::getPosition));
        return list;
    }

    void changed(DisplaysValue value) {
        if (!values.contains(value)) return;
        synchronized (changed) {
            if (changed.isEmpty()) Scheduler.run(this::show);
            changed.add(value);
        }
    }

    private void show() {
        List<DisplaysValue> lines;
        synchronized (changed) {
            lines = new ArrayList<>(changed);
            changed.clear();
        }
        if (!session.isActive() || hidden) return;
        lines.sort(Comparator.comparingInt(DisplaysValue::getPosition));
        for (DisplaysValue line : lines) session.getPlayer().print("sidebar", line.render());
    }
}
