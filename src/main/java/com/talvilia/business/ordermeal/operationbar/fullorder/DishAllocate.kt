/*
 * Shows a dialog that splits one ordered dish's portions across the tables of a joined order, lets
 * the user raise or lower each table's share, and confirms the result. DishAllocateDialog builds a
 * list of DishAllocationInfo by matching the dish's countList entries to the shopping car's
 * tableList on qrCodeNo. It shows one TableDishesAllocateItem row per entry. Plus and minus clicks
 * change the item's count in place and flip a boolean state so the rows recompose. The confirm
 * button passes that same edited list to onConfirm.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

import org.jetbrains.compose.resources.painterResource

import unnamed.ConfirmButton

@Composable
fun DishAllocateDialog(
    showingAddDishView: Boolean,
    orderDishDetail: OrderDishDetail,
    shoppingCar: ShoppingCar?,
    onConfirm: (ArrayList<DishAllocationInfo>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Recomputed only when the shoppingCar reference changes. A null car or a null unionFlag
    // counts as not joined.
    val isUnion by remember(shoppingCar) { mutableStateOf(shoppingCar?.unionFlag ?: false) }

    // The plus and minus controls appear only when the order is joined and the add-dish view is
    // showing.
    val showModifyButton by remember(isUnion, showingAddDishView) {
        derivedStateOf {
            isUnion && showingAddDishView
        }
    }
    // Its value carries no meaning. Flipping it after each in-place count change alters the
    // remember key of realList, which makes the list and its rows recompose with the new counts.
    var tempHelpRefresh by remember { mutableStateOf(false) }

    // Keyed only on orderDishDetail, so the built list and its edited counts survive
    // recompositions. A new shoppingCar alone does not rebuild it. If either list is null or
    // empty, the result is empty.
    val originUnionTableDishList by remember(orderDishDetail) {
        derivedStateOf {
            val countList = orderDishDetail.countList
            val tableList = shoppingCar?.tableList
            val tableDishList = ArrayList<DishAllocationInfo>()

            if (!countList.isNullOrEmpty() && !tableList.isNullOrEmpty()) {
                // Each count entry is paired with the first table that has the same qrCodeNo;
                // entries with no matching table are dropped. Example: countList [A:2, B:1] with
                // tables [A→"T1"] gives one entry (A, "T1", 2, 2).
                for (countDish in countList) {
                    for (table in tableList) {
                        if (countDish.qrCodeNo == table.qrCodeNo) {
                            // This writes the table number back into the count entry held by
                            // orderDishDetail, not only into the new allocation object.
                            countDish.tableNo = table.tableNo

                            tableDishList.add(
                                DishAllocationInfo(
                                    countDish.qrCodeNo,
                                    countDish.tableNo,
                                    countDish.count,
                                    countDish.count
                                )
                            )
                            // Stops at the first matching table, so a later table sharing the same
                            // qrCodeNo is never used for this entry.
                            break
                        }
                    }
                }
            }
            tableDishList
        }
    }
    // tempHelpRefresh 触发 realList 重新计算
    val realList by remember(originUnionTableDishList, tempHelpRefresh, ) {
        derivedStateOf {
            originUnionTableDishList
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            DialogTitleView(
                title = "桌台分配-${orderDishDetail.dishName}",
                onDismissClick = onDismiss
            )
            Spacer(modifier = Modifier.height(10.dp))
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(13.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "份数：${orderDishDetail.count}",
                    color = secondTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(10.dp))
                LazyColumn(
                    modifier = Modifier.weight(1F)
                ) {
                    // currentSelectedCount is the sum of all rows' counts, recomputed on each
                    // recomposition, and is what limits the plus buttons. Example: total 3 with
                    // rows 2 and 1 gives a sum of 3, so every plus is disabled; after a minus on
                    // the first row the sum is 2 and plus is enabled again.
                    itemsIndexed(items = realList) { _, item ->
                        TableDishesAllocateItem(
                            showModifyIcon = showModifyButton,
                            currentSelectedCount = originUnionTableDishList.sumOf { it.count },
                            totalCount = orderDishDetail.count,
                            data = item,
                            onPlusClick = {
                                item.count += 1
                                tempHelpRefresh = !tempHelpRefresh
                            },
                            onReduceClick = {
                                item.count -= 1
                                tempHelpRefresh = !tempHelpRefresh
                            }
                        )
                    }
                }

                ConfirmButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    text = "确定",
                    fontSize = 14.sp,
                    cornerRadius = 7.dp,
                    onClick = {
                        try {
                            // Hands over the same list whose items were edited by the row clicks.
                            // Any exception thrown by onConfirm is swallowed, and this handler
                            // does not call onDismiss.
                            onConfirm(originUnionTableDishList)
                        } catch (e: Exception) {
                        }
                    }
                )

            }
        }
    }
}

/**
 * Draws one table row: the table number, then an optional minus button, the count, and an optional
 * plus button. Minus is enabled while data.count is above zero, and plus while
 * currentSelectedCount is below totalCount. Clicks are logged and forwarded to the callbacks; the
 * parent changes the count.
 */
@Composable
fun TableDishesAllocateItem(
    showModifyIcon: Boolean = true,
    currentSelectedCount: Int,
    totalCount: Int,
    data: DishAllocationInfo,
    onPlusClick: () -> Unit,
    onReduceClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .height(47.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        //桌台名称
        Text(
            text = data.tableNo,
            color = mainTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.weight(1F))

        // The data object stays the same after an in-place edit, so these flags are recalculated
        // because every plus or minus click changes currentSelectedCount by one.
        val minusEnable by remember(data, currentSelectedCount) {
            mutableStateOf(data.count > 0)
        }
        val plusEnable by remember(data, currentSelectedCount, totalCount) {
            mutableStateOf(currentSelectedCount < totalCount)
        }

        // In read-only mode no buttons are drawn, so neither callback can fire.
        if (showModifyIcon) {
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(
                        enabled = minusEnable,
                        onClick = {
                            fsLogger.debug("click-")
                            onReduceClick.invoke()
                        },
                        role = null)
                    .background(
                        color = if (minusEnable) mainThemeColor else mainBackgroundColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
        }

        // With buttons, the bare number is shown; without them, the number carries the portion
        // suffix as a read-only label.
        Text(
            text = if (showModifyIcon) "${data.count}" else "${data.count}份",
            modifier = Modifier
                .padding(horizontal = 5.dp, vertical = 0.dp),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )

        // The plus button mirrors the minus button: it is grey and not clickable once the summed
        // counts reach totalCount.
        if (showModifyIcon) {
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(
                        enabled = plusEnable,
                        onClick = {
                            fsLogger.debug("click+")
                            onPlusClick.invoke()
                        },
                        role = null)
                    .background(
                        color = if (plusEnable) mainThemeColor else mainBackgroundColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
        }

    }
}
