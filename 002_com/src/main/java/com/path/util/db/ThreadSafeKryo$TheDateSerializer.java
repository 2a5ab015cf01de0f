package com.path.util.db;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.path.views.observable.DateObserver$TheDate;

/**
 * Field serializer whose create supplies a fixed TheDate instance. FieldSerializer then reads the
 * stored fields into it, so the constructor values survive only for fields that are not stored.
 */
class ThreadSafeKryo$TheDateSerializer extends FieldSerializer {
    @Override
    protected Object create(Kryo kryo, Input input, Class type) {
        return createDate(kryo, input, type);
    }

    public ThreadSafeKryo$TheDateSerializer(Kryo kryo, Class type) {
        super(kryo, type);
    }

    // Instance into which the serialized fields are read
    protected DateObserver$TheDate createDate(Kryo kryo, Input input, Class<DateObserver$TheDate> type) {
        return new DateObserver$TheDate(1, 1, 2013);
    }
}
