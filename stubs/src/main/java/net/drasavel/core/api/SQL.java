// Library stand-in: the network database as a jOOQ DSLContext over the configured JDBC URL (H2 in MySQL
// mode by default), with a connection pool.
package net.drasavel.core.api;

import org.h2.jdbcx.JdbcConnectionPool;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;

public final class SQL {
    private static JdbcConnectionPool pool;
    private static DSLContext jooq;

    private SQL() {
    }

    public static void connect(String url) {
        close();
        pool = JdbcConnectionPool.create(url, "sa", "");
        jooq = DSL.using(pool, SQLDialect.H2);
    }

    public static void close() {
        if (pool != null) pool.dispose();
        pool = null;
    }

    public static DSLContext getJooq() { return jooq; }
}
