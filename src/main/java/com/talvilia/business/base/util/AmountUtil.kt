/*
 * Converts money between fen (hundredths) and yuan strings, checks yuan input, formats rates and
 * fees, and builds quick-pick amounts for an amount input. The fen/yuan conversions work by string
 * slicing or BigDecimal; changeF2Y(Double), changeF2YDouble and miniFen2Yuan start from floating
 * values instead. The overloads treat null differently: the Int? version returns "0" and the
 * String? version returns an empty string.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.data.model.bean.orderMeal.QuickAmountInfo
import java.math.BigDecimal
import java.math.RoundingMode

object AmountUtil {

    const val CURRENCY_FEN_REGEX = "-?[0-9]+"

    /**
     * 将以"分"为单位的金额转换成带千分位的"元"字符串
     */
    @Throws(Exception::class)
    fun changeF2Y(amount: Int?): String {
        if (amount == null) {
            return "0"
        }
        return changeF2Y(amount.toLong())
    }


    /**
     * 将以"分"为单位的金额转换成带千分位的"元"字符串
     */
    @Throws(Exception::class)
    fun changeF2Y(amount: Long): String {
        if (!CURRENCY_FEN_REGEX.toRegex().matches(amount.toString()))
            throw Exception("金额格式有误")
        var flag = 0
        var amString = amount.toString()
        // The sign is removed here and added back at the end, so the slicing below sees digits
        // only; -5 becomes "0.05" and then "-0.05".
        if (amString[0] == '-') {
            flag = 1
            amString = amString.substring(1)
        }
        val result = StringBuilder()
        // One or two digits are pure fen and get left-padded: 7 becomes "0.07" and 45 becomes
        // "0.45".
        if (amString.length == 1) {
            result.append("0.0").append(amString)
        } else if (amString.length == 2) {
            result.append("0.").append(amString)
        } else {
            // Example: 123456 gives intString "1234". The loop walks it from right to left and
            // puts a comma before every fourth digit, building "432,1". reverse() turns that into
            // "1,234", and ".56" is then added, giving "1,234.56".
            val intString = amString.substring(0, amString.length - 2)
            for (i in 1..intString.length) {
                if ((i - 1) % 3 == 0 && i != 1) {
                    result.append(",")
                }
                result.append(
                    intString.substring(
                        intString.length - i,
                        intString.length - i + 1
                    )
                )
            }
            result.reverse().append(".").append(amString.substring(amString.length - 2))
        }
        return if (flag == 1) "-$result" else result.toString()
    }

    /**
     * 是否是0元或0角或0分
     *
     * @param string 为0/0.0/0.00 返回true
     */
    fun isAmountZero(string: String): Boolean {
        // Compares exact text only, so "0.000" or " 0" return false.
        return string.compareTo("0") == 0 || string.compareTo("0.0") == 0 || string.compareTo("0.00") == 0
    }

    /**
     * 将以"分"为单位的金额转换成以"元"为单位的字符串
     */
    fun changeF2Y(amount: String?): String {
        // A null reference and the literal text "null" both give an empty string.
        if (amount == null) {
            return ""
        }
        if (amount == "null") {
            return ""
        }
        if (!CURRENCY_FEN_REGEX.toRegex().matches(amount)) {
        }
        // toLong throws NumberFormatException on non-integer text such as "1.5". The exact
        // division turns "150" into "1.5" and "100" into "1".
        return BigDecimal.valueOf(amount.toLong()).divide(BigDecimal(100)).toString()
    }

    /**
     * 将以"分"为单位的金额转换成以"元"为单位的字符串
     */
    fun changeF2YDouble(amount: String): String {
        if (!CURRENCY_FEN_REGEX.toRegex().matches(amount)) {
        }
        return BigDecimal.valueOf(amount.toDouble()).divide(BigDecimal(100)).toPlainString()
    }

    fun changeF2Y(amount: Double): String {
        // The scale is fixed at 2 before dividing, with half-up rounding of fractional fen, so
        // 150.0 becomes 150.00 and then 1.50.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).divide(BigDecimal(100)).toString()
    }

    /**
     * 将单位为“元”的金额换为单位为“分”的金额
     */
    fun changeY2F(amount: Long?): String {
        // Because of !!, a null amount throws NullPointerException; 3 becomes "300".
        return BigDecimal.valueOf(amount!!).multiply(BigDecimal(100)).toString()
    }


    /**
     * 将单位为“元”的金额换为单位为“分”的金额
     */
    fun changeY2F(amount: String): Long {
        try {
            val currency = amount.replace("\\$|\\￥|\\,".toRegex(), "") // 处理包含, ￥ 或者$的金额
            val index = currency.indexOf(".")
            val length = currency.length
            var amLong: Long
            // With no decimal point, two zeros are appended: "12" becomes 1200.
            if (index == -1) {
                amLong = (currency + "00").toLong()
            } else if (length - index >= 3) {
                amLong = currency.substring(0, index + 3).replace(".", "").toLong()
            } else if (length - index == 2) {
                amLong = (currency.substring(0, index + 2).replace(".", "") + "0")
                    .toLong()
            } else {
                // A trailing point only: "12." becomes 1200.
                amLong = (currency.substring(0, index + 1).replace(".", "") + "00")
                    .toLong()
            }
            return amLong
        } catch (e: Exception) {
            // Any parse failure, such as "abc", yields 0 rather than an error.
            return 0
        }
    }


    /**
     * 将单位为“元”的金额换为单位为“分”的金额
     */
    fun changeY2FInt(amount: String): Int {
        // Long.toInt keeps only the low 32 bits, so values beyond the Int range wrap around
        // instead of failing.
        return changeY2F(amount).toInt()
    }


    /**
     * 校验金额格式
     */
    fun checkYuan(yuan: String): Boolean {
        // Blank input counts as valid. Otherwise the text must parse as a Double and have at most
        // two digits after the point, so "1.23" passes and "1.234" fails.
        if (yuan.isBlank()) {
            return true
        }
        try {
            yuan.toDouble()
            val index = yuan.indexOf(".")
            if (index != -1 && yuan.length - index > 3) {
                return false
            }
        } catch (err: NumberFormatException) {
            err.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 获取提成比例
     */
    fun getSettleRate(settleRate: Int): String {
        // The input is in hundredths of a percent: 250 gives "2.5%".
        val rate = settleRate / 100f
        return "$rate%"
    }


    /**
     * 获取每单提成
     */
    fun getExtraFee(extraFee: Int): String {
        // The value is scaled down by one million: 1500000 gives "1.5", and zero returns "0"
        // instead of "0.0".
        val extraFeeF = extraFee / 1000000f
        if (extraFeeF == 0f) {
            return "0"
        }
        return extraFeeF.toString()
    }

    /**
     * 获取最大提成
     */
    fun getMaxFee(maxFee: Int): String {
        return getExtraFee(maxFee)
    }


    /**
     * 获取金额输入框快捷金额
     */
    @Throws(Exception::class)
    fun getQuickAmountList(amountValue: Long): List<QuickAmountInfo> {
        // Each candidate is the amount in fen rounded up to a multiple of 10, 20, 50 or 100 yuan.
        val am10 = getQuickAmount(amountValue, 1000)
        val am20 = getQuickAmount(amountValue, 2000)
        val am50 = getQuickAmount(amountValue, 5000)
        val am100 = getQuickAmount(amountValue, 10000)

        val quickAmountList = mutableListOf<QuickAmountInfo>()

        val am = mutableListOf<Long>()
        // Equal candidates are kept once, in first-seen order. For 3500 the candidates are 4000,
        // 4000, 5000 and 10000, so the list is 4000, 5000, 10000.
        if (!am.contains(am10)) {
            am.add(am10)
        }
        if (!am.contains(am20)) {
            am.add(am20)
        }
        if (!am.contains(am50)) {
            am.add(am50)
        }
        if (!am.contains(am100)) {
            am.add(am100)
        }


        for (a in am) {
            // The label is whole yuan from integer division. Every candidate is a multiple of 1000
            // fen, so nothing is lost.
            quickAmountList.add(QuickAmountInfo(amount = a, (a / 100).toString()))
        }
        return quickAmountList
    }

    private fun getQuickAmount(amount: Long, base: Long): Long {
        // Rounds up to a multiple of base: 3500 with base 1000 gives 3 + 1, so 4000. An exact
        // multiple stays as it is.
        val result = if (amount % base == 0L) {
            amount / base
        } else {
            (amount / base) + 1
        }
        return result * base
    }

    public fun miniFen2Yuan(fen: Long): String {
        // Drops trailing zero decimals: 500 gives "5", 150 gives "1.5" and 155 gives "1.55".
        // String.format uses the default locale, so the decimal separator may differ.
        return if (fen % 100 == 0L) {
            (fen / 100).toString()
        } else if (fen % 10 == 0L) {
            String.format("%.1f", (fen / 100f))
        } else {
            String.format("%.2f", (fen / 100f))
        }
    }
}
