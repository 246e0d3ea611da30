/*
 * Collects parameters in a TreeMap so they iterate in ascending key order, then MD5-signs
 * "name=value&...&key=<key>" or renders them as a URL query. Adding an existing name replaces its
 * value.
 */
package com.talvilia.business.member.utils

import java.util.TreeMap

/**
 * 接口签名机制：参数按键排序拼接后追加key，再进行md5签名
 */
class MD5SortedKeySign {
    private val arguments: TreeMap<String, String?>

    /** 添加键值对 */
    fun add(name: String, value: String?): MD5SortedKeySign {
        arguments[name] = value
        return this
    }

    /** 删除一个  */
    fun remove(key: String): MD5SortedKeySign {
        arguments.remove(key)
        return this
    }

    private fun generateUnSign(key: String): String {
        val sb = StringBuilder()
        for ((name, value) in arguments) {
            // A null value is appended as the text "null" and an empty one still adds "name=&",
            // whereas toQueryUnSign skips both.
            sb.append(name).append('=').append(value).append('&')
        }
        sb.append("key=").append(key)
        return sb.toString()
    }

    private fun sign(unSign: String): String {
        // Kotlin's toByteArray defaults to UTF-8, so non-ASCII values are hashed as their UTF-8
        // bytes.
        return EncodeUtil.md5(unSign.toByteArray())
    }

    fun generateSign( key: String): String {
        return sign(generateUnSign(key))
    }

    /** 转成url查询结构  */
    fun toQueryUnSign(): String {
        val sb = StringBuilder()
        for ((key, value) in arguments) {
            if (value == null || value.length == 0) {
                continue
            }
            sb.append(key).append('=').append(EncodeUtil.urlEncode(value)).append('&')
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1) //移除末尾的&
        }
        return sb.toString()
    }

    fun toQuery( key: String): String {
        val sb = StringBuilder()
        for ((name, value) in arguments) {
            sb.append(name).append('=').append(EncodeUtil.urlEncode(value.toString())).append('&')
        }
        sb.append("sign=").append(generateSign( key))
        return sb.toString()
    }

    init {
        arguments = TreeMap<String, String?>()
    }
}
