/*
 * An in-memory cookie store keyed by host. A response's cookies replace stored cookies with the
 * same name and keep the rest. A request gets only the unexpired cookies whose domain, path and
 * secure rules match its URL. Both methods are synchronized over the one map.
 */
package com.galtatix.calendar.api.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies each host sets in memory and sends them back on that host's later requests.
 */
public class CookieJarImpl implements CookieJar {

    /**
     * Keyed by host name only, so one host's cookies are never sent to another host. Everything is
     * lost when the process ends.
     */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        // Merge example: stored {a=1, b=2} plus a response with {b=3, c=4} gives {a=1, b=3, c=4}.
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> old = cookies.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                if (!containsName(list, cookie.name())) {
                    kept.add(cookie);
                }
            }
        }
        kept.addAll(list);
        cookies.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = cookies.get(url.host());
        if (list != null) {
            for (Cookie cookie : list) {
                // Expired cookies are skipped here but stay in the map until the same host sets
                // new ones.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static boolean containsName(List<Cookie> list, String name) {
        for (Cookie cookie : list) {
            if (cookie.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
