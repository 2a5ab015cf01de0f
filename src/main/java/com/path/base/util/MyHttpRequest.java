/*
 * Builds Apache HttpClient requests for the API from a method, a Version and a path, plus params,
 * file parts, an optional oauth token and headers. The caller sets up an instance through the
 * constructors, factories and add methods, then calls build(), which picks the URI and hands it to
 * buildRequest to make the body and headers. For GET and DELETE the params and token go into the
 * query string. For POST and PUT the URI has no query, and they go into the body: as multipart
 * JSON for V3 and V4, or as a urlencoded form otherwise. The host comes from HostConfig, which is
 * read again on every URI build.
 */
package com.path.base.util;

import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.Bug;
import com.path.common.util.Logger;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;

public class MyHttpRequest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static enum Method {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Each constant carries the path segment placed after the host; V1 and V1_NEW share "1", but
     * only V1 and V2 get ".json" appended in buildUriWithQuery.
     */
    public static enum Version {
        V1("1"),
        V2("2"),
        V3("3"),
        V4("4"),
        V5("5"),
        V1_NEW("1"),
        V3_INTERNAL("internal/3");

        private final String url;
        Version(String url) {
            this.url = url;
        }
    }

    private final Method method;
    private final Version version;
    private final String path;
    private final String token;
    /**
     * Values sent as query or body params; addParam keeps ContentBody values out of this map and
     * routes them to fileParts.
     */
    private final Map<String, Object> params;
    /**
     * Multipart parts, added only to the V3/V4 multipart body.
     */
    private final Map<String, ContentBody> fileParts;
    /**
     * Single header appended before the headers map is applied.
     */
    private final Header header;

    /**
     * Created lazily by addHeader2 and applied last with setHeader, so an entry replaces any
     * header of the same name, including the Content-Type set for the body.
     */
    private Map<String, String> headers;

    private boolean useRawData = false;
    private String rawData;
    private String rawContentType;
    /**
     * Stays -1 unless buildRequest makes a V3/V4 body with a FileBody under the name "video".
     */
    private long contentLength;

    private MyHttpRequest(Method method, Version version, String path,
                          String token, Header header) {
        this.method = method;
        this.version = version;
        this.path = path;
        this.token = token;
        this.params = Maps.newHashMap();
        this.fileParts = Maps.newHashMap();
        this.header = header;
        this.contentLength = -1;
    }
    /**
     * Always a POST whose body is rawData sent as-is with rawContentType. Params and the token are
     * not put in the body, and build() passes a null token for POST, so the token is not sent at
     * all.
     */
    public MyHttpRequest(String rawData, String rawContentType, Version version, String path,
                         String token){

        this.method = Method.POST;
        this.version = version;
        this.path = path;
        this.token = token;
        this.params = Maps.newHashMap();
        this.fileParts = Maps.newHashMap();
        this.header = null;
        this.rawData = rawData;
        this.useRawData = true;
        this.rawContentType = rawContentType;
        this.contentLength = -1;
    }

    /**
     * When set, build() treats path as the whole URI, skipping host, version segment, .json suffix
     * and query.
     */
    private boolean rawUri = false;

    public static synchronized HostConfig getHostConfig() {
        return BuildPrefs.getHostConfig();
    }

    public MyHttpRequest(Method method, Version version, String path) {
        this(method, version, path, null, null);
    }

    public static MyHttpRequest newV1Request(Method method, String path) {
        MyHttpRequest request = new MyHttpRequest(method, Version.V1, path, null, null);
        request.rawUri = true;
        return request;
    }

    /**
     * The path is used as a full URI, and since this is a V3 POST the params end up in the
     * multipart "post" JSON part.
     */
    public static MyHttpRequest newV3Request(String path, Map<String, Object> params) {
        MyHttpRequest request = new MyHttpRequest(Method.POST, Version.V3, path, null, null);
        request.params.putAll(params);
        request.rawUri = true;
        return request;
    }

    public MyHttpRequest(Method method, Version version, String path, String token) {
        this(method, version, path, token, null);
    }

    public MyHttpRequest addParam(String name, Object value) {
        // A file given as a param goes out as a part of its own, in place of any value of that
        // name.
        if (value instanceof ContentBody) {
            params.remove(name);
            return addFilePart(name, (ContentBody) value);
        }
        params.put(name, value);
        return this;
    }

    public MyHttpRequest addParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public MyHttpRequest addFilePart(String name, ContentBody body) {
        fileParts.put(name, body);
        return this;
    }

    /**
     * The "video" name is what buildRequest checks to fill contentLength.
     */
    public MyHttpRequest addVideo(ContentBody body) {
        fileParts.put("video", body);
        return this;
    }

    /**
     * Chooses the URI: the raw path, a query-less API URI for POST and PUT because their params
     * travel in the body, or an API URI carrying params and token for GET and DELETE.
     */
    public HttpRequestBase build() {
        if (rawUri) {
            try {
                return buildRequest(new URI(path));
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        } else if (this.method == Method.POST || this.method == Method.PUT) {
            return buildRequest(buildUri(this.version, path, null, null));
        } else {
            return buildRequest(buildUri(this.version, path, params, this.token));
        }
    }

    /**
     * Meaningful only after build(); -1 otherwise.
     */
    public long getContentLength() {
        return contentLength;
    }

    private HttpRequestBase buildRequest(URI uri) {
        try {
            final HttpRequestBase request;
            final HttpEntity entity;
            String loggableParamString = null;
            if (this.method == Method.POST || this.method == Method.PUT) {
                if (this.method == Method.POST) {
                    request = new HttpPost(uri);
                } else {
                    request = new HttpPut(uri);
                }

                if(useRawData) {
                    entity = new StringEntity(rawData, "UTF-8");
                    ((HttpEntityEnclosingRequestBase)request).setHeader(
                            new BasicHeader("Content-Type", rawContentType));
                } else {
                    // Copied so the token is added for this body only and this.params is left
                    // unchanged.
                    Map<String, Object> fullParams = Maps.newHashMap();
                    fullParams.putAll(this.params);
                    if (this.token != null) {
                        fullParams.put("oauth_token", this.token);
                    }

                    // With neither params nor token there is no body, so file parts are not sent
                    // either.
                    if (fullParams.isEmpty()) {
                        entity = null;
                    } else {
                        switch(this.version) {
                            case V3:
                            case V4:
                                MultipartEntity httpEntity = new MultipartEntity();
                                // All params are JSON-encoded into one "post" part; the same
                                // string is kept for the debug log.
                                loggableParamString = JsonUtils.toJson(fullParams);
                                httpEntity.addPart("post", new StringBody(loggableParamString, UTF8));
                                for (String partName : this.fileParts.keySet()) {
                                    ContentBody body = this.fileParts.get(partName);
                                    httpEntity.addPart(partName, body);
                                    if ("video".equals(partName) && body instanceof FileBody) {
                                        // JSON character count plus file size in bytes, e.g. 40 +
                                        // 1000000 = 1000040; multipart boundaries and part headers
                                        // are not counted.
                                        contentLength = loggableParamString.length()
                                                    + ((FileBody) body).getFile().length();
                                    }
                                }
                                entity = httpEntity;
                                break;
                            default:
                                // Other versions send a urlencoded form, and this branch does not
                                // include file parts.
                                loggableParamString = encodeParams(fullParams);
                                entity = new StringEntity(loggableParamString, "UTF-8");
                                ((HttpEntityEnclosingRequestBase)request).setHeader(
                                        new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
                        }

                    }
                }
                if (entity != null) {
                    ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
                }
            } else {
                if (this.method == Method.GET) {
                    request = new HttpGet(uri);
                } else {
                    request = new HttpDelete(uri);
                }
            }

            if(this.header != null) {
                // addHeader appends, and this runs before the headers map, whose setHeader calls
                // can override it by name.
                request.addHeader(this.header);
            }

            if(this.headers != null){
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    request.setHeader(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }

            // The token is masked in both the URI and the params; loggableParamString is null for
            // raw or empty bodies.
            Logger.debug("API request: %s %s with params %s with rawData %s with useRawData %s", this.method, maskToken(uri.toString()), maskToken(loggableParamString), rawData, useRawData);
            return request;
        } catch (UnsupportedEncodingException e) {
            Logger.error(e, "Unable to build request parameters");
            // An encoding failure is rethrown as Bug after logging.
            throw new Bug(e);
        }
    }

    // Keeps the oauth token out of the log output.
    private String maskToken(String text) throws UnsupportedEncodingException {
        // Without a token there is nothing to mask, and null text passes through.
        if (text == null || token == null || token.isEmpty()) {
            return text;
        }
        // Both forms are replaced because the token appears raw in the JSON body and URL-encoded
        // in query strings and forms.
        return text.replace(token, "***").replace(URLEncoder.encode(token, "UTF-8"), "***");
    }

    /**
     * Returns the version segment and path only, e.g. V3_INTERNAL with "feed" gives
     * "/internal/3/feed", with no host and no .json suffix.
     */
    public String getPath(){
        return buildPath(version, path);
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addHeader2(String key, String value){
        if(headers == null){
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    public static URI buildUri(Version version, String path, Map<String, Object> params, String token) {
        HostConfig config = getHostConfig();
        String urlBase = config.scheme + "://" + config.host;
        if(config.port > 0) {
            urlBase += ":" + config.port;
        }

        // Copied so the token never lands in the caller's map; the token overrides any param named
        // oauth_token.
        Map<String, Object> combinedParams = Maps.newHashMap();
        if(params != null){
            combinedParams.putAll(params);
        }
        if(token != null){
            combinedParams.put("oauth_token", token);
        }

        String query = combinedParams.isEmpty() ? "" : encodeParams(combinedParams);

       return buildUriWithQuery(urlBase, version, path, query);
    }

    private static URI buildUriWithQuery(String urlBase, Version version, String path, String query) {
        String urlPath = urlBase + buildPath(version, path);
        // Only V1 and V2 get the suffix, e.g. V2 with "users/me" gives "/2/users/me.json", while
        // V1_NEW gives "/1/users/me".
        switch(version) {
            case V1:
            case V2:
                urlPath += ".json";
        }

        String unencoded = urlPath;
        if(query.length() > 0) {
            unencoded += "?" + query;
        }

        try {
            // The query is already encoded, so the single-string URI constructor parses it rather
            // than encoding it again.
            return new URI(unencoded);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private static String buildPath(Version version, String path){
        return "/" + version.url + "/" + path;
    }

    /**
     * Keys and values are URL-encoded in UTF-8 and joined as k=v pairs with &. A null value
     * becomes empty, so {q: "a b", x: null} yields "q=a+b&x=", in the map's iteration order.
     */
    public static String encodeParams(Map<String, ?> params){
        try {
            Map<String, String> encodedParams = new LinkedHashMap<String, String>();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                String value = entry.getValue() == null ? null : URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                encodedParams.put(URLEncoder.encode(entry.getKey(), "UTF-8"), value);
            }
            return Joiner.on("&").withKeyValueSeparator("=").useForNull("").join(encodedParams);
        } catch (UnsupportedEncodingException uee) {
            throw sneakyThrow(uee);
        }
    }

    // Rethrows the checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so the checked exception escapes as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
