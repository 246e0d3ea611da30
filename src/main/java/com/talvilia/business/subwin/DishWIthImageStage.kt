/*
 * Shows the cart's dishes in a row split 6.5 to 3.5. The left part is an image carousel loaded
 * from the database, or an advertisement stage when the cart is empty. The right part holds the
 * dish detail list and, while the global pay-finished flag is true, a payment success dialog that
 * clears the flag after three seconds.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.subwin.views.Carousel
import com.talvilia.business.subwin.views.SubWinDishDetail
import kotlinx.coroutines.delay

@Composable
fun DishWithImageStage(shopCar: ShoppingCar, presentationSettingBean: PresentationSettingBean) {
    // Rebuilt on each recomposition, but List equality compares contents, so the effect below
    // restarts only when the dish ids change.
    val idList = shopCar.dishList.map { it.dishId.toLong() }
    // Starts empty, so until loading finishes every carousel slot is padded with an empty string.
    var imageList by remember { mutableStateOf(emptyList<String>()) }
    // 支付完成监听
    val isPayFinished by GlobalStateManager.state.isPayFinishedFlow.collectAsState()
    LaunchedEffect(idList) {
        //数据库加载数据 防止每次调用时都重新刷新
        imageList = SubWinDbService.getDishImagesByIds(idList)
    }
    Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
        //左侧IF
        if (idList.isEmpty()) AdvImageStage(Modifier.fillMaxHeight().weight(6.5f), true)
        else {
            // Example: 3 dishes and 1 loaded image give 2 padding entries. With more images than
            // dishes, repeat gets a negative count and adds nothing.
            val imageListTemp = mutableListOf<String>()
            imageListTemp.addAll(imageList)
            // 图片不足时用空字符串补齐到菜品数量
            repeat(idList.size - imageListTemp.size) {
                imageListTemp.add("")
            }
            Carousel(
                imageList = imageListTemp,
                Modifier.fillMaxHeight().weight(6.5f),
                presentationSettingBean.orderedCarouselPicShiftTime * 1000L
            )
        }
        // 右侧容器Box
        Box(
            modifier = Modifier.fillMaxHeight().weight(3.5f),
            contentAlignment = Alignment.TopStart
        ) {
            //顺序界面
            SubWinDishDetail(Modifier.fillMaxSize().background(Color.White), true, shopCar, presentationSettingBean)

            //支付成功提示
            if (isPayFinished) {
                // Resetting the flag makes isPayFinished false, which removes this branch and the
                // dialog.
                LaunchedEffect(isPayFinished) {
                    delay(3000) // 显示3秒后自动关闭
                    GlobalStateManager.state.resetPayFinished()
                }
                PaySuccessDialog()
            }
        }
    }
}
