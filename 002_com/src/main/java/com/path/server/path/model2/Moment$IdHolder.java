package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Carries a single id under the "id" key; subclasses add fields and defer to this parse.
 */
public class Moment$IdHolder implements JsonSerializable, Serializable 
{
	private static final long serialVersionUID = 1L;

	/**
	 * A null id gives a null holder, never a holder with a null id.
	 */
	public static Moment$IdHolder create(String id)
	{
		if (id == null)
		{
			return null;
		}

		Moment$IdHolder holder = new Moment$IdHolder();
		holder.id = id;
		
		return holder;
	}

	@Override
	public boolean parse(Parser parser) 
	{
		switch (parser.getName())
		{
		case "id":
			id = parser.getString();
			return true;
		}
		
		return false;
	}

	/**
	 * Writes only "id"; subclasses call this first and then add their own fields.
	 */
	@Override
	public void unparse(Unparser unparser) throws IOException 
	{
		unparser.writeField("id", id);
	}
	
	public String id;
}
