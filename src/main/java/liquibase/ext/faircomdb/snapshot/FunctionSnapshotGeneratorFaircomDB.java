/*
 * Rebuilds the CREATE FUNCTION text of FairCom user-defined functions from the system catalog.
 * snapshotObject fetches one function by name, and addTo fetches every udf and attaches them to a
 * schema. Both run two queries: the text rows from sysproctext, ordered by name and seq, and the
 * argument rows from sysproccolumns. createFunction then builds the header from the argument rows
 * and an optional IMPORT section from a seq 0 row, then wraps the logic row in BEGIN and END.
 * addTo walks the text rows with an index that addFunctionToSchema moves past any rows a function
 * used.
 */
package liquibase.ext.faircomdb.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import liquibase.Scope;
import liquibase.database.Database;
import liquibase.exception.DatabaseException;
import liquibase.exception.UnexpectedLiquibaseException;
import liquibase.executor.Executor;
import liquibase.executor.ExecutorService;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.structure.Function;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.jvm.JdbcSnapshotGenerator;
import liquibase.statement.core.RawSqlStatement;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Schema;

public class FunctionSnapshotGeneratorFaircomDB extends JdbcSnapshotGenerator {

    public FunctionSnapshotGeneratorFaircomDB() {
        // Functions are found as children of schemas, so addTo runs once per Schema in the
        // snapshot.
        super(Function.class, new Class[]{Schema.class});
    }

    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (database instanceof FaircomDBDatabase) {
            return PRIORITY_DATABASE;
        }
        return PRIORITY_NONE;
    }

    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot) throws DatabaseException {

        // Unlike the check constraint generator, an example of the wrong type is an error rather
        // than a null result.
        if (!(example instanceof Function)) {
            throw new UnexpectedLiquibaseException("Unexpected example type: "+example.getClass().getName());
        }
        //  Return the example as is if it already has a body...
        if (((Function) example).getBody() != null) {
            // A body means the function is already complete, so no query runs.
            return example;
        } else {
            //  or try to muster it up from the database
            Function function = (Function) example;

            // Without a name nothing can be looked up, and the example is returned as it came.
            if (function.getName() != null) {
                Schema schema = function.getSchema();
                Database database = snapshot.getDatabase();

                String sql = String.format(
                        "SELECT sysproctext.proc_text AS text, sysproctext.seq AS seq," +
                                " sysprocedures.proc_name AS name FROM sysproctext INNER JOIN sysprocedures" +
                                " ON sysproctext.id=sysprocedures.proc_id" +
                                " WHERE sysprocedures.proc_type = 'udf'" +
                                " AND sysprocedures.proc_name = '%s'" +
                                "ORDER BY name, seq",
                        function.getName().replace("'", "''"));

                String inputsSql = String.format(
                        "SELECT sysproccolumns.col AS col, sysproccolumns.datatype AS datatype, " +
                                "sysproccolumns.argtype AS argtype, sysproccolumns.width AS width, " +
                                "sysproccolumns.scale AS scale, " +
                                "sysprocedures.proc_name AS name FROM sysproccolumns " +
                                "INNER JOIN sysprocedures ON sysprocedures.proc_id=sysproccolumns.proc_id " +
                                "WHERE sysprocedures.proc_type = 'udf' AND sysprocedures.proc_name = '%s'" +
                                "ORDER BY name, id, argtype",
                        function.getName().replace("'", "''"));

                Executor executor = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc",
                        database);

                List<Map<String, ?>> returnList = executor.queryForList(new RawSqlStatement(sql));
                List<Map<String, ?>> inputReturnList = executor.queryForList(new RawSqlStatement(inputsSql));

                // If no text rows are found, the example is returned with its body still null.
                if (returnList.size() < 1) {
                    return function;
                }

                // Both queries are filtered to this one name, so building starts at row 0, and the
                // example's own schema is used.
                function = createFunction(schema, 0, returnList, inputReturnList);
            }
            return function;
        }
    }

    @Override
    protected void addTo(DatabaseObject foundObject, DatabaseSnapshot snapshot) throws DatabaseException {
        if (foundObject instanceof Schema) {

            Schema schema = (Schema) foundObject;

            Database database = snapshot.getDatabase();

            // These queries have no owner condition, so every udf found is attached to the schema
            // being visited.
            String sql = "SELECT sysproctext.proc_text AS text, sysproctext.seq AS seq," +
                    " sysprocedures.proc_name AS name FROM sysproctext INNER JOIN sysprocedures" +
                    " ON sysproctext.id=sysprocedures.proc_id" +
                    " WHERE sysprocedures.proc_type = 'udf'" +
                    " ORDER BY name, seq";

            String inputsSql = "SELECT sysproccolumns.col AS col, sysproccolumns.datatype AS datatype, " +
                    "sysproccolumns.argtype AS argtype, sysproccolumns.width AS width, " +
                    "sysproccolumns.scale AS scale, " +
                    "sysprocedures.proc_name AS name FROM sysproccolumns " +
                    "INNER JOIN sysprocedures ON sysprocedures.proc_id=sysproccolumns.proc_id " +
                    "WHERE sysprocedures.proc_type = 'udf'" +
                    " ORDER BY name, id, argtype";

            Executor executor = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc",
                    database);

            List<Map<String, ?>> returnList = executor.queryForList(new RawSqlStatement(sql));
            List<Map<String, ?>> inputReturnList = executor.queryForList(new RawSqlStatement(inputsSql));

            if (returnList.size() < 1) {
                return;
            }

            // The list is created only when at least one text row exists, and it replaces any
            // earlier one.
            schema.setAttribute("User Defined Functions", new ArrayList<Function>());

            int i = 0;
            // Each step builds one function from one row, or from two when the first has seq 0.
            // addFunctionToSchema returns the last row used, and i++ moves past it. For rows
            // (f1,0),(f1,1),(f2,1): i=0 builds f1 and returns 1, i=2 builds f2, and i=3 ends the
            // loop.
            while (i < returnList.size()) {
                i = addFunctionToSchema(schema, i, returnList, inputReturnList);
                i++;
            }
        }

    }

    /**
     * Returns the index of the last row this function used, not the next free one.
     */
    private int addFunctionToSchema(Schema schema, int index, List<Map<String, ?>> returnList,
            List<Map<String, ?>> inputReturnList) {
        schema.getAttribute("User Defined Functions", List.class)
                .add(createFunction(schema, index, returnList, inputReturnList));
        //  A row with seq 0 holds the import section, so the function also used the next row.
        if (((Integer)returnList.get(index).get("SEQ")).intValue() == 0) {
            index++;
        }
        return index;
    }

    /**
     * Text is built in a fixed order: header, optional IMPORT, then BEGIN logic END. For ADD2 with
     * inputs a and b of type integer, an integer return and logic "return a+b;" this gives "CREATE
     * FUNCTION ADD2(a INTEGER, b INTEGER)\nRETURNS INTEGER\nBEGIN\nreturn a+b;\nEND".
     */
    private Function createFunction(Schema schema, int index, List<Map<String, ?>> returnList,
            List<Map<String, ?>> inputReturnList) {

        StringBuilder body = new StringBuilder();

        String name = (String)returnList.get(index).get("NAME");

        addInputsReturnsToFunctionBody(inputReturnList, body, name);

        Map<String, ?> current = returnList.get(index);

        // A seq 0 row holds the import text, and the logic is taken from the row after it. The
        // index change here is local, so addFunctionToSchema repeats the same seq test to advance
        // its own index.
        if (((Integer)current.get("SEQ")).intValue() == 0) {

            addImportStatementToFunctionBody(body, current);

            index++;
            current = returnList.get(index);
        }

        String logic = (String)current.get("TEXT");

        // A blank logic row throws and stops the whole snapshot rather than storing an empty
        // function.
        if (logic == null || logic.isBlank()) {
           throw new UnexpectedLiquibaseException("Function body was null or empty!");
        }

        body.append("BEGIN\n");
        body.append(logic.strip());
        body.append("\n");
        body.append("END");

        Function function = new Function()
                .setSchema(schema)
                .setBody(body.toString())
                .setName(name);
        return function;
    }

    private void addImportStatementToFunctionBody(StringBuilder body, Map<String, ?> current) {
        String importStatement = ((String)current.get("TEXT"));
        // A blank import row adds no IMPORT section, but the row still counts as used.
        if (importStatement != null && !importStatement.isBlank()) {
            //  Add import statement to function
            body.append("IMPORT\n");
            body.append(importStatement.strip());
            body.append("\n");
        }
    }

    /**
     * Writes the header line and the RETURNS line. At least one non-IN argument row must exist for
     * the name, or returns.get(0) throws.
     */
    private void addInputsReturnsToFunctionBody(List<Map<String, ?>> inputReturnList, StringBuilder body,
            String name) {
        ArrayList<String> inputs = new ArrayList<String>();
        ArrayList<String> returns = new ArrayList<String>();

        generateInputsAndReturns(inputReturnList, name, inputs, returns);

        body.append("CREATE FUNCTION ");
        body.append(name);
        body.append("(");
        // A comma goes between inputs only; no inputs gives "()".
        for(int k=0; k < inputs.size(); k++) {
            body.append(inputs.get(k));
            if (k < inputs.size()-1) {
                body.append(", ");
            }
        }
        body.append(")\n");
        body.append(returns.get(0));
        body.append("\n");
    }

    /**
     * Names match without regard to case. Rows keep the query's order, so inputs come out in that
     * order, and any argtype other than IN counts as a return.
     */
    private void generateInputsAndReturns(List<Map<String, ?>> inputReturnList, String name,
            ArrayList<String> inputs, ArrayList<String> returns) {
        for (Map<String, ?> item : inputReturnList) {
            String functionName = (String)item.get("NAME");
            if (!functionName.equalsIgnoreCase(name)) {
                continue;
            }
            String argtype = (String)item.get("ARGTYPE");
            if (argtype.equalsIgnoreCase("IN")) {
                inputs.add(getInput(item));
            } else {
                returns.add(getReturn(item));
            }
        }
    }

    /**
     * Width is raised to at least 1, so 0 is written as "(1)". A present scale is raised to at
     * least 1, so MONEY omits its scale only when SCALE is null; e.g. width 10 and scale 2 gives
     * "amt MONEY (10, 2)".
     */
    private String getInput(Map<String, ?> item) {
        final int width = Math.max(((Integer)item.get("WIDTH")).intValue(), 1);
        final int scale = item.get("SCALE") != null ? Math.max(((Integer)item.get("SCALE")).intValue(), 1) : 0;
        final String datatype = ((String)item.get("DATATYPE")).toUpperCase();
        final String col = (String)item.get("COL");

        // VARCHAR is tested before CHAR and VARBINARY before BINARY, because each longer name
        // contains the shorter one and would otherwise be caught by the shorter test.
        if (datatype.contains("MONEY")) {
            return col + " MONEY (" + width + (scale > 0 ? ", " + scale : "") + ")";
        } else if (datatype.contains("VARCHAR")) {
            return col + " VARCHAR (" + width + ")";
        } else if (datatype.contains("CHAR")) {
            return col + " CHAR (" + width + ")";
        } else if (datatype.contains("VARBINARY")) {
            return col + " VARBINARY (" + width + ")";
        } else if (datatype.contains("BINARY")) {
            return col + " BINARY (" + width + ")";
        }
        //  return a functional non-breaking token for all other data types.
        return col + " " + datatype;
    }

    /**
     * Uses the same type mapping and bounds as getInput, but with a RETURNS prefix and no column
     * name.
     */
    private static String getReturn(Map<String, ?> item) {
        final int width = Math.max(((Integer)item.get("WIDTH")).intValue(), 1);
        final int scale = item.get("SCALE") != null ? Math.max(((Integer)item.get("SCALE")).intValue(), 1) : 0;
        final String datatype = ((String)item.get("DATATYPE")).toUpperCase();

        if (datatype.contains("MONEY")) {
            return "RETURNS MONEY (" + width + (scale > 0 ? ", " + scale : "") + ")";
        } else if (datatype.contains("VARCHAR")) {
            return "RETURNS VARCHAR (" + width + ")";
        } else if (datatype.contains("CHAR")) {
            return "RETURNS CHAR (" + width + ")";
        } else if (datatype.contains("VARBINARY")) {
            return "RETURNS VARBINARY (" + width + ")";
        } else if (datatype.contains("BINARY")) {
            return "RETURNS BINARY (" + width + ")";
        }
        //  return a functional non-breaking token for all other data types.
        return "RETURNS " + datatype;
    }
}
