/*
 * Turns a TransformDataStatementFaircomDB into a fixed sequence of SQL that runs its body as a
 * temporary stored procedure on FaircomDB. The sequence drops any procedure of that name, creates
 * it with CreateProcedureGeneratorFaircomDB, calls it, and drops it again. validate requires both
 * the name and the body, and generateSql returns no statements when the body is null. The first
 * drop clears a leftover procedure of the same name so the create can succeed, and the last one
 * removes the procedure after the call.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.statement.TransformDataStatementFaircomDB;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.AbstractSqlGenerator;
import liquibase.statement.core.CreateProcedureStatement;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.StoredProcedure;

public class TransformDataGeneratorFaircomDB extends AbstractSqlGenerator<TransformDataStatementFaircomDB> {

    /**
     * PRIORITY_DATABASE ranks this above default-priority generators, and supports limits it to
     * FaircomDB databases.
     */
    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(TransformDataStatementFaircomDB statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public ValidationErrors validate(TransformDataStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        ValidationErrors validationErrors = new ValidationErrors();
        validationErrors.checkRequiredField("transformBody", statement.getTransformBody());
        validationErrors.checkRequiredField("transformName", statement.getTransformName());
        return validationErrors;
    }

    @Override
    public Sql[] generateSql(TransformDataStatementFaircomDB statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        List<Sql> sql = new ArrayList<Sql>();

        // A null body yields an empty array rather than partial drop and call statements.
        if (statement.getTransformBody() == null) {
            return sql.toArray(EMPTY_SQL);
        }

        // the transform runs as a temporary procedure: drop, create, call, drop
        String transformNameFull = database.escapeObjectName(statement.getTransformName(), StoredProcedure.class);
        // The same escaped name is used in both drops and the call, so all three target the
        // procedure the create step makes.
        sql.add(new UnparsedSql("DROP PROCEDURE IF EXISTS " + transformNameFull, new DatabaseObject[0]));

        // Creation reuses the procedure generator with this statement's catalog, schema, name,
        // body and end delimiter, and its statements are kept in order between the drops.
        sql.addAll(List.of(new CreateProcedureGeneratorFaircomDB().generateSql(
                new CreateProcedureStatement(
                        statement.getCatalogName(),
                        statement.getSchemaName(),
                        statement.getTransformName(),
                        statement.getTransformBody(),
                        statement.getEndDelimiter()
                ), database, sqlGeneratorChain)));

        // The procedure is called with an empty argument list.
        sql.add(new UnparsedSql("CALL " + transformNameFull + "()", new DatabaseObject[0]));
        sql.add(new UnparsedSql("DROP PROCEDURE IF EXISTS " + transformNameFull, new DatabaseObject[0]));

        return sql.toArray(new Sql[0]);
    }
}
