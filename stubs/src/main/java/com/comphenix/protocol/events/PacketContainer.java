// Outside-code stand-in: a packet about to be sent, with its integer fields and a payload description.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
    private final PacketType type;
    private final List<Integer> integers;
    private final String payload;

    /**
     * ProtocolLib's container wraps a real packet; this one holds only integers and printable
     * text.
     */
    public PacketContainer(PacketType type, List<Integer> integers, String payload) {
        this.type = type;
        this.integers = new ArrayList<>(integers);
        this.payload = payload;
    }

    public PacketType getType() { return type; }
    public StructureModifier<Integer> getIntegers() { return new StructureModifier<>(integers); }

    @Override
    public String toString() { return type + " " + integers + (payload == null ? "" : " " + payload); }
}
