// Stand-in for OkGo's response cache (com.lzy.okgo is not served): cached responses by key, in memory.
package com.lzy.okgo.db;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private final Map<String, Object> entries = new HashMap<>();

    public static class CacheManagerHolder {
        public static final CacheManager instance = new CacheManager();
    }

    /**
     * OkGo's own CacheManager clears its database-backed cache table instead.
     */
    public void clear() {
        entries.clear();
    }
}
