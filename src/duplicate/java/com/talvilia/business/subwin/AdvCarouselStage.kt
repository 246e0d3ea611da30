/*
 * Shows the sub window's idle picture: the configured carousel, or the default banner when the
 * picture list is null or empty. While the global pay-finished flag is set, a payment-success
 * dialog is drawn on top, and the flag is cleared three seconds later.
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
fun AdvCarouselStage(presentationSettingBean: PresentationSettingBean) {
    val imageList = presentationSettingBean.nonOrderedCarouselPicList
    val interval = presentationSettingBean.nonOrderedCarouselPicShiftTime

    val isPayFinished by GlobalStateManager.state.isPayFinishedFlow().collectAsState()

    if (imageList.isNullOrEmpty()) {
        AdvImageStage()
    } else {
        // The shift time is in seconds, so 5 becomes 5000 ms.
        Carousel(imageList, Modifier.fillMaxSize(), interval * 1000L,
            arrowLeftIcon = "subwin/arrow_right.png",
            arrowRightIcon = "subwin/coupon_add.png"
        )
    }

    // 支付成功对话框
    if (isPayFinished) {
        // Keyed on the flag, so the delay starts once each time the flag turns true.
        LaunchedEffect(isPayFinished) {
            delay(3000)
            GlobalStateManager.state.resetPayFinished()
        }
        PaySuccessDialog()
    }
}
