/*
 * Builds the cache id that the memory and file tiers share, from the bean's class name and the
 * request params.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class SaveIdGenerator {

    @NonNull
    public static <Bean> String generate(@NonNull Request<Bean> request, @NonNull Class<Bean> pojoClazz) {
        return generate(request.params, pojoClazz);
    }

    /**
     * 根据参数和 pojo 类名来生成 SaveId
     */
    @NonNull
    public static String generate(@Nullable List<String> params, @NonNull Class<?> pojoClazz) {
        // The class name comes first, then each param prefixed with an underscore: com.x.User with
        // params ["7", "en"] gives com.x.User_7_en, and null or empty params give just com.x.User.
        StringBuilder id = new StringBuilder(pojoClazz.getName());
        if (params != null) {
            for (String p : params) {
                id.append("_").append(p);
            }
        }
        return id.toString();
    }

}
