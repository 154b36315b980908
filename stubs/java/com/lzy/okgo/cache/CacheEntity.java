// Stand-in for OkGo's cache entry: only the cache-time constant the app passes to OkGo.setCacheTime.
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
