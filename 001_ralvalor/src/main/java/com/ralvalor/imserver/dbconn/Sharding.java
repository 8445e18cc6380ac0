/*
 * Describes one shard of the message database from numbered settings. init parses the shard's
 * inclusive hash range and opens a read pool, plus a separate write pool when a distinct write URL
 * is set. isInRange then tells whether a hash belongs here.
 */
package com.ralvalor.imserver.dbconn;

import com.ralvalor.imserver.config.Config;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shard of the message database: the users whose hash (CRC32 % sharding.maxShardingValue)
 * lies in sharding&lt;i&gt;.range ("min-max", both included), read from sharding&lt;i&gt;.read.url
 * and written to sharding&lt;i&gt;.write.url with sharding&lt;i&gt;.user/.password.
 */
public class Sharding {
    private static Logger logger = LoggerFactory.getLogger(Sharding.class);

    private int min;
    private int max;
    private DbHelper readDb;
    private DbHelper writeDb;

    public boolean init(long logIndex, int shardingIndex, Config cfg) {
        String prefix = "sharding" + shardingIndex + ".";
        String range = cfg.getString(prefix + "range");
        // Any parse or pool error, including a missing range setting or a range without a dash, is
        // caught below and makes init return false.
        try {
            String[] bounds = range.split("-");
            min = Integer.parseInt(bounds[0].trim());
            max = Integer.parseInt(bounds[1].trim());
            String user = cfg.getString(prefix + "user");
            String password = cfg.getString(prefix + "password");
            readDb = new DbHelper(cfg.getString(prefix + "read.url"), user, password);
            String writeUrl = cfg.getString(prefix + "write.url");
            // With no write URL, or one equal to the read URL, writes share the read pool instead
            // of opening a second one.
            writeDb = writeUrl == null || writeUrl.equals(cfg.getString(prefix + "read.url"))
                    ? readDb : new DbHelper(writeUrl, user, password);
            return true;
        } catch (RuntimeException | SQLException e) {
            logger.error("[lid:{}][Sharding.init] shard {} settings error: {}", logIndex, shardingIndex, e.toString());
            return false;
        }
    }

    public boolean isInRange(int hash) {
        // Both bounds are included: for range 0-511, hashes 0 and 511 are in and 512 is not.
        return hash >= min && hash <= max;
    }

    public DbHelper GetReadDb(long logIndex) {
        return readDb;
    }

    public DbHelper GetWriteDb(long logIndex) {
        return writeDb;
    }
}
