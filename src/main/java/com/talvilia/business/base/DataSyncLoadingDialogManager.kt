/*
 * Holds one Compose state flag for the data-sync loading dialog, read through shown() and flipped
 * by the show and dismiss calls.
 */
package com.talvilia.business.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object DataSyncLoadingDialogManager {

    // 控制数据同步加载弹窗的显示状态
    private var show = mutableStateOf<Boolean>(false)
    fun shown(): MutableState<Boolean> = show

    fun showDataSyncLoading() {
        show.value = true
    }

    fun dismissDataSyncLoading() {
        show.value = false
    }
}
