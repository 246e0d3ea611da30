/*
 * Holds the route strings used for navigation, either as fixed names or as patterns with braced
 * placeholders, grouped into nested objects by feature. Where a route takes query parameters, its
 * object keeps the path and parameter names as constants, and a createUrl function joins them into
 * "path?name=value&..." so the sender and the reader of a route share one set of keys. Each
 * createUrl inserts values as they are, with no encoding.
 */
package com.talvilia.business.base.navigator

import com.talvilia.business.base.TimeInterval

object RouterUrls {
    const val APP_MAIN = "appMain"

    /**
     * Braced segments such as {loggedPhone} are placeholders to be filled in, not literal text.
     */
    const val LOGIN_MAIN = "loginMain/{loggedPhone}?"

    const val HOME_MAIN = "homeMain"

    const val STORE_UNBIND = "storeUnbind"
    const val TABLES_MAIN = "tablesMain/{outerShopCarId}?/{outerOperationType}?"
    const val ORDER_MEAL_MAIN =
        "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?"
    const val REPORT_FORMS_MAIN = "reportFormsMain"
    const val MEMBER_MAIN = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}"

    const val SOLD_OUT_MAIN = "soldOutMain"
    const val CALL_NUMBER_MAIN = "callNumberMain"
    const val QUEUE_CALL_NUMBER_MAIN = "queueCallNumberMain"
    const val DEPOSIT_MONEY_MAIN = "depositMoneyMain"
    const val RESERVATION_MAIN = "reservationMain"
    const val ON_CREDIT_MAIN = "onCreditMain"
    const val PRINT_MAIN = "printMain"
    const val PRINT_STALL_CASH_ADD = "printStallCashAdd"
    const val PRINT_STALL_COOK_ADD = "printStallCookAdd"
    const val PRINT_STALL_LABEL_ADD = "printStallLabelAdd"
    const val REMOTE_ASSISTANCE_MAIN = "remoteAssistanceMain"
    const val MERCHANT_MANAGEMENT_SERVER_MAIN = "merchantServerMain"
    const val MARKETING_CENTER_MAIN = "marketingCenterMain"
    const val ORDER_ASSISTANT_MAIN = "orderAssistantMain"

    /**
     * Unlike the other routes, this one begins with a slash.
     */
    const val COMMON_WEB = "/commonWeb"

    object OrderTakeout {
        const val PATH = "order_takeout/main"
        const val PARAM_PLATFORM_SEARCH_KEY = "platform_search_key"
        const val PARAM_ENTER_BY_PERSONAL_CENTER = "enter_by_personal_center_key"

        /**
         * Both parameters are always written, even at their defaults; for example createUrl("abc",
         * true) gives
         * "order_takeout/main?platform_search_key=abc&enter_by_personal_center_key=true".
         */
        fun createUrl(
            platformSearchKey: String = "",
            enterByPersonalCenter: Boolean = false,
        ): String {
            return "$PATH?$PARAM_PLATFORM_SEARCH_KEY=$platformSearchKey&$PARAM_ENTER_BY_PERSONAL_CENTER=$enterByPersonalCenter"
        }
    }

    object Order {
        const val REFUND = "order/refund"

        object Index {
            const val PATH = "order/index"
            const val PARAM_IN_STORE_STATE = "in_store_state"
            const val PARAM_IN_STORE_TIME_START = "in_store_time_start"
            const val PARAM_IN_STORE_TIME_END = "in_store_time_end"

            /**
             * A null state or interval is not left out: the safe calls yield null, and string
             * interpolation writes the text "null" into that parameter. The start and end times
             * both come from the same interval object.
             */
            fun createUrl(
                inStoreState: com.talvilia.business.base.data.model.bean.Order.State? = null,
                inStoreTimeInterval: TimeInterval? = null
            ): String {
                return "$PATH?$PARAM_IN_STORE_STATE=${inStoreState?.code}&$PARAM_IN_STORE_TIME_START=${inStoreTimeInterval?.getStartTime(false)}&$PARAM_IN_STORE_TIME_END=${inStoreTimeInterval?.getEndTime(false)}"
            }
        }

        object CallNum {
            const val PATH = "order/call_num"
            const val PARAM_SEARCH_NO = "search_no"
            const val PARAM_QUERY_STATE_TYPE = "query_state_type"

            /**
             * The order id goes into the search_no parameter; orderId "A1" with queryStateType 2
             * gives "order/call_num?search_no=A1&query_state_type=2".
             */
            fun createUrl(orderId: String, queryStateType: Int): String {
                return "$PATH?$PARAM_SEARCH_NO=$orderId&$PARAM_QUERY_STATE_TYPE=$queryStateType"
            }
        }

        object OnCredit {
            const val PATH = "order/on_credit"
            const val PARAM_ORDER_ID = "order_id"

            fun createUrl(orderId: String): String {
                return "$PATH?$PARAM_ORDER_ID=$orderId"
            }
        }
    }

    object Activate {
        const val INDEX = "activate/index"
        const val SHOP = "activate/shop"
    }

    object Handover {
        const val INDEX = "handover/index"
        const val LOGS = "handover/logs"

        object Detail {
            const val PATH = "handover/detail"
            const val PARAM_TURN_ID = "turn_id"
            const val PARAM_USER_ACCOUNT = "user_account"
            const val PARAM_IS_OVER_DAY = "is_over_day"

            /**
             * turnId is required, while the account and the over-day flag fall back to defaults;
             * createUrl(7, "u1", true) gives
             * "handover/detail?turn_id=7&user_account=u1&is_over_day=true".
             */
            fun createUrl(
                turnId: Int,
                userAccount: String = "",
                isOverDay: Boolean = false
            ): String {
                return "$PATH?$PARAM_TURN_ID=${turnId}&$PARAM_USER_ACCOUNT=$userAccount&$PARAM_IS_OVER_DAY=$isOverDay"
            }
        }
    }

    object Settings {
        const val PATH = "settingMain"
        const val PARAM_SUB_ROUTER = "sub_router"

        /**
         * With no argument the sub_router value is SETTING_PAGE, giving
         * "settingMain?sub_router=SETTING_PAGE".
         */
        fun createUrl(subRouter: String = "SETTING_PAGE"): String {
            return "$PATH?$PARAM_SUB_ROUTER=$subRouter"
        }
    }

    object Deposit {
        const val INDEX = "deposit/index"
        const val PICKER = "deposit/picker"
    }
}
