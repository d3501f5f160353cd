package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

/**
 * Holds the function to drop. All values are set once in the constructor and have no setters.
 */
public class DropFunctionStatementFaircomDB extends AbstractSqlStatement {
    private String catalogName;
    private String schemaName;
    private String functionName;

    public DropFunctionStatementFaircomDB(String catalogName, String schemaName, String functionName) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.functionName = functionName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
