/*
 * Builds Retrofit ApiService instances over one shared OkHttpClient whose cookies are kept in
 * SharedPreferences, so the login session survives app restarts. initOkHttpClient creates the
 * client and its cookie jar once; createService calls it before building, and getApiServiceOther
 * caches one service per base URL. getApiService and getApiTokenServiceOther both go through that
 * cache, each with its own constant base URL. PersistentCookieJar keeps an in-memory map mirrored
 * to preferences, and clear wipes both.
 */
package com.calletro.gupoapp.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.gupoapp.utils.SFGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：所有接口共用一个 OkHttpClient，它的 cookie 保存在本地，重启后登录态仍在
 */
public class RetrofitClient {

    /**
     * Public so other code can reach clear() on logout. It is null until initOkHttpClient has run.
     */
    public static PersistentCookieJar cookieJar;
    public static OkHttpClient okHttpClient;
    /**
     * Keyed by the exact base URL string and accessed only inside the synchronized
     * getApiServiceOther.
     */
    private static final Map<String, ApiService> services = new HashMap<>();

    /**
     * Synchronized so two threads cannot build two clients; the null check makes every later call
     * a no-op. Connect timeout is 15 s and read timeout is 20 s.
     */
    public static synchronized void initOkHttpClient() {
        if (okHttpClient == null) {
            cookieJar = new PersistentCookieJar(BaseApplication.getContext());
            okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static ApiService getApiService() {
        return getApiServiceOther(SFGlobal.BASE_URL);
    }

    public static ApiService getApiTokenServiceOther() {
        return getApiServiceOther(SFGlobal.TOKEN_BASE_URL);
    }

    /**
     * The first call with a base URL creates and stores a service, and a second call with the same
     * string returns that same instance. A URL that differs only by a trailing slash is a
     * different key and gets its own service.
     */
    public static synchronized ApiService getApiServiceOther(String baseUrl) {
        ApiService service = services.get(baseUrl);
        if (service == null) {
            service = createService(ApiService.class, baseUrl);
            services.put(baseUrl, service);
        }
        return service;
    }

    /**
     * Not cached: each call builds a new Retrofit, but all of them share okHttpClient and thus its
     * cookies and timeouts. Bodies are converted with Gson, and calls can be returned as RxJava
     * Observables.
     */
    public static <T> T createService(Class<T> clazz, String baseUrl) {
        initOkHttpClient();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(clazz);
    }

    /**
     * 保存在 SharedPreferences 里的 cookie，可整体清除（退出登录）
     */
    public static class PersistentCookieJar implements CookieJar {

        private final SharedPreferences sp;
        private final Map<String, Cookie> cookies = new HashMap<>();

        PersistentCookieJar(Context context) {
            // Each stored entry uses domain+path+"|"+name as its key. Its value is the response
            // host, a newline, then the cookie's string form, as written by saveFromResponse.
            sp = context.getSharedPreferences("http_cookies", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                // A split limit of 2 keeps any later newline inside the cookie part.
                String[] hostAndCookie = String.valueOf(e.getValue()).split("\n", 2);
                // Cookie.parse needs a URL to resolve the cookie's default domain and path, so the
                // saved host is rebuilt into one. Entries that fail to parse yield null and are
                // left out of the map.
                HttpUrl url = HttpUrl.parse("http://" + hostAndCookie[0] + "/");
                Cookie cookie = url == null ? null : Cookie.parse(url, hostAndCookie[1]);
                if (cookie != null) {
                    cookies.put(e.getKey(), cookie);
                }
            }
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            SharedPreferences.Editor editor = sp.edit();
            for (Cookie cookie : list) {
                // Cookies with the same domain, path and name share a key, so the newest
                // Set-Cookie replaces the old one in memory and in preferences.
                String key = cookie.domain() + cookie.path() + "|" + cookie.name();
                cookies.put(key, cookie);
                // The host is stored alongside the cookie because the constructor needs it to
                // parse the cookie again.
                editor.putString(key, url.host() + "\n" + cookie);
            }
            // apply writes in the background, but the in-memory map already holds the cookie, so
            // the next request sends it.
            editor.apply();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            // Iterates over a copy so that removing expired cookies from the map does not disturb
            // the loop.
            for (Cookie cookie : new ArrayList<>(cookies.values())) {
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    // Expired cookies leave only the in-memory map, and their stored entry remains
                    // until an overwrite or clear(). After a restart they load again and are
                    // dropped here on the first request.
                    cookies.values().remove(cookie);
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        /**
         * Clears memory and preferences together, so no cookie survives a logout or a restart.
         */
        public synchronized void clear() {
            cookies.clear();
            sp.edit().clear().apply();
        }
    }
}
