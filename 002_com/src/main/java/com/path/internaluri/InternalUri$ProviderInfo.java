package com.path.internaluri;

import com.path.common.util.guava.Maps;
import com.path.common.IgnoreProguard;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Per-provider registration data, held separately for internal and server uris.
 */
@IgnoreProguard
class InternalUri$ProviderInfo {

    String className;

    List<Field> myFields;
    List<Method> myMethods;

    UriClass uriClassAnnotation;

    /**
     * True when parameters are keyed by group number rather than by placeholder name.
     */
    final Map<InternalUri$UriType, Boolean> isCustomRegex = Maps.newHashMap();
    // key -> regex group number
    final Map<InternalUri$UriType, Map<String, Integer>> metaPatternMap = Maps.newHashMap();
    /**
     * Fields or setters per key, used for parsing; getters are used for building.
     */
    final Map<InternalUri$UriType, Map<String, AccessibleObject>> keyToFieldOrSetterMap = Maps.newHashMap();
    final Map<InternalUri$UriType, Map<String, Method>> keyToGetterMap = Maps.newHashMap();
    final Map<InternalUri$UriType, Pattern> uriRegex = Maps.newHashMap();
    final Map<InternalUri$UriType, String> uriStringTemplate = Maps.newHashMap();

}
