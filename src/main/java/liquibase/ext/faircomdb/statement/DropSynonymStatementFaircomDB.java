package liquibase.ext.faircomdb.statement;

import liquibase.statement.AbstractSqlStatement;

/**
 * Normal Usage
 * <p>
 * DropSynonymStatementFaircomDB someSynonym = new DropSynonymStatementFaircomDB("SYN1")
 * someSynonym.setIsPrivate(false);
 * someSynonym.setSynonymSchemaName("schema");
 * </p>
 * <p>
 * Drop a Private Synonym
 * <p>
 * <p>
 * DropSynonymStatementFaircomDB someSynonym = new DropSynonymStatementFaircomDB("SYN1")
 * someSynonym.setIsPrivate(true);
 * someSynonym.setSynonymSchemaName("schema");
 * </p>
 */
public class DropSynonymStatementFaircomDB extends AbstractSqlStatement {

    /**
     * Only the synonym name is fixed at construction. Schema and privacy are set afterwards.
     */
    private final String synonymName;
    private String synonymSchemaName;
    /**
     * Null until setIsPrivate is called. Users must handle this third state.
     */
    private Boolean isPrivate;

    public DropSynonymStatementFaircomDB(String synonymName) {
        super();
        this.synonymName = synonymName;
    }

    public Boolean getIsPrivate() {
        return this.isPrivate;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getSynonymSchemaName() {
        return this.synonymSchemaName;
    }

    public void setSynonymSchemaName(String newSchemaName) {
        this.synonymSchemaName = newSchemaName;
    }

    public String getSynonymName() {
        return this.synonymName;
    }
}
