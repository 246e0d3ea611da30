package com.talvilia.business.handover.detail.dialog

/**
 * 交班确认弹窗配置
 * */
data class HandoverConfirmCfg(
    val printerFlag: Boolean, val crossSevenDays: Boolean
)
