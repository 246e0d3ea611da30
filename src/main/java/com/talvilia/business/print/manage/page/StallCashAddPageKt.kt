/*
 * Builds the Compose page for adding or editing a stall's print settings: a title bar, a
 * scrollable form, a bottom button bar, and two selection dialogs. The page creates one
 * StallCashAddViewModel and one PrintAreaViewModel and provides them through composition locals,
 * so stallBasicInfo reads the same instances without taking parameters. A one-time effect loads
 * data from stallId on the first composition. The selector rows in stallBasicInfo follow a fixed
 * order: copy the committed ids into a working set, then set the dialog flag, so each dialog opens
 * on the saved choice.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel

import unnamed.ConfirmButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import unnamed.EditTextWithHint

/**
 * Readers of this local get the default instance only when no provider sits above them. Because it
 * uses compositionLocalOf, readers recompose when a different instance is provided.
 */
val stallCashAddViewModel: ProvidableCompositionLocal<StallCashAddViewModel> =
    compositionLocalOf { StallCashAddViewModel() }

val printAreaViewModel: ProvidableCompositionLocal<PrintAreaViewModel> =
    compositionLocalOf { PrintAreaViewModel() }

/**
 * A null or empty stallId puts the page in add mode, which hides the delete button. Any other
 * stallId puts it in edit mode. showTitle only controls whether the TopBar is drawn.
 */
@Composable
fun StallCashAddPage(showTitle: Boolean = true, stallId: String?) {
    // View model instances are created once per page and kept across recompositions. Children that
    // read these locals see the provided instances, not the defaults declared above.
    CompositionLocalProvider(
        stallCashAddViewModel provides remember { StallCashAddViewModel() },
        printAreaViewModel provides remember { PrintAreaViewModel() },
    ) {
        // These reads happen inside the provider block, so they return the remembered per-page
        // instances. Those same instances go to the effect, the buttons and the dialogs.
        val viewModel = stallCashAddViewModel.current
        val printAreaVM = printAreaViewModel.current

        // 页面初始化加载
        LaunchedEffect(Unit) {
            // 新增：台桌全选、默认订单来源；编辑：按档口ID加载详情
            loadStallCashAddData(stallId, viewModel, printAreaVM)
        }

        Column(
            modifier = Modifier.background(mainBackgroundColor),
        ) {
            // 标题栏
            if (showTitle)
                // The back action pops the navigator directly and saves nothing. Leaving through
                // the title bar behaves the same as the cancel button.
                TopBar(onBack = {
                    FSNavigatorManager.navigator.goBack()
                }) {
                    stallManageTitle()
                }

            Box {
                // 滚动视图
                val state = rememberScrollState()
                // offset adds up the vertical drag and is clamped so it never goes above zero. For
                // example, drags of -30 and then +50 give -30, then 20, which is clamped to 0. It
                // resets to 0 when a drag ends or is cancelled.
                var offset by remember { mutableStateOf(0f) }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(align = Alignment.Top)
                        .verticalScroll(state)
                        .pointerInput(Unit) {
                            // Drags are turned into scrolling by hand. A pointer moving up 40 px
                            // gives dragAmount.y = -40, and dispatchRawDelta(40) moves the content
                            // forward 40 px, so the content follows the pointer. This works
                            // alongside the verticalScroll modifier.
                            detectDragGestures(onDragEnd = {
                                offset = 0f
                            },
                                onDrag = { _, dragAmount ->
                                    offset = offset + dragAmount.y
                                    if (offset > 0) {
                                        offset = 0f
                                    }
                                    state.dispatchRawDelta(-dragAmount.y)
                                },
                                onDragCancel = {
                                    offset = 0f
                                })
                        },
                ) {

                    // 店铺基本信息
                    stallBasicInfo()
                    // 小票类型
                    printTicketType()
                    // 报表小票
                    reportFormTicket()

                    // This spacer matches the 70dp bottom bar, which is drawn over the bottom of
                    // the Box. Without it, the last form rows could not scroll out from under the
                    // buttons.
                    Spacer(Modifier.height(70.dp))

                }

                // 底部按钮
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    // The delete button is shown only in edit mode, because add mode has no stored
                    // stall to remove.
                    if (!stallId.isNullOrEmpty()) {
                        ConfirmButton(
                            text = "删除",
                            textColor = secondTextColor,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .width(120.dp)
                                .height(60.dp)
                                .padding(5.dp),
                            backgroundColor = Color.White,
                        ) {
                            // Navigation back happens inside the callback. The page therefore
                            // stays open unless delStall invokes it.
                            viewModel.delStall {
                                FSNavigatorManager.navigator.goBack()
                            }
                        }
                    }
                    ConfirmButton(
                        text = "取消",
                        textColor = secondTextColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        backgroundColor = Color.White,
                    ) {
                        // Cancel only leaves the page. Whatever was edited in the view models is
                        // simply dropped with the page.
                        FSNavigatorManager.navigator.goBack()
                    }

                    Spacer(Modifier.width(10.dp))

                    // 保存数据
                    ConfirmButton(
                        text = "保存",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                    ) {
                        // The area view model is passed in so the save can use the print-area
                        // selection held there. As with delete, leaving the page depends on the
                        // callback being invoked.
                        viewModel.editCashStall(printAreaVM) {
                            FSNavigatorManager.navigator.goBack()
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                }
            }

        }

        // 区域选择弹窗
        stallPrintRegionalDialog(printAreaVM)
        // 订单来源选择弹窗
        orderSourceSelectDialog()
    }
}


/**
 * 档口基础信息
 */
@Composable
fun stallBasicInfo() {
    // This composable reads the page's locals. It must be composed under StallCashAddPage's
    // provider; otherwise it gets the default instances, not the page's.
    val viewModel = stallCashAddViewModel.current
    val printAreaVM = printAreaViewModel.current
    // The card has a fixed 250dp height and centers its rows vertically. The three rows below
    // share that space.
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
            // This is a controlled field. Each edit goes through onStallNameChanged, and the field
            // always shows the current value of uiState.stallName, not the raw keystrokes.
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
                        // The working selection is cleared first so ids left over from an earlier
                        // opening do not remain. It is then refilled from _tableHashIds, so the
                        // dialog edits a copy of the committed table ids.
                        printAreaVM.selcetTableHashIds.clear()
                        printAreaVM.selcetTableHashIds.addAll(
                            printAreaVM._tableHashIds
                        )
                        // The flag is set last, so the dialog first composes with the working
                        // selection already filled.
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
                    // Shows the summary name from the area view model. Long values are cut to two
                    // lines with an ellipsis.
                    Text(
                        printAreaVM.uiState.stallRegionalName.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The arrow icon is decoded from a classpath resource through useResource and
                    // wrapped in a BitmapPainter. It is only a visual cue that the row opens a
                    // dialog.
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
                LazyRow {
                    // The choices are added as items of this horizontal lazy list by an extension
                    // that takes the view model. This row has no click handler of its own.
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
                        // This works the same way as the print-area row: the working order-source
                        // ids are reset to a copy of the committed uiState._orderSourceHashIds
                        // before the dialog flag is raised.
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
                    // The label comes from uiState.orderSource. The loading code and the dialog
                    // decide what it holds, not this row.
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
                LazyRow {
                    // The merge-dish options are filled into this lazy row from the same view
                    // model, like the print-order row above.
                    cashMergeDishBehaviorItems(viewModel)
                }
            }
        }
    }
}
