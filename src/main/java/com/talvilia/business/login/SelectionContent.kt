/*
 * Shows one white 12sp line holding CPUUtils.uuid and Repository.getVersionCode(), separated by
 * four spaces.
 */
package com.talvilia.business.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.repository.Repository
import com.talvilia.device.CPUUtils

/** 登录页左下角可选中复制的文字：本机设备号与版本号（联系客服、解绑时要用） */
@Composable
fun selectionContent() {
    Text("设备号：${CPUUtils.uuid}    版本：${Repository.getVersionCode()}", color = Color.White, fontSize = 12.sp)
}
