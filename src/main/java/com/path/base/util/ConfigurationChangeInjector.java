package com.path.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.path.base.util.annotations.RetainOnConfigurationChange;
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

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigurationChangeInjector {
    @Inject
    public ConfigurationChangeInjector() {
    }

    /**
     * Return a map of names pairs where the values are assigned to fields that
     * are annotated with {@link com.path.base.util.annotations.RetainOnConfigurationChange}.
     *
     * @param object The object to inspect.
     * @return A map with field names as the keys and field values as the values
     */
    public Map<String, Object> collectRetainedFields(Activity object) {
        return collectFieldValues(object, RetainOnConfigurationChange.class);
    }

    /**
     * Save the fields of the injection retained annotation to a bundle
     * Note that only fields of type {@link java.io.Serializable} or {@link android.os.Parcelable} will be retained.
     *
     * @param object the module to inspect
     * @param bundle a parcel to persist field data into
     */
    public void saveFieldsToBundle(Object object, Bundle bundle) {
        // Fields holding values that are neither Serializable nor Parcelable, including null, are
        // left out and keep their default after restore.
        Map<String, Object> fields = collectFieldValues(object, RetainOnConfigurationChange.class);

        List<String> fieldNames = Lists.newArrayList();

        for (Map.Entry<String, Object> fieldPair : fields.entrySet()) {
            // Only Serializable or Parcelable values can be stored in the bundle
            if (fieldPair.getValue() instanceof Serializable) {
                bundle.putSerializable(fieldPair.getKey(), (Serializable) fieldPair.getValue());
                fieldNames.add(fieldPair.getKey());
            }else if(fieldPair.getValue() instanceof Parcelable){
                bundle.putParcelable(fieldPair.getKey(), (Parcelable)fieldPair.getValue());
                fieldNames.add(fieldPair.getKey());
            }
        }

        // Persist the names so the fields can be restored later
        bundle.putStringArray("fieldNames", fieldNames.toArray(new String[fieldNames.size()]));
    }


	/**
	 * Restore the fields of the injection retained annotation from a bundle
	 *
	 * @param object The module to inspect
	 * @param bundle The parcel to restore fields from
	 */
    public void restoreFieldsFromBundle(Object object, Bundle bundle) {
        Map<String, Object> fields = Maps.newHashMap();
        String[] fieldNames = bundle.getStringArray("fieldNames");

        if (fieldNames == null || fieldNames.length == 0) {
            return;
        }

        for (String key : fieldNames) {
            fields.put(key, bundle.get(key));
        }

        assignFieldValues(object, fields, RetainOnConfigurationChange.class);
    }

    /**
     * Restore the retained fields on a new activity instance from its last non-configuration instance.
     */
    public void restoreRetainedFields(Activity activity) {
        // Unchecked cast: the non-configuration instance must be the map built by
        // collectRetainedFields.
        Map<String, Object> fields = (Map<String, Object>) activity.getLastNonConfigurationInstance();
        if ( fields == null || fields.isEmpty() ) {
            return;
        }

        assignFieldValues(activity, fields, RetainOnConfigurationChange.class);
    }

    /**
     * Keys are simple field names; a subclass field shadows a same-named superclass field because
     * later puts overwrite earlier ones.
     */
    private static Map<String, Object> collectFieldValues(Object object, Class<? extends Annotation> annotation) {
        Map<String, Object> fields = Maps.newLinkedHashMap();

        for (Map.Entry<String, Field> field : findAnnotatedFields(object, annotation).entrySet()) {
            Field intField = field.getValue();
            // Accessibility is restored in finally so reflection leaves the field as it found it.
            boolean accessible = intField.isAccessible();
            if (!accessible) {
                intField.setAccessible(true);
            }

            try {
                fields.put(field.getKey(), intField.get(object));
            } catch (IllegalAccessException e) {
                throw new Bug(e); // Seriously BAD
            } finally {
                if (!accessible) {
                    intField.setAccessible(false);
                }
            }
        }
        return fields;
    }

    private void assignFieldValues(Object object, Map<String, Object> fields, Class<? extends Annotation> annotation) {
        for (Map.Entry<String, Field> fieldEntry : findAnnotatedFields(object, annotation).entrySet()) {
            try {
                // Annotated fields absent from the map are skipped, leaving their current value.
                Preconditions.checkArgument(fields.containsKey(fieldEntry.getKey()), "BUG!!!!");
            } catch (Exception e) {
                continue;
            }

            Field field = fieldEntry.getValue();
            Object value = fields.get(fieldEntry.getKey());
            boolean accessible = field.isAccessible();
            if (!accessible) {
                field.setAccessible(true);
            }

            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new Bug(e);
            } finally {
                if (!accessible) {
                    field.setAccessible(false);
                }
            }
        }
    }

    private static Map<String, Field> findAnnotatedFields(Object object, Class<? extends Annotation> annotation) {
        Iterable<Field> fields = getAllFields(object);
        Map<String, Field> annotatedFields = Maps.newLinkedHashMap();
        for (Field field : fields) {
            if (field.getAnnotation(annotation) != null) {
                annotatedFields.put(field.getName(), field);
            }
        }
        return annotatedFields;
    }


    private static Iterable<Field> getAllFields(Object object) {
        Class type = object.getClass();
        return collectFields(new ArrayList<Field>(), type);
    }

    /**
     * Walks from the concrete class up to Object; reflection errors are reported and the fields
     * gathered so far are returned.
     */
    private static List<Field> collectFields(List<Field> fields, Class type) {
        try {
            Collections.addAll(fields, type.getDeclaredFields());
            if (type.getSuperclass() != null) {
                fields = collectFields(fields, type.getSuperclass());
            }
        } catch (Throwable e) {
            ErrorReporting.report("error while reflecting classes", e);
        }
        return fields;
    }

}
