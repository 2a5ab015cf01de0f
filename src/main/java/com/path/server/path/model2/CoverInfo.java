/*
 * Extends the reverse-geocode response with a weather object, so a cover's location info carries
 * the weather too. parse() claims only the "weather" field and hands every other name to the
 * superclass; unparse() writes the superclass fields before weather.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.response2.ReverseGeocodeResponse;

import java.io.IOException;
import java.io.Serializable;

public class CoverInfo extends ReverseGeocodeResponse implements Serializable {

    public Weather weather;

    @Override
    public boolean validate() {
        // Weather is checked only if the inherited fields already pass.
        boolean result = super.validate();

        if(result) {
            try {
                // A missing or invalid weather throws here and turns the result false.
                Preconditions.checkNotNull(weather);
                if(!weather.validate())
                    throw new RuntimeException();
            } catch (RuntimeException e) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "weather" :
                weather = parser.readObject(Weather.class);
                return true;
            default:
                return super.parse(parser);
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);

        unparser.writeField("weather", weather);
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }
}
