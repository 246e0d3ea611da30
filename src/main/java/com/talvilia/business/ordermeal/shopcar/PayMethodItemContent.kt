/*
 * Renders one payment-method cell of a lazy grid, picking the item by index from the list fixed at
 * construction. Items with type zero or below become an outlined tile whose tap asks the view
 * model to show the member pay view. Every other item becomes a tile filled with its own
 * background colour, whose tap runs a PayMethodClickAction built from the view model, the
 * quick-pay flag, the item and the shared right-view state. Both kinds of tile are 53dp tall with
 * 7dp rounded corners.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.PayMethodType
import org.jetbrains.compose.resources.painterResource
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * 支付方式按钮内容组件
 *
 * 在PayMethodList的网格中显示单个支付方式项目。
 *
 * 它为特殊支付项（如“记账”）提供视觉装饰，并显示为常规支付方法提供的图标和名称。
 */
class PayMethodItemContent(
    private val items: List<PayMethodType>,
    private val orderMealVM: OrderMealViewModel,
    private val isQuickPay: Boolean,
    private val shouldShowRightView: State<Boolean>,
) {
    /**
     * As an operator function, an instance can be called directly like a function, once per grid
     * cell, with that cell's position.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Indexing throws if the grid reports more cells than the list holds, so the grid's item
        // count must match items.size.
        val item = items[index]
        // A type of 0 or -1 takes this outlined branch, while a type of 4 falls through to the
        // filled branch below.
        if (item.type <= 0) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable {
                        // This tap ignores isQuickPay and shouldShowRightView and always sends the
                        // intent with true.
                        orderMealVM.dispatch(OrderMealViewIntent.ShowMemberPayView(true))
                    }
                    .border(
                        1.dp,
                        mainBackgroundColor,
                        RoundedCornerShape(7.dp)
                    )
                    .height(53.dp),
                contentAlignment = Alignment.Center
            ) {
                // The name uses mainTextColor here because this tile has only a border and no
                // filled background.
                Text(
                    text = item.payName,
                    color = mainTextColor,
                    fontSize = 12.sp,
                    modifier = Modifier,
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Clipping before clickable keeps the ripple inside the rounded corners. Bottom
            // arrangement pushes the icon area and the name down toward the lower edge.
            Column(
                modifier = Modifier
                    .height(53.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .clickable(
                        onClick = PayMethodClickAction(
                            orderMealVM,
                            isQuickPay,
                            item,
                            shouldShowRightView
                        )
                    )
                    .background(
                        item.backgroundColor,
                        shape = RoundedCornerShape(7.dp)
                    ),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // IntrinsicSize.Min makes the box only as tall as its tallest child. The label
                // therefore sits in the top-left corner while the icon is centred over it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(4.dp)
                        .height(IntrinsicSize.Min),
                    contentAlignment = Alignment.TopStart) {
                    // 类型4且组合展示时显示“记账”标签
                    if (item.type == 4) {
                        // Both checks must pass, so a type 4 item without combineDisplay gets no
                        // label.
                        if (item.combineDisplay) {
                            // Only the right-hand corners are rounded, and the translucent white
                            // lets the item's background colour show through.
                            Box(
                                modifier = Modifier
                                    .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(topStart = 0.dp, topEnd = 8.dp, bottomEnd = 8.dp, bottomStart = 0.dp))
                                    .height(16.dp)
                                    .padding(start = 4.dp, end = 4.dp),
                                contentAlignment = Alignment.Center
                            ){
                                // A single line with an ellipsis keeps the text inside the fixed
                                // 16dp strip.
                                Text(
                                    text = "记账",
                                    color = Color.White,
                                    fontSize = 7.sp,
                                    lineHeight = 7.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                    val picRes = item.drawableResource
                    // When drawableResource is null, no icon is drawn. The name below is still
                    // shown.
                    if (picRes != null) {
                        Image(
                            painter = painterResource(picRes),
                            contentDescription = null,
                            modifier = Modifier
                                .size(18.dp)
                                .align(Alignment.Center)
                        )
                        Spacer(
                            modifier = Modifier
                                .height(3.dp)
                                .align(Alignment.Center)
                        )
                    }
                }
                // White text is used because it sits on the item's filled background colour.
                Text(
                    text = item.payName,
                    color = Color.White,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    modifier = Modifier,
                    textAlign = TextAlign.Center
                )
                // This leaves a 4dp gap between the name and the bottom edge of the tile.
                Spacer(modifier = Modifier.height(4.dp))
            }

        }

    }
}
