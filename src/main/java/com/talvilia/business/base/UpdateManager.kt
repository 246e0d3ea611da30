/*
 * Keeps version-update state in Compose snapshot state, so composables reading these fields
 * recompose when they change; callers fill in the version data and pending action, and
 * clearAppVersionInfo resets them.
 */
package com.talvilia.business.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.data.model.bean.VersionBean

object UpdateManager {

    /**
     * 版本更新弹窗是否展示
     */
    var isShowUpdateDialog by mutableStateOf(false)

    /**
     * 版本更新弹窗是否展示，用于H5
     */
    var isShowUpdateDialogAboveH5 by mutableStateOf(false)

    var versionBean: VersionBean? by mutableStateOf(null)

    var versionCode by mutableStateOf(0)

    /**
     * 全局的版本信息
     */
    var globalVersionBean: VersionBean? by mutableStateOf(null)

    /**
     * 下一步操作
     */
    var doNext by mutableStateOf({ })

    /**
     * 清空当前保存的版本更新信息
     */
    fun clearAppVersionInfo() {
        // The H5 dialog flag and globalVersionBean are left unchanged here.
        isShowUpdateDialog = false
        versionBean = null
        versionCode = 0
        // The type is a non-null lambda, so the reset is a no-op lambda and callers can still
        // invoke doNext directly.
        doNext = { }
    }
}
