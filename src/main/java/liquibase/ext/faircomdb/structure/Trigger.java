/*
 * Model of a trigger whose snapshotByDefault returns true, so it is included in snapshots by
 * default.
 */
package liquibase.ext.faircomdb.structure;

import liquibase.structure.core.StoredDatabaseLogic;

/**
 * Trigger model extends liquibase's StoredDatabaseLogic
 */
public class Trigger extends StoredDatabaseLogic<Trigger> {

    @Override
    public boolean snapshotByDefault() {
        return true;
    }
}
