/*
 * Unlike the platform, every route reads and writes one H2 database, and algoKey and dbRoute are
 * ignored.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;

/**
 * 平台类的替身（stand-in for the host platform's class）：在 H2 内存库上执行 SQL。
 * JDBC 地址取系统属性 phm.db.url；第一次连接时执行项目的建表脚本 phm_schema.sql。
 */
public class DB {

    private static final String URL = System.getProperty("phm.db.url", "jdbc:h2:mem:phm;DB_CLOSE_DELAY=-1");
    private static boolean initialized;

    private static synchronized Connection connect() throws SQLException {
        Connection conn = DriverManager.getConnection(URL);
        // Only the first connection runs the schema script.
        if (!initialized) {
            conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/phm_schema.sql'");
            initialized = true;
        }
        return conn;
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    public static DataSet queryDataSet(String algoKey, DBRoute dbRoute, String sql, Object[] params) {
        try (Connection conn = connect(); ResultSet rs = prepare(conn, sql, params).executeQuery()) {
            List<Object[]> rows = new ArrayList<>();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return new DataSet(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int execute(DBRoute dbRoute, String sql, Object[] params) {
        try (Connection conn = connect()) {
            return prepare(conn, sql, params).executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
