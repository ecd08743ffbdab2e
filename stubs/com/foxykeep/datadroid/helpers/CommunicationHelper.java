// Replacement of CommunicationHelper of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.helpers;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Stand-in for the request library's HTTP helper: the one HTTP client of the app. When the system
 * property stubs.server (host:port) is set, every request, http or https, goes as plain HTTP to
 * that address, keeping its Host header, path and query.
 */
public class CommunicationHelper {

    public static final String SERVER_PROPERTY = "stubs.server";

    private static final String USER_AGENT = "Android DataDroid";
    private static final int TIMEOUT = 20000;

    private static HttpClient sClient;
    private static String sClientServer;

    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }

        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static synchronized HttpClient getUserAgent() {
        final String server = System.getProperty(SERVER_PROPERTY);
        // Rebuilt when the setting changes.
        if (sClient == null || (server == null ? sClientServer != null : !server.equals(sClientServer))) {
            sClient = createClient(server);
            sClientServer = server;
        }
        return sClient;
    }

    private static HttpClient createClient(String server) {
        final RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT)
                .build();
        final HttpClientBuilder builder = HttpClientBuilder.create()
                .setUserAgent(USER_AGENT)
                .setDefaultRequestConfig(config)
                .setMaxConnPerRoute(20)
                .setMaxConnTotal(40);
        if (server != null && server.length() > 0) {
            // Plain sockets only: no TLS classes are loaded (android-all holds older copies of
            // some of them).
            final PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .build());
            manager.setMaxTotal(40);
            manager.setDefaultMaxPerRoute(20);
            builder.setConnectionManager(manager);
            final HttpRoute route = new HttpRoute(HttpHost.create("http://" + server));
            // The connection goes to the route; the Host header and request line still come from
            // the request's own URI.
            builder.setRoutePlanner(new HttpRoutePlanner() {
                @Override
                public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
                    return route;
                }
            });
        }
        return builder.build();
    }
}
