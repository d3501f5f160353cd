package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sqlgenerator.core.CreateProcedureGenerator;
import liquibase.statement.core.CreateProcedureStatement;

/**
 * Creates stored procedures on FaircomDB with the inherited handling of the procedure text and
 * its end delimiter.
 */
public class CreateProcedureGeneratorFaircomDB extends CreateProcedureGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(CreateProcedureStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }
}
