/*
 * Opens one database with a table item and a jdbc Executor, both shared by all tests. Some
 * statements are executed, and their effect is read back with StandIn.query. Others are only
 * turned into SQL text through StandIn.sql, or passed to SqlGeneratorFactory.validate to check
 * required fields. Because executed statements change the shared database, the check constraint
 * and any leftover synonym stay for later tests.
 */
package liquibase.ext.faircomdb;

import static liquibase.ext.faircomdb.StandIn.query;
import static liquibase.ext.faircomdb.StandIn.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import liquibase.Scope;
import liquibase.database.Database;
import liquibase.exception.DatabaseException;
import liquibase.executor.Executor;
import liquibase.executor.ExecutorService;
import liquibase.ext.faircomdb.sqlgenerator.CreateProcedureGeneratorFaircomDB;
import liquibase.ext.faircomdb.statement.AddCheckConstraintStatementFaircomDB;
import liquibase.ext.faircomdb.statement.CreateSynonymStatementFaircomDB;
import liquibase.ext.faircomdb.statement.DropFunctionStatementFaircomDB;
import liquibase.ext.faircomdb.statement.DropSynonymStatementFaircomDB;
import liquibase.ext.faircomdb.statement.SetIdentityInsertStatementFaircomDB;
import liquibase.ext.faircomdb.statement.TransformDataStatementFaircomDB;
import liquibase.sqlgenerator.SqlGeneratorFactory;
import liquibase.statement.core.CreateProcedureStatement;
import liquibase.statement.core.RawSqlStatement;

/**
 * The extension's own statements, run through Liquibase's executor against the stand-in where H2
 * takes their SQL, and otherwise checked by the SQL that Liquibase's SqlGeneratorFactory produces.
 */
class StatementsTest {

    static Database database;
    static Executor executor;

    @BeforeAll
    static void open() throws Exception {
        database = StandIn.open("statements");
        // The jdbc executor runs each statement through the registered SQL generators on this
        // connection, so executing a statement also exercises its generator.
        executor = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc", database);
        // Created once for the synonym and check constraint tests.
        executor.execute(new RawSqlStatement("CREATE TABLE item (id INT, qty INT)"));
    }

    @Test
    void createProcedureGoesThroughTheFaircomGenerator() {
        CreateProcedureStatement statement = new CreateProcedureStatement(null, null, "p1", "CREATE PROCEDURE p1 ()\nBEGIN\nint a = 1;\nEND\n/", "/");
        // The first of the matching generators is expected to be the FaircomDB one, ahead of
        // Liquibase's own CreateProcedureGenerator.
        assertInstanceOf(CreateProcedureGeneratorFaircomDB.class, SqlGeneratorFactory.getInstance().getGenerators(statement, database).first());
        // The trailing "\n/" end delimiter is gone from the generated text.
        assertEquals(List.of("CREATE PROCEDURE p1 ()\nBEGIN\nint a = 1;\nEND"), sql(statement, database));
    }

    @Test
    void transformDataDropsCreatesCallsAndDropsATemporaryProcedure() {
        // The ";" end delimiter is stripped from the procedure text. The procedure is dropped both
        // before it is created and after it is called.
        assertEquals(List.of("DROP PROCEDURE IF EXISTS t1", "CREATE PROCEDURE t1 ()\nBEGIN\nint a = 1;\nEND", "CALL t1()", "DROP PROCEDURE IF EXISTS t1"),
                sql(new TransformDataStatementFaircomDB(null, null, "t1", "CREATE PROCEDURE t1 ()\nBEGIN\nint a = 1;\nEND;", ";"), database));
        // A null procedure name fails validation.
        assertTrue(SqlGeneratorFactory.getInstance().validate(new TransformDataStatementFaircomDB(null, null, null, "x", null), database).hasErrors());
    }

    @Test
    void dropFunctionEscapesTheNameAndRequiresIt() {
        // "select" is quoted as a reserved word, and the null schema becomes demo.
        assertEquals(List.of("DROP FUNCTION IF EXISTS demo.\"select\""), sql(new DropFunctionStatementFaircomDB(null, null, "select"), database));
        assertTrue(SqlGeneratorFactory.getInstance().validate(new DropFunctionStatementFaircomDB(null, null, null), database).hasErrors());
    }

    @Test
    void synonymsAreCreatedAndDroppedPublicOnlyWhenNotPrivate() throws Exception {
        // Here isPrivate is null, so no PUBLIC keyword is added and the server accepts the
        // statement. The synonym then points at item.
        executor.execute(new CreateSynonymStatementFaircomDB("item", "item_syn"));
        String synonyms = "SELECT synonym_for FROM information_schema.synonyms WHERE synonym_name = ?";
        assertEquals(List.of("item"), query(database, synonyms, "item_syn"));
        executor.execute(new DropSynonymStatementFaircomDB("item_syn"));
        assertEquals(List.of(), query(database, synonyms, "item_syn"));

        // This pair is only generated and never executed. isPrivate false adds PUBLIC, and schema
        // s prefixes the synonym name on both create and drop.
        CreateSynonymStatementFaircomDB create = new CreateSynonymStatementFaircomDB("item", "syn");
        create.setIsPrivate(false);
        create.setSynonymSchemaName("s");
        DropSynonymStatementFaircomDB drop = new DropSynonymStatementFaircomDB("syn");
        drop.setIsPrivate(false);
        drop.setSynonymSchemaName("s");
        assertEquals(List.of("CREATE PUBLIC SYNONYM s.syn FOR item", "DROP PUBLIC SYNONYM s.syn"), List.of(sql(create, database).get(0), sql(drop, database).get(0)));
        // A null object name fails validation.
        assertTrue(SqlGeneratorFactory.getInstance().validate(new CreateSynonymStatementFaircomDB(null, "syn"), database).hasErrors());
    }

    @Test
    void addCheckConstraintRejectsRowsThatBreakIt() throws Exception {
        // Once the constraint is executed, qty 5 is accepted, but qty -1 breaks it and comes back
        // as a DatabaseException.
        executor.execute(new AddCheckConstraintStatementFaircomDB(null, null, "item", "qty_positive", "qty > 0"));
        executor.execute(new RawSqlStatement("INSERT INTO item VALUES (1, 5)"));
        assertThrows(DatabaseException.class, () -> executor.execute(new RawSqlStatement("INSERT INTO item VALUES (2, -1)")));
        // The constraint already exists, so this copy is only generated, not executed.
        assertEquals(List.of("ALTER TABLE demo.item ADD CONSTRAINT qty_positive CHECK (qty > 0)"),
                sql(new AddCheckConstraintStatementFaircomDB(null, null, "item", "qty_positive", "qty > 0"), database));
        // A null constraint body fails validation.
        assertTrue(SqlGeneratorFactory.getInstance().validate(new AddCheckConstraintStatementFaircomDB(null, null, "item", "c", null), database).hasErrors());
    }

    @Test
    void setIdentityInsertTurnsOnAndOff() {
        // The flag alone decides between ON and OFF for the same table.
        assertEquals(List.of("SET IDENTITY_INSERT demo.item ON", "SET IDENTITY_INSERT demo.item OFF"), List.of(
                sql(new SetIdentityInsertStatementFaircomDB(null, null, "item", true), database).get(0),
                sql(new SetIdentityInsertStatementFaircomDB(null, null, "item", false), database).get(0)));
    }
}
