package com.talvilia.business.setting.more.queuemanage

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo

// 排队管理UiIntent
sealed class QueueManageUiIntent : UiIntent {

    // Dialog关闭
    data object DialogDismiss : QueueManageUiIntent()

    // 展示弹窗
    data class ShowDialog(val dialogType: QueueManageDialogState) : QueueManageUiIntent()

    // 进入页面时加载数据
    data object InitData : QueueManageUiIntent()

    // 查询排队信息
    data object QueryWaitQueue : QueueManageUiIntent()

    // 清除排队
    data class ClearWaitQueue(
        val waitQueue: WaitQueueItemInfo?,
        val isAllClear: Boolean = false
    ) : QueueManageUiIntent()
}
