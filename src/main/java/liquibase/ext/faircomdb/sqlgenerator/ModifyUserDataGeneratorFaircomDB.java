package liquibase.ext.faircomdb.sqlgenerator;

import java.util.Map;

import liquibase.database.Database;
import liquibase.datatype.DataTypeFactory;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.UpdateGenerator;
import liquibase.statement.core.UpdateStatement;
import liquibase.structure.DatabaseObject;
import liquibase.util.SqlUtil;

/**
 * Builds the FaircomDB UPDATE statement. Columns whose new value is null are left out of the SET
 * list.
 */
public class ModifyUserDataGeneratorFaircomDB extends UpdateGenerator {

    @Override
    public int getPriority() {
        // PRIORITY_DATABASE ranks this above the default-priority core UpdateGenerator, so it is
        // chosen for FaircomDB.
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(UpdateStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public Sql[] generateSql(UpdateStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {

        String sql = "";
        sql += "UPDATE ";
        sql += database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName());
        sql += " SET ";

        for (Map.Entry<String,Object> column : statement.getNewColumnValues().entrySet()) {
            // A null value leaves the column out of the SET list, so the column keeps its current
            // value.
            if (column.getValue() == null) {
                continue;
            }
            sql += database.escapeColumnName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName(), column.getKey());
            // The value is turned into an SQL literal by the data type that matches its Java type.
            sql += "="+ DataTypeFactory.getInstance().fromObject(column.getValue(), database).objectToSql(column.getValue(), database)+",";
        }
        // With no value to set there is nothing to update, and no statement.
        if (sql.endsWith(" SET ")) {
            return new Sql[0];
        }
        // drop the trailing separator
        sql = sql.substring(0, sql.length()-1);

        // With no WHERE clause, or an empty one, the UPDATE applies to every row. Its :name and
        // :value placeholders take the where column names and parameters.
        if (statement.getWhereClause() != null && !statement.getWhereClause().isEmpty()) {
            sql += " WHERE " + SqlUtil.replacePredicatePlaceholders(database, statement.getWhereClause(), statement.getWhereColumnNames(), statement.getWhereParameters());
        }

        return new Sql[] {
                new UnparsedSql(
                        sql,
                        new DatabaseObject[0])
        };
    }
}
