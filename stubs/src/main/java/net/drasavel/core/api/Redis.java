// Library stand-in: the network's Redis, a real Jedis client on the configured host and port.
package net.drasavel.core.api;

import ua.lokha.jediswrapper.JedisWrapper;

public final class Redis {
    private static JedisWrapper jedis;

    private Redis() {
    }

    public static void connect(String host, int port) {
        close();
        jedis = new JedisWrapper(host, port);
    }

    public static void close() {
        if (jedis != null) jedis.close();
        jedis = null;
    }

    public static JedisWrapper getJedis() { return jedis; }
}
