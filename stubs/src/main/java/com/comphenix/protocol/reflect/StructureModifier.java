// Outside-code stand-in: ProtocolLib's access to the fields of one type of a packet.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {
    private final List<T> fields;

    public StructureModifier(List<T> fields) { this.fields = fields; }

    public T read(int index) { return fields.get(index); }

    public StructureModifier<T> write(int index, T value) {
        fields.set(index, value);
        return this;
    }
}
