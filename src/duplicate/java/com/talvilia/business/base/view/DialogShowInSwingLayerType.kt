/*
 * Holds one nested enum of dialog kinds, where NOTHING is a value distinct from every named
 * dialog.
 */
package com.talvilia.business.base.view

class DialogShowInSwingLayerType {
    enum class Type{
        NOTHING,
        SCAN_PAY_POPUP,
        MESSAGE_CENTER,
        PERSONAL_CENTER,
        HELP_CENTER,
        EXIT_CONFIRM,
        RESTART_CONFIRM,
        LOGOUT_CONFIRM,
        APP_UPDATE,
        APP_DOWNLOAD,
        STAFF_TURN,
        CUSTOMER_SERVICE,
        REFUND_CONFIRM,
        REJECT_ORDER_REASON,
        REJECT_REFUND
    }
}
