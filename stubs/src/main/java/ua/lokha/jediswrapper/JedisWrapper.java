// Outside-code stand-in: the Redis wrapper. A pool-backed client; each call borrows a connection and
// gives it back.
package ua.lokha.jediswrapper;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class JedisWrapper implements AutoCloseable {
    private final JedisPool pool;

    public JedisWrapper(String host, int port) { pool = new JedisPool(host, port); }

    public long publish(String channel, String message) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.publish(channel, message);
        }
    }

    public String get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    /** A pipeline that owns its pooled connection until it is closed. */
    public JedisPipeline pipelined() { return new JedisPipeline(pool.getResource()); }

    @Override
    public void close() { pool.close(); }
}
