/*
 * Builds a CREATE TABLE statement from column names added one by one, each typed TEXT, rejecting
 * repeated names and tables without columns.
 */
package com.path.util.db;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Joiner;

import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Maps;
import java.util.Map;

public class SqlGenerator {

	public static SqlGenerator.TableGenerationBuilder createBuilder(String tableName) {
		return new SqlGenerator.TableGenerationBuilder(tableName);
	}

public static class TableGenerationBuilder {

	/**
	 * Insertion-ordered, so columns appear in the SQL in the order they were added; the key is the
	 * column name and the value its SQL type.
	 */
	private final Map<String, String> columns = Maps.newLinkedHashMap();
	private final String tableName;

	public TableGenerationBuilder(String tableName) {
		this.tableName = tableName;
	}

	public SqlGenerator.TableGenerationBuilder addTextColumn(String columnName) {
		addColumn(columnName, "TEXT");
		return this;
	}

	/**
	 * A repeated column name throws instead of replacing the first definition.
	 */
	private void addColumn(String columnName, String columnType) {
		if (columns.containsKey(columnName)) {
			throw new RuntimeException("Already defined column: " + columnName);
		}
		columns.put(columnName, columnType);
	}

	public String getSql() {
		if (columns.isEmpty()) {
			throw new RuntimeException("Can't create table without any columns");
		}
		// Names are inserted unquoted; table t with columns a and b gives "CREATE TABLE t (a TEXT,
		// b TEXT)".
		return String.format("CREATE TABLE %s (%s)", tableName, Joiner.on(", ").withKeyValueSeparator(" ").join(columns));
	}
}
}
