/*
 * Adds check constraints to tables for FairCom databases during a Liquibase snapshot. Constraints
 * are not fetched one by one: snapshotObject hands back the example unchanged. addTo queries
 * sys_chk_constrs once per table, keeps only rows whose owner matches the table's schema, and
 * stores them as CheckConstraint objects in the table's "checkConstraints" list attribute.
 */
package liquibase.ext.faircomdb.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import liquibase.Scope;
import liquibase.database.Database;
import liquibase.exception.DatabaseException;
import liquibase.executor.Executor;
import liquibase.executor.ExecutorService;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.ext.faircomdb.structure.CheckConstraint;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.jvm.JdbcSnapshotGenerator;
import liquibase.statement.core.RawSqlStatement;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Relation;
import liquibase.structure.core.Table;

public class CheckConstraintSnapshotGenerator extends JdbcSnapshotGenerator {

    public CheckConstraintSnapshotGenerator() {
        // Check constraints are found as children of tables, so addTo is driven by each Table in
        // the snapshot.
        super(CheckConstraint.class, new Class[] { Table.class });
    }

    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        // Applies only to FairCom databases and stays out of snapshots of any other database.
        if (database instanceof FaircomDBDatabase) {
            return PRIORITY_DATABASE;
        }
        return PRIORITY_NONE;
    }

    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot) {
        if (example instanceof CheckConstraint) {
            // The example is returned as given, and any other type yields null.
            return example;
        }
        return null;
    }

    @Override
    protected void addTo(DatabaseObject foundObject, DatabaseSnapshot snapshot) throws DatabaseException {
        if (foundObject instanceof Relation) {

            Relation table = (Relation) foundObject;

            Database database = snapshot.getDatabase();
            // Rows are matched by table name, and those of another owner's table are skipped
            // below. Single quotes are doubled so the name stays inside the SQL literal, e.g.
            // O'Brien becomes O''Brien.
            String sql = String.format(
                    "select owner, tblname, cnstrname, chkseq, chkclause from sys_chk_constrs where tblname='%s'",
                    String.valueOf(table.getName()).replace("'", "''"));

            Executor executor = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc",
                    database);

            List<Map<String, ?>> returnList = executor.queryForList(new RawSqlStatement(sql));

            // With no rows the attribute is never set, so callers can see it missing rather than
            // empty.
            if (returnList.size() < 1) {
                return;
            }
            // A fresh list replaces any earlier one, so it stays empty if every row belongs to
            // another owner.
            table.setAttribute("checkConstraints", new ArrayList<CheckConstraint>());

            for(Map<String, ?> item : returnList) {
                // The comparison ignores case, and a null schema name matches nothing, so every
                // row is skipped.
                if (!String.valueOf(item.get("OWNER")).equalsIgnoreCase(table.getSchema().getName())) {
                    continue;
                }

                // Row values are read with upper-case column keys, and each row becomes one
                // constraint.
                CheckConstraint constraint = new CheckConstraint()
                    .setBody((String)item.get("CHKCLAUSE"))
                    .setName((String)item.get("CNSTRNAME"))
                    .setCheckSequence((Integer)item.get("CHKSEQ"))
                    .setTable((String)item.get("TBLNAME"));

                table.getAttribute("checkConstraints", List.class).add(constraint);
            }
        }
    }
}
