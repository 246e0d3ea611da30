package com.talvilia.business.deposit.index

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme

/** Confirm button text of the deposit date picker. */
@Composable
internal fun ConfirmButtonLabel() = Text("确定", color = Color.theme, fontSize = 16.sp)

/** Cancel button text of the deposit date picker. */
@Composable
internal fun DismissButtonLabel() = Text("取消", color = Color.textDarkGray, fontSize = 16.sp)
