/*
 * Adapts the generic JDBC database layer to c-treeACE / FairCom DB SQL. It recognises connections
 * by product name or URL prefix and supplies dialect details: IDENTITY columns, sequence syntax,
 * date functions, reserved words and system tables. It also lower-cases schema, primary-key and
 * changelog table names. The constructor fills the sets inherited from the superclass, plus
 * systemTablesAndViews, before any other method runs. Date and timestamp literals take a UTC-based
 * path only while isUpdating reports that the update command is running; otherwise the superclass
 * formats them. Foreign-key changes lose their ON DELETE and ON UPDATE rules before execution, and
 * view definitions come back with their CREATE VIEW header removed.
 */
package liquibase.ext.faircomdb.database;

import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import liquibase.CatalogAndSchema;
import liquibase.Scope;
import liquibase.change.Change;
import liquibase.change.core.AddForeignKeyConstraintChange;
import liquibase.changelog.DatabaseChangeLog;
import liquibase.database.AbstractJdbcDatabase;
import liquibase.database.DatabaseConnection;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.exception.LiquibaseException;
import liquibase.executor.ExecutorService;
import liquibase.ext.faircomdb.helpers.CommandHelpers;
import liquibase.sql.visitor.SqlVisitor;
import liquibase.statement.DatabaseFunction;
import liquibase.statement.core.GetViewDefinitionStatement;
import liquibase.util.StringUtil;

/**
 * Encapsulates FairComDB SQL database support.
 */

public class FaircomDBDatabase extends AbstractJdbcDatabase {

	/**
	 * Command name that isUpdating passes to CommandHelpers.isExecutingCommand together with
	 * expectedArgs.
	 */
	private final static String commandName = "update";

	/**
	 * Argument names paired with commandName when checking whether the update command is
	 * executing.
	 */
	private final static String expectedArgs[] = { "changelogFile" };

	/**
	 * isCorrectDatabaseImplementation accepts this name as well as PRODUCT_NAME_ALT, and
	 * getDefaultDatabaseProductName returns this one.
	 */
	public static final String PRODUCT_NAME = "c-treeACE SQL";

	public static final String PRODUCT_NAME_SHORT = "ctree";

	public static final String PRODUCT_NAME_ALT = "FairCom DB SQL";

	/**
	 * Schema name that getConnectionSchemaName uses when the connection reports no user name.
	 */
	public static final String SCHEMA_NAME_FALLBACK = "admin";

	/**
	 * getSystemTables and getSystemViews both return this one set, so each entry counts as both a
	 * table and a view, and an addition shows up in both.
	 */
	protected Set<String> systemTablesAndViews = new HashSet<>();

    /**
     * Regex to strip off the CREATE VIEW ... AS prefix from view text stored in the data dictionary.
     */
    private static final Pattern CREATE_VIEW_AS_PATTERN = Pattern.compile("^CREATE\\s+.*?VIEW\\s+.*?AS\\s+", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Default constructor for Database object. Registers date functions, sequence formats,
	 * system tables, unmodifiable data types and reserved words.
	 */
	public FaircomDBDatabase() {

		// NOW() becomes the expression emitted for the current date-time value.
		super.setCurrentDateTimeFunction("NOW()");

		// Function names recognised as date/time expressions rather than as literal values.
		dateFunctions.add(new DatabaseFunction("CURRENT_DATE"));
		dateFunctions.add(new DatabaseFunction("CURDATE"));
		dateFunctions.add(new DatabaseFunction("SYSDATE"));
		dateFunctions.add(new DatabaseFunction("CURTIME"));
		dateFunctions.add(new DatabaseFunction("SYSTIME"));
		dateFunctions.add(new DatabaseFunction("CURRENT_TIMESTAMP"));
		dateFunctions.add(new DatabaseFunction("SYSTIMESTAMP"));
		dateFunctions.add(new DatabaseFunction("NOW"));

		// For a sequence named seq1 the %s is filled in to give seq1.CURRVAL and seq1.NEXTVAL.
		super.sequenceCurrentValueFunction = "%s.CURRVAL";
		super.sequenceNextValueFunction = "%s.NEXTVAL";

		// Every entry is lower case, and HashSet lookups are case-sensitive, so a name must be
		// lower-cased to match.
		systemTablesAndViews.add("sys_chk_constrs");
		systemTablesAndViews.add("sys_chkcol_usage");
		systemTablesAndViews.add("sys_keycol_usage");
		systemTablesAndViews.add("sys_ref_constrs");
		systemTablesAndViews.add("sys_tbl_constrs");

		systemTablesAndViews.add("sysattachtbls");
		systemTablesAndViews.add("sysbigintstat");
		systemTablesAndViews.add("syscalctable");
		systemTablesAndViews.add("syscharstat");
		systemTablesAndViews.add("syscolauth");
		systemTablesAndViews.add("syscolstat");
		systemTablesAndViews.add("syscolumns");
		systemTablesAndViews.add("sysdatatypes");
		systemTablesAndViews.add("sysdatestat");
		systemTablesAndViews.add("sysdblinks");
		systemTablesAndViews.add("sysdbauth");

		systemTablesAndViews.add("sysfloatstat");
		systemTablesAndViews.add("sysgroupauth");
		systemTablesAndViews.add("sysgroups");
		systemTablesAndViews.add("sysgroupusers");

		systemTablesAndViews.add("sysidentity");
		systemTablesAndViews.add("sysidxstat");
		systemTablesAndViews.add("sysindexes");
		systemTablesAndViews.add("sysintstat");

		systemTablesAndViews.add("sysmoneystat");
		systemTablesAndViews.add("sysncharstat");
		systemTablesAndViews.add("sysnumstat");
		systemTablesAndViews.add("sysnvarcharstat");
		systemTablesAndViews.add("sysprocbin");

		systemTablesAndViews.add("sysproccolumns");
		systemTablesAndViews.add("sysprocedures");
		systemTablesAndViews.add("sysrealstat");

		systemTablesAndViews.add("syssmintstat");
		systemTablesAndViews.add("syssynonyms");
		systemTablesAndViews.add("systabauth");
		systemTablesAndViews.add("systables");
		systemTablesAndViews.add("systblspaces");
		systemTablesAndViews.add("systimestat");

		systemTablesAndViews.add("systrigcols");
		systemTablesAndViews.add("systrigger");
		systemTablesAndViews.add("systsstat");

		systemTablesAndViews.add("sysvarcharstat");

		systemTablesAndViews.add("sysviews");



		// Adds to the superclass set of data type names treated as not modifiable; each group
		// lists the SQL spellings alongside the JDBC type constant and Java class spellings.
		super.unmodifiableDataTypes.addAll(Arrays.asList(
				"bigint", "java.sql.Types.BIGINT", "java.math.BigInteger", "java.lang.Long", "integer8", "bigserial", "serial8", "int8",
				"int", "integer", "java.sql.Types.INTEGER", "java.lang.Integer", "serial", "int4", "serial4",
				"mediumint",
				"smallint", "java.sql.Types.SMALLINT", "int2", "smallserial",
				"tinyint", "java.sql.Types.TINYINT",
				"clob", "longvarchar", "text", "longtext", "java.sql.Types.LONGVARCHAR", "java.sql.Types.CLOB",
				"nclob", "longnvarchar", "ntext", "java.sql.Types.LONGNVARCHAR", "java.sql.Types.NCLOB",
				"tinytext", "mediumtext",
				"real", "java.sql.Types.REAL", "java.lang.Float",
				"datetime", "java.sql.Types.DATETIME", "java.util.Date",
				"smalldatetime", "datetime2",
				"date", "java.sql.Types.DATE", "java.sql.Date",
				"timestamp", "java.sql.Types.TIMESTAMP", "java.sql.Types.TIMESTAMP_WITH_TIMEZONE", "java.sql.Timestamp", "timestamptz",
				"time", "java.sql.Types.TIME", "java.sql.Time", "timetz",
				"boolean", "java.sql.Types.BOOLEAN", "java.lang.Boolean", "bit", "bool",
				"blob", "longblob", "longvarbinary", "java.sql.Types.BLOB", "java.sql.Types.LONGBLOB", "java.sql.Types.LONGVARBINARY",
				"image", "tinyblob", "mediumblob",
				"xml", "xmltype", "java.sql.Types.SQLXML"
		));

		// Reserved words come from the fixed list built by createReservedWordsCollection.
		addReservedWords(createReservedWordsCollection());

	}

	/**
	 * Return priority for this database extension.
	 *
	 * @return current priority
	 */
	@Override
	public int getPriority() {
		return PRIORITY_DATABASE;
	}

	/**
	 * Return default driver for the given URL. If URL driver is unknown then the method return null.
	 *
	 * @param url jdbc url
	 * @return driver name or null
	 */
	@Override
	public String getDefaultDriver(String url) {
		// A null URL, or one with any other prefix, yields null, so this class supplies no driver
		// for it. The prefix test is case-sensitive, so a URL starting with JDBC:CTREE: also gets
		// null.
		if (url == null) {
			return null;
		}

		if (!url.startsWith("jdbc:faircomdb:") && !url.startsWith("jdbc:ctree:")) {
			return null;
		}

		// The same driver class serves both accepted URL prefixes.
		return "ctree.jdbc.ctreeDriver";
	}

	/**
	 * Return short name for this database.
	 * @return "ctree"
	 */
	@Override
	public String getShortName() {
		return PRODUCT_NAME_SHORT;
	}

	/**
	 * Return default port for this database.
	 * @return 6597
	 */
	@Override
	public Integer getDefaultPort() {
		return 6597;
	}

	/**
	 * Determine if this Database implementation can work with this connection. Checks if the
	 * database product name of conn is one of the known FairCom product names.
	 * @param conn connection to test
	 * @return true if the product name matches, otherwise false
	 */
	@Override
	public boolean isCorrectDatabaseImplementation(DatabaseConnection conn) throws DatabaseException {
		// Either product name matches regardless of case; the connection may be asked for its
		// product name twice.
		return PRODUCT_NAME.equalsIgnoreCase(conn.getDatabaseProductName()) ||
				PRODUCT_NAME_ALT.equalsIgnoreCase(conn.getDatabaseProductName());
    }

	/**
	 * Wraps JDBC connections in a {@link FaircomDBConnection}.
	 * @param conn
     */
	@Override
	public void setConnection(DatabaseConnection conn) {
		// Only JdbcConnection instances are replaced: the underlying java.sql connection is taken
		// out and rewrapped in a FaircomDBConnection. Any other connection type goes to the
		// superclass unchanged.
		DatabaseConnection connection = conn;
		if (conn instanceof JdbcConnection) {
			connection = new FaircomDBConnection(((JdbcConnection) conn).getWrappedConnection());
		}
		super.setConnection(connection);
	}

	/**
	 * @return false, DDL statements are not run inside transactions.
	 */
	@Override
	public boolean supportsDDLInTransaction() {
		// Returning false tells Liquibase that DDL changes cannot be grouped with other work
		// inside one transaction.
		return false;
	}

	public String getDefaultDatabaseProductName() {
		return PRODUCT_NAME;
	}

	protected String getConnectionSchemaName() {
		// The schema is the connection user name in lower case, so user ADMIN gives admin. With no
		// user name it falls back to SCHEMA_NAME_FALLBACK.
		String userName = getConnection().getConnectionUserName();
		return userName != null ? userName.toLowerCase() : SCHEMA_NAME_FALLBACK;
	}

	/**
	 *
     * @return false
     */
	@Override
	public boolean supportsInitiallyDeferrableColumns() {
		return false;
	}

	/**
	 *
     * @return false
     */
	@Override
	public boolean supportsTablespaces() {
		return false;
	}

	/**
	 *
     * @return false
     */
	@Override
	public boolean supportsCatalogs() {
		return false;
	}

	public Set<String> getSystemViews() {
		return systemTablesAndViews;
	}

	/**
	 * Returns the same set object as getSystemViews.
	 */
	protected Set<String> getSystemTables() {
		return systemTablesAndViews;
	}

	/**
	 * Return database auto-increment clause.
	 * @param generationType which generation type to use if a value is not provided (ALWAYS or BY DEFAULT)
	 * @param defaultOnNull whether to generate a value if a NULL is provided
	 */
	@Override
	protected String getAutoIncrementClause(final String generationType, final Boolean defaultOnNull) {
		// A null or empty generation type defers to the no-argument overload. Any other value,
		// whatever defaultOnNull is, still gives IDENTITY, so ALWAYS and BY DEFAULT produce the
		// same clause.
		if (StringUtil.isEmpty(generationType)) {
			return getAutoIncrementClause();
		}

		return "IDENTITY";
	}

	/**
	 * Return database auto-increment clause.
	 *
	 */
	protected String getAutoIncrementClause() {
		return "IDENTITY";
	}

	/**
	 * Returning true for any startWith lets the superclass include it; the "%d" clauses below mean
	 * only the bare number is formatted in, with no keyword around it.
	 */
	@Override
	protected boolean generateAutoIncrementStartWith(BigInteger startWith) {
		return true;
	}

	/**
	 * Same as the start value: any increment is accepted for inclusion.
	 */
	@Override
	protected boolean generateAutoIncrementBy(BigInteger incrementBy) {
		return true;
	}

	@Override
	protected String getAutoIncrementStartWithClause() {
		return "%d";
	}

	@Override
	protected String getAutoIncrementByClause() {
		return "%d";
	}

	@Override
	public String getDateTimeLiteral(final Timestamp date) {

		// Outside a running update command the superclass literal format is used unchanged.
		if (!isUpdating()) {
			return super.getDateTimeLiteral(date);
		}

	    try {
			// The instant is moved to UTC and formatted as year-month-day, T, hours, minutes,
			// seconds and milliseconds, plus an offset. In UTC the XXXXX offset prints as Z, which
			// replace removes, so no zone suffix remains when the string reaches the String
			// overload of getDateLiteral.
			OffsetDateTime zdate = OffsetDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC"));
	        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSXXXXX");
	        return getDateLiteral(zdate.format(formatter).replace("Z", ""));
        }
        catch (Exception e) {
            // Any failure in conversion or formatting falls back to the superclass date literal
            // for the same value.
            return super.getDateLiteral(date);
        }
	}

	@Override
	public String getDateLiteral(final Date date) {

		if (!isUpdating()) {
			return super.getDateLiteral(date);
		}

        try {
			// Same UTC path as getDateTimeLiteral but with a date-only pattern; any exception
			// during conversion falls back to the superclass literal.
			OffsetDateTime zdate = OffsetDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC"));
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd");
            return getDateLiteral(zdate.format(formatter).replace("Z", ""));
        }
        catch (Exception e) {
            return super.getDateLiteral(date);
        }
	}

	private boolean isUpdating() {

		// True only while CommandHelpers reports the update command with a changelogFile argument;
		// both literal methods consult it on every call rather than caching it.
		return CommandHelpers.isExecutingCommand(commandName, expectedArgs);

	}

	@Override
	public boolean supportsDropTableCascadeConstraints() {
		return false;
	}

    @Override
    public String getViewDefinition(final CatalogAndSchema schema, final String viewName) throws DatabaseException {
        // The stored view text starts with the CREATE VIEW ... AS prefix, so we need to strip that off.
        final CatalogAndSchema customSchema = schema.customize(this);
        // Runs GetViewDefinitionStatement through the jdbc executor, using the schema as
        // customised for this database; the view text may arrive split across several rows.
        final var rows = Scope.getCurrentScope().getSingleton(ExecutorService.class).getExecutor("jdbc", this).queryForList(
                new GetViewDefinitionStatement(customSchema.getCatalogName(), customSchema.getSchemaName(),	viewName)
        );
        final var viewDefinitionSB = new StringBuilder();
        // Rows are joined in the order returned; a null VIEWTEXT cell would be appended as the
        // text "null".
        for (final var rowMap : rows) {
            viewDefinitionSB.append((String) rowMap.get("VIEWTEXT"));
        }
        // The regex works only at the start of the text. It removes CREATE, anything up to VIEW,
        // then anything up to the first AS followed by whitespace, so "CREATE VIEW v AS SELECT a
        // FROM t" becomes "SELECT a FROM t". Text not starting with CREATE is returned as joined.
        return CREATE_VIEW_AS_PATTERN.matcher(viewDefinitionSB.toString()).replaceFirst("");
    }

	@Override
	public void executeStatements(Change change, DatabaseChangeLog changeLog, List<SqlVisitor> sqlVisitors) throws LiquibaseException {
		// The onDelete and onUpdate rules are nulled on the change object itself before SQL is
		// generated. The constraint is therefore created without those clauses, and any later
		// reader of the same change sees null.
		if (change instanceof AddForeignKeyConstraintChange afkcc) {
			afkcc.setOnDelete((String) null);
			afkcc.setOnUpdate((String) null);
		}
		super.executeStatements(change, changeLog, sqlVisitors);
	}

	@Override
	public String generatePrimaryKeyName(final String tableName) {

		return "pk_" + tableName.toLowerCase(Locale.US);
	}

	@Override
	public CatalogAndSchema.CatalogAndSchemaCase getSchemaAndCatalogCase() {

		// Catalog and schema names are folded to lower case, matching the lower-case names from
		// getConnectionSchemaName.
		return CatalogAndSchema.CatalogAndSchemaCase.LOWER_CASE;

	}

	@Override
	public String getDatabaseChangeLogLockTableName() {

		// The superclass name is lower-cased with the default locale, so DATABASECHANGELOGLOCK
		// becomes databasechangeloglock.
		return super.getDatabaseChangeLogLockTableName().toLowerCase();
	}

	@Override
	public String getDatabaseChangeLogTableName() {

		// Lower-cased the same way as the lock table name, so DATABASECHANGELOG becomes
		// databasechangelog.
		return super.getDatabaseChangeLogTableName().toLowerCase();
	}

	private static List<String> createReservedWordsCollection() {

		// Arrays.asList returns a fixed-size list backed by the array, so entries cannot be added
		// or removed; the constructor passes it to addReservedWords once.
		return Arrays.asList("A", "ABS", "ACOS", "ADD", "ADD_MONTHS", "AFTER", "ALL", "ALTER", "AN", "AND", "ANY", "ARRAY", "AS", "ASCII", "ASIN",
				"ATAN", "ATAN2", "AVG", "BEFORE", "BEGIN", "BETWEEN", "BIGINT", "BINARY", "BIND", "BINDING", "BIT",
				"BLOB", "BOTH", "BY", "CALL", "CASCADE", "CASE", "CAST", "CEILING", "CHAR", "CHAR_LENGTH", "CHARACTER", "CHARACTER_LENGTH", "CHARTOROWID", "CHECK",
				"CHR", "CLEANUP", "CLOSE", "CLUSTERED", "COALESCE", "COLGROUP", "COLLATE", "COLUMN", "COMMIT", "COMPLEX",
				"COMPRESS", "CONCAT", "CONNECT", "CONSTRAINT", "CONTAINS", "CONTINUE", "CONVERT", "COS", "COT", "COUNT", "CREATE",
				"CROSS", "CURDATE", "CURRENT", "CURRENT_DATE", "CURRENT_USER", "CURSOR", "CURTIME", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CVAR",
				"DATABASE", "DATAPAGES", "DATE", "DATEADD", "DATEDIFF", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DB_NAME", "DBA", "DEC",
				"DECIMAL", "DECLARATION", "DECLARE", "DECODE", "DEFAULT", "DEFINITION", "DEGREES", "DELETE", "DESC", "DESCRIBE", "DESCRIPTOR", "DHTYPE",
				"DIFFERENCE", "DISTINCT", "DOUBLE", "DROP", "EACH", "ELSE", "END", "ESCAPE", "EXCLUSIVE", "EXEC", "EXECUTE", "EXISTS",
				"EXIT", "EXP", "EXPLAIN", "EXPLICIT", "EXTRACT", "FETCH", "FIELD", "FILE", "FLOAT", "FLOOR", "FOR", "FOREIGN", "FOUND",
				"FROM", "FULL", "FUNCTION", "GO", "GOTO", "GRANT", "GREATEST", "GROUP", "HASH", "HAVING", "HOUR", "IDENTIFIED", "IDENTITY",
				"IFNULL", "IMMEDIATE", "IN", "INDEX", "INDEXPAGES", "INDICATOR", "INITCAP", "INNER", "INOUT", "INPUT", "INSERT", "INSTR", "INT",
				"INTEGER", "INTERFACE", "INTERSECT", "INTO", "IS", "ISNULL", "JOIN", "KEY", "LARGE", "LAST_DAY", "LCASE", "LEAST", "LEADING",
				"LEFT", "LENGTH", "LIKE", "LINK", "LIST", "LOCALTIME", "LOCALTIMESTAMP", "LOCATE", "LOCK", "LOG", "LOG10", "LONG", "LOWER",
				"LPAD", "LTRIM", "LVARBINARY", "LVARCHAR", "MAIN", "MAX", "METADATA_ONLY", "MIN", "MINUS", "MINUTE", "MOD", "MODE",
				"MODIFY", "MONEY","MONTH", "MONTHNAME", "MONTHS_BETWEEN", "NATIONAL", "NATURAL", "NCHAR", "NCLOB", "NEWROW", "NEXT_DAY", "NOCOMPRESS",
				"NOT", "NOW", "NOWAIT", "NULL", "NULLIF", "NULLVALUE", "NUMBER", "NUMERIC", "NLVARCHAR", "NVL", "NVARCHAR", "OBJECT", "OBJECT_ID", "ODBC_CONVERT", "ODBCINFO",
				"OF", "OLDROW", "ON", "OPEN", "OPTION", "OR", "ORDER", "OUT", "OUTER", "OUTPUT",
				"PCTFREE", "PERCENT", "PI", "PLACING", "PLAN", "POSITION", "POWER", "PRECISION", "PREFIX",
				"PREPARE", "PRIMARY", "PRIVILEGES", "PROCEDURE", "PUBLIC", "QUARTER", "RADIANS", "RAND", "RANGE", "RAW",
				"REAL", "RECORD", "RECURSIVE", "REFERENCES", "REFERENCING", "RENAME", "REPEAT", "REPLACE", "RESOURCE", "RESTRICT",
				"RESULT", "RETURN", "RETURNS", "REVOKE", "RIGHT", "ROLLBACK", "ROW", "ROWID", "ROWIDTOCHAR",
				"ROWNUM", "RPAD", "RTRIM", "SCHEMA", "SEARCHED_CASE", "SECOND", "SECTION", "SELECT", "SERVICE", "SET",
				"SESSION_USER", "SHARE", "SHORT", "SIGN", "SIMPLE_CASE", "SIN", "SIZE", "SMALLINT", "SOME", "SOUNDEX",
				"SPACE", "SQL", "SQL_BIGINT", "SQL_BINARY", "SQL_BIT", "SQL_CHAR", "SQL_DATE", "SQL_DECIMAL", "SQL_DOUBLE", "SQL_FLOAT",
				"SQL_INTEGER", "SQL_LONGVARBINARY", "SQL_LONGVARCHAR", "SQL_NUMERIC", "SQL_REAL", "SQL_SMALLINT", "SQL_TIME", "SQL_TIMESTAMP", "SQL_TINYINT",
				"SQL_TSI_DAY", "SQL_TSI_FRAC_SECOND", "SQL_TSI_HOUR", "SQL_TSI_MINUTE", "SQL_TSI_MONTH", "SQL_TSI_QUARTER", "SQL_TSI_SECOND",
				"SQL_TST_WEEK", "SQL_TSI_YEAR", "SQL_VARBINARY", "SQL_VARCHAR", "SQLERROR", "SQLWARNING", "SORT", "START", "STATEMENT", "STATEMENT_ID",
				"STATISTICS", "STORAGE_ATTRIBUTES", "STORAGE_MANAGER","SUBSTR", "SUBSTRING", "SUFFIX", "SUM", "SYNONYM", "SYSDATE",
				"SYSTIME", "SYSTIMESTAMP", "TABLE", "TAN", "THEN", "TIES", "TIME", "TIMEOUT", "TIMESTAMP", "TIMESTAMPADD",
				"TIMESTAMPDIFF", "TINYINT", "TO", "TOP", "TO_CHAR", "TO_DATE", "TO_NUMBER","TO_TIME", "TO_TIMESTAMP",
				"TPE", "TRAILING", "TRANSACTION", "TRANSLATE", "TRIGGER", "TRIM", "TRUNCATE", "TYPE", "UCASE", "UID", "UNION", "UNIQUE", "UNSIGNED",
				"UPDATE", "UPPER", "USER", "USER_ID", "USER_NAME", "USING", "UUID", "VALUES", "VARBINARY", "VARCHAR", "VARIABLES", "VARYING", "VERSION",
				"VIEW", "WEEK", "WHEN", "WHENEVER", "WHERE", "WITH", "WORK", "YEAR");
		}


}
