/*
 * Holds the queue screen state: the current dialog, dismissed by default, and an observable list
 * of queue entries.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo

/**
 * copy() reuses the same waitQueue list, so edits to that list reach every copy.
 */
data class QueueManageUiState(

    // 弹窗状态
    val dialogState: QueueManageDialogState = QueueManageDialogState.Dismiss,

    // 排队信息列表
    val waitQueue: SnapshotStateList<WaitQueueItemInfo> = mutableStateListOf()
) : UiState
