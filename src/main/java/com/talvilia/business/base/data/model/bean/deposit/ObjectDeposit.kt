/*
 * Holds the request and response shapes for dish deposits: creating a ticket, listing and viewing
 * tickets, taking dishes out, and listing operation records. Dish counts are stored as integers.
 * For a dish in the open state (DISH_STATE_OPEN = 2), the integer is in hundredths, and
 * displayCount and getDisplayCount divide it by 100 for display. So 150 shows as 1.5 for an open
 * dish but as 150 for a whole one. Status and operation-type codes are turned into Chinese labels,
 * and any unknown code shows as "未知".
 */
package com.talvilia.business.base.data.model.bean.deposit

class ObjectDeposit {

    class Dish(
        val dishId: Long? = null,
        val dishName: String,
        val unitName: String,
        val count: Int,
        val dishState: Int,
        val source: Int? = null,
        val extInfo: String? = null,
    ) {
        /**
         * Dish is not a data class, so this hand-written copy is the only copy method. It keeps
         * source and extInfo from the current instance, and only the five listed fields can be
         * changed.
         */
        fun copy(
            dishId: Long? = this.dishId,
            dishName: String = this.dishName,
            unitName: String = this.unitName,
            count: Int = this.count,
            dishState: Int = this.dishState
        ): Dish {
            return Dish(dishId, dishName, unitName, count, dishState, source, extInfo)
        }

        companion object {
            /**
             * Applies the same rule as getDisplayCount, but reads the state from the dish and
             * takes the count separately. This lets it format a count other than dish.count under
             * that dish's state.
             */
            fun displayCount(dish: Dish, count: Int): Number {
                // The open branch returns a Float and the other branch returns the unchanged Int,
                // so callers get a Number whose runtime type depends on dishState.
                return if (dish.dishState == ObjectDeposit.DISH_STATE_OPEN) count / 100f else count
            }
        }
    }

    class CreateTicket {
        /**
         * dishList carries counts in the stored integer form, which is hundredths for open dishes.
         */
        data class Request(
            val customerName: String,
            val customerPhone: String,
            val depositDayCount: Int,
            val dishList: List<Dish>,
            val waiterAccount: String? = null,
            val waiterName: String? = null,
            val depositRemark: String? = null,
            val printTicketFlag: Boolean? = null
        )
    }

    data class TicketList(
        val totalCount: Int,
        val list: List<Ticket>
    ) {
        /**
         * Every field defaults to null, so a request can be built with only the filters it needs.
         */
        data class Request(
            val query: String? = null,
            val pageNo: Int? = null,
            val pageSize: Int? = null,
            val depositStartTime: String? = null,
            val depositEndTime: String? = null,
            val expireStartTime: String? = null,
            val expireEndTime: String? = null,
            val depositStatus: Int? = null,
        )
    }

    data class Ticket(
        val infoId: Long,
        val customerName: String? = null,
        val customerPhone: String? = null,
        val depositId: Long = 0L,

        val depositTime: String? = null,
        val expireTime: String? = null,

        //寄存状态 1-寄存中 2-已取完 3-已过期
        val depositStatus: Int = 0
    ) {
        /**
         * depositStatus defaults to 0, which falls to "未知" like any code outside 1 to 3.
         */
        fun getDepositStatusStr(): String {
            return when (depositStatus) {
                1 -> "寄存中"
                2 -> "已取完"
                3 -> "已过期"
                else -> "未知"
            }
        }
    }

    data class TicketDetail (
        val customerName: String = "",
        val customerPhone: String = "",
        val depositId: Long,
        val operateTime: String,
        val depositStatus: Int,
        val depositStartTime: String,
        val depositEndTime: String,
        val dishDepositList: List<Dish>,
        val depositDetailList: List<SimpleLog>,
    )

    class SimpleLog(
        val dishName: String,
        val operateDishCount: Int,
        val remainingDishCount: Int,
        val dishState: Int,
        val operateTime: String,
        val operatorType: Int,
        val operatorName: String,
        val waiterName: String? = null,
        val operatorRemark: String? = null,
        val unitName: String,
    )

    data class FetchRequest(
        val id: Long,
        val dishList: List<FetchDish>,
        val waiterName: String?,
        val waiterAccount: String?,
        val depositRemark: String?,
        val printTicketFlag: Boolean?
    )

    data class FetchDish(
        val dishId: Long,
        val count: Int
    )

    data class FlowList (
        val list: List<Flow>,
        val total: Int,
        val pageNo: Int,
        val pageSize: Int,
    ) {
        /**
         * Unlike TicketList.Request, only query is optional here; time range, type, and paging
         * must always be supplied.
         */
        data class Request(
            val query: String? = null,
            val timeType: Int,
            val startTime: String,
            val endTime: String,
            val operatorType: Int,
            val pageNo: Int,
            val pageSize: Int,
        )
    }

    data class Flow (
        val depositId: Long,
        val operateId: Long,
        val infoId: String,
        val customerName: String,
        val operatorType: Int,
        val customerPhone: String,
        val dishName: String,
        val operateDishCount: Int,
        val dishState: Int,
        val businessTime: String,
        val operateTime: String,
        val depositEndTime: String,
        val operatorName: String,
        val waiterName: String,
        val operatorRemark: String,
    )

    companion object {
        //菜品状态-完整
        const val DISH_STATE_WHOLE = 1
        //菜品状态-切开
        const val DISH_STATE_OPEN = 2

        // 操作类型 1-寄存 2-取出 3-寄存到期
        const val OPERATOR_TYPE_DEPOSIT = 1
        const val OPERATOR_TYPE_WITHDRAW = 2
        const val OPERATOR_TYPE_EXPIRE = 3

        /**
         * The codes match the OPERATOR_TYPE constants above, and any other value maps to "未知".
         */
        fun getOperatorTypeStr(operatorType: Int): String {
            return when (operatorType) {
                OPERATOR_TYPE_DEPOSIT -> "存入"
                OPERATOR_TYPE_WITHDRAW -> "取出"
                OPERATOR_TYPE_EXPIRE -> "过期"
                else -> "未知"
            }
        }

        /**
         * For example, (2, 250) returns 2.5f, while (1, 250) returns 250 as an Int.
         */
        fun getDisplayCount(dishState: Int, count: Int): Number {
            return if (dishState == DISH_STATE_OPEN) count / 100f else count
        }
    }

}
