// Outside-code stand-in: sends packets to players through the registered listeners; a packet that no
// listener cancelled reaches the player (printed).
package com.comphenix.protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }

    public void sendServerPacket(Player player, PacketContainer packet) {
        PacketEvent event = new PacketEvent(player, packet);
        for (PacketAdapter listener : listeners) {
            if (listener.getSendingTypes().contains(packet.getType())) listener.onPacketSending(event);
        }
        if (!event.isCancelled()) player.print("packet", packet.toString());
    }
}
