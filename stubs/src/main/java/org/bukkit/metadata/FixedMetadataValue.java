// Host stand-in: Bukkit's FixedMetadataValue, a value owned by a plug-in.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public Plugin getOwningPlugin() { return owner; }

    @Override
    public Object value() { return value; }
}
