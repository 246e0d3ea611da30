/*
 * Shows the advertising stage, either a carousel of the configured pictures or AdvImageStage when
 * none are set, and stacks the payment-success dialog over it while the shared pay-finished flag
 * is true, clearing that flag three seconds later.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.subwin.views.Carousel

import kotlinx.coroutines.delay

@Composable
fun AdvCarouselStage(
    presentationSettingBean: PresentationSettingBean
) {
    // 广告图片列表
    val imageList = presentationSettingBean.nonOrderedCarouselPicList
    // The shift time is multiplied by 1000 below, so 5 becomes 5000L for Carousel.
    val interval = presentationSettingBean.nonOrderedCarouselPicShiftTime
    // collectAsState recomposes this stage whenever the flag changes.
    val isPayFinished by GlobalStateManager.state.isPayFinishedFlow.collectAsState()
    if (imageList != null && imageList.isNotEmpty()) {
        Carousel(
            imageList,
            Modifier.fillMaxSize(),
            interval*1000L,
            indicatorSelectedIcon = "subwin/arrow_right.png",
            indicatorUnselectedIcon = "subwin/coupon_add.png",
        )
    } else {
        //没有轮播图时使用 AdvImageStage 显示
        AdvImageStage()
    }
    if (isPayFinished) {
        //订单支付完成3s后恢复没有支付完成的初始状态
        LaunchedEffect(isPayFinished) {
            // The effect is keyed on the flag, so if something else clears it sooner, the effect
            // leaves composition and this wait is cancelled.
            delay(3000)
            GlobalStateManager.state.resetPayFinished()
        }
        // 显示支付成功页面
        PaySuccessDialog()
    }
}
