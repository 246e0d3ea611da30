/*
 * Builds the desktop Compose screen for creating or editing a stall. StallLabelAddPage creates one
 * remembered instance of each view model it needs and publishes them through composition locals,
 * so the section composables below read the same instances through .current instead of taking them
 * as parameters. On first composition it passes the optional stallId and all those view models to
 * stallLabelAddLoad. It then lays out a scrolling form (basic info, dish choice, ticket types)
 * under a fixed 70dp action bar. Save passes the same view models to editTagStall and Delete calls
 * delStall; each leaves the page only through the callback it is given.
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
import com.talvilia.business.print.manage.viewmodel.PrintAreaState
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.StallLabelAddState
import com.talvilia.business.print.manage.viewmodel.StallLabelAddViewModel
import com.talvilia.views.toast.ToastManager

import unnamed.ConfirmButton
import unnamed.EditTextWithHint

/**
 * 新建/编辑档口
 * */
val stallLabelAddViewModel = compositionLocalOf { StallLabelAddViewModel() }

/**
 * A non-empty stallId puts the page in edit mode; showTitle false hides the TopBar so the page can
 * be embedded without its own back navigation.
 */
@Composable
fun StallLabelAddPage(
    showTitle: Boolean = true,
    stallId: String? = null  //若不为空则为编辑档口
) {
    // remember keeps each view model across recompositions. The three waimai locals each get their
    // own PrintWaiMaiDishChooseViewModel, so the selections for each platform stay apart. Section
    // composables must run inside this provider, or stallLabelAddViewModel.current falls back to
    // its default factory and yields a separate instance.
    CompositionLocalProvider(
        stallLabelAddViewModel provides remember { StallLabelAddViewModel() },
        printAreaViewModel provides remember { PrintAreaViewModel() },
        printDishChooseViewModel provides remember { PrintDishChooseViewModel() },
        meiTuanDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
        elmDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
        jdDishChooseViewModel provides remember { PrintWaiMaiDishChooseViewModel() },
    ) {
        // Reading .current inside the provider lambda returns the instances provided just above.
        val viewModel = stallLabelAddViewModel.current
        val printAreaVM = printAreaViewModel.current
        val printDishChooseVM = printDishChooseViewModel.current
        val meiTuanDishChooseVM = meiTuanDishChooseViewModel.current
        val elmDishChooseVM = elmDishChooseViewModel.current
        val jdDishChooseVM = jdDishChooseViewModel.current
        // Keyed on Unit, the load runs once when the page enters composition; a later change of
        // stallId while the page stays composed does not start it again.
        LaunchedEffect(Unit) {
            stallLabelAddLoad(
                stallId, viewModel, printAreaVM, printDishChooseVM, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM
            )
        }
        Column(modifier = Modifier.background(color = mainBackgroundColor)) {
            if (showTitle) {
                TopBar(
                    title = { Text("新建档口") },
                    onBack = { FSNavigatorManager.navigator.goBack() },
                )
            }
            // The Box lets the bottom action row overlay the scrolling column instead of being
            // laid out after it.
            Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                val scrollState = rememberScrollState() // 用于保持滚动位置
                // scrollOffset is remembered state handed to trackScrollOffset together with
                // scrollState.
                val scrollOffset = remember { mutableStateOf(0f) }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(Alignment.Top)
                        .verticalScroll(scrollState)
                        .pointerInput(Unit) {
                            // pointerInput keyed on Unit starts this handler once and keeps it for
                            // as long as the column stays composed.
                            trackScrollOffset(scrollOffset,scrollState)
                        }
                ) {
                    labelStallBasicInfo()
                    printDishChooseComponent(
                        printDishChooseVM,
                        meiTuanDishChooseVM,
                        elmDishChooseVM,
                        jdDishChooseVM
                    )
                    labelPrintTicketType()
                    // The 70dp spacer matches the 70dp height of the overlaid action row, so the
                    // last section can scroll fully clear of it.
                    Spacer(modifier = Modifier.height(70.dp))
                }
                Row(
                    modifier = Modifier
                        .background(color = Color.White)
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Delete appears only in edit mode; a stallId of "" is treated like null and
                    // shows the create layout.
                    if (!stallId.isNullOrEmpty()) ConfirmButton(
                        text = "删除",
                        secondTextColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp,
                        onClick = {
                            viewModel.delStall { FSNavigatorManager.navigator.goBack() }
                        }
                    )
                    // Cancel only navigates back and calls no view model method, so nothing typed
                    // on the page is submitted.
                    ConfirmButton(
                        text = "取消",
                        secondTextColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp,
                        onClick = {
                            FSNavigatorManager.navigator.goBack()
                        }
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // Save forwards the area view model and all four dish-choice view models so
                    // editTagStall can read their selections. The page goes back only if
                    // editTagStall invokes the trailing callback; otherwise it stays open.
                    ConfirmButton(
                        text = "保存",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        cornerRadius = 5.dp,
                        onClick = {
                            viewModel.editTagStall(
                                printAreaVM,
                                printDishChooseVM,
                                meiTuanDishChooseVM,
                                elmDishChooseVM,
                                jdDishChooseVM
                            ) { FSNavigatorManager.navigator.goBack() }
                        }
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                }
            }
        }
        // The region dialog is composed inside the same provider, so it works on the printAreaVM
        // instance that the print-area row fills before setting stallRegionalDialog to true.
        stallPrintRegionalDialog(printAreaVM)
    }
}

/**
 * 打印票据类型
 * */
@Composable
fun labelPrintTicketType() {
    // This resolves to the page's instance only when called under StallLabelAddPage's provider.
    val viewModel = stallLabelAddViewModel.current
    // The fixed 300dp height gives the LazyVerticalGrid a finite maximum height. Inside the parent
    // verticalScroll, a lazy grid measured with unbounded height would fail.
    // wrapContentHeight(Top) keeps shorter contents pinned to the top of that area.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(300.dp)
            .wrapContentHeight(Alignment.Top)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(20.dp)
            )
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "打印票据类型",
            fontSize = 18.sp,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))
        // Two fixed columns fill row by row; for example, five visible types give three rows with
        // the last cell empty.
        LazyVerticalGrid(
            GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(5.dp)
                )
                .scrollable(
                    state = rememberScrollState(),
                    orientation = Orientation.Vertical,
                    enabled = false
                )
        ) {
            // 只显示需要展示的票据类型
            val types = viewModel.printBillTypeLists.filter {
                // Only entries whose show flag is true are laid out. Hidden ones stay in
                // printBillTypeLists untouched.
                it.show
            }
            // Indices count over the filtered list, so the item composable receives types, not
            // printBillTypeLists. For example, if the second of four entries is hidden, index 1
            // here is the third original entry.
            items(types.size) { index ->
                labelPrintTicketTypeItem(types, viewModel, index)
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * 基本信息
 * */
@Composable
fun labelStallBasicInfo() {
    // Both view models come from StallLabelAddPage's provider, so the name typed here and the area
    // selection are what editTagStall later reads.
    val viewModel = stallLabelAddViewModel.current
    val printAreaVM = printAreaViewModel.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(10.dp)
            .background(
                color = Color.White, shape = RoundedCornerShape(20.dp)
            ),
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "档口基础信息",
            fontSize = 18.sp,
            modifier = Modifier.padding(10.dp),
            fontWeight = FontWeight.Bold
        )
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // The name cell takes half the row's width. The text field below takes 0.4 of whatever
            // width this cell offers after its 10dp padding.
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .height(50.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("档口名称")
                // The length check runs on the raw input and the trimmed text is stored. An
                // 11-character input is rejected with a toast and the field keeps its previous
                // value, because the state is not written. Typing "ab " stores "ab", so a trailing
                // space vanishes on the same keystroke.
                EditTextWithHint(
                    value = viewModel.uiState.stallName.value,
                    onValueChange = {
                        if (it.length <= 10) viewModel.uiState.stallName.value =
                            it.trim()
                        else {
                            ToastManager.showToast("请输入10个字以内字符")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.4f)
                        .height(50.dp)
                        .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
                    singleLine = true,
                    hint = "请输入10个字以内字符"
                )
            }
            // The area row fills the width left after the name cell, and the whole row is the
            // click target that opens the region dialog.
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable {
                        // The working selection is rebuilt from _tableHashIds on every opening.
                        // Clearing first drops ids left in selcetTableHashIds from an earlier
                        // opening that did not save.
                        printAreaVM.selcetTableHashIds.clear()
                        printAreaVM.selcetTableHashIds.addAll(printAreaVM._tableHashIds)
                        printAreaVM.uiState.stallRegionalDialog.value = true
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("打印区域")
                Row(
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center
                ) {
                    Spacer(modifier = Modifier.width(20.dp))
                    // The chosen area name is capped at two lines and ends in an ellipsis, so a
                    // long list of areas cannot grow the row without bound.
                    Text(
                        text = printAreaVM.uiState.stallRegionalName.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The arrow icon is read from the classpath resource through useResource and
                    // decoded with loadImageBitmap, the desktop Compose resource loaders.
                    Image(
                        painter = BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                        contentDescription = "",
                        modifier = Modifier
                            .size(12.dp)
                            .clip(RoundedCornerShape(6.dp)),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}
