/*
 * Holds what TransformDataGeneratorFaircomDB needs to run a data transform: the catalog and
 * schema, the name of the temporary procedure, its body and its end delimiter. All of these are
 * set only by the constructor.
 */
package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

public class TransformDataStatementFaircomDB extends AbstractSqlStatement {

    private String catalogName;
    private String schemaName;
    private String transformName;
    private String transformBody;
    private String endDelimiter;

    public TransformDataStatementFaircomDB(String catalogName, String schemaName, String transformName, String transformBody, String endDelimiter) {
        super();
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.transformName = transformName;
        this.transformBody = transformBody;
        this.endDelimiter = endDelimiter;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTransformName() {
        return transformName;
    }

    /**
     * The generator's validation requires this body and the name, and a null body makes the
     * generator emit no SQL.
     */
    public String getTransformBody() {
        return transformBody;
    }

    /**
     * This value is passed through unchanged to procedure creation.
     */
    public String getEndDelimiter() {
        return endDelimiter;
    }
}
