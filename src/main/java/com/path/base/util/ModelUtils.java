/*
 * Static helpers for model data. They filter collections and maps in place, using either
 * validate() or a supplied Validator. They convert between leader lists and id-to-score maps. They
 * also build greenDAO where-conditions for LIKE searches and NOT EXISTS subqueries.
 */
package com.path.base.util;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.model.BaseModel;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.SupportsUpdateNotNull;
import com.path.server.path.model2.ValidateIncoming;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelUtils {
    /**
     * Removes, in place, null items and those whose validate() returns false; a null collection is
     * left alone. The collection's iterator must support remove.
     */
    public static void removeInvalid(Collection<? extends ValidateIncoming> items) {
        if(items == null) return;
        Iterator<? extends ValidateIncoming> iterator = items.iterator();
        while (iterator.hasNext()) {
            ValidateIncoming item = iterator.next();
            if(item == null || item.validate() == false) {
                iterator.remove();
            }
        }
    }
    /**
     * Same rule applied to map values; an entry is dropped when its value is null or invalid,
     * whatever its key.
     */
    public static <T extends ValidateIncoming> void removeInvalidValues(Map<String, T> map) {
        if(map == null) return;
        Iterator<Map.Entry<String, T>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, T> item = iterator.next();
            ValidateIncoming value = item.getValue();
            if(value == null || value.validate() == false) {
                iterator.remove();
            }
        }
    }
    /**
     * Null items are removed without calling the validator.
     */
    public static <T> void removeRejected(Collection<T> items, Validator<T> validator) {
        if(items == null) return;
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if(item == null || validator.isValid(item) == false) {
                iterator.remove();
            }
        }
    }
    /**
     * Drops map entries whose value is null or rejected by the validator; a null map is left
     * alone.
     */
    public static <T> void removeRejectedValues(Map<String, T> items, Validator<T> validator) {
        if(items == null) return;
        Iterator<Map.Entry<String, T>> iterator = items.entrySet().iterator();
        while (iterator.hasNext()) {
            T item = iterator.next().getValue();
            if(item == null || validator.isValid(item) == false) {
                iterator.remove();
            }
        }
    }

    /**
     * A null list gives an empty map; when ids repeat, the later score overwrites the earlier one.
     */
    public static <T extends ValidateIncoming> Map<String, Integer> toScoreMap(List<BaseItemLeader<T>> items) {
        Map<String,Integer> map = Maps.newHashMap();
        if(items != null) {
            for (BaseItemLeader<T> item : items) {
                map.put(item.getId(), item.getScore());
            }
        }
        return map;
    }

    /**
     * Each id is looked up in the model, and ids whose item is absent or not an instance of clazz
     * are skipped. The result is sorted by BaseItemLeader's natural order; a null map gives an
     * empty list.
     */
    public static <T extends ValidateIncoming, V extends SupportsUpdateNotNull<V>> List<BaseItemLeader<T>> toItemLeaders(Map<String, Integer> items, BaseModel<String, V> model, Class<T> clazz) {
        List<BaseItemLeader<T>> list = Lists.newArrayList();
        if(items != null) {
            for (Map.Entry<String, Integer> entry : items.entrySet()) {
                String id = entry.getKey();
                V item = model.get(id);
                if(clazz.isInstance(item)) {
                    BaseItemLeader itemLeader = new BaseItemLeader();
                    itemLeader.setId(id);
                    itemLeader.setItem(clazz.cast(item));
                    itemLeader.setScore(entry.getValue());
                    list.add(itemLeader);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Each property gets a LIKE pattern in which runs of whitespace become wildcards: "new  york "
     * becomes "%new%york%". Empty text yields no conditions and returns null. Text of only spaces
     * passes the length check and gives "%%".
     */
    public static WhereCondition buildLikeCondition(String text, QueryBuilder builder, Property... propertyLikes) {
        StringBuilderPool stringBuilderPool = StringBuilderPool.getInstance();
        List<WhereCondition> likeCriterias = Lists.newArrayList();
        for (Property like : propertyLikes) {
            if (text.length() > 0) {
                PooledStringBuilder s = stringBuilderPool.get();
                s.append('%').append(text.trim().replaceAll("\\s+", "%")).append('%');
                likeCriterias.add(like.like(s.toStringAndRelease()));
            }
        }
        // builder.or takes two conditions plus varargs, so three or more are split into the first
        // two and an array of the rest.
        switch (likeCriterias.size()) {
            case 0:
                return null;
            case 1:
                return likeCriterias.get(0);
            case 2:
                return builder.or(likeCriterias.get(0), likeCriterias.get(1));
            default:
                WhereCondition[] extraCriterias = new WhereCondition[likeCriterias.size() - 2];
                for (int i = 2 ; i < likeCriterias.size() ; i++) {
                    extraCriterias[i - 2] = likeCriterias.get(i);
                }
                return builder.or(likeCriterias.get(0), likeCriterias.get(1), extraCriterias);
        }
    }

    public static WhereCondition buildNotExistsCondition(AbstractDao<?,?> daoA, Property propertyA, AbstractDao<?,?> daoB, Property propertyB) {
        return buildNotExistsConditionWithAlias(daoA, propertyA, daoB, propertyB, null);
    }

    /**
     * Builds raw SQL of the form "NOT EXISTS(SELECT * FROM B WHERE a.colA = B.colB LIMIT 1)". A
     * null alias falls back to A's table name; an alias lets the condition refer to A when the
     * outer query renames it.
     */
    public static WhereCondition buildNotExistsConditionWithAlias(AbstractDao<?,?> daoA, Property propertyA, AbstractDao<?,?> daoB, Property propertyB, String aAlias) {
        if (aAlias == null) {
            aAlias = daoA.getTablename();
        }
        final String sql = "NOT EXISTS("
                + "SELECT * FROM " + daoB.getTablename()
                + " WHERE " + aAlias + "." + propertyA.columnName
                + " = " + daoB.getTablename() + "." + propertyB.columnName
                + " LIMIT 1)";
        return new WhereCondition.StringCondition(sql);
    }

    /**
     * Predicate used by removeRejected and removeRejectedValues; it is only called with non-null
     * items.
     */
    public interface Validator<T> {
        public boolean isValid(T param);
    }
}
