/*
 * Holds a temperature in both Celsius and Fahrenheit plus a condition key, mapped to and from the
 * JSON keys "temperature_c", "temperature_f" and "condition_localization_key". The two
 * temperatures are stored independently; nothing converts one into the other.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Weather implements JsonSerializable, ValidateIncoming, Serializable {
    public Float temperatureC;
    public Float temperatureF;
    public String conditionKey;

    public Weather() {
    }

    /**
     * Takes primitive floats, which are boxed into the Float fields; conditionKey stays null.
     */
    public Weather(float temperatureC, float temperatureF) {
        this.temperatureC = temperatureC;
        this.temperatureF = temperatureF;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "temperature_c":
                // The parser yields a double, narrowed to float here, so digits beyond float
                // precision are dropped.
                temperatureC = (float) parser.getDouble();
                return true;
            case "temperature_f":
                temperatureF = (float) parser.getDouble();
                return true;
            case "condition_localization_key":
                conditionKey = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("temperature_c", temperatureC)
                .writeField("temperature_f", temperatureF)
                .writeField("condition_localization_key", conditionKey);
    }

    @Override
    public boolean validate() {
        // Every Weather is accepted, including one whose fields are all null.
        return true;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public Float getTemperatureC() {
        return temperatureC;
    }

    /**
     * Accepts null, which getTemperatureC then returns unchanged.
     */
    public void setTemperatureC(Float temperatureC) {
        this.temperatureC = temperatureC;
    }

    public Float getTemperatureF() {
        return temperatureF;
    }

    public void setTemperatureF(Float temperatureF) {
        this.temperatureF = temperatureF;
    }
}
