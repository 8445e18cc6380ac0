/*
 * Wraps a Druid pool of at most 20 connections for one database URL. querySql borrows a connection
 * for a single statement, copies its first result into plain maps and returns the connection to
 * the pool.
 */
package com.ralvalor.imserver.dbconn;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pooled connection to one shard database.
 */
public class DbHelper {
    private static Logger logger = LoggerFactory.getLogger(DbHelper.class);

    private final DruidDataSource dataSource = new DruidDataSource();

    public DbHelper(String url, String user, String password) throws SQLException {
        dataSource.setUrl(url);
        dataSource.setUsername(user);
        dataSource.setPassword(password);
        dataSource.setMaxActive(20);
        // init opens the pool now, so a wrong URL or password fails in the constructor with
        // SQLException.
        dataSource.init();
    }

    /**
     * Runs a statement (such as a CALL) with the given parameters; the rows of its first result
     * as column label to text, or null on failure.
     */
    public ArrayList<HashMap<String, String>> querySql(long logIndex, String sql, Object[] params) {
        try (Connection conn = dataSource.getConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1; a null params array binds nothing.
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            // execute is true only when the first result is a ResultSet; a statement that yields
            // an update count returns an empty list.
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        HashMap<String, String> row = new HashMap<>();
                        for (int c = 1; c <= md.getColumnCount(); c++) {
                            // Keyed by column label, so an AS alias wins and a repeated label
                            // keeps only its last column; SQL NULL is stored as null.
                            row.put(md.getColumnLabel(c), rs.getString(c));
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        } catch (SQLException e) {
            logger.warn("[lid:{}][DbHelper.querySql] sql:{} {}", logIndex, sql, e.toString());
            return null;
        }
    }
}
