package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class Moment$Photo implements JsonSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public boolean parse(Parser parser) 
	{
		switch (parser.getName())
		{
		case "photo":
			photo = parser.readObject(PhotoInfo.class);
			return true;
			
		case "photos":
			photos = parser.readObjectList(PhotoInfo.class);
			return true;

		case "viral_hashtag":
			viralHashtag = parser.getString();
			return true;

        // A value with fewer than 13 digits is taken as seconds. For example 1400000000 has 10
        // digits and becomes 1400000000000.
        case "timehop":
            timehop = parser.readObject(Timehop.class);
            // fewer than 13 digits means seconds; convert to milliseconds
            if (timehop != null && ("" + timehop.timehop_origin_time).length() < 13)
                timehop.timehop_origin_time *= 1000;
            return true;
        }
		
		return false;
	}

	/**
	 * This writes the value that parse has already scaled, so reading it back leaves it unchanged.
	 */
	@Override
	public void unparse(Unparser unparser) throws IOException
	{
		unparser.writeField("viral_hashtag", viralHashtag);
		unparser.writeField("photo", photo);
		unparser.writeField("photos", photos);
        unparser.writeField("timehop", timehop);
	}

	public String viralHashtag;
	public PhotoInfo photo;
	public List<PhotoInfo> photos;
    public Timehop timehop;
}
