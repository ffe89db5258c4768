/*
 * Both overloads hand the input to one shared Gson instance. Gson fills the fields of clazz by
 * matching their names to JSON keys and leaves unmatched fields at their defaults.
 */
package com.jalrodex.ad.jijing.factory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 用Gson把Json转换为JavaBean，嵌套的对象（如 JJQuestion.audios.a1）一并填充
 */
public class BeanFactoryImpl implements BeanFactory {

    private Gson mGson = new Gson();

    @Override
    public <T> T parseJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    @Override
    public <T> T parseJson(JsonObject json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }
}
