/*
 * Maps uri strings to provider objects and back, using per-class metadata that reflection builds
 * once, at registration. registerProvider reads a class's UriClass annotation and turns its
 * template or custom regex into three things: a compiled pattern, a key-to-member map and a string
 * template. These are stored in the static providers map, while UriRewrite classes are added to
 * the converters list instead. parse applies converters, normalizes the scheme, takes the first
 * registered pattern that matches and fills a new instance through fields or setters.
 * generateUriString reads fields or getters and substitutes them into the stored template. Both
 * parse and generateUriString only consult these static collections, so providers must be
 * registered first.
 */
package com.path.internaluri;

import com.path.common.util.guava.Maps;
import android.content.Intent;
import android.net.Uri;

import com.path.base.App;
import com.path.common.DisableProguard;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Lists;
import com.path.common.util.Logger;
import com.path.internaluri.providers.ExternalURLUri;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.IgnoreProguard;

public class InternalUri implements DisableProguard{
    public static final String SCHEME_PAPERBOY = "path";
    public static final String SCHEME_KIRBY = "path";

    /**
     * Finds {name} placeholders in a uri template; group 1 is the bare name, e.g. "{id}" gives
     * "id".
     */
    private static final Pattern metaFieldPattern = Pattern.compile("\\{(\\w+)\\}");
    // counts capturing groups
    private static final Pattern groupCountPattern = Pattern.compile("\\([^\\?].*?\\)");
    /**
     * Matches a non-capturing group "(?:...)" plus an optional trailing "?", and captures its
     * inner text so the group can be flattened into plain template text.
     */
    private static final Pattern removeNotCountedGroupsRegex = Pattern.compile("\\(\\?\\:+(.+?)\\)\\??");

    /**
     * Keyed by provider class in registration order, which decides which provider wins when several
     * patterns match: the first registered.
     */
    private static final Map<Class<? extends InternalUriProvider>,InternalUri.ProviderInfo> providers;
    private static final List<UriConverter> converters;

    /**
     * Only these boxed types, plus enums checked separately, may back a parameter field; a
     * primitive int or long field is skipped during registration.
     */
    private static final Class[] validFieldTypes = new Class[]{String.class, Integer.class, Long.class, Float.class, Double.class, Boolean.class};

    static {
        providers = Maps.newLinkedHashMap();
        converters = Lists.newArrayList();
    }

    private InternalUri() {

    }

    private static boolean isHttpScheme(String scheme) {
        // True only for exactly "http" or "https" in lowercase.
        return scheme.matches("^https?$");
    }

    /**
     * Converts any uri to the provided scheme
     *
     * @param scheme required target scheme
     * @param uri used to compute result
     * @return uri with the desired scheme
     */
    public static String convertToScheme(String scheme, String uri) {
        if (uri == null) {
            return null;
        }

        String currentScheme = Uri.parse(uri).getScheme();
        // Only the first occurrence of the scheme text is replaced, which is the leading scheme; a
        // uri without a scheme yields null rather than the input.
        if (currentScheme != null) {
            return uri.replaceFirst(currentScheme, scheme);
        }

        return null;
    }

    /**
     * Returns a InternalUriProvider for the given uri
     * Applies uri custom converters
     *
     * @param uri
     * @return found InternalUriProvider for this uri, null otherwise
     */
    public static <T extends InternalUriProvider> T parse(String uri) {
        if (uri == null) {
            return null;
        }
        return parse(Uri.parse(uri));
    }

    /**
     * Returns a InternalUriProvider for the given uri
     * Applies uri custom converters
     *
     * @param uri
     * @return found InternalUriProvider for this uri, null otherwise
     */
    public static <T extends InternalUriProvider> T parse(Uri uri) {
        if (uri == null) {
            return null;
        }
        String stringUri = uri.toString();
        String scheme = uri.getScheme();

        // 0. apply any custom converters
        for (UriConverter converter : converters) {
            // Converters run in registration order, and only the first whose pattern matches the
            // whole uri is applied; its replacement may use $n references to that pattern's
            // groups.
            Matcher matcher = converter.pattern.matcher(stringUri);
            if (matcher.matches()) {
                stringUri = matcher.replaceAll(converter.replacement);
                //1. update the scheme
                scheme = Uri.parse(stringUri).getScheme();
                break;
            }
        }

        // 2. change any non-http scheme to "path"
        String normalizedUri;
        if (scheme != null && !isHttpScheme(scheme) && !SCHEME_KIRBY.equals(scheme)) {
            normalizedUri = stringUri.replaceFirst(scheme, SCHEME_KIRBY);
        } else {
            normalizedUri = stringUri;
        }

        // 3. find a regex matching what we currently have and build the appropriate provider
        for (Map.Entry<Class<? extends InternalUriProvider>,InternalUri.ProviderInfo> entry :providers.entrySet()) {
            InternalUri.ProviderInfo info = entry.getValue();
            // For each provider INTERNAL is tried before SERVER, and providers form the outer
            // loop, so the first registered provider with any matching pattern wins.
            for (InternalUri.UriType uriType : InternalUri.UriType.values()) {
                 if (info.uriRegex.containsKey(uriType)) {
                     Matcher m = info.uriRegex.get(uriType).matcher(normalizedUri);
                     // Template patterns are anchored with ^ and $, but custom regexes are
                     // compiled as written, so find() may accept a match anywhere in the uri.
                     if (m.find()) {
                         try {
                             boolean isCustomRegex = info.isCustomRegex.get(uriType);
                             Map<String,Integer> metaPatternMap = info.metaPatternMap.get(uriType);
                             Map<String, AccessibleObject> keyToFieldOrSetterMap = info.keyToFieldOrSetterMap.get(uriType);

                             // Registration checked for a public no-argument constructor; if
                             // creation still throws, the outer catch logs it and the search moves
                             // on to the next pattern.
                             T parsedUri = (T)entry.getKey().newInstance();
                             if (keyToFieldOrSetterMap != null) {
                                 for (Map.Entry<String,AccessibleObject> fieldEntry: keyToFieldOrSetterMap.entrySet()) {
                                     String value;

                                     // Custom-regex keys are group numbers stored as text ("1",
                                     // "2"); template keys are placeholder names, which
                                     // metaPatternMap turns into a group index, e.g. "id" -> 1.
                                     if (isCustomRegex) {
                                         value = m.group(Integer.valueOf(fieldEntry.getKey()));
                                     } else {
                                         value = m.group(metaPatternMap.get(fieldEntry.getKey()));
                                     }

                                     AccessibleObject fieldOrSetter = fieldEntry.getValue();

                                     // A conversion or setter failure ends the whole parse with
                                     // null instead of trying other providers.
                                     try {
                                         if (fieldOrSetter instanceof Field) {
                                             setCorrectTypeValue(parsedUri, (Field)fieldOrSetter, value);
                                         } else {
                                             ((Method)fieldOrSetter).invoke(parsedUri, value);
                                         }
                                     } catch (Throwable e) {
                                         ErrorReporting.report(String.format("Error while setting uri field %s with value %s", fieldEntry.getKey(), value), e);
                                         return null;
                                     }
                                 }
                             }
                             // A pattern without parameters returns a bare instance with no
                             // members set.
                             return parsedUri;
                         }
                         catch (Throwable t) {
                             Logger.error(t);
                         }
                     }
                 }
            }
        }

        // 4. if this is an http scheme uri, let the external provider handle it
        if (scheme != null && isHttpScheme(scheme)) {
            // Reached only when no provider matched; http schemes are never renamed, so
            // normalizedUri here equals the converted uri.
            return (T)new ExternalURLUri(normalizedUri);
        }

        // 5. maybe the uri scheme was replaced, so we can redirect to the default navigation handler
        if (!stringUri.equals(normalizedUri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        }

        return null;
    }

    /**
     * Returns null both when nothing matched and when the match is a different provider class,
     * since Class.cast passes null through.
     */
    public static <T extends InternalUriProvider> T safeParse(Uri uri, Class<T> provider) {
        if (uri == null) {
            return null;
        }
        return safeParse(uri.toString(), provider);
    }

    public static <T extends InternalUriProvider> T safeParse(String uri, Class<T> provider) {
        try {
            return provider.cast(parse(uri));
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Applies the same cast check to an already parsed provider; null in gives null out.
     */
    public static <T extends InternalUriProvider> T safeConvert(InternalUriProvider uriProvider, Class<T> provider) {
        if (uriProvider == null) {
            return null;
        }
        try {
            return provider.cast(uriProvider);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Converts a captured group string to the field's declared type. Number parsing throws
     * NumberFormatException on bad or null text, which parse catches and reports. Boolean gives
     * false for anything but "true" in any case. Enums need the exact constant name.
     */
    private static void setCorrectTypeValue(Object object, Field field, String value) throws IllegalAccessException {
        Class fieldType = field.getType();
        if (fieldType.equals(Integer.class)) {
            field.set(object, Integer.parseInt(value));
        } else if (fieldType.equals(Long.class)) {
            field.set(object, Long.parseLong(value));
        } else if (fieldType.equals(Boolean.class)) {
            field.set(object, Boolean.valueOf(value));
        } else if (fieldType.equals(Float.class)) {
            field.set(object, Float.parseFloat(value));
        } else if (fieldType.equals(Double.class)) {
            field.set(object, Double.valueOf(value));
        } else if (fieldType.equals(String.class)) {
            field.set(object, value);
        } else if (fieldType.isEnum()) {
            field.set(object, Enum.valueOf(fieldType, value));
        } else {
            throw new RuntimeException("Invalid field type: " + fieldType.getName() + " for field: " + field.getName());
        }
    }

    /**
     * Register a new provider. During registration, the box constructs provider meta information and stores it for parsing uris
     * Providers are responsible to annotate them with {@link UriClass} and {@link UriParam} as needed
     *
     * @param clazz the provider class
     */
    public static void registerProvider(Class<? extends InternalUriProvider> clazz) {
        // A UriRewrite class only adds a converter and is never stored as a provider, so any
        // UriClass annotation on it is ignored.
        UriRewrite rewriteAnnotation = clazz.getAnnotation(UriRewrite.class);
        if (rewriteAnnotation != null) {
            UriConverter converter = new UriConverter();
            converter.pattern = Pattern.compile(rewriteAnnotation.pattern());
            converter.replacement = rewriteAnnotation.replacement();
            converters.add(converter);
            return;
        }

        UriClass annotation = clazz.getAnnotation(UriClass.class);
        if (annotation == null) {
            throw new IllegalStateException("BaseInternalUriProvider MUST be annotated with UriClass: " + clazz.getName());
        }

        boolean hasDefaultConstructor = false;
        // getConstructors lists only public constructors, so a private or package-private
        // no-argument constructor fails this check, as newInstance in parse would need.
        for (Constructor<?> constructor : clazz.getConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                hasDefaultConstructor = true;
                break;
            }
        }

        if (!hasDefaultConstructor) {
            throw new IllegalStateException("BaseInternalUriProvider MUST have a no arguments constructor: " + clazz.getName());
        }

        InternalUri.ProviderInfo info = new InternalUri.ProviderInfo();
        info.className = clazz.getCanonicalName();
        // Declared members of the class and every superclass up to Object are gathered, private
        // ones included, so annotated members of a base class can bind parameters.
        info.myFields = Lists.newArrayList(clazz.getDeclaredFields());
        info.myMethods = Lists.newArrayList(clazz.getDeclaredMethods());
        Class<?> superClazz = clazz.getSuperclass();
        while (!superClazz.equals(Object.class)) {
            info.myFields.addAll(Arrays.asList(superClazz.getDeclaredFields()));
            info.myMethods.addAll(Arrays.asList(superClazz.getDeclaredMethods()));
            superClazz = superClazz.getSuperclass();
        }
        info.uriClassAnnotation = annotation;
        // The internal pattern is required: a failure here logs and skips the class. The server
        // result is ignored, so a class with no server uri or regex still registers.
        boolean preprocessed = preprocessInternalUri(info);
        if (!preprocessed) {
            Logger.error("Unable to register provider: %s", clazz.getName());
            return;
        }

        preprocessServerUri(info);

        // Registering the same class again replaces its info but keeps its original position in
        // the LinkedHashMap, so its priority in parse does not change.
        providers.put(clazz, info);
    }

    /**
     * Preprocess the internal uri, trying to find the following relevant information:
     * <ul>
     *      <li>map between each group and its target field/setter (for custom regex)</li>
     *      <li>pattern used to find matching uris</li>
     *      <li>a template that will be used to build uri strings from objects</li>
     * </ul>
     */
    private static boolean preprocessInternalUri(InternalUri.ProviderInfo info) {
        return preprocessUri(InternalUri.UriType.INTERNAL, info);
    }

    /**
     * Preprocess the server uri, trying to find the following relevant information:
     * <ul>
     *      <li>map between each group and its target field/setter (for custom regex)</li>
     *      <li>pattern used to find matching uris</li>
     *      <li>a template that will be used to build uri strings from objects</li>
     * </ul>
     */
    private static boolean preprocessServerUri(InternalUri.ProviderInfo info) {
        return preprocessUri(InternalUri.UriType.SERVER, info);
    }

    /**
     * Preprocess the any type uri, doing what was described in {@link #preprocessInternalUri(InternalUri$ProviderInfo)}
     */
    private static boolean preprocessUri(InternalUri.UriType uriType, InternalUri.ProviderInfo info) {
        // An empty template selects the custom-regex path, which does all of its own bookkeeping.
        String uri = uriType == InternalUri.UriType.INTERNAL ? info.uriClassAnnotation.internalUri() : info.uriClassAnnotation.serverUri();
        String regex;

        boolean customRegex = false;
        if ("".equals(uri)) {
            return preprocessCustomUri(uriType, info);
        } else {
            regex = uri;
            if ((uriType == InternalUri.UriType.INTERNAL && info.uriClassAnnotation.internalWithScheme()) || (uriType == InternalUri.UriType.SERVER && info.uriClassAnnotation.serverWithScheme())) {
                regex = SCHEME_KIRBY + "://" + regex;
            }
            // isCustomRegex must be stored before any key lookup, because storeFieldForKey and
            // storeMethodForKey unbox it to choose between group numbers and names.
            info.isCustomRegex.put(uriType, customRegex);
            // The template keeps its {name} placeholders; generateUriString fills them in later.
            info.uriStringTemplate.put(uriType, regex);
        }

        // Builds the match regex by replacing each placeholder with a capturing group.
        // "user/{id}/moment/{mid}" becomes "^user/([\w\d-]+?)/moment/([\w\d-]+?)$" with id -> 1
        // and mid -> 2. Literal text is copied unescaped, so characters like '.' keep their regex
        // meaning.
        Matcher matcher = metaFieldPattern.matcher(regex);
        StringBuilder uriRegexBuilder = new StringBuilder();
        uriRegexBuilder.append("^");
        // keeps the pattern used for finding the meta field
        Map<String,Integer> patternMap = Maps.newHashMap();
        // 1 based
        int groupPosition = 1;
        int lastStartIndex = 0;
        while (matcher.find()) {
            // start(1)-1 is the '{' and end(1)+1 steps past the '}', so the braces never reach the
            // regex.
            uriRegexBuilder.append(regex.substring(lastStartIndex, matcher.start(1)-1));

            String pattern = matcher.group(1);
            // A repeated placeholder name keeps the later group index.
            patternMap.put(pattern, groupPosition);
            lastStartIndex = matcher.end(1) + 1;

            // Each value may hold letters, digits, '_' and '-', but never '/' or '.'; the lazy
            // quantifier still grows as far as the anchors and the following literal text require.
            uriRegexBuilder.append("([\\w\\d-]+?)");
            groupPosition++;

            // Every placeholder needs an annotated field or a getter/setter pair, otherwise
            // registration fails with an exception.
            boolean stored = storeFieldOrMethodForKey(uriType, pattern, info);
            if (!stored) {
                throw new IllegalStateException("Missing annotation for field: " + pattern + " - in class: " + info.className);
            }
        }

        // save the meta field pattern map
        info.metaPatternMap.put(uriType, patternMap);

        if (lastStartIndex < regex.length()) {
            uriRegexBuilder.append(regex.substring(lastStartIndex));
        }

        uriRegexBuilder.append("$");
        try {
            Pattern pattern = Pattern.compile(uriRegexBuilder.toString());
            info.uriRegex.put(uriType, pattern);
            return true;
        } catch (Throwable t) {
            // Only a regex compile failure lands here; it becomes false so registerProvider can
            // skip the class.
            Logger.error(t);
            return false;
        }
    }

    /**
     * Try to preprocess the uri as if it would be a custom regex one, which is a fallback option
     */
    private static boolean preprocessCustomUri(InternalUri.UriType uriType, InternalUri.ProviderInfo info) {
    try {
        // In the custom-regex fallback the regex is matched as written, and a generation template
        // is derived from it by replacing each capturing group with its 1-based number.
        String regexString = uriType == InternalUri.UriType.INTERNAL ? info.uriClassAnnotation.internalRegex() : info.uriClassAnnotation.serverRegex();

        // With neither a template nor a regex for this type, there is nothing to register.
        if (StringUtils.isEmpty(regexString)) {
            return false;
        }

        if ((uriType == InternalUri.UriType.INTERNAL && info.uriClassAnnotation.internalWithScheme()) || (uriType == InternalUri.UriType.SERVER && info.uriClassAnnotation.serverWithScheme())) {
            regexString = SCHEME_KIRBY + "://" + regexString;
        }

        Pattern pattern = Pattern.compile(regexString);
        info.uriRegex.put(uriType, pattern);
        // Set before storeFieldOrMethodForKey runs, because those lookups read it to use
        // UriParam.group() instead of names.
        info.isCustomRegex.put(uriType, true);

        Matcher matcher = groupCountPattern.matcher(regexString);
        int lastStartIndex = 0;
        // 1 based
        int groupPosition = 1;
        StringBuilder uriStringTemplateBuilder = new StringBuilder();
        // groupCountPattern skips groups that start with "(?", so "user/(\w+)/(?:x/)?(\d+)" yields
        // "user/{1}/(?:x/)?{2}" with keys "1" and "2".
        while (matcher.find()) {
            uriStringTemplateBuilder.append(regexString.substring(lastStartIndex, matcher.start(0)));

            boolean stored = storeFieldOrMethodForKey(uriType, String.valueOf(groupPosition), info);
            if (!stored) {
                throw new IllegalStateException("Missing annotation for group: " + groupPosition);
            }

            lastStartIndex = matcher.end(0);
            uriStringTemplateBuilder.append("{").append(String.valueOf(groupPosition)).append("}");
            groupPosition++;
        }

        if (lastStartIndex < regexString.length()) {
            uriStringTemplateBuilder.append(regexString.substring(lastStartIndex));
        }

        String uriStringTemplate = uriStringTemplateBuilder.toString();

        // Flattens non-capturing groups to their contents and drops any trailing '?', repeating
        // until none remain, so the template above becomes "user/{1}/x/{2}"; optional parts are
        // always written out.
        do {
            Matcher notCountedGroupMatcher = removeNotCountedGroupsRegex.matcher(uriStringTemplate);
            uriStringTemplate = notCountedGroupMatcher.replaceAll("$1");
        } while (removeNotCountedGroupsRegex.matcher(uriStringTemplate).find());

        info.uriStringTemplate.put(uriType, uriStringTemplate);

        return true;
    } catch (Throwable t) {
        // Removing these entries leaves no pattern for this type, so parse never matches a
        // half-processed custom regex.
        info.uriRegex.remove(uriType);
        info.isCustomRegex.remove(uriType);

        // Missing-annotation errors are rethrown to registerProvider's caller; any other failure,
        // such as a bad regex, becomes false.
        if (t instanceof IllegalStateException) {
            throw (IllegalStateException) t;
        }

        Logger.error(t);

        return false;
    }}

    /**
     * A field binding is preferred; a getter/setter pair is looked for only when no usable field
     * exists.
     */
    private static boolean storeFieldOrMethodForKey(InternalUri.UriType uriType, String key, InternalUri.ProviderInfo providerInfo) {
        boolean stored = storeFieldForKey(uriType, key, providerInfo);
        if (!stored) {
            stored = storeMethodForKey(uriType, key, providerInfo);
        }
        return stored;
    }

    private static boolean isValidFieldType(Field field) {
        Class clazz = field.getType();
        if (clazz.isEnum()) {
            return true;
        }

        for (Class validClass : validFieldTypes) {
            if (validClass.equals(clazz)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds the first annotated field whose key matches and whose type setCorrectTypeValue
     * handles. In custom-regex mode the key is UriParam.group() as text, whose default -1 is never
     * empty and never equals a group number, so there the field name is never used as a fallback.
     */
    private static boolean storeFieldForKey(InternalUri.UriType uriType, String key, InternalUri.ProviderInfo providerInfo) {
        for (Field field : providerInfo.myFields) {
            UriParam annotation = field.getAnnotation(UriParam.class);
            if (annotation != null) {
                String parsedKey;
                if (providerInfo.isCustomRegex.get(uriType)) {
                    parsedKey = String.valueOf(annotation.group());
                } else {
                    parsedKey = annotation.name();
                }
                if (!parsedKey.equals("")) {
                } else {
                    parsedKey = field.getName();
                }
                if (!key.equals(parsedKey)) {
                    continue;
                }
                // An unsupported type is skipped rather than rejected, which leaves the key free
                // for a method pair.
                if (!isValidFieldType(field)) {
                    continue;
                }
                // Lets private fields be read and written later in parse and generateUriString.
                field.setAccessible(true);
                Map<String,AccessibleObject> keyToFieldOrSetterMap = providerInfo.keyToFieldOrSetterMap.get(uriType);
                if (keyToFieldOrSetterMap == null) {
                    keyToFieldOrSetterMap = Maps.newHashMap();
                }
                keyToFieldOrSetterMap.put(key, field);
                providerInfo.keyToFieldOrSetterMap.put(uriType, keyToFieldOrSetterMap);
                return true;
            }
        }

        return false;
    }

    /**
     * Succeeds only once it has found both a no-argument getter returning String and a void setter
     * taking one String for the key. Without an explicit name the key is the method name, so the
     * pair must be overloads of one name, e.g. id() and id(String).
     */
    private static boolean storeMethodForKey(InternalUri.UriType uriType, String key, InternalUri.ProviderInfo providerInfo) {
        boolean hasGetter = false;
        boolean hasSetter = false;
        for (Method method : providerInfo.myMethods) {
            UriParam annotation = method.getAnnotation(UriParam.class);
            if (annotation != null) {
                String parsedKey;
                if (providerInfo.isCustomRegex.get(uriType)) {
                    parsedKey = String.valueOf(annotation.group());
                } else {
                    parsedKey = annotation.name();
                }
                if (!parsedKey.equals("")) {
                } else {
                    parsedKey = method.getName();
                }
                if (key.equals(parsedKey)) {
                    int argCount = method.getParameterTypes().length;
                    Class<?> returnType = method.getReturnType();
                    method.setAccessible(true);
                    if (returnType.equals(String.class) && argCount == 0) {
                        hasGetter = true;
                        Map<String,Method> keyToMethodMap = providerInfo.keyToGetterMap.get(uriType);
                        if (keyToMethodMap == null) {
                            keyToMethodMap = Maps.newHashMap();
                        }
                        keyToMethodMap.put(key, method);
                        providerInfo.keyToGetterMap.put(uriType, keyToMethodMap);
                    } else if (returnType.equals(Void.TYPE) && argCount == 1 && method.getParameterTypes()[0].equals(String.class)) {
                        hasSetter = true;
                        Map<String,AccessibleObject> keyToMethodMap = providerInfo.keyToFieldOrSetterMap.get(uriType);
                        if (keyToMethodMap == null) {
                            keyToMethodMap = Maps.newHashMap();
                        }
                        keyToMethodMap.put(key, method);
                        providerInfo.keyToFieldOrSetterMap.put(uriType, keyToMethodMap);
                    }

                    // Finding both halves ends the scan.
                    if (hasSetter && hasGetter) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Build an internal uri string from a provider
     *
     * @param provider the object which provides data for the url template
     *
     * @return a uri created from the provided template and object data
     */
    public static String generateInternalUriString(InternalUriProvider provider) {
        return generateUriString(InternalUri.UriType.INTERNAL, provider);
    }

    /**
     * Build a server uri string from a provider
     *
     * @param provider the object which provides data for the url template
     *
     * @return a uri created from the provided template and object data
     */
    public static String generateServerUriString(InternalUriProvider provider) {
        return generateUriString(InternalUri.UriType.SERVER, provider);
    }

    private static String generateUriString(InternalUri.UriType uriType, InternalUriProvider provider) {
        try {
            Class<?> clazz = provider.getClass();
            InternalUri.ProviderInfo providerInfo = null;
            // Walks from the provider's class up through its superclasses, so an unregistered
            // subclass reuses the template of its nearest registered ancestor.
            do {
                providerInfo = providers.get(clazz);
                clazz = clazz.getSuperclass();
            } while (providerInfo == null && !clazz.equals(Object.class));

            if (providerInfo == null) {
                // Unregistered providers, and any failure below, produce an empty string rather
                // than an exception.
                return "";
            }

            ImmutableMap.Builder<String, String> values = ImmutableMap.builder();
            Map<String,Method> keyToGetterMap = providerInfo.keyToGetterMap.get(uriType);
            // A template with no parameters leaves this map null, so it is treated as empty.
            Map<String,AccessibleObject> keyToFieldOrSetterMap = providerInfo.keyToFieldOrSetterMap.get(uriType);
            if (keyToFieldOrSetterMap == null) {
                keyToFieldOrSetterMap = Collections.emptyMap();
            }
            for (Map.Entry<String,AccessibleObject> entry : keyToFieldOrSetterMap.entrySet()) {
                String value;
                if (entry.getValue() instanceof Field) {
                    // String.valueOf turns a null field into the text "null"; only a getter
                    // returning null becomes an empty value.
                    value = String.valueOf(((Field)entry.getValue()).get(provider));
                } else {
                    // Setter entries exist only where storeMethodForKey also found a getter under
                    // the same key, and that getter supplies the value.
                    value = (String)keyToGetterMap.get(entry.getKey()).invoke(provider);
                }

                values.put(entry.getKey(), value != null ? value : "");
            }

            // Placeholders are {name} in template mode and {1}, {2} in custom-regex mode. Values
            // go in without escaping or encoding, and a placeholder with no value is left as
            // written.
            return StrSubstitutor.replace(providerInfo.uriStringTemplate.get(uriType), values.build(), "{", "}");
        } catch (Throwable t) {
            Logger.error(t);
            return "";
        }
    }

/**
 * Receives the navigation choice from InternalUriProvider.getFragmentClass: an intent, an intent
 * with animations and request code, another uri, or a provider with its host activity and fragment
 * classes.
 */
public interface FragmentClassCallback {
    public void handleIntent(Intent intent, boolean forResult);
    public void handleIntentWithTransition(Intent intent, boolean forResult, int enterAnimationID, int exitAnimationID, int requestCode);
    public void handleUri(String uri, boolean forResult);
    public void handleProviderFragment(InternalUriProvider provider, Class<? extends BaseActivity> hostActivityClass, Class<? extends RxBaseFragment> fragmentClass, boolean forResult);
}

/**
 * Holds registration-time metadata for one provider class, with each map keyed by uri type so the
 * internal and server forms stay apart.
 */
@IgnoreProguard
static class ProviderInfo {

    /**
     * Canonical class name, used in registration error messages.
     */
    String className;

    /**
     * Declared fields and methods of the class and all its superclasses up to Object.
     */
    List<Field> myFields;
    List<Method> myMethods;

    UriClass uriClassAnnotation;

    /**
     * Absent for a type until preprocessing reaches it; parse reads it only for types that also
     * have a pattern.
     */
    final Map<InternalUri.UriType, Boolean> isCustomRegex = Maps.newHashMap();
    // key -> regex group number
    final Map<InternalUri.UriType, Map<String, Integer>> metaPatternMap = Maps.newHashMap();
    /**
     * Maps each key to the member written during parse; keys are placeholder names or group
     * numbers as text.
     */
    final Map<InternalUri.UriType, Map<String, AccessibleObject>> keyToFieldOrSetterMap = Maps.newHashMap();
    /**
     * Getters that generateUriString uses for keys bound through methods.
     */
    final Map<InternalUri.UriType, Map<String, Method>> keyToGetterMap = Maps.newHashMap();
    final Map<InternalUri.UriType, Pattern> uriRegex = Maps.newHashMap();
    final Map<InternalUri.UriType, String> uriStringTemplate = Maps.newHashMap();

}

/**
 * Declaration order is the order in which parse tries each provider's patterns.
 */
enum UriType {
    INTERNAL,
    SERVER,
}
}
