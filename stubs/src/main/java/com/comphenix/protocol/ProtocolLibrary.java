// Outside-code stand-in: ProtocolLib's entry point.
package com.comphenix.protocol;

public final class ProtocolLibrary {
    /**
     * Created when this class loads, whereas ProtocolLib sets its manager up when its plug-in
     * loads.
     */
    private static final ProtocolManager MANAGER = new ProtocolManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() { return MANAGER; }
}
