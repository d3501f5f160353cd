/*
 * Builds one DROP SYNONYM statement from the synonym name, an optional schema and a private flag,
 * and validation requires only the name.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.statement.DropSynonymStatementFaircomDB;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;

public class DropSynonymGeneratorFaircomDB extends AbstractSqlGenerator<DropSynonymStatementFaircomDB> {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public ValidationErrors validate(DropSynonymStatementFaircomDB statement, Database database, SqlGeneratorChain<DropSynonymStatementFaircomDB> sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        // Only the synonym name is required; schema and the private flag may be absent.
        validationErrors.checkRequiredField("synonymName", statement.getSynonymName());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(DropSynonymStatementFaircomDB statement, Database database, SqlGeneratorChain<DropSynonymStatementFaircomDB> sqlGeneratorChain) {
        Boolean isPrivate = statement.getIsPrivate();
        String schema = statement.getSynonymSchemaName();

        // A null flag counts as private, so PUBLIC appears only when the flag is false. For
        // example, schema s and name syn give DROP SYNONYM s.syn, or DROP PUBLIC SYNONYM s.syn
        // when the flag is false.
        return new Sql[] {
                new UnparsedSql(
                        "DROP " + ((isPrivate == null || isPrivate) ? "" : "PUBLIC ") +
                                "SYNONYM " + ((schema != null) ? (schema + ".") : "") +
                                statement.getSynonymName()
                        )
        };
    }
}
