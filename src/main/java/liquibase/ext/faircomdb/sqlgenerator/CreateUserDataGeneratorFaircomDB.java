/*
 * Generates INSERT SQL for FaircomDB. For an insert-or-update statement with a primary key, it
 * first queries the live database to choose between INSERT and UPDATE. When a key is present, it
 * builds an UpdateStatement from the same column values and selects the rows that match the key.
 * If any row matches, the SQL comes from ModifyUserDataGeneratorFaircomDB. Otherwise, and for
 * every plain insert, it builds an INSERT with literal values, so the output depends on the data
 * present when SQL is generated.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import java.util.List;
import java.util.Map;

import liquibase.Scope;
import liquibase.database.Database;
import liquibase.datatype.DataTypeFactory;
import liquibase.exception.DatabaseException;
import liquibase.exception.UnexpectedLiquibaseException;
import liquibase.executor.Executor;
import liquibase.executor.ExecutorService;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.InsertGenerator;
import liquibase.statement.core.InsertOrUpdateStatement;
import liquibase.statement.core.InsertStatement;
import liquibase.statement.core.RawSqlStatement;
import liquibase.statement.core.UpdateStatement;
import liquibase.structure.DatabaseObject;
import liquibase.util.SqlUtil;

public class CreateUserDataGeneratorFaircomDB extends InsertGenerator {

    @Override
    public int getPriority() {
        // PRIORITY_DATABASE ranks this generator above the core InsertGenerator, so Liquibase
        // prefers it wherever supports returns true.
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(InsertStatement statement, Database database) {
        // Covers every insert statement sent to FaircomDB, including InsertOrUpdateStatement,
        // which is handled by a branch inside generateSql.
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public Sql[] generateSql(InsertStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {

        // Only an InsertOrUpdateStatement gets the existence check; a plain InsertStatement goes
        // straight to the INSERT built below.
        if (statement instanceof InsertOrUpdateStatement insertOrUpdateStatement) {

            // A null or blank key skips the lookup, so the statement falls through and is emitted
            // as an INSERT.
            if (insertOrUpdateStatement.getPrimaryKey() != null && !insertOrUpdateStatement.getPrimaryKey().isBlank()) {

                // The lookup matches the row as the UPDATE will: the key columns and values fill the
                // where clause's placeholders, each value as an SQL literal of its own type.
                UpdateStatement updateStatement = generateUpdateStatement(insertOrUpdateStatement);
                String query = "Select * FROM " + database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName()) + " WHERE " + SqlUtil.replacePredicatePlaceholders(database, updateStatement.getWhereClause(), updateStatement.getWhereColumnNames(), updateStatement.getWhereParameters());
                try {
                    // The lookup runs immediately through the jdbc executor rather than becoming
                    // part of the returned SQL, so it sees the table as it is at generation time.
                    Executor executor = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc", database);
                    List<Map<String, ?>> returnList = executor.queryForList(new RawSqlStatement(query));
                    // One matching row is enough to return the UPDATE SQL, and in that case the
                    // INSERT below is never built.
                    if (returnList.size() > 0) {
                        ModifyUserDataGeneratorFaircomDB generator = new ModifyUserDataGeneratorFaircomDB();
                        return generator.generateSql(updateStatement, database, sqlGeneratorChain);
                    }
                } catch (DatabaseException e) {
                    // Query failures are wrapped in an unchecked exception because generateSql
                    // declares no checked exceptions.
                    throw new UnexpectedLiquibaseException(e);
                }
            }
        }

        // The columns and values are collected in two parallel strings and joined at the end, e.g.
        // {a=1, b='x'} gives INSERT INTO t (a,b) VALUES (1,'x').
        String rawSql = "";
        rawSql += "INSERT INTO ";
        rawSql += database.escapeTableName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName());
        rawSql += " (";

        String valuesSql = "";
        for (Map.Entry<String, Object> entry : statement.getColumnValues().entrySet()) {
            // Null-valued columns are left out of both lists, e.g. {a=1, b=null} gives (a) VALUES
            // (1), so the database supplies the value for b.
            if (entry.getValue() == null) { // skip null value insert statements
                continue;
            }
            rawSql += database.escapeColumnName(statement.getCatalogName(), statement.getSchemaName(), statement.getTableName(), entry.getKey()) + ",";
            // Each value is written as a literal, using the Liquibase type inferred from its Java
            // object, so a String is quoted while a number is not.
            valuesSql += DataTypeFactory.getInstance().fromObject(entry.getValue(), database).objectToSql(entry.getValue(), database) + ",";

        }

        // Cuts the trailing comma that the loop leaves on both the column list and the value list.
        rawSql = rawSql.substring(0, rawSql.length() - 1);
        valuesSql = valuesSql.substring(0, valuesSql.length() - 1);
        rawSql += ") VALUES (";
        rawSql += valuesSql;
        rawSql += ")";
        return new Sql[]{
                new UnparsedSql(rawSql, new DatabaseObject[0])
        };
    }

    /**
     * Copies every column value into the UPDATE's SET list and turns the key columns into its
     * where clause, with the same map supplying both.
     */
    private UpdateStatement generateUpdateStatement(InsertOrUpdateStatement insertOrUpdateStatement) {

        UpdateStatement statement = new UpdateStatement(insertOrUpdateStatement.getCatalogName(), insertOrUpdateStatement.getSchemaName(), insertOrUpdateStatement.getTableName());
        Map<String,Object> columns = insertOrUpdateStatement.getColumnValues();
        for (String column : columns.keySet()) {
            statement.addNewColumnValue(column, columns.get(column));
        }

        String primaryKey = insertOrUpdateStatement.getPrimaryKey();
        // The row is matched by each column of the comma-separated key, its name and value as
        // where parameters, e.g. key "id, code" gives :name = :value AND :name = :value.
        String whereClause = "";
        for (String key : primaryKey.split(",")) {
            whereClause += (whereClause.isEmpty() ? "" : " AND ") + ":name = :value";
            // Trimming keeps spaces after the commas in the key string out of the column name and
            // out of the map lookup.
            statement.addWhereColumnName(key.trim());
            statement.addWhereParameter(columns.get(key.trim()));
        }

        statement.setWhereClause(whereClause);
        return statement;
    }
}
