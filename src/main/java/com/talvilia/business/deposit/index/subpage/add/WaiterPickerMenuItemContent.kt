package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.util.theme

/**
 * 为菜单中的服务员选择器项目表示内容的类。
 *
 * @property staff 此菜单项表示的工作人员。
 * @property waiter 当前选择的服务员。
 */
internal class WaiterPickerMenuItemContent(
    private val staff: Staff,
    private val waiter: Staff?
) {

    /**
     * 将组合函数调用为一个组合。
     */
    @Composable
    operator fun invoke(rowScope: RowScope) = Text(
        text = staff.userName ?: "",
        modifier = Modifier
            .fillMaxWidth(),
        color = if (staff == waiter) Color.theme else Color.Unspecified,
        textAlign = TextAlign.End
    )
}
