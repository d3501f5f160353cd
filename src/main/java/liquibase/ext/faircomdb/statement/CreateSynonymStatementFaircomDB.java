package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

/**
 * Normal Usage
 * <p>
 * CreateSynonymStatementFaircomDB someSynonym = new CreateSynonymStatementFaircomDB("TABLE2", "SYN1")
 * someSynonym.setIsPrivate(false);
 * someSynonym.setSynonymSchemaName("schema");
 * </p>
 * <p>
 * Create a new private SYNONYM for a remote table
 * <p>
 * <p>
 * CreateSynonymStatementFaircomDB someSynonym = new CreateSynonymStatementFaircomDB("server1.schema.TABLE2", "SYN1");
 * someSynonym.setIsPrivate(true);
 * someSynonym.setSynonymSchemaName("schema");
 * </p>
 */
public class CreateSynonymStatementFaircomDB extends AbstractSqlStatement {

    /**
     * Null until setIsPrivate is called, so users must handle null as well as true and false.
     */
    private Boolean isPrivate;
    /**
     * The object and synonym names are fixed at construction. Privacy and schema are optional and
     * set later.
     */
    private final String objectName;
    private String synonymSchemaName;
    private final String synonymName;

    /**
     * objectName may be a qualified name, as in the remote table example above.
     */
    public CreateSynonymStatementFaircomDB(String objectName, String synonymName) {
        super();
        this.objectName = objectName;
        this.synonymName = synonymName;
    }

    public void setIsPrivate(Boolean value) {
        this.isPrivate = value;
    }

    public void setSynonymSchemaName(String newSynonymSchemaName) {
        this.synonymSchemaName = newSynonymSchemaName;
    }

    public Boolean getIsPrivate() {
        return this.isPrivate;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public String getSynonymSchemaName() {
        return this.synonymSchemaName;
    }

    public String getSynonymName() {
        return this.synonymName;
    }
}
