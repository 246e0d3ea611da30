/*
 * Holds the route strings used for navigation, where braces mark path arguments and some arguments
 * carry a trailing question mark. Nested objects group routes by feature. Some of them pair a PATH
 * with PARAM_ names, and their createUrl builds a query string from those same names. Flat
 * constants like APP_MAIN are passed to navigation as they stand.
 */
package com.talvilia.business.base.navigator

import com.talvilia.business.base.TimeInterval

/**
 * 界面路由地址
 *
 */
object RouterUrls {
    const val APP_MAIN = "appMain"

    const val LOGIN_MAIN = "loginMain/{loggedPhone}?"

    const val STORE_UNBIND = "storeUnbind"

    const val HOME_MAIN = "homeMain"

    const val TABLES_MAIN = "tablesMain/{outerShopCarId}?/{outerOperationType}?"

    const val ORDER_MEAL_MAIN = "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?"

    const val REPORT_FORMS_MAIN = "reportFormsMain"

    const val MEMBER_MAIN = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}"

    const val SOLD_OUT_MAIN = "soldOutMain"

    const val CALL_NUMBER_MAIN = "callNumberMain"

    const val DEPOSIT_MONEY_MAIN = "depositMoneyMain"

    const val RESERVATION_MAIN = "reservationMain"

    const val ON_CREDIT_MAIN = "onCreditMain"

    const val PRINT_MAIN = "printMain"

    const val PRINT_STALL_CASH_ADD = "printStallCashAdd"

    const val PRINT_STALL_COOK_ADD = "printStallCookAdd"

    const val PRINT_STALL_LABEL_ADD = "printStallLabelAdd"

    // 远程协助
    const val REMOTE_ASSISTANCE_MAIN = "remoteAssistanceMain"

    // 商机管理 服务
    const val MERCHANT_MANAGEMENT_SERVER_MAIN = "merchantServerMain"

    // 营销中心
    const val MARKETING_CENTER_MAIN = "marketingCenterMain"

    const val COMMON_WEB = "/commonWeb"

    /**
     * 激活
     */
    object Activate {
        const val INDEX = "activate/index"
        const val SHOP = "activate/shop"
    }

    object Order {

        /**
         * Keeps the route and its query parameter names together, so the builder and the names
         * cannot drift apart.
         */
        object Index {
            // PATH：实际路由地址
            const val PATH = "order/index"

            // PARAM_xxx：参数名称
            const val PARAM_IN_STORE_STATE = "in_store_state"
            const val PARAM_IN_STORE_TIME_START = "in_store_time_start"
            const val PARAM_IN_STORE_TIME_END = "in_store_time_end"

            /**
             * Both arguments are interpolated directly, so a null value becomes the text "null".
             * For example, createUrl() gives
             * "order/index?in_store_state=null&in_store_time_start=null&in_store_time_end=null".
             */
            fun createUrl(inStoreState: com.talvilia.business.base.data.model.bean.Order.State? = null, inStoreTimeInterval:TimeInterval? = null) = "$PATH?$PARAM_IN_STORE_STATE=${inStoreState?.code}&$PARAM_IN_STORE_TIME_START=${inStoreTimeInterval?.getStartTime(false)}&$PARAM_IN_STORE_TIME_END=${inStoreTimeInterval?.getEndTime(false)}"
        }

        object CallNum {
            // PATH：实际路由地址
            const val PATH = "order/call_num"

            // PARAM_xxx：参数名称
            const val PARAM_SEARCH_NO = "search_no"
            const val PARAM_QUERY_STATE_TYPE = "query_state_type"

            /**
             * Values are inserted without encoding. For example, createUrl("A1", 2) gives
             * "order/call_num?search_no=A1&query_state_type=2".
             */
            fun createUrl(orderId: String, queryStateType: Int) = "$PATH?$PARAM_SEARCH_NO=$orderId&$PARAM_QUERY_STATE_TYPE=$queryStateType"
        }

        object OnCredit {
            // PATH：实际路由地址
            const val PATH = "order/on_credit"

            // PARAM_xxx：参数名称
            const val PARAM_ORDER_ID = "order_id"

            /**
             * For example, createUrl("9") gives "order/on_credit?order_id=9".
             */
            fun createUrl(orderId: String) = "$PATH?$PARAM_ORDER_ID=$orderId"
        }

        // 退款成功
        const val REFUND = "order/refund"
    }


    object OrderTakeout {

        const val PATH = "order_takeout/main"

        const val PARAM_PLATFORM_SEARCH_KEY = "platform_search_key"

        /**
         * With the default empty key the result ends in "platform_search_key=", so the parameter
         * is present but has no value.
         */
        fun createUrl(platformSearchKey: String = "") = "$PATH?$PARAM_PLATFORM_SEARCH_KEY=$platformSearchKey"
    }

    object Handover {
        const val INDEX = "handover/index"

        const val LOGS = "handover/logs"

        object Detail {
            const val PATH = "handover/detail"

            // PARAM_xxx：参数名称
            const val PARAM_TURN_ID = "turn_id"
            const val PARAM_USER_ACCOUNT = "user_account"
            const val PARAM_IS_OVER_DAY = "is_over_day"

            /**
             * Defaults fill the optional parameters. For example, createUrl(5) gives
             * "handover/detail?turn_id=5&user_account=&is_over_day=false".
             */
            fun createUrl(turnId: Int, userAccount: String = "", isOverDay: Boolean = false) = "$PATH?$PARAM_TURN_ID=$turnId&$PARAM_USER_ACCOUNT=$userAccount&$PARAM_IS_OVER_DAY=$isOverDay"
        }
    }

    object Deposit {
        const val INDEX = "deposit/index"

        const val PICKER = "deposit/picker"
    }

    object Settings {
        // PATH：实际路由地址
        const val PATH = "settingMain"

        const val PARAM_SUB_ROUTER = "sub_router"

        /**
         * Called with no argument, this produces "settingMain?sub_router=SETTING_PAGE".
         */
        fun createUrl(subRouter: String = "SETTING_PAGE") = "$PATH?$PARAM_SUB_ROUTER=$subRouter"
    }
}
