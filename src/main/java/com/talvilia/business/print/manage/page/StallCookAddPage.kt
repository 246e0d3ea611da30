/*
 * Builds the Compose screen for adding or editing a stall's print settings and wires its view
 * models together. StallCookAddPage creates one instance of each view model, provides them through
 * composition locals and reads them back, so the section composables below share the same state by
 * calling .current. A LaunchedEffect loads the data once through stallCookAddLoad. The scrollable
 * column shows basic info, dish choice and ticket types, with a fixed bottom bar on top of it.
 * Delete and save go through the page view model, which is handed the other view models, and both
 * navigate back in their callbacks.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel
import com.talvilia.views.toast.ToastManager
import unnamed.ConfirmButton
import unnamed.EditTextWithHint

/**
 * compositionLocalOf runs its default lambda when a composable reads the local with no provider
 * above it, so a section composable used outside StallCookAddPage gets its own fresh view model
 * that nothing else shares.
 */
val stallCookAddViewModel = compositionLocalOf<StallCookAddViewModel> { StallCookAddViewModel() }
val printDishChooseViewModel =
    compositionLocalOf<PrintDishChooseViewModel> { PrintDishChooseViewModel() }
/**
 * The Meituan, Eleme and JD locals have the same type but are separate CompositionLocal keys, so
 * each platform's dish choice is held in its own independent PrintWaiMaiDishChooseViewModel.
 */
val meiTuanDishChooseViewModel =
    compositionLocalOf<PrintWaiMaiDishChooseViewModel> { PrintWaiMaiDishChooseViewModel() }
val elmDishChooseViewModel =
    compositionLocalOf<PrintWaiMaiDishChooseViewModel> { PrintWaiMaiDishChooseViewModel() }
val jdDishChooseViewModel =
    compositionLocalOf<PrintWaiMaiDishChooseViewModel> { PrintWaiMaiDishChooseViewModel() }

// 第一个参数为【页面是否展示标题】，第二个参数为【档口ID】
@Composable
fun StallCookAddPage(showTitle: Boolean = true, stallId: String? = null) {
    // remember keeps each instance across recompositions of this page, and the instances are
    // dropped when the page leaves composition, so every new visit starts with new view models.
    CompositionLocalProvider(
        stallCookAddViewModel provides remember { StallCookAddViewModel() },
        printAreaViewModel provides remember { PrintAreaViewModel() },
        printDishChooseViewModel provides remember { PrintDishChooseViewModel() },
        meiTuanDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
        elmDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
        jdDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
    ) {
        // These reads happen inside the provider content, so they return the remembered instances
        // above rather than the locals' default instances.
        val viewModel = stallCookAddViewModel.current
        val printAreaVM = printAreaViewModel.current
        val printDishChooseVM = printDishChooseViewModel.current
        val meiTuanDishChooseVM = meiTuanDishChooseViewModel.current
        val elmDishChooseVM = elmDishChooseViewModel.current
        val jdDishChooseVM = jdDishChooseViewModel.current
        // Keyed on Unit, the effect starts once when the page enters composition and is not
        // restarted if stallId or showTitle change on a later recomposition.
        LaunchedEffect(Unit) {
            stallCookAddLoad(
                stallId,
                viewModel,
                printAreaVM,
                printDishChooseVM,
                meiTuanDishChooseVM,
                elmDishChooseVM,
                jdDishChooseVM
            )
        }
        Column(
            modifier = Modifier.background(mainBackgroundColor)
        ) {
            // When showTitle is false the top bar with its back action is not drawn, and
            // navigation back then comes only from the bottom buttons.
            if (showTitle) {
                //标题栏
                TopBar(
                    false,
                    title = {
                        Text(
                            text = "档口管理",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    },
                    onBack = {
                        FSNavigatorManager.navigator.goBack()
                    }
                )
            }
            // The Box stacks the bottom action Row over the scrolling Column, and
            // align(BottomStart) pins the Row to the bottom edge.
            Box {
                val scrollState = rememberScrollState()
                val offset = remember { mutableStateOf(0f) }
                // Keyed on scrollState, the drag handler built by stallOffsetDrag is created again
                // only if a new scroll state instance appears. pointerInput(Unit, drag) then
                // installs it once without restarting.
                val drag = remember(scrollState) { stallOffsetDrag(offset, scrollState) }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(Alignment.Top)
                        .verticalScroll(scrollState)
                        .pointerInput(Unit, drag)
                ) {
                    //1.档口基础信息
                    cookStallBasicInfo()
                    //2.打印菜品选择
                    printDishChooseComponent(
                        printDishChooseVM,
                        meiTuanDishChooseVM,
                        elmDishChooseVM,
                        jdDishChooseVM
                    )
                    //3.打印票据类型
                    cookPrintTicketType()
                    // This 70dp spacer equals the 70dp height of the overlaid bottom bar, so the
                    // last section can scroll fully above the bar instead of being hidden under
                    // it.
                    Spacer(modifier = Modifier.height(70.dp))
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End,
                    modifier = Modifier
                        .background(Color.White)
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp)
                ) {
                    // Delete appears only for an existing stall. A null or empty stallId, for
                    // example when adding a new stall, leaves just Cancel and Save.
                    if (!stallId.isNullOrEmpty()) {
                        ConfirmButton(
                            "删除",
                            secondTextColor,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .width(120.dp)
                                .height(60.dp)
                                .padding(5.dp),
                            backgroundColor = Color.White,
                            cornerRadius = 5.dp
                        ) {
                            // Navigation back is done only by the callback passed to delStall, not
                            // right after the click.
                            viewModel.delStall {
                                FSNavigatorManager.navigator.goBack()
                            }
                        }
                        //删除按钮
                    }
                    //取消按钮
                    ConfirmButton(
                        "取消",
                        secondTextColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp
                    ) {
                        FSNavigatorManager.navigator.goBack()
                    }
                    Spacer(Modifier.width(10.dp))
                    //保存按钮
                    ConfirmButton(
                        "保存",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        cornerRadius = 5.dp
                    ) {
                        // The page view model receives the print-area view model and the four
                        // dish-choice view models because those selections live in them, not in
                        // StallCookAddViewModel. Going back happens only through the completion
                        // callback.
                        viewModel.editCookStall(
                            printAreaVM,
                            printDishChooseVM,
                            meiTuanDishChooseVM,
                            elmDishChooseVM,
                            jdDishChooseVM
                        ) {
                            FSNavigatorManager.navigator.goBack()
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                }
            }
        }
        //新增/编辑档口基础信息弹框打印区域
        stallPrintRegionalDialog(printAreaVM)
    }

}

/**
 * Shows the bill types whose show flag is true as a two-column grid inside a rounded white card.
 * It reads the page view model through the composition local, so it must run under
 * StallCookAddPage's provider to edit the shared state.
 */
@Composable
fun cookPrintTicketType() {
    val viewModel = stallCookAddViewModel.current
    // The fixed 300dp height bounds the lazy grid. The parent column uses verticalScroll, which
    // gives children unbounded height, and Compose throws when a vertically scrolling lazy layout
    // is measured with infinite height.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(300.dp)
            .wrapContentHeight(Alignment.Top, false)
            .background(Color.White, RoundedCornerShape(20.dp))
    ) {
        Spacer(Modifier.height(10.dp))
        Text(
            text = "打印票据类型",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 0.dp)
        )
        Spacer(Modifier.height(10.dp))
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(5.dp))
                .scrollable(rememberScrollState(), Orientation.Vertical, false)
        ) {
            // Cell indices refer to this filtered list, not to printBillTypeLists. That is why
            // each item gets the filtered data: with types A(show), B(hidden), C(show), index 1 is
            // C.
            val data = viewModel.printBillTypeLists.filter {
                it.show
            }
            items(data.size) {
                cookPrintTicketTypeItem(data, viewModel, it)
            }
        }
        Spacer(Modifier.height(10.dp))
    }
}

/**
 * Renders the stall's basic fields: name, print method, order splitting, set-meal splitting, print
 * area and dish print order. It reads both the page view model and the print-area view model from
 * composition locals.
 */
@Composable
fun cookStallBasicInfo() {
    val viewModel = stallCookAddViewModel.current
    val printAreaVM = printAreaViewModel.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(10.dp)
            .background(Color.White, RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "档口基础信息",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(10.dp)
        )
        // Each settings row takes half the card width (fillMaxWidth(0.5f)), with the label at one
        // end and the control at the other.
        Row(
            Modifier
                .padding(10.dp)
                .fillMaxWidth(0.5f)
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "档口名称",
                modifier = Modifier
                    .padding(end = 10.dp)
            )
            // The field shows uiState.stallName, so anything onValueChange refuses to store never
            // appears on screen.
            EditTextWithHint(
                hint = "请输入10个字以内字符",
                modifier = Modifier
                    .fillMaxWidth(0.4f)
                    .height(50.dp)
                    .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
                value = viewModel.uiState.stallName.value,
                onValueChange = {
                    //限制文本输入长度
                    if (it.length <= 10) {
                        // Input of up to 10 characters is stored trimmed, so a leading or trailing
                        // space typed by the user disappears at once. The length is checked before
                        // trimming, so "  abcdefgh" (10 characters) is accepted and stored as
                        // "abcdefgh".
                        viewModel.uiState.stallName.value = it.trim()
                    } else {
                        // For an 11th character the state is left unchanged and a toast is shown,
                        // so the field keeps its previous 10-character value.
                        ToastManager.showToast("请输入10个字以内字符")
                    }
                },
            )
        }
        Row(
            Modifier
                .padding(10.dp)
                .fillMaxWidth(0.5f)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "打印方式",
                modifier = Modifier
                    .padding(end = 10.dp)
            )
            //打印方式
            LazyRow {
                // CookStallBasicInfoPrintTypeItem(viewModel) returns a function that is called
                // with this LazyItemScope and the index. The item count comes from
                // printTypeList.size.
                items(viewModel.uiState.printTypeList.size) { index ->
                    CookStallBasicInfoPrintTypeItem(viewModel)(this, index)
                }
            }
        }
        // Reading isAllOrderPrint.value subscribes this block to it. When it is true, the
        // order-splitting and set-meal rows are removed, and they come back as soon as it turns
        // false.
        if (!viewModel.uiState.isAllOrderPrint.value) {
            Row(
                Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "切单方式",
                    modifier = Modifier
                        .padding(end = 10.dp)
                )
                //切单方式
                LazyRow {
                    // The same factory pattern as the print-method row, counted from
                    // separateTypeList.size.
                    items(viewModel.uiState.separateTypeList.size) { index ->
                        CookStallBasicInfoSeparateTypeItem(viewModel)(this, index)
                    }
                }
            }
            Row(
                Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("套餐切菜方式")
                //套餐切菜方式
                LazyRow {
                    // Unlike the rows above, MealSetPrintItem is called directly with the view
                    // model and index.
                    items(viewModel.uiState.mealSetPrintType.size) { index ->
                        MealSetPrintItem(viewModel, index)
                    }
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole row is the tap target for choosing print areas. The dialog itself is drawn
            // by stallPrintRegionalDialog at page level, outside the scrolling column.
            Row(
                Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight()
                    .clickable {
                        // The working selection is cleared and then refilled from _tableHashIds,
                        // so the dialog opens with exactly that set and not with ids left from an
                        // earlier, unconfirmed pass. Without clear(), old ids would stay mixed in.
                        printAreaVM.selcetTableHashIds.clear()
                        printAreaVM.selcetTableHashIds.addAll(printAreaVM._tableHashIds)
                        // Setting this flag is what makes the page-level dialog appear. The copy
                        // above must happen first so the dialog starts from the refreshed
                        // selection.
                        printAreaVM.uiState.stallRegionalDialog.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("打印区域")
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Spacer(Modifier.width(20.dp))
                    // The area name comes from the print-area view model's state. Long names are
                    // cut to two lines and end with an ellipsis.
                    Text(
                        text = printAreaVM.uiState.stallRegionalName.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(Modifier.width(5.dp))
                    // useResource opens the arrow image from the classpath resources, and
                    // loadImageBitmap decodes it into the bitmap the painter draws.
                    Image(
                        painter = BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                        "",
                        modifier = Modifier
                            .size(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                    )
                }
            }
        }
        Row(
            Modifier
                .padding(10.dp)
                .fillMaxWidth(0.5f)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "菜品打印顺序",
                modifier = Modifier
                    .padding(end = 10.dp)
            )
            //菜品打印顺序
            LazyRow {
                // Dish print order options use the same factory call as the print-method row,
                // counted from dishPrintRankRuleList.size.
                items(viewModel.uiState.dishPrintRankRuleList.size) { index ->
                    StallRankRuleItem(viewModel)(this, index)
                }
            }
        }
        // Bottom padding inside the white card, so the last row does not touch the card's rounded
        // edge.
        Spacer(Modifier.height(20.dp))
    }
}
