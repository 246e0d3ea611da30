package com.talvilia.business.base.view

/**
 * 在Swing层中弹窗显示的类型
 */
class DialogShowInSwingLayerType {
    /**
     * 在Swing层中弹窗显示的类型
     */
    enum class Type {
        /**
         * NOTHING means no dialog is showing in the Swing layer.
         */
        NOTHING, // 无
        SCAN_PAY_POPUP, // 扫码枪支付
        MESSAGE_CENTER, // 消息中心
        PERSONAL_CENTER, // 个人中心
        HELP_CENTER, // 帮助中心
        EXIT_CONFIRM, // 退出确认
        RESTART_CONFIRM, // 重启确认
        LOGOUT_CONFIRM, // 退出登录确认
        APP_UPDATE, // app更新情况
        APP_DOWNLOAD, // app下载情况
        STAFF_TURN, // 员工转台
        CUSTOMER_SERVICE, // 客服
        REFUND_CONFIRM, // 退款确认
        REJECT_ORDER_REASON, // 商家拒单原因
        REJECT_REFUND, // 商家拒绝退款
        /**
         * Order follows declaration, so ordinal values shift if entries are inserted before
         * existing ones.
         */
        ELEME_CANCEL_DELIVERY_WHEN_LACK_CONFIRM, // 饿了么缺货时取消配送确认
    }
}
