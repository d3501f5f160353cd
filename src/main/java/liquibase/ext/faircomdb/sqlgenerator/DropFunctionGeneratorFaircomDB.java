/*
 * Generates a single DROP FUNCTION IF EXISTS statement for FaircomDB functions, addressed by
 * catalog, schema and name through the database's escaping. The statement is tagged with the
 * Function it affects, and validation requires only the function name.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.statement.DropFunctionStatementFaircomDB;
import liquibase.ext.faircomdb.structure.Function;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;
import liquibase.structure.core.Schema;

public class DropFunctionGeneratorFaircomDB extends AbstractSqlGenerator<DropFunctionStatementFaircomDB> {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports (DropFunctionStatementFaircomDB statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(DropFunctionStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        // Catalog and schema may be absent; only a missing function name produces a validation
        // error.
        validationErrors.checkRequiredField("functionName", statement.getFunctionName());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(DropFunctionStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        // The affected object is a Function placed in a Schema built from the statement's catalog
        // and schema, so Liquibase can tell which object the SQL touches.
        return new Sql[] {
                new UnparsedSql("DROP FUNCTION IF EXISTS " + database.escapeObjectName(statement.getCatalogName(), statement.getSchemaName(), statement.getFunctionName(), Function.class),
                        new Function().setName(statement.getFunctionName()).setSchema(new Schema(statement.getCatalogName(), statement.getSchemaName())))
        };
    }

}
