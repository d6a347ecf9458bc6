package com.calsaren.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import org.json.JSONObject

object GsonUtil {
    private var gson: Gson? = null
    fun <T> fromJson(json: String, clz: Class<T>): T? {
        return getGson()!!.fromJson(
            json,
            clz
        )
    }

    fun <T> fromJson(json: String, type: Type): T? {
        return getGson()!!.fromJson(
            json,
            type
        )
    }

    fun <T> fromJson(jsonObject: JSONObject?, clz: Class<T>): T? {
        return getGson()!!.fromJson(
            jsonObject.toString(),
            clz
        )
    }

    fun fromJsonList(jsonStringArray: String): ArrayList<String> {
        val listType = object : TypeToken<List<String>>() {}.type
        return getGson()!!.fromJson(jsonStringArray, listType)
    }

    fun getGson(): Gson? {
        if (gson == null) {
            gson = GsonBuilder()
                .serializeNulls()
                .create()
        }
        return gson
    }

    fun toJson2(obj: Any?): String {
        val gson = getGson()
        return gson!!.toJson(obj)
    }
}
