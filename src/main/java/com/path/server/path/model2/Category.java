/*
 * Holds a category id and name, carried in JSON under the keys id and name.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Category implements JsonSerializable, Serializable {

	private static final long serialVersionUID = -8503726436434423300L;

	/**
	 * Because id is a primitive int, a category parsed without an id keeps 0, and unparse still
	 * writes that 0.
	 */
	public int id;

	public String name;

	public Category() {
	}

	@Override
	public boolean parse(Parser parser) {
		switch (parser.getName()) {
			case "id":
				id = parser.getInt();
				return true;
			case "name":
				name = parser.getString();
				return true;
		}
		// Reached for any key other than id and name, and reports that key as unhandled.
		return false;
	}

	@Override
	public void unparse(Unparser unparser) throws IOException {
		unparser
			.writeField("id", id)
			.writeField("name", name)
			;
	}

}
