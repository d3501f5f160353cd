package liquibase.ext.faircomdb;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.sql.Sql;
import liquibase.sqlgenerator.SqlGeneratorFactory;
import liquibase.statement.SqlStatement;

/**
 * Opens a new database on the stand-in server in stubs/ as user demo, through Liquibase.
 */
public final class StandIn {

    public static Database open(String name) throws Exception {
        Files.deleteIfExists(Path.of(System.getProperty("ctree.dir"), name + ".mv.db"));
        return DatabaseFactory.getInstance().openDatabase("jdbc:ctree://localhost:6597/" + name, "demo", "demo", null, null);
    }

    /** Runs the SQL with the values as its parameters and returns the first column of each row, as text. */
    public static List<String> query(Database database, String sql, Object... values) throws SQLException {
        Connection connection = ((JdbcConnection) database.getConnection()).getUnderlyingConnection();
        List<String> column = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            if (statement.execute()) {
                try (ResultSet rs = statement.getResultSet()) {
                    while (rs.next()) {
                        column.add(rs.getString(1));
                    }
                }
            }
        }
        return column;
    }

    /** The SQL that Liquibase's SqlGeneratorFactory produces for the statement, one string each. */
    public static List<String> sql(SqlStatement statement, Database database) {
        List<String> sql = new ArrayList<>();
        for (Sql each : SqlGeneratorFactory.getInstance().generateSql(statement, database)) {
            sql.add(each.toSql());
        }
        return sql;
    }
}
