/*
 * Draws one sale activity card whose look follows isSelected and routes its clicks through
 * onSaleActivityClick to an OnSaleActivityPopupListener. The card keeps no selection of its own,
 * so the highlight changes only when the caller passes a new isSelected.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener

/**
 * 选择支付方式界面的一个优惠活动卡片。点击：免单/整单折扣按选中状态切换，其他活动选中或取消选中。
 */
@Composable
fun SaleActivityListItem(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    saleActivity: SaleActivity,
    clickListener: OnSaleActivityPopupListener?,
) {
    // clip comes before clickable so the press ripple stays inside the 7dp rounded corners; a
    // selected card uses the theme color at 10% alpha as background and full theme color as
    // border.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(7.dp))
            .clickable { onSaleActivityClick(isSelected, saleActivity, clickListener) }
            .background(if (isSelected) mainThemeColor.copy(alpha = 0.1f) else Color.White)
            .border(1.dp, if (isSelected) mainThemeColor else Color(0xFFE5E8EC), RoundedCornerShape(7.dp))
            .padding(10.dp)
    ) {
        Text(saleActivity.activityName, color = if (isSelected) mainThemeColor else mainTextColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // A blank description is skipped, so the card then shows only the name.
        if (saleActivity.activityDesc.isNotBlank()) {
            Text(saleActivity.activityDesc, color = secondTextColor, fontSize = 12.sp)
        }
    }
}

internal fun onSaleActivityClick(isSelected: Boolean, saleActivity: SaleActivity, clickListener: OnSaleActivityPopupListener?) {
    // Without a listener a click does nothing, though the card still reacts to the press.
    clickListener ?: return
    // Free-order and overall-discount types call a dedicated click or cancel method depending on
    // the current selection; every other type goes through onSaleActivityConfirm, with its
    // activityId to select it or null to clear it.
    when (saleActivity.activityType) {
        SaleActivity.ACTIVITY_TYPE_FREE -> if (isSelected) clickListener.onFreeOrderCancel() else clickListener.onFreeOrderClick()
        SaleActivity.ACTIVITY_TYPE_OVERALL -> if (isSelected) clickListener.onOverallCancel() else clickListener.onOverallClick()
        else -> clickListener.onSaleActivityConfirm(if (isSelected) null else saleActivity.activityId)
    }
}
