package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import unnamed.EditTextWithHint

/**
 * These locals fall back to a fresh view model when no provider is present, so a composable
 * reading them outside a provider gets its own instance that shares no state with the rest of the
 * screen.
 */

/**
 * 档口基础信息
 */
@Composable
fun stallBasicInfo() {
    // Both view models come from composition locals; the surrounding screen has to provide the
    // same instances the dialogs use, or edits here will not reach them.
    val viewModel = stallCashAddViewModel.current
    val printAreaVM = printAreaViewModel.current
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(250.dp)
            .background(Color.White, RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "档口基础信息",
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(10.dp),
            fontSize = 18.sp
        )
        Row(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(0.5f)
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("档口名称")
            // The hint asks for at most 10 characters, but no length limit is applied here; any
            // limit would have to live in stallNameChanged.
            EditTextWithHint(
                viewModel.uiState.stallName.value, {
                    onStallNameChanged(viewModel, it)
                }, modifier = Modifier
                    .fillMaxWidth(0.4f)
                    .height(50.dp)
                    .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
                "请输入10个字以内字符",
                singleLine = true
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight()
                    .clickable {
                        // The working selection is reset and seeded from the committed print-area
                        // ids each time the row is tapped, so the dialog starts from the saved
                        // state and any unconfirmed picks from an earlier opening are dropped;
                        // clear comes first so ids are not duplicated.
                        printAreaVM.selcetTableHashIds.clear()
                        printAreaVM.selcetTableHashIds.addAll(
                            printAreaVM._tableHashIds
                        )
                        // The dialog is shown only after the selection copy is filled, so it never
                        // renders with a stale or empty selection.
                        printAreaVM.uiState.stallRegionalDialog.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("打印区域")
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.width(20.dp))
                    // Long region names are capped at two lines and ellipsized so the half-width
                    // row keeps its height.
                    Text(
                        printAreaVM.uiState.stallRegionalName.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Image(
                        painter = BitmapPainter(
                            useResource("global/ic_arrow_right.webp") {
                                loadImageBitmap(it)
                            }
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("菜品打印顺序")
                // The view model adds the option items straight into this LazyRow's scope.
                LazyRow {
                    cashDishPrintOrderItems(viewModel)
                }
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight()
                    .clickable {
                        // Same pattern as the print-area row: the editable order-source selection
                        // is rebuilt from the committed ids before the dialog opens, so cancelling
                        // leaves the saved value untouched.
                        viewModel.selectOrderSourceHashIds.clear()
                        viewModel.selectOrderSourceHashIds.addAll(
                            viewModel.uiState._orderSourceHashIds.value
                        )
                        viewModel.uiState.orderSourceDialog.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("订单来源")
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(viewModel.uiState.orderSource.value)
                    Spacer(modifier = Modifier.width(5.dp))
                    Image(
                        painter = BitmapPainter(
                            useResource("global/ic_arrow_right.webp") {
                                loadImageBitmap(it)
                            }
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("合并相同菜品")
                // Option items for merging identical dishes are likewise supplied by the view
                // model into this row's scope.
                LazyRow {
                    cashMergeDishBehaviorItems(viewModel)
                }
            }
        }
    }
}
