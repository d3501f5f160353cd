/*
 * Holds the catalog, schema, table, constraint name and constraint body of a check constraint to
 * add. The constructor sets every field, and the class offers only getters to read them.
 */
package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

public class AddCheckConstraintStatementFaircomDB extends AbstractSqlStatement {
    private String catalogName;
    private String schemaName;
    private String tableName;
    private String constraintName;
    private String constraintBody;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public AddCheckConstraintStatementFaircomDB(String catalogName, String schemaName, String tableName, String constraintName, String constraintBody) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.constraintName = constraintName;
        this.constraintBody = constraintBody;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getConstraintName() {
        return constraintName;
    }

    public String getConstraintBody() {
        return constraintBody;
    }
}
