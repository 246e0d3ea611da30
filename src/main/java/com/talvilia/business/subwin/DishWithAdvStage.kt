/*
 * Shows a promotional picture carousel beside a white dish-detail panel, using one of two layouts
 * picked by isFullScreen. In full-screen mode the carousel fills the whole area and the panel
 * covers its right 40%. Otherwise the two sit side by side in a 60/40 split. Both layouts read the
 * pay-finished flag from GlobalStateManager. While it is true, they show PaySuccessDialog over the
 * panel and clear the flag three seconds later.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.subwin.views.Carousel
import com.talvilia.business.subwin.views.SubWinDishDetail
import kotlinx.coroutines.delay

@Composable
fun DishWithAdvStage(
    isFullScreen: Boolean = false,
    loginInfo: LoginInfo?,
    presentationSettingBean: PresentationSettingBean,
    shoppingCar: ShoppingCar
) {
    // collectAsState recomposes this function whenever the flow emits, so the dialog appears and
    // disappears without any other trigger.
    val isPayFinished by
        GlobalStateManager.state.isPayFinishedFlow.collectAsState()
    if (isFullScreen) {
        Box(modifier = Modifier.fillMaxSize()) {
            val orderedCarouselWholeScreenPicList = presentationSettingBean.orderedCarouselWholeScreenPicList
            // A null or empty list still renders a Carousel, given an empty ArrayList, so the
            // layout keeps the same structure either way.
            if (!orderedCarouselWholeScreenPicList.isNullOrEmpty()){
                Carousel(orderedCarouselWholeScreenPicList, modifier = Modifier.fillMaxSize())
            }else{
                Carousel(ArrayList(), modifier = Modifier.fillMaxSize())
            }
            // This Box is declared after the carousel in the same parent Box, so it draws on top.
            // fillMaxWidth(0.4f) of a 1920 px wide screen gives a 768 px panel aligned to the
            // right edge.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color.White)
                    .fillMaxWidth(0.4f)
                    .align(Alignment.CenterEnd)
            ) {
                SubWinDishDetail(
                    rootModifier = Modifier.fillMaxSize(),
                    isShowDishInfo = true,
                    shoppingCar = shoppingCar,
                    presentationSettingBean = presentationSettingBean
                )
                // The effect is only in composition while the flag is true. Once the reset sets it
                // to false, this branch leaves composition. A later true value therefore starts a
                // fresh three-second timer.
                if(isPayFinished){
                    // Reset the pay-finished state after 3 seconds, which hides the dialog
                    LaunchedEffect(isPayFinished){
                        delay(3000)
                        GlobalStateManager.state.resetPayFinished()
                    }
                    PaySuccessDialog()
                }

            }
        }
    } else {
        // The weights split the width left over after any fixed sizes. On a 1280 px row, the
        // carousel gets 768 px and the panel 512 px.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            val orderedCarouselHalfScreenPicList = presentationSettingBean.orderedCarouselHalfScreenPicList
            if (!orderedCarouselHalfScreenPicList.isNullOrEmpty()){
                Carousel(orderedCarouselHalfScreenPicList, modifier = Modifier.fillMaxHeight().weight(0.6f))
            }else{
                Carousel(ArrayList(), modifier = Modifier.fillMaxHeight().weight(0.6f))
            }

            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color.White)
                    .weight(0.4f)
            ) {
                SubWinDishDetail(
                    rootModifier = Modifier.fillMaxSize(),
                    isShowDishInfo = true,
                    shoppingCar = shoppingCar,
                    presentationSettingBean = presentationSettingBean
                )
                // This does the same as the full-screen branch, but the dialog is bounded by the
                // 40% side panel.
                if(isPayFinished){
                    // Reset the pay-finished state after 3 seconds, which hides the dialog
                    LaunchedEffect(isPayFinished){
                        delay(3000)
                        GlobalStateManager.state.resetPayFinished()
                    }
                    PaySuccessDialog()
                }

            }
        }
    }

}
