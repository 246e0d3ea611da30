/*
 * Builds the reading in three steps: the whole part by four-digit groups joined with 万, then 点 and
 * each fraction digit, then 元. Each character maps to one voice clip.
 */
package com.talvilia.audio

import java.math.BigDecimal
import java.math.RoundingMode

/** Turns an amount into the characters of its spoken reading, one voice clip per character. */
object PlaySound {
    private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"

    /**
     * The reading of [amount] rounded to fen, in capital numerals, e.g. 12.5 -> "拾贰点伍元",
     * 1005.06 -> "壹仟零伍点零陆元", 0 -> "零元": whole part with 仟佰拾 and 万, a leading 壹拾 read as
     * 拾, then 点 and the fraction digits one by one (trailing zeros dropped), then 元.
     */
    fun capitalValueOf(amount: Double): String {
        // toString keeps the double's shortest decimal form; abs drops the sign and HALF_UP rounds
        // to fen, so 2.345 becomes 2.35.
        val value = BigDecimal(amount.toString()).abs().setScale(2, RoundingMode.HALF_UP)
        val whole = value.toBigInteger().toLong()
        var text = if (whole == 0L) "零" else readWhole(whole)
        // Only a leading 壹拾 is shortened: 15 gives 拾伍 and 100000 gives 拾万, but 115 keeps 壹佰壹拾伍.
        if (text.startsWith("壹拾")) text = text.substring(1)
        // For example, 0.06 gives 6, padded to "06", read 零陆; 0.50 gives "50", trimmed to "5";
        // 0.00 gives "", so no 点 is added.
        val fraction = value.remainder(BigDecimal.ONE).movePointRight(2).toInt().toString().padStart(2, '0').trimEnd('0')
        if (fraction.isNotEmpty()) text += "点" + fraction.map { DIGITS[it - '0'] }.joinToString("")
        return text + "元"
    }

    // above 9999 the part over 万 is read by itself, followed by 万 and the last four digits
    private fun readWhole(n: Long): String {
        if (n < 10000) return readGroup(n.toInt())
        val low = (n % 10000).toInt()
        val high = readWhole(n / 10000) + "万"
        return when {
            low == 0 -> high
            // A low group under 1000 has a zero in its thousands place, read as one 零: 10005 gives
            // 壹万零伍.
            low < 1000 -> high + "零" + readGroup(low)
            else -> high + readGroup(low)
        }
    }

    // 1..9999: digits with 仟佰拾; inner zeros read as one 零, trailing zeros dropped
    private fun readGroup(n: Int): String {
        val units = arrayOf("仟", "佰", "拾", "")
        val digits = n.toString().padStart(4, '0')
        val out = StringBuilder()
        var zero = false
        digits.forEachIndexed { i, c ->
            if (c == '0') {
                // A zero marks a pending 零 only after some digit was written, so leading zeros add
                // nothing and trailing zeros leave it unused: 1005 gives 壹仟零伍, 1500 gives 壹仟伍佰.
                zero = out.isNotEmpty()
            } else {
                if (zero) out.append('零')
                zero = false
                out.append(DIGITS[c - '0']).append(units[i])
            }
        }
        return out.toString()
    }
}
