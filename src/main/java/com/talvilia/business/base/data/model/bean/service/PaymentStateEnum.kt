/*
 * Names payment or refund states by integer value. of() finds a state through a map built once
 * from every entry.
 */
package com.talvilia.business.base.data.model.bean.service

enum class PaymentStateEnum(val value: Int, val description: String) {

    INIT(1, "支付中/退款中"),
    SUCCESS(5, "支付成功/退款成功"),
    FAIL(7, "支付失败/退款失败"),
    CANCEL(11, "取消订单成功");

    fun match(value: Int?): Boolean {
        return value != null && value == this.value
    }

    companion object {

        private val cache: MutableMap<Int, PaymentStateEnum> = HashMap()

        init {
            entries.forEach {
                cache[it.value] = it
            }
        }

        /**
         * A null value gives null, and so does a value no entry has, such as 2.
         */
        fun of(value: Int?): PaymentStateEnum? {
            if (value == null) {
                return null
            }
            return cache[value]
        }
    }

}
