/*
 * Collects key/value pairs in a map and serialises them with Gson into a JSON request body. Calls
 * to put chain, and build reads whatever the map holds at that moment.
 */
package com.talvilia.business.base.net

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class RequestBodyBuilder {
    /**
     * A later put under the same key overwrites the earlier one, and HashMap leaves the JSON key
     * order unspecified.
     */
    private val fields = hashMapOf<String, Any>()

    fun put(key: String, value: Any): RequestBodyBuilder {
        fields[key] = value
        return this
    }

    /**
     * Blank or whitespace-only values are skipped, so any earlier value under that key is kept.
     */
    fun putNotEmpty(key: String, value: String): RequestBodyBuilder {
        if (value.isNotBlank()) {
            fields[key] = value
        }
        return this
    }

    fun build(): RequestBody {
        return RequestBody.create(MEDIA_TYPE, TRANSFORM_GSON.toJson(fields))
    }

    companion object {
        private val MEDIA_TYPE = "application/json".toMediaTypeOrNull()
        private val TRANSFORM_GSON = Gson()

        private const val FIELD_PAGE_SIZE = "pageSize"
        private const val FIELD_PAGE_NO = "pageNo"
        const val PAGE_SIZE = 20
        /**
         * For example, page(3) builds a body with pageSize 20 and pageNo 3.
         */
        fun page(page: Int): RequestBodyBuilder {
            return RequestBodyBuilder().put(FIELD_PAGE_SIZE, PAGE_SIZE).put(FIELD_PAGE_NO, page)
        }
    }
}
