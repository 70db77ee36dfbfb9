/*
 * Shows each viewer their own player NPC with floating lines of statistics. spawn sends the NPC to
 * one session and records it, then loads statistics on another thread, where subclasses call
 * createHologram to stack text lines that are tracked per session. remove and update tear these
 * down by session id. createHologram refuses to draw for a session with no recorded NPC, so spawn
 * must run first.
 */
package net.drasavel.hub.service.npcstats.npc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;
import net.drasavel.bukkit.util.MyEntityType;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public abstract class NPCStats extends ConfigurableNPC {

    /**
     * Hologram armor stands per session id. The lists are copy-on-write because the async loader
     * and experience callbacks add to them while remove may be iterating.
     */
    private final Map<Integer, List<ArmorStand>> names = new ConcurrentHashMap<>();
    /**
     * NPC entity per session id; its presence is what lets createHologram draw.
     */
    private final Map<Integer, Player> npc = new ConcurrentHashMap<>();


    public NPCStats(Location loc, String name, String command) {
        super(loc, EntityType.PLAYER, name, "", "", command, false);
    }

    public void spawn(Session session){
        Player player = (Player)entity;
        // The NPC wears the viewing player's own skin.
        setSkin(PlayerUtils.getSkin(session.getPlayer()));
        NMS.getSender().sendSpawnEntity(session.getPlayer(), player);
        NMS.getManager().setLocation(player, getLocation().clone());
        NMS.getSender().sendLookEntity(session.getPlayer(), player);
        NMS.getSender().sendHeadRotationEntity(session.getPlayer(), player);
        // Recorded before the async load is scheduled, so the createHologram guard already passes
        // when the subclass draws.
        npc.put(session.getId(), player);

        // Statistics are loaded off the main thread
        AsyncScheduler.run(() -> {
            initializeStatisticSession(session);
        });
    }

    @Override
    public void remove(Session session) {
        super.remove(session);

        // Each cleanup step has its own try, so a failure destroying the NPC does not stop the
        // holograms from being destroyed.
        try{
            Player npc = this.npc.remove(session.getId());
            NMS.getSender().sendDestroyEntity(session.getPlayer(), npc);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try{
            List<ArmorStand> stats = this.names.remove(session.getId());
            if(stats != null){
                stats.forEach(armorStand -> {
                    NMS.getSender().sendDestroyEntity(session.getPlayer(), armorStand);
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Drops tracking for every session without sending any destroy packets to viewers.
     */
    public final void clearNames() {
        this.names.clear();
        this.npc.clear();
    }

    protected abstract void initializeStatisticSession(Session session);

    // Holograms are only shown while the NPC is spawned for this session
    protected final void createHologram(Session session, Location location, String text) {
        if(!this.npc.containsKey(session.getId())) return;

        ArmorStand as = (ArmorStand)MyEntityType.InvisiblyArmorStand.createNewEntity(location).getBukkitEntity();
        as.setCustomNameVisible(true);
        as.setCustomName(text);

        NMS.getSender().sendSpawnEntity(session.getPlayer(), as);
        this.names.computeIfAbsent(session.getId(), i -> new CopyOnWriteArrayList<>()).add(as);
    }

    public void update(Session session){
        // Only sessions that already have holograms are respawned, which reloads their statistics
        // from scratch.
        if(names.containsKey(session.getId())) {
            remove(session);
            spawn(session);
        }
    }
}
