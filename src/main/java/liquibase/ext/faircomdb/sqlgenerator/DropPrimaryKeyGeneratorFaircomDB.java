/*
 * Drops a table's primary key on FaircomDB. With a usable constraint name, it issues ALTER TABLE
 * ... DROP CONSTRAINT directly. Otherwise it creates a temporary stored procedure that looks up
 * the table's primary key constraint in admin.sys_tbl_constrs and drops it, then calls and removes
 * that procedure. The four procedure statements must run in the order listed.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.DropPrimaryKeyGenerator;
import liquibase.statement.core.DropPrimaryKeyStatement;
import liquibase.structure.core.Schema;
import liquibase.structure.core.Table;

public class DropPrimaryKeyGeneratorFaircomDB extends DropPrimaryKeyGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(DropPrimaryKeyStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public boolean generateStatementsIsVolatile(Database database) {
        // Reported as volatile because, on the fallback path, the constraint to drop is found by
        // the database only when the procedure runs.
        return true;
    }
    
    @Override
    public Sql[] generateSql(DropPrimaryKeyStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        List<Sql> sqlList = new ArrayList<>();
        String escapedTableName = database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName());
        
        // Null, blank and 'auto'-prefixed names in any case, e.g. AUTO_PK_1, take the lookup path,
        // so the name dropped is the one the catalog holds.
        if (statement.getConstraintName() != null && !statement.getConstraintName().isBlank() && !statement.getConstraintName().toLowerCase().startsWith("auto")) {
            sqlList.add(new UnparsedSql("ALTER TABLE " + escapedTableName + " DROP CONSTRAINT " + database.escapeConstraintName(statement.getConstraintName())));
        } else {

            String tblName = database.escapeObjectName(statement.getTableName(), Table.class);
            // Falls back to the default schema, corrected to the database's case, as the owner to
            // match in the constraint catalog.
            String schemaName = (statement.getSchemaName() != null ? statement.getSchemaName() : database.getDefaultSchemaName());
            schemaName = database.correctObjectName(schemaName, Schema.class);
            // Dropping any earlier droppkfrom procedure for this table lets the CREATE below
            // succeed even if one remains from a previous run.
            sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS droppkfrom" + database.escapeStringForDatabase(tblName)));
            // The procedure opens a cursor over type 'P' constraints for this table and owner,
            // fetches once, and splices the first name into the ALTER TABLE statement it executes.
            sqlList.add(new UnparsedSql("CREATE PROCEDURE droppkfrom" + database.escapeStringForDatabase(tblName) + " ()\n" +
                    "BEGIN\n" +
                    "SQLCursor cur = new SQLCursor(\"SELECT cnstrname FROM admin.sys_tbl_constrs WHERE cnstrtype = 'P' AND tblname = '" + database.escapeStringForDatabase(tblName) + "' AND owner = '" + schemaName + "'\");\n" +
                    "cur.open();\n" +
                    "cur.fetch();\n" +
                    "String constraint_name = (String) cur.getValue(1, CHAR);\n" +
                    "String statement = \"ALTER TABLE " + escapedTableName + " DROP CONSTRAINT \" + constraint_name;\n" +
                    "SQLIStatement stmt = new SQLIStatement(statement);\n" +
                    "stmt.execute();\n" +
                    "END\n" ));
            sqlList.add(new UnparsedSql("CALL droppkfrom" + database.escapeStringForDatabase(tblName) + "()"));
            // Dropping the procedure after the call leaves no droppkfrom procedure in the schema.
            sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS droppkfrom" + database.escapeStringForDatabase(tblName)));
        }
        
        return sqlList.toArray(new Sql[0]);
    }
}
