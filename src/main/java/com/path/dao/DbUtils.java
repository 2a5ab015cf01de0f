package com.path.dao;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DaoLazyList;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The database helpers the generated DAOs and the db helpers call beside greenDAO: BLOB columns
 * hold Java-serialized values, String-list columns hold a JSON array, and listeners hear about
 * serialization time and failures. A failed (de)serialization is reported to the exception
 * listener and yields null. The fork's query timing hook (Query.QueryListener, Query.setQueryListener,
 * query.getSql()/getParameters()) is kept here too: greenDAO 1.3.7 times no queries, so the listener
 * set is held and never called.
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

    public interface QueryListener {
        void onList(Query query, long time, long totalTime);

        void onListLazy(Query query, long time);

        void onUnique(Query query, long time, long totalTime);
    }

    public interface CustomSerializeAndDeserializer {
        byte[] serialize(Object object);

        Object deserialize(byte[] bytes, Class clazz);
    }

    private static volatile ExceptionListener exceptionListener;
    private static volatile PerfListener perfListener;
    private static volatile LazyListProvider lazyListProvider;
    private static volatile QueryListener queryListener;

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public static void setPerfListener(PerfListener listener) {
        perfListener = listener;
    }

    public static void setLazyListProvider(LazyListProvider provider) {
        lazyListProvider = provider;
    }

    public static void setQueryListener(QueryListener listener) {
        queryListener = listener;
    }

    /** The query's SQL text (AbstractQuery.sql, which greenDAO 1.3.7 keeps protected). */
    public static String getSql(Query<?> query) {
        return (String) readQueryField(query, "sql");
    }

    /** The query's bound parameters (AbstractQuery.parameters). */
    public static String[] getParameters(Query<?> query) {
        return (String[]) readQueryField(query, "parameters");
    }

    private static Object readQueryField(Query<?> query, String name) {
        try {
            Field field = Query.class.getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(query);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the query's " + name, e);
        }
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
     * A lazy list over a raw query cursor; the list owns the cursor. Built by the provider when one
     * is set, else as a plain DaoLazyList.
     */
    public static <E> LazyList<E> createLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cached) {
        LazyListProvider provider = lazyListProvider;
        if (provider != null) {
            return provider.createLazyList(dao, cursor, cached);
        }
        return new DaoLazyList<E>(dao, cursor, cached);
    }
}
