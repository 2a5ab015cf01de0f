/*
 * Copies the values of marked fields, using reflection, from an object into a Bundle and back, or
 * from an Activity's last non-configuration instance into the activity. Fields are gathered from
 * the object's class and every superclass and keyed by simple name. When a class and its
 * superclass both declare a marked field with the same name, the superclass field is the one kept.
 * Saving writes each storable value plus a "fieldNames" index array, and restoring assigns only
 * the fields named in that index.
 */
package com.path.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.path.base.util.annotation.DeprecatedMarker;
import com.path.common.util.Bug;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Preconditions;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
    saves/restores instance state from marked @DeprecatedMarker fields
 */
public class InstanceStateSaver {
    private static final InstanceStateSaver INSTANCE = new InstanceStateSaver();

    private InstanceStateSaver() {}

    public static InstanceStateSaver getInstance() {
        return INSTANCE;
    }

    /**
     * A null value, or one that is neither Serializable nor Parcelable, is skipped and left out of
     * the index, so that field is not touched on restore. Serializable is tested first, so a value
     * that is both is stored with putSerializable. Any earlier "fieldNames" entry in the bundle is
     * replaced.
     */
    public void saveFieldsToBundle(Object objectToSave, Bundle bundle) {
        Map<String, Object> values = collectAnnotatedFieldValues(objectToSave, DeprecatedMarker.class);
        List<String> fieldNames = Lists.newArrayList();
        for(Map.Entry<String, Object> entry : values.entrySet()) {
            if(entry.getValue() instanceof Serializable) {
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
                fieldNames.add(entry.getKey());
            } else if(entry.getValue() instanceof Parcelable) {
                bundle.putParcelable(entry.getKey(), (Parcelable) entry.getValue());
                fieldNames.add(entry.getKey());
            }
        }
        bundle.putStringArray("fieldNames", fieldNames.toArray(new String[fieldNames.size()]));
    }

    /**
     * A bundle with no index, or an empty one, leaves the object unchanged. Marked fields not
     * listed in the index keep their current values.
     */
    public void restoreFieldsFromBundle(Object objectToRestore, Bundle bundle) {
        Map<String, Object> values = Maps.newHashMap();
        String[] fieldNames = bundle.getStringArray("fieldNames");
        if(fieldNames == null || fieldNames.length == 0) {
            return;
        }
        for(String fieldName : fieldNames) {
            values.put(fieldName, bundle.get(fieldName));
        }
        assignAnnotatedFields(objectToRestore, values, DeprecatedMarker.class);
    }

    @SuppressWarnings("unchecked")
    public void restoreNonConfigState(Activity activity) {
        // The cast is unchecked: the retained object is expected to be a Map from field name to
        // value. A null or empty map leaves the activity unchanged.
        Map<String, Object> values = (Map<String, Object>)activity.getLastNonConfigurationInstance();
        if(values == null || values.isEmpty()) {
            return;
        }
        assignAnnotatedFields(activity, values, DeprecatedMarker.class);
    }

    private static Map<String, Object> collectAnnotatedFieldValues(Object object, Class<? extends Annotation> annotationToFind) {
        Map<String, Object> results = Maps.newHashMap();
        for(Map.Entry<String, Field> entry : findAnnotatedFields(object, annotationToFind).entrySet()) {
            Field field = entry.getValue();
            // Access is widened only for this read and put back in finally, so a field that was
            // already accessible stays that way.
            boolean accessible = field.isAccessible();
            if(!accessible) {
                field.setAccessible(true);
            }
            try {
                results.put(entry.getKey(), field.get(object));
            } catch (IllegalAccessException e) {
               throw new Bug(e);
            } finally  {
                if(!accessible) {
                    field.setAccessible(false);
                }
            }
        }
        return results;
    }

    private void assignAnnotatedFields(Object toObject, Map<String, Object> values, Class<? extends Annotation> annotationToFind) {
        Iterable<Map.Entry<String, Field>> annotatedFields = findAnnotatedFields(toObject, annotationToFind).entrySet();
        for(Map.Entry<String, Field> entry : annotatedFields) {
            try {
                // A marked field with no entry in values fails this check, and the caught
                // exception makes the loop skip it, leaving its value unchanged.
                Preconditions.checkArgument(values.containsKey(entry.getKey()), "BUG!!!!");
            } catch (Exception e) {
                continue;
            }
            Field field = entry.getValue();
            Object valueToSet = values.get(entry.getKey());

            boolean accessible = field.isAccessible();
            if(!accessible) {
                field.setAccessible(true);
            }
            try {
                // The stored value is assigned as is. A value whose type does not fit the field
                // makes Field.set throw IllegalArgumentException, which is not caught here.
                field.set(toObject, valueToSet);
            } catch (IllegalAccessException e) {
                throw new Bug(e);
            } finally  {
                if(!accessible) {
                    field.setAccessible(false);
                }
            }
        }
    }


    private static Map<String,  Field> findAnnotatedFields(Object object, Class<? extends Annotation> annotationToFind) {
        Iterable<Field> fields = getAllFields(object);
        Map<String, Field> annotatedFields = Maps.newHashMap();
        for(Field field : fields) {
            if(field.getAnnotation(annotationToFind) != null) {
                annotatedFields.put(field.getName(), field);
            }
        }
        return annotatedFields;
    }

    private static Iterable<Field> getAllFields(Object object) {
        return collectDeclaredFields(new ArrayList<Field>(), object.getClass());
    }

    /**
     * Adds the class's own declared fields and then recurses into the superclass until
     * getSuperclass returns null, so subclass fields come before superclass fields. Any reflection
     * error is reported, and the fields gathered so far are returned instead of being thrown.
     */
    private static List<Field> collectDeclaredFields(List<Field> possibleResults, Class<?> clazz) {
        try {
            Collections.addAll(possibleResults, clazz.getDeclaredFields());
            if(clazz.getSuperclass() != null) {
                return collectDeclaredFields(possibleResults, clazz.getSuperclass());
            } else {
                return possibleResults;
            }
        } catch (Throwable e) {
            ErrorReporting.report("error while reflecting classes", e);
            return possibleResults;
        }
    }
}
