/*
 * Produces one SET IDENTITY_INSERT statement that switches explicit values for a table's identity
 * column on or off, and only for a FaircomDBDatabase. validate requires the table name and the
 * on/off flag, and generateSql turns the flag into the ON or OFF keyword after the escaped table
 * name.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.statement.SetIdentityInsertStatementFaircomDB;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;

/**
 * Turns explicit inserts into a FaircomDB identity column on or off.
 */
public class SetIdentityInsertGeneratorFaircomDB extends AbstractSqlGenerator<SetIdentityInsertStatementFaircomDB> {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(SetIdentityInsertStatementFaircomDB statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(SetIdentityInsertStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        validationErrors.checkRequiredField("tableName", statement.getTableName());
        // When the flag is null it is reported as an error rather than being taken as OFF.
        validationErrors.checkRequiredField("identityInsertOn", statement.getIdentityInsertOn());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(SetIdentityInsertStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        // For example, table item with no schema in database demo and flag true give "SET
        // IDENTITY_INSERT demo.item ON", and false gives "... OFF".
        return new Sql[] {
                new UnparsedSql("SET IDENTITY_INSERT " + database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName()) +
                        (statement.getIdentityInsertOn() ? " ON" : " OFF"))
        };
    }
}
