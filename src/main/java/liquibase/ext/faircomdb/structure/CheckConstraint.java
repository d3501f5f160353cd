/*
 * Snapshot model of a check constraint, stored as StoredDatabaseLogic with extra attributes for
 * its table and a check sequence number.
 */
package liquibase.ext.faircomdb.structure;

import liquibase.structure.core.StoredDatabaseLogic;

/**
 * Check Constraint model
 */
public class CheckConstraint extends StoredDatabaseLogic<CheckConstraint> {

    @Override
    public boolean snapshotByDefault() {
        return true;
    }

    public CheckConstraint setTable(String table) {
        this.setAttribute("table", table);
        return this;
    }

    public CheckConstraint setCheckSequence(Integer checkSequence) {
        // The value is stored under the attribute key chkseq, and both setters return this so
        // calls can be chained.
        this.setAttribute("chkseq", checkSequence);
        return this;
    }
}
