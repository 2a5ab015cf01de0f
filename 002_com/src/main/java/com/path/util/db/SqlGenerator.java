package com.path.util.db;

public class SqlGenerator {

	/**
	 * Starts a CREATE TABLE statement for tableName; columns are added through the builder.
	 */
	public static SqlGenerator$TableGenerationBuilder createBuilder(String tableName) {
		return new SqlGenerator$TableGenerationBuilder(tableName);
	}
}
