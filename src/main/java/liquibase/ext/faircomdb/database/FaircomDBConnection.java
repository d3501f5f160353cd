package liquibase.ext.faircomdb.database;

import java.sql.Connection;

import liquibase.database.jvm.JdbcConnection;

/**
 * The JDBC connection that FaircomDBDatabase.setConnection hands on to Liquibase.
 */
public class FaircomDBConnection extends JdbcConnection {

    public FaircomDBConnection(Connection connection) {
        super(connection);
    }
}
