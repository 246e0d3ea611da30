package com.talvilia.business.setting.more.queuemanage

import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo

// Dialog状态
sealed interface QueueManageDialogState {

    // 关闭弹窗
    data object Dismiss : QueueManageDialogState

    // 展示全清确认弹窗
    data object ShowAllClearConfirmDialog : QueueManageDialogState

    // 展示自助模式确认弹窗
    data object ShowSelfServiceModeConfirmDialog : QueueManageDialogState

    // 单条排队清除确认弹窗
    data class ShowClearSingleConfirmDialog(val waitQueue: WaitQueueItemInfo) : QueueManageDialogState
}
