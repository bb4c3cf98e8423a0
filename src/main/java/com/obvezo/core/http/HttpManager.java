/*
 * Wraps one Apache HttpClient with a thread-safe pooled connection manager and hands out request
 * objects for it. get and request build GET requests, or a CachedRequest when caching is requested
 * and the RequestLimiter already holds the URL. post always builds a live POST. configureClient
 * must run before anything reads client. The constructor then registers a connectivity receiver
 * whose broadcasts call updateProxy to switch the mobile proxy on or off.
 */
package com.obvezo.core.http;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.obvezo.core.AppBase;
import com.obvezo.core.http.cache.CachedRequest;
import com.obvezo.core.http.cache.RequestLimiter;
import com.obvezo.core.http.ssl.FallbackSslSocketFactory;
import com.obvezo.core.util.Logger2;
import com.obvezo.core.util.SdkInfo;

import java.security.KeyStore;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpManager {

    static final String TAG = HttpManager.class.getSimpleName();

    public ThreadSafeClientConnManager connManager;

    private AbstractHttpClient client;

    private RequestLimiter limiter;

    private Context context;

    /**
     * Headers added with addHeader apply to every request built afterwards; requests already built
     * keep the headers they copied.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    public HttpManager(Context argContext) {
        context = argContext.getApplicationContext();
        configureClient();
        // Registered after configureClient because the receiver calls updateProxy, which reads
        // client.
        context.registerReceiver(new ConnectionChangedBroadcastReceiver(this),
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public HttpRequest get(String url) {
        return request(url, false);
    }

    public HttpRequest post(String url, HttpEntity entity) {
        return new PostRequest(this, url, entity, headers);
    }

    /**
     * The cache is used only when useCache is true, a limiter has been set with setLimiter, and
     * that limiter already holds nextUrl; otherwise a live GET is returned.
     */
    public HttpRequest request(String nextUrl, boolean useCache) {
        if (useCache && limiter != null && limiter.containsKey(nextUrl)) {
            return new CachedRequest(limiter, nextUrl);
        }
        return new GetRequest(this, nextUrl, headers);
    }

    protected void configureClient() {
        final HttpParams params = new BasicHttpParams();
        // All three timeouts are 15000 ms: waiting for a pooled connection, reading from the
        // socket, and connecting. The pool allows 10 connections per route and 100 in total.
        ConnManagerParams.setTimeout(params, 15000);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUserAgent(params,
                AppBase.Instance().getUserAgent());
        // Redirects are not followed, so 3xx responses reach the caller unchanged.
        HttpClientParams.setRedirecting(params, false);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSoTimeout(params, 15000);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store. It only satisfies the SSLSocketFactory
            // constructor, since TlsSocketFactory checks certificates through the platform trust
            // manager.
            trustStore.load(null, null);
            SSLSocketFactory socketFactory = new TlsSocketFactory(trustStore);
            socketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", socketFactory, 443));
        } catch (Exception e) {
            if (SdkInfo.sdkVersion >= 7) {
                schemeRegistry.register(new Scheme("https",
                        SSLSocketFactory.getSocketFactory(), 443));
            } else {
                schemeRegistry.register(new Scheme("https",
                        new FallbackSslSocketFactory(), 443));
            }
        }
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(connManager, params);
    }

    /**
     * Sets the ConnManagerParams timeout, which is how long a request waits for a free pooled
     * connection, in milliseconds.
     */
    public void setConnectTimeout(int timeOut) {
        ConnManagerParams.setTimeout(client.getParams(), timeOut);
    }

    /**
     * Replaces any previous limiter, so URLs the old one held are no longer served from cache.
     */
    public void setLimiter(int limit, long timespan, int limiterMaxCount) {
        this.limiter = new RequestLimiter(limit, timespan, limiterMaxCount);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public synchronized RequestLimiter getLimiter() {
        return limiter;
    }

    public void setSocketTimeout(int timeOut) {
        HttpConnectionParams.setSoTimeout(client.getParams(), timeOut);
    }

    public AbstractHttpClient getClient() {
        return client;
    }

    /**
     * With no active network, the current proxy setting is kept. On a mobile network, the system
     * proxy host and port are used, falling back to the defaults. For example, host "proxy" with
     * port -1 and a default port of -1 leaves no usable port, so the proxy is cleared. Any other
     * network type also clears it.
     */
    public void updateProxy() {
        if (context != null) {
            HttpParams params = client.getParams();
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                Logger2.d(TAG, networkInfo.toString());
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = Proxy.getHost(context);
                    if (proxyHost == null) {
                        proxyHost = Proxy.getDefaultHost();
                    }
                    int proxyPort = Proxy.getPort(context);
                    if (proxyPort == -1) {
                        proxyPort = Proxy.getDefaultPort();
                    }
                    if (proxyHost != null && proxyPort > -1) {
                        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
                    } else {
                        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
                    }
                } else {
                    params.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
                }
            }
        }
    }

}
