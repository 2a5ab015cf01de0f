/*
 * Describes a button's background color, text color and label, each read and written as a string
 * under the key of the same name.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Button implements JsonSerializable, Serializable {

	public String bgcolor;
	public String color;
	public String text;

	@Override
	public boolean parse(Parser parser) {
		// Returns false for any other key to report that this class did not consume it.
		switch (parser.getName()) {
			case "bgcolor":
				bgcolor = parser.getString();
				return true;
			case "color":
				color = parser.getString();
				return true;
			case "text":
				text = parser.getString();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void unparse(Unparser unparser) throws IOException {
		unparser
			.writeField("bgcolor", bgcolor)
			.writeField("color", color)
			.writeField("text", text)
		;
	}
}
