/*
 * Produces the catalog query that reads a view's stored text from SYSVIEWS on FaircomDB, matched
 * by view name and owner schema.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.GetViewDefinitionGenerator;
import liquibase.statement.core.GetViewDefinitionStatement;

public class GetViewDefinitionGeneratorFaircomDB extends GetViewDefinitionGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(GetViewDefinitionStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public Sql[] generateSql(GetViewDefinitionStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        // Returns the VIEWTEXT rows for the named view in SEQ order; the view and schema names go
        // into the literals as given, without escaping or case correction.
        return new Sql[]{new UnparsedSql("SELECT VIEWTEXT FROM SYSVIEWS WHERE VIEWNAME = '" + statement.getViewName() + "' AND OWNER = '" + statement.getSchemaName() + "' ORDER BY SEQ")};
    }
}
