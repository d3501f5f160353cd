/*
 * Makes Liquibase read sequences on FairCom databases from the SYSSEQUENCES catalog. It replaces
 * the stock generator and supplies only the select SQL, renaming START_WITH to START_VALUE and
 * HAS_CYCLE to WILL_CYCLE.
 */
package liquibase.ext.faircomdb.snapshot;

import liquibase.database.Database;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.snapshot.SnapshotGenerator;
import liquibase.snapshot.jvm.SequenceSnapshotGenerator;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Schema;

public class SequenceSnapshotGeneratorFaircomDB extends SequenceSnapshotGenerator {

    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (database instanceof FaircomDBDatabase) {
            return PRIORITY_DATABASE;
        }
        return PRIORITY_NONE;
    }

    @Override
    public Class<? extends SnapshotGenerator>[] replaces() {
        // Naming the stock generator here keeps it from also running on these databases.
        return new Class[] { SequenceSnapshotGenerator.class };
    }

    @Override
    protected String getSelectSequenceSql(Schema schema, Database database) {
        // Only the schema's own sequences are selected. Quotes in the name are doubled, and a null
        // name becomes the text "null".
        return "SELECT SEQUENCE_NAME, START_WITH AS START_VALUE, INCREMENT_BY, MIN_VALUE, MAX_VALUE, HAS_CYCLE AS WILL_CYCLE FROM SYSSEQUENCES WHERE OWNER = '"+String.valueOf(schema.getName()).replace("'", "''")+"'";
    }
}
