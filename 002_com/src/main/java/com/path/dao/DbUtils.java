package com.path.dao;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.InternalQueryDaoAccess;
import de.greenrobot.dao.query.LazyList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The database helpers the generated DAOs and the db helpers call beside greenDAO: BLOB columns
 * hold Java-serialized values, String-list columns hold a JSON array, and listeners hear about
 * serialization time and failures. A failed (de)serialization is reported to the exception
 * listener and yields null.
 */
public class DbUtils {

    public interface ExceptionListener {
        void onSerializationError(IOException e);

        void onDeserializationError(ClassNotFoundException e);

        void onDeserializationError(IOException e);

        void onDeserializationError(Exception e);
    }

    public interface PerfListener {
        void onStartDeserialization(Class clazz);

        void onFinishDeserialization();

        void onStartSerialization();

        void onFinishSerialization();
    }

    public interface LazyListProvider {
        <E> LazyList<E> createLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cached);
    }

    public interface CustomSerializeAndDeserializer {
        byte[] serialize(Object object);

        Object deserialize(byte[] bytes, Class clazz);
    }

    private static volatile ExceptionListener exceptionListener;
    private static volatile PerfListener perfListener;
    private static volatile LazyListProvider lazyListProvider;

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public static void setPerfListener(PerfListener listener) {
        perfListener = listener;
    }

    public static void setLazyListProvider(LazyListProvider provider) {
        lazyListProvider = provider;
    }

    public static byte[] serialize(Object object) {
        if (object == null) {
            return null;
        }
        PerfListener perf = perfListener;
        if (perf != null) {
            perf.onStartSerialization();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            ExceptionListener listener = exceptionListener;
            if (listener != null) {
                listener.onSerializationError(e);
            }
            return null;
        } finally {
            if (perf != null) {
                perf.onFinishSerialization();
            }
        }
    }

    public static Object deserialize(byte[] bytes, Class clazz) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        PerfListener perf = perfListener;
        if (perf != null) {
            perf.onStartDeserialization(clazz);
        }
        ExceptionListener listener = exceptionListener;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return clazz.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (ClassNotFoundException e) {
            if (listener != null) {
                listener.onDeserializationError(e);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onDeserializationError(e);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onDeserializationError(e);
            }
        } finally {
            if (perf != null) {
                perf.onFinishDeserialization();
            }
        }
        return null;
    }

    public static String serializeStringList(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    public static List<String> deserializeStringList(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            ExceptionListener listener = exceptionListener;
            if (listener != null) {
                listener.onDeserializationError(e);
            }
            return null;
        }
    }

    /**
     * A lazy list over a raw query cursor; the list owns the cursor. greenDAO only builds its
     * LazyList inside its query package, so without a provider the package-private constructor is
     * called reflectively.
     */
    @SuppressWarnings("unchecked")
    public static <E> LazyList<E> createLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cached) {
        LazyListProvider provider = lazyListProvider;
        if (provider != null) {
            return provider.createLazyList(dao, cursor, cached);
        }
        try {
            Constructor<LazyList> constructor = LazyList.class.getDeclaredConstructor(InternalQueryDaoAccess.class, Cursor.class, boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(new InternalQueryDaoAccess<E>(dao), cursor, cached);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create a lazy list", e);
        }
    }
}
