// Outside-code stand-in: a listener on outgoing packets of some types.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    private final List<PacketType> types;

    /**
     * The plugin argument is dropped, while ProtocolLib's adapter keeps it for getPlugin().
     */
    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.types = Arrays.asList(types);
    }

    public List<PacketType> getSendingTypes() { return types; }

    public void onPacketSending(PacketEvent event) {
    }
}
