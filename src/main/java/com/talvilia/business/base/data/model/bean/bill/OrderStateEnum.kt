/*
 * Maps each integer order-state code to a constant with a Chinese description. matchByValue and
 * matches compare by that code. The deprecated of and stateFinish work on a smaller subset of the
 * states.
 */
package com.talvilia.business.base.data.model.bean.bill

/**
 * 订单状态机 (Order statemachine)
 */
enum class OrderStateEnum(val state: Int, val desc: String) {

    DEFAULT(0, "默认值"),

    //支付中状态是个中间状态
    INIT(1, "支付中/退款中"),

    PAYMENT_FINISH(4, "支付成功，但是待结账确认。有结账操作时，才会有这个状态，否则订单状态会直接变更为5"),

    SUCCESS(5, "支付成功/退款成功"),

    FAIL(7, "支付失败/退款失败"),

    CANCEL(11, "取消订单成功"),

    REVERSING(12, "订单进行了反结账，处于反结账中的订单；此时订单可以重新进行加菜、退菜等操作，操作完之后进行退款或支付"),

    REFUNDING(31, "退款中"),
    REFUND_FINISH(35, "退款完成"),

    DEPOSIT(28, "存单"),
    CANCEL_ORDER(30, "已撤单"),

    WAIT_PAY(20, "未结账"),

    FREE_PAY(22, "免单"),

    @Deprecated("")
    EXPIRED(24, "已过期"),

    CLOSED(26, "已关闭"),

    DCJ_ORDER_WAIT(100, "下单待收银机确认"),
    DCJ_ORDER_CONFIRM(101, "下单收银机已确认"),
    DCJ_CHECK_WAIT(102, "结账待收银机确认"),
    DCJ_CHECK_CONFIRM(103, "收银机已确认订单可结账")
    ;

    companion object {

        @Deprecated(message = "")
        fun of(state: Int): OrderStateEnum {

            // Only eight states pass through. Any other code maps to DEFAULT, whether it is
            // unknown (99) or a listed state left out here: REFUNDING (31) gives DEFAULT.
            return when(matchByValue(state)) {
                INIT -> INIT;
                SUCCESS -> SUCCESS;
                FAIL -> FAIL;
                CANCEL -> CANCEL;
                WAIT_PAY -> WAIT_PAY;
                FREE_PAY -> FREE_PAY;
                EXPIRED -> EXPIRED;
                CLOSED -> CLOSED;
                else -> DEFAULT;
            }

        }

        @Deprecated("")
        public fun stateFinish(orderState: OrderStateEnum) : Boolean  {
            // Only these six states count as finished. REFUND_FINISH, PAYMENT_FINISH, CANCEL_ORDER
            // and the rest return false.
            val result = SUCCESS == orderState
                    || FAIL == orderState
                    || CANCEL == orderState
                    || FREE_PAY == orderState
                    || CLOSED == orderState
                    || EXPIRED == orderState;
            return result;
        }

        fun matchByValue(state:Int): OrderStateEnum? {
            // This is a linear scan over all constants. No two constants share a code, so at most
            // one can match, and an unknown code such as 99 gives null.
            return OrderStateEnum.entries.firstOrNull { it.state == state }
        }

    }

    /**
     * Compares the raw code directly, without a lookup, so DEFAULT.matches(0) is true.
     */
    fun matches(state: Int): Boolean {
        return this.state == state
    }


}
