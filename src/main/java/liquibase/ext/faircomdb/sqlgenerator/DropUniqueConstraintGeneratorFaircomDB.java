/*
 * Drops a unique constraint on FaircomDB. With a usable constraint name, it issues ALTER TABLE ...
 * DROP CONSTRAINT directly. Otherwise it creates a temporary stored procedure that reads a unique
 * constraint name for the table from admin.sys_tbl_constrs and drops it, then calls and removes
 * that procedure. The procedure statements must run in the order listed.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.DropUniqueConstraintGenerator;
import liquibase.statement.core.DropUniqueConstraintStatement;
import liquibase.structure.core.Schema;
import liquibase.structure.core.Table;

public class DropUniqueConstraintGeneratorFaircomDB extends DropUniqueConstraintGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(DropUniqueConstraintStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(DropUniqueConstraintStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        // Only the table name is required, because a missing constraint name is handled by the
        // catalog lookup in generateSql.
        validationErrors.checkRequiredField("tableName", statement.getTableName());
        return validationErrors;
    }

    @Override
    public boolean generateStatementsIsVolatile(Database database) {
        // Reported as volatile because, on the fallback path, the constraint to drop is chosen by
        // the database only when the procedure runs.
        return true;
    }

    @Override
    public Sql[] generateSql(DropUniqueConstraintStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        List<Sql> sqlList = new ArrayList<>();
        String escapedTableName = database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName());

        // Null, blank and 'auto'-prefixed names in any case, e.g. Auto_UC_3, go to the lookup path
        // instead of being dropped by that name.
        if (statement.getConstraintName() != null && !statement.getConstraintName().isBlank() && !statement.getConstraintName().toLowerCase().startsWith("auto")) {
            sqlList.add(new UnparsedSql("ALTER TABLE " + escapedTableName + " DROP CONSTRAINT " + database.escapeConstraintName(statement.getConstraintName())));
        } else {

            String tblName = database.escapeObjectName(statement.getTableName(), Table.class);
            // Falls back to the default schema, corrected to the database's case, as the owner to
            // match in the constraint catalog.
            String schemaName = (statement.getSchemaName() != null ? statement.getSchemaName() : database.getDefaultSchemaName());
            schemaName = database.correctObjectName(schemaName, Schema.class);
            // Dropping any earlier dropucfrom procedure for this table lets the CREATE below
            // succeed even if one remains from a previous run.
            sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS dropucfrom" + database.escapeStringForDatabase(tblName)));
            // The cursor is filtered to type 'U' constraints for this table and owner and fetched
            // once, so each call drops the one constraint named in the first row.
            sqlList.add(new UnparsedSql("CREATE PROCEDURE dropucfrom" + database.escapeStringForDatabase(tblName) + " ()\n" +
                    "BEGIN\n" +
                    "SQLCursor cur = new SQLCursor(\"SELECT cnstrname FROM admin.sys_tbl_constrs WHERE cnstrtype = 'U' AND tblname = '" + database.escapeStringForDatabase(tblName) + "' AND owner = '" + schemaName + "'\");\n" +
                    "cur.open();\n" +
                    "cur.fetch();\n" +
                    "String constraint_name = (String) cur.getValue(1, CHAR);\n" +
                    "String statement = \"ALTER TABLE " + escapedTableName + " DROP CONSTRAINT \" + constraint_name;\n" +
                    "SQLIStatement stmt = new SQLIStatement(statement);\n" +
                    "stmt.execute();\n" +
                    "END\n" ));
            sqlList.add(new UnparsedSql("CALL dropucfrom" + database.escapeStringForDatabase(tblName) + "()"));
            // Dropping the procedure after the call leaves no dropucfrom procedure in the schema.
            sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS dropucfrom" + database.escapeStringForDatabase(tblName)));
        }

        return sqlList.toArray(new Sql[0]);
    }

}
