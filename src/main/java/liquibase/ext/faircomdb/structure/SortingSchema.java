package liquibase.ext.faircomdb.structure;

import liquibase.structure.core.Schema;

/**
 * SortingSchema extends Schema with a sortingId
 */
public class SortingSchema extends Schema {
	private Integer sortingId;
	
	public SortingSchema() {
		super();
	}
	
	public SortingSchema(Schema schema, Integer sortingId) {
		// Only the catalog name and schema name are copied from the given schema.
		super(schema.getCatalogName(), schema.getName());
		this.sortingId = sortingId;
	}
	
	/**
	 * Represents the schema by its sortingId
	 */
	@Override
	public String toString() {
		// Requires sortingId to be set. The no-arg constructor leaves it null, so toString would
		// throw NullPointerException.
		return sortingId.toString();
	}
}
