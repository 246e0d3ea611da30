/*
 * Wraps fastjson so callers can turn any object into a JSON string and parse strings back into one
 * typed object or a typed list, adding nothing beyond the library calls.
 */
package com.talvilia.business.base.db.service

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object Json {

    fun toJson(obj: Any?): String {
        return JSONObject.toJSONString(obj);
    }


    fun <T> parse(json: String?, clazz: Class<T>?): T {
        return JSONObject.parseObject(json, clazz);
    }

    /*
       * 把json转换成list
       * @param json json对象
       * @param <T>  转换的类型
       * @return list对象
       */
    fun <T> parseJsonArray(json: String?, clazz: Class<T>?): List<T> {
        return JSONArray.parseArray(json, clazz);
    }
}
