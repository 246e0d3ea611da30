/*
 * Converts between integers and fixed-width base-32 strings at five bits per character, and
 * between byte arrays and lowercase hex strings. Encoding walks from the most significant 5-bit
 * group downward, so output is big-endian and zero-padded on the left, and decoding ORs each
 * character's value back in at the matching shift.
 */
package com.talvilia.business.member.utils

import java.security.InvalidParameterException

object HexUtil {
    /////////////////// 字节数据和字符串转换 ///////////////////////////////////////////////////////////////////////////
    private val array = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray()
    private val tenChar = array[10]
    private val zeroChar = array[0]

    /**  将int转换为32进制并返回长度为7的字符串  */
    fun intToS32(input: Int): String {
        val ch = CharArray(7)
        var j = 0
        run {
            var i = 0
            val len = ch.size
            while (i < len) {
                // Seven 5-bit groups cover 35 bits, so all 32 bits of the int fit; at i=0 the
                // shift is 30 and only the top two bits remain. Example: 33 encodes to "0000011".
                j = (len - 1 - i) * 5
                ch[i] = array[input shr j and 0x1F]
                i++
            }
        }
        return String(ch)
    }

    /** 将int转换为32进制并返回指定长度的字符串  */
    fun intToS32(input: Int, len: Int): String {
        val ch = CharArray(len)
        var j = 0
        var i = 0
        // A len below 7 keeps only the low len*5 bits, so 33 with len 2 gives "11".
        while (i < len) {
            j = (len - 1 - i) * 5
            ch[i] = array[input shr j and 0x1F]
            i++
        }
        return String(ch)
    }

    /** 将str转成原始的32进制数字并返回  */
    fun s32ToInt(str: String): Int {
        val ch = str.toCharArray()
        var result = 0
        var j = 0
        var i = 0
        val len = ch.size
        while (i < len) {
            j = (len - 1 - i) * 5
            val c = ch[i]
            // Characters from 'a' upward count as digit 10 and above, and the rest are offsets
            // from '0'. Example: "11" decodes to 1 shl 5 or 1, which is 33.
            result = result or ((if (c >= tenChar) c.code - tenChar.code + 10 else c.code - zeroChar.code) shl j)
            i++
        }
        return result
    }

    /** 将long转换为32进制并返回长度为13的字符串  */
    @JvmOverloads
    fun longToS32(input: Long, len: Int = 13): String {
        val ch = CharArray(len)
        var j = 0
        var i = 0
        while (i < len) {
            j = (len - 1 - i) * 5
            // Thirteen groups span 65 bits, enough for all 64, so the first character carries only
            // the top four bits at shift 60.
            ch[i] = array[(input shr j and 0x1FL).toInt()]
            i++
        }
        return String(ch)
    }

    /** 将str转成原始的32进制数字并返回  */
    fun s32ToLong(str: String): Long {
        val ch = str.toCharArray()
        var result: Long = 0
        var j = 0
        var i = 0
        val len = ch.size
        while (i < len) {
            j = (len - 1 - i) * 5
            val c = ch[i]
            // The digit is widened to Long before shifting, because shifts of up to 60 are needed
            // here.
            result = result or ((if (c >= tenChar) c.code - tenChar.code + 10 else c.code - zeroChar.code).toLong() shl j)
            i++
        }
        return result
    }

    /** 解析byte[]转成16进制表示的字符串  */
    fun bytesToHex(input: ByteArray): String {
        var v = 0
        var v1 = 0
        var v2 = 0
        var j = 0
        val arr = CharArray(input.size * 2)
        val length = input.size
        for (i in 0 until length) {
            v = input[i].toInt()
            // Adds 256 to negative bytes to get the unsigned value, so byte -1 becomes 255 and
            // then splits into 15 and 15.
            v = if (v < 0) v + 256 else v
            v1 = v / 16
            v2 = v % 16
            // Adding 48 maps 0 to 9 onto '0' to '9', and adding 87 maps 10 to 15 onto 'a' to 'f',
            // which gives lowercase output.
            v1 = v1 + if (v1 < 10) 48 else 87
            v2 = v2 + if (v2 < 10) 48 else 87
            arr[j++] = v1.toChar()
            arr[j++] = v2.toChar()
        }
        return String(arr)
    }

    /** 解析hex数组  */
    fun hexToBytes(str: String?): ByteArray? {
        // Null input returns null, and odd length throws because each byte needs two hex digits.
        if (str == null) return null
        if (str.length and 1 == 1) throw InvalidParameterException("str长度必须为偶数")
        val chs = str.toCharArray()
        val len = chs.size / 2
        val arr = ByteArray(len)
        var c1 = ' '
        var c2 = ' '
        var v1: Byte = 0
        var v2: Byte = 0
        for (i in 0 until len) {
            c1 = chs[i * 2]
            c2 = chs[i * 2 + 1]
            // Lowercase digits decode as bytesToHex writes them; for example, "ff" gives 15*16+15
            // = 255, which toByte turns into -1.
            v1 = (if (c1 >= 'a') (c1.code - 'a'.code + 10).toByte() else (c1.code - '0'.code).toByte())
            v2 = (if (c2 >= 'a') (c2.code - 'a'.code + 10).toByte() else (c2.code - '0'.code).toByte())
            arr[i] = (v1 * 16 + v2).toByte()
        }
        return arr
    }
}
