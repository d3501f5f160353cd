/*
 * Model of a FaircomDB stored procedure as StoredDatabaseLogic, with snapshotByDefault returning
 * true so procedures are captured in snapshots by default.
 */
package liquibase.ext.faircomdb.structure;

import liquibase.structure.core.StoredDatabaseLogic;

/**
 * StoredProcedureFaircomDB model extends liquibase's StoredDatabaseLogic
 */
public class StoredProcedureFaircomDB extends StoredDatabaseLogic<StoredProcedureFaircomDB> {

    @Override
    public boolean snapshotByDefault() {
        return true;
    }
}
