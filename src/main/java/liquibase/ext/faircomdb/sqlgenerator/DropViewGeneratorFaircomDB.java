/*
 * Uses the standard Liquibase view drop for FaircomDB, adding one validation rule that rejects the
 * ifExists option.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.DropViewGenerator;
import liquibase.statement.core.DropViewStatement;

public class DropViewGeneratorFaircomDB extends DropViewGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(DropViewStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(DropViewStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        // The base validation is kept, and an error is added when ifExists is set for a FaircomDB
        // database.
        ValidationErrors validationErrors = super.validate(statement, database, sqlGeneratorChain);
        validationErrors.checkDisallowedField("ifExists", statement.isIfExists(), database, FaircomDBDatabase.class);
        return validationErrors;
    }
}
