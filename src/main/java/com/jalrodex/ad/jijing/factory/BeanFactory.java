package com.jalrodex.ad.jijing.factory;

import com.google.gson.JsonObject;

/**
 * JsonObject转换为JavaBean
 */

public interface BeanFactory {
    <T> T parseJson(String json, Class<T> clazz);

    <T> T parseJson(JsonObject json, Class<T> clazz);
}
