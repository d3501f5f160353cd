/*
 * Carries a table, given by catalog, schema and name, and a flag saying whether identity insert is
 * to be turned on or off for it. All fields are set only by the constructor.
 */
package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

public class SetIdentityInsertStatementFaircomDB extends AbstractSqlStatement {
    private String catalogName;
    private String schemaName;
    private String tableName;
    private Boolean identityInsertOn;

    public SetIdentityInsertStatementFaircomDB(String catalogName, String schemaName, String tableName, Boolean identityInsertOn) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.identityInsertOn = identityInsertOn;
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

    /**
     * This is a boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean getIdentityInsertOn() {
        return identityInsertOn;
    }
}
