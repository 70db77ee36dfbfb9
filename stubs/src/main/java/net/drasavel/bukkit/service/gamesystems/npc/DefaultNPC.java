// Library stand-in: a packet-only NPC with a hologram line over it. The hologram text is "lang:<key>"
// optionally followed by ";{placeholder};<value>" pairs, shown translated in each viewer's language.
package net.drasavel.bukkit.service.gamesystems.npc;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.npc.NPC;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class DefaultNPC implements NPC {
    protected Entity entity;
    private final Location location;
    private final String clickCommand;
    private final Map<Integer, ArmorStand> holograms = new ConcurrentHashMap<>();
    private volatile String holoText;
    private int viewDistance = 48;

    public DefaultNPC(Location location, EntityType type, String name, String holoText, String clickCommand) {
        this.location = location.clone();
        this.holoText = holoText == null || holoText.isEmpty() ? null : holoText;
        this.clickCommand = clickCommand;
        this.entity = type == EntityType.PLAYER ? new Player(name, location, Collections.emptySet()) : new LivingEntity(location) {
            @Override
            public EntityType getType() { return type; }
        };
    }

    public Entity getEntity() { return entity; }
    public Location getLocation() { return location; }
    public String getClickCommand() { return clickCommand; }
    public String getHoloText() { return holoText; }
    public int getViewDistance() { return viewDistance; }
    public void setViewDistance(int blocks) { viewDistance = blocks; }

    public void setHoloText(String text) {
        holoText = text;
        holograms.forEach((id, stand) -> {
            Session session = Session.getSession(id);
            if (session == null) return;
            stand.setCustomName(render(session));
            session.getPlayer().print("hologram", "#" + stand.getEntityId() + " \"" + stand.getCustomName() + "\"");
        });
    }

    /** The hologram as the viewer reads it. */
    public String render(Session viewer) {
        if (holoText == null) return null;
        String[] parts = holoText.split(";");
        String text = parts[0].startsWith("lang:") ? Message.getTranslation(parts[0].substring(5), viewer.getLang()) : parts[0];
        for (int i = 1; i + 1 < parts.length; i += 2) text = text.replace(parts[i], parts[i + 1]);
        return text;
    }

    public void spawn(Session session) {
        Player viewer = session.getPlayer();
        NMS.getSender().sendSpawnEntity(viewer, entity);
        if (holoText != null) {
            ArmorStand stand = new ArmorStand(location.clone().add(0, 2.1, 0));
            stand.setCustomName(render(session));
            stand.setCustomNameVisible(true);
            holograms.put(session.getId(), stand);
            NMS.getSender().sendSpawnEntity(viewer, stand);
        }
    }

    public void remove(Session session) {
        NMS.getSender().sendDestroyEntity(session.getPlayer(), entity);
        ArmorStand stand = holograms.remove(session.getId());
        if (stand != null) NMS.getSender().sendDestroyEntity(session.getPlayer(), stand);
    }
}
