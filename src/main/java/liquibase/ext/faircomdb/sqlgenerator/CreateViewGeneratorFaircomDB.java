/*
 * Generates CREATE VIEW SQL for FaircomDB. When replace-if-exists is requested, a temporary stored
 * procedure checks admin.sysviews and runs either CREATE or ALTER. Around that replacement, the
 * view's non-admin grants in admin.systabauth are first copied to rows tagged 'lbtempauth' and
 * afterwards moved back. The returned statements must run in the order listed: save grants, drop,
 * create, call and drop the procedure, then restore grants.
 */
package liquibase.ext.faircomdb.sqlgenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import liquibase.database.Database;
import liquibase.ext.faircomdb.database.FaircomDBDatabase;
import liquibase.sql.Sql;
import liquibase.sql.UnparsedSql;
import liquibase.sqlgenerator.SqlGeneratorChain;
import liquibase.sqlgenerator.core.CreateViewGenerator;
import liquibase.statement.core.CreateViewStatement;
import liquibase.structure.core.Schema;
import liquibase.structure.core.View;
import liquibase.util.SqlParser;
import liquibase.util.StringClauses;

public class CreateViewGeneratorFaircomDB extends CreateViewGenerator {

    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    @Override
    public boolean supports(CreateViewStatement statement, Database database) {
        return database instanceof FaircomDBDatabase;
    }

    @Override
    public boolean generateStatementsIsVolatile(Database database) {
        // Reported as volatile because, on the replace path, the choice between CREATE and ALTER
        // is made by the database when the procedure runs.
        return true;
    }

    @Override
    public Sql[] generateSql(CreateViewStatement statement, Database database, SqlGeneratorChain sqlGeneratorChain) {
        List<Sql> sqlList = new ArrayList<>();
        // Parses the select query into clauses so the CREATE VIEW prefix can be prepended to it.
        StringClauses viewDefinition = SqlParser.parse(statement.getSelectQuery(), true, true);

        final String fullyQualifiedName = database.escapeObjectName(statement.getViewName(), View.class);
        // Keeps the part after the last dot, e.g. s.v1 gives v1, because the grant rows are
        // matched on this bare name.
        final String shortName = fullyQualifiedName.substring(fullyQualifiedName.lastIndexOf(".") + 1);

        // A full definition already carries its own CREATE text. Otherwise each prepend goes to
        // the front, so the calls run in reverse and the result reads CREATE VIEW name AS select.
        if(!statement.isFullDefinition()) {
            viewDefinition.prepend(" ").prepend("AS").prepend(" ").prepend(database.escapeViewName(statement.getCatalogName(), statement.getSchemaName(), statement.getViewName())).prepend(" ").prepend("VIEW").prepend(" ").prepend("CREATE");
        }

        if (statement.isReplaceIfExists()) {

            // Grants must be saved before the procedure runs, because the restore step deletes the
            // view's non-admin grants and renames the saved copies back.
            savePermissions(sqlList, shortName);

            useStoredProcedureToHandleReplaceIfExists(statement, database, sqlList, viewDefinition);

        } else {
            sqlList.add(new UnparsedSql(viewDefinition.toString(), getAffectedView(statement)));
        }

        // The restore comes after the replacement, so the saved grants take the place of whatever
        // grants the CREATE or ALTER left behind.
        if (statement.isReplaceIfExists()) {
            restorePermissions(sqlList, shortName);
        }

        return sqlList.toArray(new Sql[0]);
    }

    /**
     * Clears leftover 'lbtempauth' rows first so the copy starts empty, then copies each grant on
     * the view whose grantee is not admin under that placeholder name.
     */
    private static void savePermissions(List<Sql> sql, String shortName) {
        sql.add(new UnparsedSql("DELETE FROM admin.systabauth WHERE tbl = 'lbtempauth'"));
        sql.add(new UnparsedSql("INSERT INTO admin.systabauth(grantor,grantee,tblowner,tbl,ins,del,upd,sel,exe,ndx,alt,ref) "
                + "SELECT grantor,grantee,tblowner,'lbtempauth',ins,del,upd,sel,exe,ndx,alt,ref "
                + "FROM admin.systabauth "
                + "WHERE tbl = '" + shortName + "' AND grantee <> 'admin'"));
    }

    /**
     * Relies on savePermissions having run earlier in the same list; without those saved rows, the
     * view would be left with only its admin grants.
     */
    private static void restorePermissions(List<Sql> sql, String shortName) {
        sql.add(new UnparsedSql("DELETE FROM admin.systabauth WHERE tbl = '" + shortName + "' AND grantee <> 'admin'"));
        sql.add(new UnparsedSql("UPDATE admin.systabauth SET tbl = '" + shortName + "' WHERE tbl = 'lbtempauth'"));
    }

    private static void useStoredProcedureToHandleReplaceIfExists(CreateViewStatement statement, Database database, List<Sql> sqlList, StringClauses viewDefinition) {
        // Replaces only the first CREATE, matched case-insensitively, e.g. 'create view v as ...'
        // becomes 'ALTER view v as ...'; this is the text run when the view already exists.
        final String alterDefinition = viewDefinition.toString().replaceFirst("(?i)" + Pattern.quote("CREATE"), "ALTER");
        final String viewName = database.escapeObjectName(statement.getViewName(), View.class);
        // Falls back to the default schema, corrected to the database's case, as the owner that
        // the sysviews lookup must match.
        String schemaName = statement.getSchemaName() != null ? statement.getSchemaName() : database.getDefaultSchemaName();
        schemaName = database.correctObjectName(schemaName, Schema.class);

        // The procedure is named av_ plus the view name; dropping it first lets a procedure left
        // over from an earlier run be replaced.
        sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS av_" + database.escapeStringForDatabase(viewName)));
        // Both definitions are embedded as Java string literals: double quotes get a backslash,
        // and each run of tabs or line breaks becomes \n followed by a concatenated new literal,
        // so multi-line SQL stays valid inside the body.
        sqlList.add(new UnparsedSql("CREATE PROCEDURE av_" + database.escapeStringForDatabase(viewName) + " ()\n" +
                "BEGIN\n" +
                "SQLCursor cur = new SQLCursor(\"SELECT * FROM admin.sysviews WHERE viewname = '" + database.escapeStringForDatabase(viewName) + "' AND owner = '" + schemaName + "'\");\n" +
                "cur.open();\n" +
                "cur.fetch();\n" +
                "String statement;\n" +
                "if (!cur.found()) {\n" +
                " statement = \"" + viewDefinition.toString().replaceAll("\"", "\\\\\"").replaceAll("[\\t\\n\\r]+", "\\\\n\" +\n \"") + "\";\n" +
                "} else {\n" +
                " statement = \"" + alterDefinition.replaceAll("\"", "\\\\\"").replaceAll("[\\t\\n\\r]+", "\\\\n\" +\n \"") + "\";\n" +
                "}\n" +
                "SQLIStatement stmt = new SQLIStatement(statement);\n" +
                "stmt.execute();\n" +
                "END\n"));
        // The procedure is called once and then dropped, so no av_ procedure remains after the
        // change.
        sqlList.add(new UnparsedSql("CALL av_" + database.escapeStringForDatabase(viewName) + "()"));
        sqlList.add(new UnparsedSql("DROP PROCEDURE IF EXISTS av_" + database.escapeStringForDatabase(viewName)));
    }
}
