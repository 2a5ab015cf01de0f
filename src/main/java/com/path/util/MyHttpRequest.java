/*
 * Builds Apache HttpClient requests for a versioned API whose scheme, host and port come from the
 * shared host configuration. A caller constructs an instance with a method, a version, a resource
 * and an optional token or basic credentials. It then adds parameters and multipart parts through
 * the chaining add methods and calls build. GET and DELETE put the parameters and token into the
 * URI query string. POST and PUT put them in the body: as JSON inside a multipart entity for V3,
 * and as a form-encoded string for the other versions.
 */
package com.path.util;

import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicHeader;

import roboguice.util.Ln;
import com.path.common.util.Bug;

public class MyHttpRequest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Both accessors lock on the class, so reads and writes of the host configuration made through
     * this class never overlap.
     */
    public static synchronized HostConfig getHostConfig() {
        return BuildPrefs.getHostConfig();
    }

    public static synchronized void setHostConfig(HostConfig hostConfig) {
        BuildPrefs.setHostConfig(hostConfig);
    }

    public enum Method {GET, POST, PUT, DELETE}
    /**
     * Each constant holds the path segment placed right after the host, so V3 yields "/3/" in
     * every URI.
     */
    public enum Version {
        V1("1"),
        V2("2"),
        V3("3"),
        V4("4");

        final String url;
        Version(String url) {
            this.url=url;
        }
    }


    @Nonnull
    private final Method method;
    @Nonnull
    private final Version version;
    @Nonnull
    private final String resource;
    @Nullable
    private final String token;
    @Nonnull
    private final Map<String, Object> params;
    @Nonnull
    private final Map<String, ContentBody> parts;
    @Nullable
    private final Header header;

    @SuppressWarnings("unused")
    public MyHttpRequest(@Nonnull Method method, @Nonnull Version version, @Nonnull String resource) {
        this(method, version, resource, null, (Header)null);
    }

    public MyHttpRequest(@Nonnull Method method, @Nonnull Version version, @Nonnull String resource, @Nonnull String username, @Nonnull String password) {
        // Builds an HTTP Basic Authorization header from the credentials, encoded as UTF-8; false
        // selects the server header rather than the proxy one. These requests carry no OAuth
        // token.
        this(method, version, resource, null, BasicScheme.authenticate(new UsernamePasswordCredentials(username, password), "UTF-8", false));
    }

    public MyHttpRequest(@Nonnull Method method, @Nonnull Version version, @Nonnull String resource, @Nonnull String token) {
        this(method, version, resource, token, (Header)null);
    }

    private MyHttpRequest(@Nonnull Method method, @Nonnull Version version, @Nonnull String resource, @Nullable String token, @Nullable Header header) {
        this.method = method;
        this.version = version;
        this.resource = resource;
        this.token = token;
        // Linked maps keep parameters and parts in insertion order, which the form body and the
        // multipart parts reproduce. Adding a name that already exists replaces its earlier value.
        params = Maps.newLinkedHashMap();
        parts = Maps.newLinkedHashMap();
        this.header = header;
    }

    public MyHttpRequest addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public MyHttpRequest addParams(Map<String, Object> map) {
        params.putAll(map);
        return this;
    }

    public MyHttpRequest addPart(String name, ContentBody part) {
        parts.put(name, part);
        return this;
    }

    public @Nonnull HttpRequestBase build() {
        // POST and PUT get a URI with no query at all, because createRequest puts their parameters
        // and token in the body.
        URI uri = method == Method.POST || method==Method.PUT ?
                buildUri(version, resource, null, null) :
                buildUri(version, resource, params, token);
        return createRequest(uri);
    }

    private @Nonnull HttpRequestBase createRequest(URI uri) {
        try {
            HttpRequestBase request;
            String postParams = null;
            if(method == Method.POST || method==Method.PUT) {
                HttpEntityEnclosingRequestBase httpPost = method==Method.POST ? new HttpPost(uri) : new HttpPut(uri);
                // Working on a copy adds the token to the body without changing the instance's own
                // parameter map, so build can be called again.
                Map<String, Object> augmentedParams = Maps.newLinkedHashMap();
                augmentedParams.putAll(params);
                if(token != null) {
                    augmentedParams.put("oauth_token", token);
                }
                // With no parameters and no token, no entity is set, so any added parts are
                // dropped as well. Parts are also sent only for V3.
                if(!augmentedParams.isEmpty()) {
                    HttpEntity entity;
                    if(version == Version.V3) {
                        MultipartEntity multipartEntity = new MultipartEntity();
                        // All parameters travel as one JSON string in a part named "post",
                        // followed by each added part under its own name.
                        postParams = JsonUtil.toJson(augmentedParams);
                        multipartEntity.addPart("post", new StringBody(postParams, UTF8));
                        for(String part : parts.keySet()) {
                            multipartEntity.addPart(part, parts.get(part));
                        }
                        entity = multipartEntity;
                    } else {
                        // For example, params {a=1, b="x y"} plus token t become
                        // "a=1&b=x+y&oauth_token=t".
                        postParams = encodeParams(augmentedParams);
                        entity = new StringEntity(postParams, "UTF-8");
                        httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
                    }
                    httpPost.setEntity(entity);
                }
                request = httpPost;
            } else if(method == Method.GET) {
                request = new HttpGet(uri);
            } else {
                request = new HttpDelete(uri);
            }
            if(header != null) {
                request.addHeader(header);
            }
            // the query and the body may carry the oauth token, so only the path is logged
            Ln.d("API request: %s %s", method, uri.getPath());
            return request;
        } catch(UnsupportedEncodingException e) {
            final String message = "Unable to build request parameters";
            Ln.e(e, message);
            throw new Bug(e);
        }
    }

    /**
     * Public so callers can build API URIs without a request object. The token is merged into the
     * query as oauth_token and overwrites any parameter of that name.
     */
    public static @Nonnull URI buildUri(Version version, String resource, @Nullable Map<String, Object> params, @Nullable String token) {
        HostConfig hostConfig = getHostConfig();
        String baseUri = hostConfig.scheme + "://" + hostConfig.host;
        if(hostConfig.port > 0) {
            baseUri = baseUri + ":" + hostConfig.port;
        }
        // Unlike the body path, a hash map gives the query parameters no fixed order.
        Map<String, Object> augmentedParams = Maps.newHashMap();
        if(params != null) {
            augmentedParams.putAll(params);
        }
        if(token != null) {
            augmentedParams.put("oauth_token", token);
        }
        return createUri(baseUri, version, resource, augmentedParams.isEmpty() ? "" : encodeParams(augmentedParams));
    }

    private static @Nonnull URI createUri(String baseUri, Version version, String resource, String paramString) {
        String uriString = baseUri + "/" + version.url + "/" + resource;
        // Only V1 and V2 take a ".json" suffix. V2 with resource "users/me" and no params gives
        // base + "/2/users/me.json", while V4 gives base + "/4/users/me".
        if(version == Version.V1 || version == Version.V2) {
            uriString += ".json";
        }
        if(paramString.length() > 0) {
            uriString += "?" + paramString;
        }
        try {
            return new URI(uriString);
        } catch(URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SneakyThrows lets URLEncoder's checked exception escape without being declared. Keys and
     * values are encoded separately as UTF-8 form data, so a space becomes "+" and "&" becomes
     * "%26".
     */
    @SneakyThrows
    public static String encodeParams(Map<String, ?> map) {
        Map<String, String> encodedMap = new LinkedHashMap<String, String>();
        for(Map.Entry<String, ?> entry : map.entrySet()) {
            final Object value = entry.getValue();
            encodedMap.put(
                    URLEncoder.encode(entry.getKey(), "UTF-8"),
                    value == null ? null : URLEncoder.encode(value.toString(), "UTF-8"));
        }
        // Null values are written as empty: {q="a b", n=null} joins to "q=a+b&n=". An empty map
        // gives an empty string.
        return Joiner.on("&").withKeyValueSeparator("=").useForNull("").join(encodedMap);
    }
}
