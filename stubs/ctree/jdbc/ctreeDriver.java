/*
 * STAND-IN, not FairCom's driver: a plain replacement for the FairCom DB SQL server and its JDBC
 * driver, which can't be had here. It is compiled for the tests and the start command only.
 * Every jdbc:ctree: or jdbc:faircomdb: URL opens an embedded H2 file database named after the
 * last part of the URL, in the folder that the system property ctree.dir names; host and port are
 * not dialled. Each user works in a schema named after the user in lower case, and schema admin
 * holds the FairCom catalog tables that the extension reads.
 */
package ctree.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class ctreeDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new ctreeDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** FairCom's catalog, with only the columns that the extension reads. */
    private static final String[] CATALOG = {
            "CREATE SCHEMA IF NOT EXISTS admin",
            "CREATE OR REPLACE VIEW admin.sysviews AS SELECT table_schema AS owner, table_name AS viewname, 0 AS seq,"
                    + " 'CREATE VIEW ' || table_name || ' AS ' || view_definition AS viewtext FROM information_schema.views",
            "CREATE OR REPLACE VIEW admin.syssequences AS SELECT sequence_schema AS owner, sequence_name, start_value AS start_with,"
                    + " increment AS increment_by, minimum_value AS min_value, maximum_value AS max_value, cycle_option AS has_cycle"
                    + " FROM information_schema.sequences",
            "CREATE OR REPLACE VIEW admin.sys_chk_constrs AS SELECT t.table_schema AS owner, t.table_name AS tblname,"
                    + " t.constraint_name AS cnstrname,"
                    + " CAST(ROW_NUMBER() OVER (PARTITION BY t.table_schema, t.table_name ORDER BY t.constraint_name) AS INT) AS chkseq,"
                    + " c.check_clause AS chkclause FROM information_schema.table_constraints t"
                    + " JOIN information_schema.check_constraints c ON c.constraint_schema = t.constraint_schema"
                    + " AND c.constraint_name = t.constraint_name WHERE t.constraint_type = 'CHECK'",
            "CREATE TABLE IF NOT EXISTS admin.sysprocedures (proc_id INT, proc_name VARCHAR(64), proc_type VARCHAR(8))",
            "CREATE TABLE IF NOT EXISTS admin.sysproctext (id INT, seq INT, proc_text VARCHAR(8000))",
            "CREATE TABLE IF NOT EXISTS admin.sysproccolumns (proc_id INT, id INT, col VARCHAR(64), argtype VARCHAR(8),"
                    + " datatype VARCHAR(32), width INT, scale INT)",
            "CREATE TABLE IF NOT EXISTS admin.systabauth (grantor VARCHAR(64), grantee VARCHAR(64), tblowner VARCHAR(64),"
                    + " tbl VARCHAR(64), ins CHAR(1), del CHAR(1), upd CHAR(1), sel CHAR(1), exe CHAR(1), ndx CHAR(1),"
                    + " alt CHAR(1), ref CHAR(1))"
    };

    @Override
    public boolean acceptsURL(String url) {
        return url != null && (url.startsWith("jdbc:ctree:") || url.startsWith("jdbc:faircomdb:"));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf(':')) + 1);
        String folder = System.getProperty("ctree.dir", "target/ctree");
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + Paths.get(folder, name).toAbsolutePath()
                + ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE", info);
        String user = h2.getMetaData().getUserName().toLowerCase();
        String schema = "\"" + user.replace("\"", "\"\"") + "\"";
        try (Statement statement = h2.createStatement()) {
            for (String sql : CATALOG) {
                statement.execute(sql);
            }
            statement.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
            statement.execute("SET SCHEMA " + schema);
            statement.execute("SET SCHEMA_SEARCH_PATH " + schema + ", admin");
        }
        DatabaseMetaData metaData = wrap(DatabaseMetaData.class, h2.getMetaData(), (method, args) -> switch (method) {
            case "getDatabaseProductName" -> "FairCom DB SQL";
            // Only the connecting user's schema is listed.
            case "getSchemas" -> args == null ? h2.getMetaData().getSchemas(null, user) : null;
            default -> null;
        });
        return wrap(Connection.class, h2, (method, args) -> method.equals("getMetaData") ? metaData : null);
    }

    private interface Answer {
        /** Returns what the stand-in answers, or null to hand the call on. */
        Object call(String method, Object[] args) throws SQLException;
    }

    @SuppressWarnings("unchecked")
    private static <T> T wrap(Class<T> type, T target, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            Object own = answer.call(method.getName(), args);
            if (own != null) {
                return own;
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
