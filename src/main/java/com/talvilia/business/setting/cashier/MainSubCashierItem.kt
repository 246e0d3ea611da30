/*
 * Renders one cashier category as a lazy-list item: a header with a blue accent bar and the
 * category title, then a grid of cashier cards at most three to a row. Each card shows the same
 * bundled image, a tag chosen by the cashier's master flag, its device name and serial number,
 * and, when its host flag is set, two text actions. Both actions write back to the view model by
 * copying its current viewUiState with a dialog flag raised and hostDevice set to that cashier.
 * The role-switch action first totals the cashiers across every category in items.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF1B8DFF
import com.talvilia.business.base.util.AHEX_FF222222
import com.talvilia.business.base.util.AHEX_FFA3A6AD
import com.talvilia.business.base.util.textBlack
import com.talvilia.views.toast.ToastManager

/**
 * Implements the composable lazy-item function type directly, so an instance can be passed where
 * item content is expected; category is the one drawn, while items is the full category list and
 * is used only to count cashiers.
 */
class MainSubCashierItem(
    private val category: CashierCategory,
    private val viewModel: MainSubCashierViewModel,
    private val items: List<CashierCategory>
) : @Composable (LazyItemScope) -> Unit {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The 4 by 16 dp bar and the title share CenterStart alignment, so the title's 13 dp
        // offset moves it right of the bar without changing the box's measured size.
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 19.dp), contentAlignment = Alignment.CenterStart) {
            Box(modifier = Modifier.width(4.dp).height(16.dp).background(Color.AHEX_FF1B8DFF))
            Text(
                text = category.itemTitle,
                fontSize = 19.sp,
                color = Color.textBlack,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.offset(x = 13.dp)
            )
        }

        val subItems = category.itemList
        // Each card takes 0.33 of the width and a row holds at most three, so five cashiers lay
        // out as a row of three and a row of two, with SpaceBetween spreading the leftover width.
        FlowRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = 3
        ) {
            subItems.forEach {
                // The fixed 187 dp height minus 37 dp top and bottom padding leaves 113 dp of
                // content height, enough for the 112 dp image.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.height(187.dp).fillMaxWidth(0.33f).padding(start = 19.dp, top = 37.dp, bottom = 37.dp, end = 19.dp)
                ) {
                    val path = "images/cash_example.png"
                    // Every card shows this same bundled image whatever the cashier, and the
                    // resource is decoded here each time the card is composed.
                    val icon: Painter = BitmapPainter(image = useResource<ImageBitmap>(path) { loadImageBitmap(it) })
                    Image(
                        painter = icon,
                        contentDescription = "icon",
                        modifier = Modifier.size(112.dp)
                    )
                    Spacer(Modifier.width(19.dp))

                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxSize()) {

                        // Tag and name are stacked in one box, and the name's 28 dp offset places
                        // it past the tag rather than over it.
                        Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.CenterStart) {
                            Box(
                                modifier = Modifier.wrapContentSize().background(Color.AHEX_FF1B8DFF, RoundedCornerShape(4.dp)).padding(5.dp), contentAlignment = Alignment.TopStart
                            ){
                                Text(
                                    text = if (it.master) "主" else "副",
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    lineHeight = 11.sp
                                )
                            }
                            Text(
                                text = it.deviceName,
                                color = Color.AHEX_FF222222,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.offset(x = 28.dp),
                                maxLines = 1
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = it.sn,
                            fontSize = 15.sp,
                            color = Color.AHEX_FFA3A6AD
                        )

                        // Only cashiers with host set get the rename and role actions.
                        if (it.host) {
                            // weight(1F) gives this box the column's leftover height, and
                            // BottomStart pins both actions to the card's bottom edge.
                            Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.BottomStart) {
                                Text(
                                    text = "重命名",
                                    color = Color.AHEX_FF1B8DFF,
                                    fontSize = 17.sp,
                                    modifier = Modifier.onClick {
                                        // Inside onClick and run, it still names the cashier from
                                        // forEach, since neither lambda declares its own
                                        // parameter; copy keeps all other state fields unchanged.
                                        viewModel.viewUiState.run {
                                            viewModel.viewUiState = copy(
                                                editNameDlg = true,
                                                hostDevice = it
                                            )
                                        }
                                    },
                                )
                                // Offset by 88 dp so it sits to the right of the rename text in
                                // the same bottom-aligned box.
                                Text(
                                    text = if (it.master) "设置为副收银机" else "设置为主收银机",
                                    color = Color.AHEX_FF1B8DFF,
                                    fontSize = 17.sp,
                                    modifier = Modifier.offset(x = 88.dp)
                                        .onClick {
                                            // Total number of cashiers across all categories
                                            var cashiers = 0
                                            items.forEach { c ->
                                                cashiers += c.itemList.size
                                            }
                                            // With two categories of sizes 1 and 1 the count is 2,
                                            // so the role dialog opens; with sizes 1 and 0 it is
                                            // 1, a master cashier gets the toast, and a non-master
                                            // one gets no response.
                                            if (cashiers > 1) {
                                                viewModel.viewUiState.run {
                                                    // The dialog receives the cashier whose row was clicked.
                                                    viewModel.viewUiState = copy(
                                                        editCashierDlg = true,
                                                        hostDevice = it
                                                    )
                                                }
                                            } else if (it.master) {
                                                ToastManager.showToast("当前只有一台收银机，无法设置副收银机")
                                            }
                                        },
                                )
                            }
                        }

                    }
                }
            }
        }
        // Adds 9 dp below the grid before the next list item.
        Spacer(modifier = Modifier.height(9.dp))
    }

    
}
