/*
 * Builds one database through plain SQL with a table, a check constraint, a view and a sequence.
 * It writes two functions straight into the admin catalog tables, then takes one shared snapshot
 * of schema demo limited to six object types. Tests read from that shared snapshot, or take their
 * own snapshot of a single Function. Those single snapshots also see catalog rows added later,
 * such as the blank function.
 */
package liquibase.ext.faircomdb;

import static liquibase.ext.faircomdb.StandIn.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import liquibase.CatalogAndSchema;
import liquibase.database.Database;
import liquibase.exception.UnexpectedLiquibaseException;
import liquibase.ext.faircomdb.structure.CheckConstraint;
import liquibase.ext.faircomdb.structure.Function;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.SnapshotControl;
import liquibase.snapshot.SnapshotGeneratorFactory;
import liquibase.structure.core.Schema;
import liquibase.structure.core.Sequence;
import liquibase.structure.core.Table;
import liquibase.structure.core.View;

/**
 * Reads a database on the stand-in server through Liquibase's snapshot, as generate-changelog
 * and diff do.
 */
class SnapshotTest {

    static Database database;
    /**
     * Taken once in snapshot(), so rows added by a test afterwards are not in it.
     */
    static DatabaseSnapshot snapshot;

    @BeforeAll
    static void snapshot() throws Exception {
        database = StandIn.open("snapshot");
        // query runs DDL too, because it reads rows only when execute reports a result set.
        for (String ddl : List.of("CREATE TABLE item (id INT, qty INT)", "ALTER TABLE item ADD CONSTRAINT qty_positive CHECK (qty > 0)",
                "CREATE VIEW item_view AS SELECT id FROM item", "CREATE SEQUENCE item_seq START WITH 1000 INCREMENT BY 10")) {
            query(database, ddl);
        }
        // add_tax has an import section padded with spaces and a money argument of width 10 and
        // scale 4, returning money 12,2. The expected body shows this text trimmed and the types
        // in upper case.
        addFunction(1, "add_tax", " import java.math.*; ", " return price * 1.2; ", "price", "money", 10, 4, "money", 12, 2);
        // greet has no import rows and null scales. Its expected body has no IMPORT block, and its
        // types carry only a width, as in "VARCHAR (20)".
        addFunction(2, "greet", null, "return \"hi \" + who;", "who", "varchar", 20, null, "varchar", 30, null);
        snapshot = SnapshotGeneratorFactory.getInstance().createSnapshot(new CatalogAndSchema(null, "demo"), database,
                new SnapshotControl(database, "schemas,tables,views,sequences,functions,checkconstraints"));
    }

    /** Puts a user-defined function in FairCom's catalog tables, its import section at seq 0. */
    static void addFunction(int id, String name, String imports, String logic, String input, String inputType, int inputWidth,
            Integer inputScale, String returnType, int returnWidth, Integer returnScale) throws Exception {
        // Each function is one sysprocedures row of type udf, and its id ties the text rows and
        // the column rows to it.
        query(database, "INSERT INTO admin.sysprocedures (proc_id, proc_name, proc_type) VALUES (?, ?, ?)", id, name, "udf");
        if (imports != null) {
            // The import text goes in at seq 0 and the logic at seq 1, and the rebuilt body places
            // IMPORT before BEGIN.
            query(database, "INSERT INTO admin.sysproctext (id, seq, proc_text) VALUES (?, ?, ?)", id, 0, imports);
        }
        query(database, "INSERT INTO admin.sysproctext (id, seq, proc_text) VALUES (?, ?, ?)", id, 1, logic);
        String column = "INSERT INTO admin.sysproccolumns (proc_id, id, col, argtype, datatype, width, scale) VALUES (?, ?, ?, ?, ?, ?, ?)";
        // Column 1 is the IN argument. Column 2, named ret and marked OUT, carries the return type
        // and size.
        query(database, column, id, 1, input, "IN", inputType, inputWidth, inputScale);
        query(database, column, id, 2, "ret", "OUT", returnType, returnWidth, returnScale);
    }

    @Test
    void viewDefinitionsLoseTheirCreatePrefixAndSequencesKeepStartAndIncrement() throws Exception {
        // admin.sysviews puts "CREATE VIEW item_view AS " in front of the text. The definition
        // comes back without that prefix, formatted with quoted names.
        assertEquals("SELECT\n    \"id\"\nFROM \"demo\".\"item\"", snapshot.get(new View(null, "demo", "item_view")).getDefinition());
        Sequence sequence = snapshot.get(new Sequence(null, "demo", "item_seq"));
        // The snapshot reports start 1000 and increment 10 as BigInteger values.
        assertEquals(List.of(BigInteger.valueOf(1000), BigInteger.valueOf(10)), List.of(sequence.getStartValue(), sequence.getIncrementBy()));
    }

    @Test
    void userDefinedFunctionsAreRebuiltWithAndWithoutImports() throws Exception {
        String addTax = "CREATE FUNCTION add_tax(price MONEY (10, 4))\nRETURNS MONEY (12, 2)\nIMPORT\nimport java.math.*;\nBEGIN\nreturn price * 1.2;\nEND";
        // The functions are read from the Schema's "User Defined Functions" attribute as a list,
        // in the order add_tax, greet.
        List<?> functions = snapshot.get(new Schema((String) null, "demo")).getAttribute("User Defined Functions", List.class);
        assertEquals(List.of(addTax, "CREATE FUNCTION greet(who VARCHAR (20))\nRETURNS VARCHAR (30)\nBEGIN\nreturn \"hi \" + who;\nEND"),
                functions.stream().map(f -> ((Function) f).getBody()).toList());

        Function example = new Function().setName("add_tax").setSchema(new Schema((String) null, "demo"));
        // A snapshot of one Function, identified only by its name and schema, rebuilds the same
        // body as the schema-wide snapshot.
        assertEquals(addTax, SnapshotGeneratorFactory.getInstance().createSnapshot(example, database, new SnapshotControl(database, Function.class)).getBody());
    }

    @Test
    void aFunctionWithBlankLogicStopsTheSnapshot() throws Exception {
        // This function is added after the shared snapshot, so only this test's own snapshot meets
        // it, and its logic is the blank " ".
        addFunction(3, "blank", null, " ", "x", "int", 4, null, "int", 4, null);
        Function example = new Function().setName("blank").setSchema(new Schema((String) null, "demo"));
        assertThrows(UnexpectedLiquibaseException.class, () -> SnapshotGeneratorFactory.getInstance().createSnapshot(example, database, new SnapshotControl(database, Function.class)));
    }

    @Test
    void checkConstraintsAreAttachedToTheirTable() throws Exception {
        // Check constraints hang on the Table under the attribute "checkConstraints".
        List<?> checks = snapshot.get(new Table(null, "demo", "item")).getAttribute("checkConstraints", List.class);
        CheckConstraint check = (CheckConstraint) checks.get(0);
        // The body comes back with the column quoted as "qty", and the table attribute holds the
        // plain name item.
        assertEquals(List.of(1, "qty_positive", "\"qty\" > 0", "item"),
                List.of(checks.size(), check.getName(), check.getBody(), check.getAttribute("table", String.class)));
    }
}
