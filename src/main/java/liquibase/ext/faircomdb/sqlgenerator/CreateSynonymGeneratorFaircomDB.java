/*
 * Builds one CREATE SYNONYM statement from a CreateSynonymStatementFaircomDB. validate requires
 * the object name and the synonym name. generateSql then joins them with an optional PUBLIC
 * keyword and an optional schema prefix on the synonym. It keeps the inherited supports check and
 * adds no test for FaircomDBDatabase.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.statement.CreateSynonymStatementFaircomDB;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;

/**
 * Builds CREATE [PUBLIC] SYNONYM ... FOR ... from the statement's fields.
 */
public class CreateSynonymGeneratorFaircomDB extends AbstractSqlGenerator<CreateSynonymStatementFaircomDB> {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public ValidationErrors validate(CreateSynonymStatementFaircomDB statement, Database database, SqlGeneratorChain<CreateSynonymStatementFaircomDB> sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        validationErrors.checkRequiredField("objectName", statement.getObjectName());
        validationErrors.checkRequiredField("synonymName", statement.getSynonymName());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(CreateSynonymStatementFaircomDB statement, Database database, SqlGeneratorChain<CreateSynonymStatementFaircomDB> sqlGeneratorChain) {
        // isPrivate is a Boolean, so null is a third state, and it is treated like true.
        Boolean isPrivate = statement.getIsPrivate();
        // Names are joined as given, without the database's escaping. For example, isPrivate
        // false, schema "s", synonym "syn" and object "item" give "CREATE PUBLIC SYNONYM s.syn FOR
        // item". A null schema and a null isPrivate give "CREATE SYNONYM syn FOR item".
        String schema = statement.getSynonymSchemaName();

        // As for DROP, only an explicit false isPrivate adds PUBLIC.
        return new Sql[] {
                new UnparsedSql(
                        "CREATE " + ((isPrivate == null || isPrivate) ? "" : "PUBLIC ") +
                                "SYNONYM " + ((schema != null) ? (schema + ".") : "") +
                                statement.getSynonymName() + " FOR " + statement.getObjectName()
                        )
        };
    }
}
