// Host stand-in: the network's proxy, which would move players between servers. It listens on Redis for
// the connect requests of this server and prints them ("[Proxy] player_connect: <payload>").
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class Proxy {
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Subscribes to the channel on a daemon thread and returns once the subscription stands. */
    public Proxy(Server server, String host, int port, String channel) throws InterruptedException {
        JedisPubSub listener = new JedisPubSub() {
            @Override
            public void onMessage(String ch, String message) {
                requests.add(message);
                server.print("[Proxy] " + ch + ": " + message);
            }
        };
        Thread thread = new Thread(() -> {
            try (Jedis jedis = new Jedis(host, port)) {
                jedis.subscribe(listener, channel);
            } catch (JedisConnectionException e) {
                // Redis stopped with the server: the proxy ends with it.
            }
        }, "Proxy");
        thread.setDaemon(true);
        thread.start();
        for (int i = 0; i < 200 && !listener.isSubscribed(); i++) Thread.sleep(10);
    }

    public List<String> getRequests() { return requests; }
}
