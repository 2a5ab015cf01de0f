package com.path.base.util;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP client of the API clients: pooled connections shared by the request threads, time-outs,
 * and gzip-compressed responses asked for and unpacked (GzipHttpEntity).
 */
@SuppressWarnings("deprecation")
public class PathHttpClient extends DefaultHttpClient {
    private static final int CONNECT_TIMEOUT_MILLIS = 20000;
    private static final int SOCKET_TIMEOUT_MILLIS = 60000;
    private static final int MAX_CONNECTIONS = 10;

    public PathHttpClient() {
        super(createConnectionManager());
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MILLIS);
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });
        addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
                HttpEntity entity = response.getEntity();
                Header encoding = entity == null ? null : entity.getContentEncoding();
                if (encoding == null) {
                    return;
                }
                for (HeaderElement element : encoding.getElements()) {
                    if ("gzip".equalsIgnoreCase(element.getName())) {
                        response.setEntity(new GzipHttpEntity(entity));
                        return;
                    }
                }
            }
        });
    }

    private static PoolingClientConnectionManager createConnectionManager() {
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        manager.setMaxTotal(MAX_CONNECTIONS);
        manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
        return manager;
    }
}
