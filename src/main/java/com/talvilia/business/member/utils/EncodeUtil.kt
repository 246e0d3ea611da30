/*
 * Hashes bytes with a named MessageDigest algorithm and renders the digest as lowercase hex
 * through HexUtil.bytesToHex, and URL-encodes text as UTF-8. Checked exceptions from either step
 * are rethrown wrapped in RuntimeException.
 */
package com.talvilia.business.member.utils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EncodeUtil {
    /** md5加密  */
    const val MD5 = "MD5"

    /**
     * 使用指定算法计算摘要，返回16进制字符串
     */
    fun digest(digestName: String?, input: ByteArray?): String {
        return try {
            val dig = MessageDigest.getInstance(digestName)
            val enc = dig.digest(input)
            HexUtil.bytesToHex(enc)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /** MD5加密 */
    fun md5(input: ByteArray?): String {
        return digest(MD5, input)
    }

    /** 对URL进行编码  */
    fun urlEncode(text: String?): String {
        return try {
            // URLEncoder applies form encoding, so a space becomes "+" rather than "%20".
            URLEncoder.encode(text, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }
}
