/*
 * Shows a dialog for picking extra sides ("加料") for a dish, with a plus/minus counter on each side
 * and a confirm button that returns the sides whose count is above zero. onBuildSideList turns the
 * dish's configured sides into one working list. It seeds counts from the sides already chosen on
 * the order dish, stores the result in the remembered defaultSideList, and returns that same list.
 * Plus and minus clicks change the count on those side objects and then flip tempHelpRefresh,
 * which is a key of the remembered derived list, so the list is rebuilt and redrawn. SideItem
 * draws one row and works out from the count and limit whether its buttons are enabled.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

/**
 * Keeps its working side list only in remembered memory, so the counts reach the caller only
 * through onConfirm.
 */
@Composable
fun SideDialog(
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onConfirm: (ArrayList<DishSide>) -> Unit,
    onDismiss: () -> Unit
) {
    // Holds no data; flipping it changes a key of the remembered sideList below, which is what
    // makes an in-place count change show up.
    var tempHelpRefresh by remember {
        mutableStateOf(false)
    }
    // This is the working list shared by the builder and the click handlers; it is keyed on dish,
    // so a different dish starts with an empty list that onBuildSideList fills again.
    val defaultSideList by remember(dish) { mutableStateOf(ArrayList<DishSide>()) }
    var isFirstAddSide by remember { mutableStateOf(false) }
    // The effect runs after the first composition, so the first build sees isFirstAddSide as false
    // and, for a dish with no chosen sides, returns an empty list. The list is rebuilt once the
    // flag turns true, because the flag is read as state inside derivedStateOf.
    LaunchedEffect(dish) {
        if (dish?.sideList.isNullOrEmpty()) {
            isFirstAddSide = true
        }
    }
    // This is recreated whenever dish, dishDetail or the refresh toggle changes; onBuildSideList
    // only fills defaultSideList while it is empty, so a rebuild returns the same list object with
    // its current counts.
    val sideList by remember(dish, dishDetail, tempHelpRefresh) {
        derivedStateOf {
            onBuildSideList(dishDetail, dish, defaultSideList, isFirstAddSide)
        }
    }
    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
        Column(
            modifier = Modifier.padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp)).padding(top = 13.dp)
                .focusable(false),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView("加料-${dishDetail?.dishName}", onDismiss)
            Spacer(modifier = Modifier.height(13.dp))
            val scope = rememberCoroutineScope()
            val listState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.padding(horizontal = 10.dp).pointerInput(Unit) {
                        // Each drag callback scrolls a fixed 9 px, whatever the size of the drag.
                        // A negative dragAmount (finger moving up) scrolls toward later items and
                        // a positive one toward earlier items; zero scrolls nothing.
                        detectVerticalDragGestures { change: PointerInputChange, dragAmount: Float ->
                            scope.launch {
                                when {
                                    dragAmount < 0 -> {
                                        //向下
                                        listState.scrollBy(9f*1f)
                                    }

                                    dragAmount > 0 -> {
                                        //向上
                                        listState.scrollBy(-9f*1f)
                                    }
                                }
                            }
                        }
                    },
                state = listState
            ) {
                // Counts change in place on the same object, so the key includes the count to make
                // it change with every click. The row is then composed afresh, and SideItem's
                // remembered enable flags are worked out again from the new count.
                itemsIndexed(sideList, key = { _, item ->
                    item.id + item.count
                }) { index, item ->
                    Box(modifier = Modifier
                        .fillMaxWidth()) {
                        // The side at index is the same object stored in defaultSideList, so
                        // adding 1 to its count changes the working list directly; the refresh
                        // toggle at the end makes the list rebuild and show it.
                        SideItem(item, onPlusClick = {
                            fsLogger.debug("onPlusClick")
                            //此处处理加数量时，要局部刷新
                            if (isFirstAddSide.not() && defaultSideList.isEmpty()) {
                                defaultSideList.addAll(sideList.map { it.copy() })
                            }
                            //原数据中增加1
                            val entity = ArrayList(sideList)[index]
                            entity.count += 1
                            ArrayList(sideList)[index] = entity

                            if (isFirstAddSide.not()) {
                                val temp = entity.copy()
                                //修改临时list的单个数据
                                ArrayList(defaultSideList)[index] = temp
                            }
                            //刷新
                            tempHelpRefresh = !tempHelpRefresh
                        }) {
                            // This mirrors the plus handler with a decrease. The minus button is
                            // enabled only while the count is above zero, so a click through
                            // SideItem never takes a count below zero.
                            fsLogger.debug("onReduceClick")
                            if (isFirstAddSide.not() && defaultSideList.isEmpty()) {
                                defaultSideList.addAll(sideList.map { it.copy() })
                            }
                            //原数据中的数量减一,
                            val entity = ArrayList(sideList)[index]
                            entity.count -= 1
                            ArrayList(sideList)[index] = entity
                            if (isFirstAddSide.not()) {
                                val temp = entity.copy()
                                //修复临时list的单个数据
                                ArrayList(defaultSideList)[index] = temp
                            }
                            tempHelpRefresh = !tempHelpRefresh
                        }
                    }
                }
            }
        }
        // Passes on only the sides with a count above zero: counts 0, 2 and 1 give a list of the
        // last two sides with their counts. onDismiss is not called here.
        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier.padding(10.dp).fillMaxWidth().height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp
        ) {
            onConfirm(sideList.filter {
                it.count > 0
            } as ArrayList<DishSide>)
        }
    }
}

/**
 * Returns the working list to show. A null dishDetail gives a new empty list that is not stored,
 * so the next build starts from scratch again.
 */
private fun onBuildSideList(
    dishDetail: DishDetailBean?,
    dish: OrderDishDetail?,
    defaultSideList: ArrayList<DishSide>,
    isFirstAddSide: Boolean
): List<DishSide> {
    dishDetail ?: return arrayListOf()
    //点餐的原始配置
    val originalSideList = dishDetail.sideList
    //当前选中的
    val selectSideList = dish?.sideList
    //如果传入有list则必定不是第一次点开，则展示已点过的数据
    if (selectSideList.isNullOrEmpty().not()) {
        // When the dish already has chosen sides, the config is copied with every count set to
        // zero, and each chosen side's count is written onto the copy with the same id. This
        // happens only on the first build, while the list is empty. For example, config A, B, C
        // with B×2 chosen gives A 0, B 2, C 0; a chosen side whose id is not in the config is
        // dropped.
        selectSideList?.let { selectList->
            if (defaultSideList.isEmpty()) {
                defaultSideList.addAll(originalSideList.map { it.copy(count = 0) })
                for (selectSide in selectList) {
                    for (configSide in defaultSideList) {
                        if (selectSide.id == configSide.id) {
                            // this writes the chosen count onto this dialog's copies of the config
                            // sides. Only the first side with a matching id is updated, and sides
                            // with no match start at zero.
                            configSide.count = selectSide.count
                            break
                        }
                    }
                }
            }
            return defaultSideList
        }
    }
    //记录初次点开的，如果没有保留，则留存配置的原始数据
    if (defaultSideList.isEmpty() && isFirstAddSide) {
        defaultSideList.addAll(originalSideList.map {
            it.copy(count = 0)
        })
    }
    return defaultSideList
}

/**
 * Draws one side row: the name, a price text from AmountUtil.changeF2Y on side.price, then minus,
 * count and plus. The click callbacks carry no value, so the caller decides which side they apply
 * to.
 */
@Composable
fun SideItem(
    side: DishSide,
    onPlusClick: () -> Unit,
    onReduceClick: () -> Unit
) {
    Row(modifier = Modifier.height(47.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(side.sideName, color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 15.sp)
        Spacer(modifier = Modifier.width(3.dp))
        Text("¥ ${AmountUtil.changeF2Y(side.price)}", color = darkRedColor, fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp)
        Spacer(modifier = Modifier.weight(1f))
        // Keyed on side, these flags recompute only when a different side value arrives; the
        // caller's item key makes that happen after each count change.
        val minusEnable by remember(side) {
            //只要大于0就可以减少
            mutableStateOf(side.count > 0)
        }
        // Plus stays enabled when the side has no limit flag. With the flag set and limitCount 3,
        // clicks are allowed at counts 0 to 2, and the button is disabled at 3.
        val plusEnable by remember(side) {
            mutableStateOf(
                //不限制，则可以一直加
                !side.limitCountFlag || side.count < side.limitCount
            )
        }
        // The clip comes before clickable, so the press ripple follows the rounded corners; the
        // background colour shows whether the button is enabled.
        Image(painter = painterResource(Res.drawable.ic_minus_white), contentDescription = "minus",
            modifier = Modifier.size(20.dp).clip(RoundedCornerShape(3.dp)).clickable(enabled = minusEnable) {
                fsLogger.debug("click-")
                onReduceClick()
            }.background(if (minusEnable) mainThemeColor else mainBackgroundColor,
                RoundedCornerShape(3.dp)).padding(3.dp))
        Text(
            side.count.toString(),
            modifier = Modifier.padding(horizontal = 5.dp),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
        Image(
            painter = painterResource(Res.drawable.ic_plus_white), contentDescription = "plus",
            modifier = Modifier.size(20.dp).clip(RoundedCornerShape(3.dp))
                .clickable(enabled = plusEnable) {
                    fsLogger.debug("click+")
                    //回调
                    onPlusClick()
                }.background(if (plusEnable) mainThemeColor else mainBackgroundColor,
                RoundedCornerShape(3.dp)).padding(3.dp)
        )
    }
}
