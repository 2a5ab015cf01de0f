/*
 * Reads a JSON object into a FoursquarePlace.TimeFrame as a Jackson deserializer, sending the
 * "days" key to setDays as an int array and the "open" key to setOpenHours as an OpenHours array.
 * Field names resolve to small integer codes. The static valueAssignerMap holds the known names.
 * internalMap caches every name seen with its code, including -2 for unknown names, and lookups go
 * to it first. Both maps are static and shared by every use of the single instance.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FoursquarePlace_TimeFrameDeserializer extends StdDeserializer<FoursquarePlace.TimeFrame>{
    public static final FoursquarePlace_TimeFrameDeserializer instance = new FoursquarePlace_TimeFrameDeserializer();
    /**
     * Fixed codes for the known keys, filled once in the static block before internalMap is sized
     * from its count.
     */
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("days",0);
        valueAssignerMap.put("open",1);
        // Sized from the two known keys, though unknown names are also stored in it later.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size()) ;
    }

    private FoursquarePlace_TimeFrameDeserializer() {
        super(FoursquarePlace.TimeFrame.class);
    }

    protected FoursquarePlace_TimeFrameDeserializer(Class<?> vc) {
        super(vc);
    }

    protected FoursquarePlace_TimeFrameDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public FoursquarePlace.TimeFrame deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        JsonToken startToken = jp.getCurrentToken();
        // A JSON null yields a null TimeFrame rather than an empty object.
        if(startToken==JsonToken.VALUE_NULL) return null;
        if(startToken!=JsonToken.START_OBJECT) throw deserializationContext.wrongTokenException(jp,startToken,"FoursquarePlace_TimeFrameDeserializer should start with START_OBJECT token") ;
        FoursquarePlace.TimeFrame tmp = new FoursquarePlace.TimeFrame();
        JsonToken jtk ;
        while(true) {
            jtk = jp.nextToken();
            // A null token means the input ended before the closing brace of the object.
            if(jtk==null) throw deserializationContext.endOfInputException(FoursquarePlace.TimeFrame.class) ;
            switch (jtk) {
                case FIELD_NAME:
                    int assignerKey = internalMap.get(jp.getCurrentName());
                    // A result of -1 means the name is not cached yet, so it is resolved once from
                    // valueAssignerMap and stored; a repeated "days" then costs only the
                    // internalMap lookup.
                    if(assignerKey==-1){
                        Integer tmpVal = valueAssignerMap.get(jp.getCurrentName());
                        if(tmpVal!=null){
                            assignerKey = tmpVal ;
                        }else{
                            assignerKey = -2 ;
                        }
                        internalMap.put(jp.getCurrentName(),assignerKey);
                    }
                    // Moves onto the field's value so readValueAs or skipChildren starts at it.
                    jtk = jp.nextToken();
                    switch(assignerKey) {
                    case 0:
                        tmp.setDays(jp.readValueAs(int[].class));
                        break;
                    case 1:
                        tmp.setOpenHours(jp.readValueAs(FoursquarePlace.OpenHours[].class));
                        break;
                        case -2:
                        default:
                            // For unknown keys, a nested array or object is skipped whole, while a
                            // scalar is a single token and needs nothing, so the next loop pass
                            // reads the following field name.
                            switch(jtk){
                                case START_ARRAY:
                                case START_OBJECT:
                                    jp.skipChildren() ;
                            }
                    }
                    break;
                case END_OBJECT:
                    return tmp;
                default:
                    // Any token other than a field name or the closing brace is rejected.
                    throw deserializationContext.wrongTokenException(jp,jtk,"this should be a field name token") ;
            }
        }
    }
}
