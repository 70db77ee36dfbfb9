// Outside-code stand-in: a Jedis pipeline that syncs and gives its connection back to the pool on close.
package ua.lokha.jediswrapper;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

public class JedisPipeline extends Pipeline implements AutoCloseable {
    private final Jedis jedis;

    public JedisPipeline(Jedis jedis) {
        super(jedis.getConnection());
        this.jedis = jedis;
    }

    @Override
    public void close() {
        try {
            super.close();
        } finally {
            jedis.close();
        }
    }
}
