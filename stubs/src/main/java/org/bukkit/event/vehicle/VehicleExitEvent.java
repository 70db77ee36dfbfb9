// Host stand-in: Bukkit's VehicleExitEvent.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

public class VehicleExitEvent extends CancellableEvent {
    private final Entity vehicle;
    private final LivingEntity exited;

    public VehicleExitEvent(Entity vehicle, LivingEntity exited) {
        this.vehicle = vehicle;
        this.exited = exited;
    }

    /**
     * Bukkit returns a Vehicle here, not any Entity.
     */
    public Entity getVehicle() { return vehicle; }
    public LivingEntity getExited() { return exited; }
}
