package com.ralvalor.eoa.cache.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Cache keys for method results: class name, method name and the arguments as JSON, so equal
 * arguments give the same key. A key starts with the class name, which ClearMethodCache relies
 * on to drop a class's entries.
 */
public final class CacheKey {

    private CacheKey() {
    }

    public static String getCacheKey(String targetName, String methodName, Object[] arguments) {
        StringBuilder key = new StringBuilder(targetName).append('.').append(methodName).append('(');
        if (arguments != null) {
            for (int i = 0; i < arguments.length; i++) {
                if (i > 0) {
                    key.append(',');
                }
                key.append(JSON.toJSONString(arguments[i], SerializerFeature.SortField, SerializerFeature.MapSortField));
            }
        }
        return key.append(')').toString();
    }
}
