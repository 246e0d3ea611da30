/*
 * Decodes base-58 or base-62 strings into a Long, using each character's index in the chosen
 * alphabet as its digit value.
 */
package com.talvilia.business.base.util

object BaseConverter {

    /** 58进制字符集 */
    private val CHARS_58 = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray()

    /** 62进制字符集 */
    private val CHARS_62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

    const val BASE62 = 62

    const val BASE58 = 58

    /**
     * 将58或62进制字符串转换成long
     *
     * @param str      字符串数据
     * @param baseType 进制类型 58或62
     */
    fun convertLong(str: String, baseType: Int): Long {
        val charset: CharArray
        // Any base other than 58 or 62 throws IllegalArgumentException.
        when (baseType) {
            BASE58 -> charset = CHARS_58
            BASE62 -> charset = CHARS_62
            else -> throw IllegalArgumentException("not support baseType == $baseType")
        }
        return longValue(charset, str, baseType)
    }

    /**
     * 移除前置0后,按字符集转换成相应的64bit整数
     *
     * @param charset
     * @param str
     * @param baseType 进制基数
     */
    fun longValue(charset: CharArray, str: String, baseType: Int): Long {
        var data = str
        var maxVal: Long = 0
        val regex = "^0*".toRegex()
        var pos: Int
        // Leading '0' characters are removed first, and the remaining digits are summed by place
        // value. In base 62, "1a" gives 1*62 + 10 = 72, and empty input gives 0.
        data = data.replace(regex, "")
        val len = data.length
        for (i in 0 until len) {
            // A character missing from the alphabet gets index -1, which subtracts from the total.
            pos = charset.indexOf(data[i])
            maxVal += (pos * Math.pow(baseType.toDouble(), (data.length - i - 1).toDouble())).toLong()
        }
        return maxVal
    }
}
