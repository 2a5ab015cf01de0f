/*
 * Immutable description of a server endpoint: host, port, secure flag with its derived scheme, and
 * a Source telling where the value came from. Built-in constants cover known API and messaging
 * hosts, create builds arbitrary ones, and parse reads a URL string, defaulting to https. A port
 * of -1 means unset and is left out of toString. isValid requires a non-blank host and a known
 * source, and equals and hashCode cover the same four fields.
 */
package com.path.base.config;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class HostConfig {


    /**
     * UNKNOWN makes isValid return false whatever the host.
     */
    public static enum Source {
        UNKNOWN,
        BUILT_IN,
        API_CONFIG,
        CUSTOM
    }

    public static HostConfig API_PROD = new HostConfig("api.service.example", -1, true, Source.BUILT_IN);
    public static HostConfig API_STAGING = new HostConfig("staging-api.service.example", -1, true, Source.BUILT_IN);
    public static HostConfig API_STAGING2 = new HostConfig("staging2-api.service.example", -1, true, Source.BUILT_IN);
    public static HostConfig API_QA = new HostConfig("qa-api.service.example", 443, true, Source.BUILT_IN);
    public static HostConfig API_ALPHA = new HostConfig("alpha-api.service.example", 443, true, Source.BUILT_IN);
    /**
     * Not secure, so scheme and toString use plain http.
     */
    public static HostConfig DEV004_API = new HostConfig("dev004.internal.example", 5556, false, Source.BUILT_IN);
    public static HostConfig DEV005_API = new HostConfig("dev005.internal.example", 5556, false, Source.BUILT_IN);
    public static HostConfig DEV006_API = new HostConfig("dev006.internal.example", 5556, false, Source.BUILT_IN);

    public static HostConfig MESSAGING_PROD = new HostConfig("messaging-a.service.example", 443, true, Source.BUILT_IN);

    public static HostConfig STAGING_MSG = new HostConfig("staging-msg.service.example", 5222, false, Source.BUILT_IN);
    public static HostConfig STAGING2_MSG = new HostConfig("staging2-msg.service.example", 5222, false, Source.BUILT_IN);
    public static HostConfig QA_MSG = new HostConfig("qa-msg.service.example", 5222, false, Source.BUILT_IN);
    public static HostConfig ALPHA_MSG = new HostConfig("alpha-msg.service.example", 5222, false, Source.BUILT_IN);
    public static HostConfig DEV004_MSG = new HostConfig("dev004.internal.example", 5222, false, Source.BUILT_IN);
    public static HostConfig DEV005_MSG = new HostConfig("dev005.internal.example", 5222, false, Source.BUILT_IN);
    public static HostConfig DEV006_MSG = new HostConfig("dev006.internal.example", 5222, false, Source.BUILT_IN);

    public static Source defaultSource = Source.API_CONFIG;

    public final String host;
    public final int port;
    public final String scheme;
    public final boolean secure;
    public final Source source;

    private HostConfig(String host, int port, boolean secure, Source source) {
        this.host = host;
        this.port = port;
        // Deriving scheme from secure keeps the two from ever disagreeing.
        this.scheme = secure ? "https" : "http";
        this.secure = secure;
        this.source = source;
    }

    @Override
    public String toString() {
        return (secure ? "https://" : "http://") + host + (port > -1 ? ":" + port : "");
    }

    public boolean isValid() {
        // A host of null, empty or only whitespace makes the config invalid.
        return StringUtils.isNotBlank(host) && source != Source.UNKNOWN;
    }

    public static HostConfig create(String host, int port, boolean secure, Source source) {
        return new HostConfig(host, port, secure, source);
    }

    public static HostConfig parse(String host, Source source) throws IOException, URISyntaxException {
        if (host == null) {
            // Thrown as IOException so callers handle it with other network and parse failures.
            throw new IOException("looks like json is not valid or API is empty in response");
        }
        // Only a value starting with "http://" or "https://" is treated as already having a scheme.
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "https://" + host;
        }
        // Malformed syntax throws URISyntaxException; a URI that cannot become a URL throws
        // MalformedURLException, an IOException.
        URL url = new URI(host).toURL();
        return create(url.getHost(), url.getPort(), host.startsWith("https"), source);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HostConfig)) return false;
        HostConfig hc = (HostConfig) obj;

        // Every field is compared. API_CONFIG and CUSTOM configs may have no host, so theirs is
        // compared null-safely.
        if (this.source == Source.API_CONFIG || this.source == Source.CUSTOM) {
            return this.source == hc.source && StringUtils.equals(this.host, hc.host) && this.port == hc.port && this.secure == hc.secure;
        } else {
            // Here this.host must be non-null or equals throws; a null hc.host simply gives false.
            return (
                    this.host.equals(hc.host) &&
                            this.port == hc.port &&
                            this.secure == hc.secure &&
                            this.source == hc.source
            );
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null host and uses the same fields equals compares, so equal
        // configs hash alike.
        return Objects.hash(host, port, secure, source);
    }
}
