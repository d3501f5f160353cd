/*
 * Turns an AddCheckConstraintStatementFaircomDB into one ALTER TABLE ... ADD CONSTRAINT ... CHECK
 * statement, and only for a FaircomDBDatabase. Liquibase checks supports and validate before
 * generateSql. Because validate rejects a missing table name, constraint name or body, generateSql
 * can join them without null checks.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.statement.AddCheckConstraintStatementFaircomDB;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;

/**
 * Adds a named check constraint to a FaircomDB table.
 */
public class AddCheckConstraintGeneratorFaircomDB extends AbstractSqlGenerator<AddCheckConstraintStatementFaircomDB> {

    @Override
    public int getPriority() {
        // PRIORITY_DATABASE ranks this generator above generic ones registered for the same
        // statement type.
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(AddCheckConstraintStatementFaircomDB statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(AddCheckConstraintStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        validationErrors.checkRequiredField("tableName", statement.getTableName());
        validationErrors.checkRequiredField("constraintName", statement.getConstraintName());
        // The body is placed inside the CHECK parentheses as given, with no escaping, so "qty > 0"
        // becomes "CHECK (qty > 0)".
        validationErrors.checkRequiredField("constraintBody", statement.getConstraintBody());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(AddCheckConstraintStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        // Table and constraint names go through the database's escaping. As StatementsTest
        // expects, table item with no schema given comes out as demo.item.
        return new Sql[] {
                new UnparsedSql("ALTER TABLE " + database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName()) +
                        " ADD CONSTRAINT " + database.escapeConstraintName(statement.getConstraintName()) +
                        " CHECK (" + statement.getConstraintBody() + ")")
        };
    }
}
