/*
 * Applies the example changelog once with a command-line update, then checks two things: the rows
 * and catalog entries that update left behind, and the SQL that Liquibase generates for further
 * statements on the same database. Results are read through StandIn.query on the underlying JDBC
 * connection. StandIn.sql only generates text and executes nothing. Every test shares the one
 * database opened in update, so objects that a test creates, such as schema other, stay for the
 * tests that run after it.
 */
package liquibase.ext.faircomdb;

import static liquibase.ext.faircomdb.StandIn.query;
import static liquibase.ext.faircomdb.StandIn.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.OfflineConnection;
import liquibase.ext.faircomdb.database.FaircomDBConnection;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.integration.commandline.LiquibaseCommandLine;
import liquibase.sqlgenerator.SqlGeneratorFactory;
import liquibase.statement.core.CreateViewStatement;
import liquibase.statement.core.DropPrimaryKeyStatement;
import liquibase.statement.core.DropUniqueConstraintStatement;
import liquibase.statement.core.DropViewStatement;
import liquibase.statement.core.InsertOrUpdateStatement;
import liquibase.statement.core.UpdateStatement;

/**
 * Runs Liquibase's command line on the README's example changelog against the stand-in server,
 * then reads what landed.
 */
class ExampleChangelogTest {

    /**
     * Opened once in update and shared by every test in the class.
     */
    static Database database;

    @BeforeAll
    static void update() throws Exception {
        // StandIn.open deletes the demo database file first, so the changelog is always applied to
        // an empty database.
        database = StandIn.open("demo");
        // execute returns the command line's exit code, and 0 means the update finished. This runs
        // in @BeforeAll, so a failure here fails every test in the class.
        assertEquals(0, new LiquibaseCommandLine().execute(new String[] {"--defaults-file=example/liquibase.properties", "update"}));
    }

    @Test
    void connectPicksTheFaircomDatabaseForBothUrlPrefixes() throws Exception {
        // This opens from a jdbc:faircomdb: URL while StandIn used jdbc:ctree:, so the loop checks
        // that both prefixes give the same classes. The default schema demo follows the user name.
        Database other = DatabaseFactory.getInstance().openDatabase("jdbc:faircomdb://localhost:6597/demo", "demo", "demo", null, null);
        for (Database each : List.of(database, other)) {
            assertInstanceOf(FaircomDBDatabase.class, each);
            assertInstanceOf(FaircomDBConnection.class, each.getConnection());
            assertEquals("demo", each.getDefaultSchemaName());
        }
        // getDatabase finds the implementation by its short name "ctree", with no connection.
        assertInstanceOf(FaircomDBDatabase.class, DatabaseFactory.getInstance().getDatabase("ctree"));
        // Only the product name changes between the two checks: "c-treeACE SQL" is accepted and
        // "H2" is rejected.
        OfflineConnection connection = new OfflineConnection("offline:ctree", null);
        connection.setProductName("c-treeACE SQL");
        assertTrue(database.isCorrectDatabaseImplementation(connection));
        connection.setProductName("H2");
        assertFalse(database.isCorrectDatabaseImplementation(connection));
    }

    @Test
    void updateWritesLowerCaseTrackingTablesIdentityQuotedWordsAndUtcDates() throws Exception {
        // The tracking tables are expected in lower case. LIKE 'databasechangelog%' matches both
        // of them, and ORDER BY 1 fixes their order.
        assertEquals(List.of("databasechangelog", "databasechangeloglock"), query(database,
                "SELECT table_name FROM information_schema.tables WHERE table_schema = ? AND table_name LIKE ? ORDER BY 1", "demo", "databasechangelog%"));
        // Start and increment are joined with a space into one text column, so "100 5" means
        // person.id starts at 100 and steps by 5.
        assertEquals(List.of("100 5"), query(database,
                "SELECT identity_start || ? || identity_increment FROM information_schema.columns WHERE table_name = ? AND column_name = ?", " ", "person", "id"));
        // The tests run in Asia/Tokyo (pom.xml): 12:30:45.123 there is 03:30:45.123 UTC.
        assertEquals(List.of("2024-03-01 03:30:45.123"), query(database, "SELECT joined FROM person"));
        // The changelog's foreign key fk_person_department is expected to carry delete rule
        // RESTRICT.
        assertEquals(List.of("RESTRICT"), query(database,
                "SELECT delete_rule FROM information_schema.referential_constraints WHERE constraint_name = ?", "fk_person_department"));
    }

    @Test
    void insertLeavesOutNullColumns() throws Exception {
        // Left out, the column takes its default instead of null.
        assertEquals(List.of("none"), query(database, "SELECT email FROM person"));
    }

    @Test
    void updateLeavesNullColumnsOutOfSet() throws Exception {
        // The column named user has to be quoted in the query because USER is a reserved word in
        // SQL.
        assertEquals(List.of("Ada Lovelace ada"), query(database, "SELECT name || ? || \"user\" FROM person", " "));
        // email is set to null next to name, so the expected SQL shows that the null value is
        // dropped from SET.
        UpdateStatement update = new UpdateStatement(null, null, "person").addNewColumnValue("name", "Ada").addNewColumnValue("email", null);
        // The :name and :value placeholders are filled from the where column name and the where
        // parameter, which gives name = 'Ada Lovelace'.
        update.setWhereClause(":name = :value").addWhereColumnName("name").addWhereParameter("Ada Lovelace");
        assertEquals(List.of("UPDATE demo.person SET name='Ada' WHERE name = 'Ada Lovelace'"), sql(update, database));
        // With every value null there is nothing to set, and no statement.
        assertEquals(List.of(), sql(new UpdateStatement(null, null, "person").addNewColumnValue("name", null), database));
    }

    @Test
    void loadUpdateDataUpdatesAnExistingKeyAndInsertsANewOne() throws Exception {
        assertEquals(List.of("1 Sales and Marketing", "2 Support"), query(database, "SELECT id || ? || name FROM department ORDER BY id", " "));
        // The key list "id, name" matches existing row 2, so an UPDATE comes out. It tests both
        // columns, joined by AND, and still sets the key columns themselves.
        InsertOrUpdateStatement byIdAndName = upsert(null, "id, name", 2, "Support");
        assertEquals(List.of("UPDATE demo.department SET id=2,name='Support' WHERE id = 2 AND name = 'Support'"), sql(byIdAndName, database));
        // With key name only, no row holds O'Brien, so an INSERT comes out, and the apostrophe is
        // doubled inside the literal.
        assertEquals(List.of("INSERT INTO demo.department (id,name) VALUES (3,'O''Brien')"), sql(upsert(null, "name", 3, "O'Brien"), database));
        // The key is looked up in the statement's own schema, not in the user's.
        query(database, "CREATE SCHEMA other");
        query(database, "CREATE TABLE other.department (id INT, name VARCHAR(50))");
        // other.department is empty, so key id 1 gives an INSERT even though demo.department
        // already holds id 1.
        assertEquals(List.of("INSERT INTO other.department (id,name) VALUES (1,'Sales')"), sql(upsert("other", "id", 1, "Sales"), database));
    }

    /**
     * Builds an upsert on department, with a null schema meaning the connection's default. The key
     * column list is given as one string, and both id and name are always set.
     */
    static InsertOrUpdateStatement upsert(String schema, String primaryKey, int id, String name) {
        InsertOrUpdateStatement statement = new InsertOrUpdateStatement(null, schema, "department", primaryKey);
        statement.addColumnValue("id", id);
        statement.addColumnValue("name", name);
        return statement;
    }

    @Test
    void createViewReplacesThroughATemporaryProcedureAndKeepsGrants() throws Exception {
        // The changelog leaves person_view as the only view in schema demo.
        assertEquals(List.of("person_view"), query(database, "SELECT table_name FROM information_schema.views WHERE table_schema = ?", "demo"));
        // The final true asks for a replace. The expected output is eight statements rather than a
        // single CREATE OR REPLACE.
        List<String> sql = sql(new CreateViewStatement(null, null, "v1", "SELECT 1", true), database);
        assertEquals(8, sql.size());
        // The checked steps run in this order. Statement 0 clears rows left under the name
        // lbtempauth. Statement 1 selects v1's rows for grantees other than admin. Statement 3
        // holds procedure text that picks CREATE or ALTER VIEW. Statements 4 and 5 call av_v1 and
        // then drop it. Statement 7 renames the lbtempauth rows back to v1. Statements 2 and 6 are
        // not checked.
        assertEquals("DELETE FROM admin.systabauth WHERE tbl = 'lbtempauth'", sql.get(0));
        assertTrue(sql.get(1).endsWith("FROM admin.systabauth WHERE tbl = 'v1' AND grantee <> 'admin'"));
        assertTrue(sql.get(3).contains("statement = \"CREATE VIEW demo.v1 AS SELECT 1\";\n} else {\n statement = \"ALTER VIEW demo.v1 AS SELECT 1\""));
        assertEquals(List.of("CALL av_v1()", "DROP PROCEDURE IF EXISTS av_v1"), sql.subList(4, 6));
        assertEquals("UPDATE admin.systabauth SET tbl = 'v1' WHERE tbl = 'lbtempauth'", sql.get(7));
        // A percent sign in the query is text, not a format.
        String like = "SELECT name FROM person WHERE name LIKE 'A%'";
        assertTrue(sql(new CreateViewStatement(null, null, "v2", like, true), database).get(3).contains("statement = \"CREATE VIEW demo.v2 AS " + like + "\""));
    }

    @Test
    void dropViewWithIfExistsFailsValidation() throws Exception {
        // Setting ifExists alone makes validation report errors. The query confirms that old_view
        // was never created.
        assertTrue(SqlGeneratorFactory.getInstance().validate(new DropViewStatement(null, null, "old_view", true), database).hasErrors());
        assertTrue(query(database, "SELECT table_name FROM information_schema.views WHERE table_name = ?", "old_view").isEmpty());
    }

    @Test
    void dropPrimaryKeyByNameOrThroughATemporaryProcedure() throws Exception {
        // The table tag holds no primary key after the changelog.
        assertTrue(query(database, "SELECT 1 FROM information_schema.table_constraints WHERE table_name = ? AND constraint_type = ?", "tag", "PRIMARY KEY").isEmpty());
        List<String> sql = sql(new DropPrimaryKeyStatement(null, null, "tag", "Auto_1"), database);
        // The name "Auto_1" and a null name give identical SQL, so the given name does not change
        // the output.
        assertEquals(sql, sql(new DropPrimaryKeyStatement(null, null, "tag", null), database));
        // Statements 0, 2 and 3 drop, call and drop again the procedure droppkfromtag. Statement 1
        // holds its text.
        assertEquals(List.of("DROP PROCEDURE IF EXISTS droppkfromtag", "CALL droppkfromtag()", "DROP PROCEDURE IF EXISTS droppkfromtag"),
                List.of(sql.get(0), sql.get(2), sql.get(3)));
        // The procedure text looks up the constraint of type 'P' on tag owned by demo and appends
        // the name it finds to the ALTER TABLE ... DROP CONSTRAINT text.
        assertTrue(sql.get(1).contains("cnstrtype = 'P' AND tblname = 'tag' AND owner = 'demo'"));
        assertTrue(sql.get(1).contains("\"ALTER TABLE demo.tag DROP CONSTRAINT \" + constraint_name"));
    }

    @Test
    void dropUniqueConstraintByNameOrThroughATemporaryProcedure() throws Exception {
        assertTrue(query(database, "SELECT 1 FROM information_schema.table_constraints WHERE table_name = ? AND constraint_type = ?", "tag", "UNIQUE").isEmpty());
        // A blank name " " is given, and the same drop-call-drop pattern follows, with procedure
        // dropucfromtag and type 'U'.
        List<String> sql = sql(new DropUniqueConstraintStatement(null, null, "tag", " "), database);
        assertEquals(List.of("DROP PROCEDURE IF EXISTS dropucfromtag", "CALL dropucfromtag()", "DROP PROCEDURE IF EXISTS dropucfromtag"),
                List.of(sql.get(0), sql.get(2), sql.get(3)));
        assertTrue(sql.get(1).contains("cnstrtype = 'U' AND tblname = 'tag' AND owner = 'demo'"));
    }
}
