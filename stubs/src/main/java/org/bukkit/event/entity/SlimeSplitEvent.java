// Host stand-in: Bukkit's SlimeSplitEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Slime;
import org.bukkit.event.CancellableEvent;

public class SlimeSplitEvent extends CancellableEvent {
    private final Slime slime;
    private int count;

    public SlimeSplitEvent(Slime slime, int count) {
        this.slime = slime;
        this.count = count;
    }

    public Slime getEntity() { return slime; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
