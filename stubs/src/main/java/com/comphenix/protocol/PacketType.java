// Outside-code stand-in: ProtocolLib's packet types (the ones the plug-in listens to).
package com.comphenix.protocol;

public final class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static final class Play {
        public static final class Server {
            public static final PacketType MAP = new PacketType("MAP");

            private Server() {
            }
        }

        private Play() {
        }
    }
}
