/*
 * Model of a stored function whose snapshotByDefault returns true, so it is included in snapshots
 * by default.
 */
package liquibase.ext.faircomdb.structure;

import liquibase.structure.core.StoredDatabaseLogic;

/**
 * Function model extends liquibase's StoredDatabaseLogic
 */
public class Function extends StoredDatabaseLogic<Function> {

    @Override
    public boolean snapshotByDefault() {
        return true;
    }
}
