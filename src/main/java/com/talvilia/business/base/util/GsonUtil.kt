package com.talvilia.business.base.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Gson通用工具类
 */
object GsonUtil {
    /**
     * Parses unknownValue as arbitrary JSON and returns the string at key valueStr; returns ""
     * when the text is not JSON, the root is not an object or a conversion fails.
     */
    fun getValueFromUnKnownType(unknownValue: String, valueStr: String): String {
        return try {
            val t = object : TypeToken<Any>() {}.type
            val unknownType = Gson().fromJson<Any>(unknownValue, t)

            val jsonElement = Gson().toJsonTree(unknownType)
            if (jsonElement.isJsonObject) {
                val jsonObject = jsonElement.asJsonObject
                // A missing key gives null, which toString() turns into the text "null" rather
                // than "".
                jsonObject[valueStr]?.asString.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
}
