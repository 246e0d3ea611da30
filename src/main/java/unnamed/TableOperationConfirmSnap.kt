/*
 * Draws a floating confirmation bar for the table screen's transfer, merge and union operations,
 * using the view model provided through LocalTableViewModel. The left side builds the prompt 选择要 +
 * verb + 的桌台, where the verb depends on the current operation mode and, for transfers, on the
 * current step. On the right, cancel either navigates back or puts the view model back into Normal
 * mode. Confirm is enabled only once the selection for the mode is complete, and it dispatches one
 * of two confirm intents. The bar keeps no state of its own apart from values derived from the
 * view model, and every change goes out through dispatch or the navigator.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.table.LocalTableViewModel

/** 桌台其他操作方式（转台、转菜、合并、联台）的确认栏 */
@Composable
fun TableOperationConfirmSnap(
    // 确认
    confirmClick: () -> Unit = {},
) {
    // The view model comes from the composition local, so this bar must be composed inside a scope
    // that provides LocalTableViewModel.
    val viewModel = LocalTableViewModel.current
    val modifier = Modifier.fillMaxSize()
    // The outer row fills the whole available area with a transparent background and aligns its
    // child to the bottom, so the card sits centred near the lower edge. The offset then lifts it
    // a further 40dp.
    Row(
        modifier =
            modifier.background(Color.Transparent).offset(x = 0.dp, y = (-40).dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // The card's elevation casts a shadow, which separates the white bar from the table
        // content behind it.
        Card(elevation = 3.dp) {

            // 操作按钮
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier =
                    Modifier.fillMaxWidth(0.6f)
                        .height(47.dp)
                        .background(
                            Color.White,
                            RoundedCornerShape(7.dp),
                        )
            ) {
                Spacer(modifier = Modifier.width(13.dp))
                Text(
                    text = "选择要",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )

                // derivedStateOf recomputes the verb whenever the mode or step state it reads
                // changes. The remember key creates a new derived state when the keyed mode object
                // itself changes.
                val operationMode by
                    remember(viewModel.viewUiState.operationMode) {
                        derivedStateOf {
                            // A mode outside the four listed ones yields an empty verb, so the
                            // prompt collapses to 选择要的桌台.
                            when (viewModel.uiState.operationMode.value) {
                                TableOperationType.TurnTable,
                                TableOperationType.TurnDish -> {
                                    // Turn table and turn dish share the verb choice. For example,
                                    // mode TurnDish at step Out gives 转出, and the prompt reads
                                    // 选择要转出的桌台. Any other step gives an empty string.
                                    when (viewModel.uiState.operationStep.value) {
                                        TableOperationStepType.In -> "转入"
                                        TableOperationStepType.Out -> "转出"
                                        else -> ""
                                    }
                                }

                                TableOperationType.MergeTable -> {
                                    "合并"
                                }

                                TableOperationType.UnionTable -> {
                                    "联台"
                                }

                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                // The verb is drawn in the theme colour between two plain bold texts, so only the
                // changing word stands out in the sentence.
                Text(
                    text = operationMode,
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
                Text(
                    text = "的桌台",

                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
                // The weighted spacer takes all leftover width, which pushes the cancel and
                // confirm buttons to the right end of the bar.
                Spacer(modifier = Modifier.weight(1f))

                // 取消
                Box(
                    modifier =
                        Modifier.size(100.dp, 33.dp)
                            .clip(RoundedCornerShape(7.dp))
                            .background(Color.White, RoundedCornerShape(7.dp))
                            .border(BorderStroke(1.dp, mainBackgroundColor))
                            .clickable(
                                onClick = {
                                    if (viewModel.viewUiState.outerClickShopCarId.isNotBlank()) {
                                        // 如果存在外面点击的购物车，直接退出桌台dialog
                                        FSNavigatorManager.navigator.goBack()
                                    } else {
                                        // 否则切回普通操作模式
                                        viewModel.dispatch(TableViewIntent.SwitchTableOperationType(TableOperationType.Normal))
                                    }
                                }
                            ),
                    contentAlignment = Alignment.Center
                ) {
                    // Cancel checks outerClickShopCarId first. When it is non-blank, the whole
                    // table dialog is popped from the navigator. Otherwise only the operation mode
                    // is reset to Normal, and the table screen stays open.
                    Text(
                        text = "取消",
                        color = secondTextColor,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp
                    )
                }

                // This 13dp spacer matches the leading spacer before the prompt text.
                Spacer(modifier = Modifier.width(13.dp))

                // 确定
                val confirmEnable =
                    remember(viewModel.viewUiState.operationMode) {
                        // As with the verb, this derived flag re-evaluates when the mode, step
                        // positions or union list it reads change.
                        derivedStateOf {
                            when (viewModel.uiState.operationMode.value) {
                                TableOperationType.TurnTable,
                                TableOperationType.TurnDish,
                                TableOperationType.MergeTable -> {
                                    // Transfer and merge both need two picked positions, a source
                                    // and a target. With only the first set, for example (3,
                                    // null), confirm stays disabled.
                                    viewModel.viewUiState.operationStepPositions
                                        .first != null &&
                                        viewModel.viewUiState.operationStepPositions
                                            .second != null
                                }

                                TableOperationType.UnionTable -> {
                                    // A union needs at least two tables. One selected table gives
                                    // size 1, so the button stays disabled; adding a second makes
                                    // it enabled.
                                    viewModel.viewUiState.unionTableList.size > 1
                                }

                                else -> {
                                    // The Normal mode and any other unlisted mode never enable
                                    // confirm.
                                    false
                                }
                            }
                        }
                    }
                // Only union mode gets its own confirm intent. Turn table, turn dish and merge all
                // send OtherTableOperationConfirmClick and leave the view model to tell them
                // apart.
                ConfirmButton(
                    text = "确定",
                    modifier =
                        Modifier.size(100.dp, 33.dp).clip(RoundedCornerShape(7.dp)),
                    enabled = confirmEnable.value,
                    fontSize = 13.sp,
                    cornerRadius = 7.dp,
                    onClick = {
                        if (viewModel.viewUiState.operationMode.value == TableOperationType.UnionTable
                        ) {
                            // 联台
                            viewModel.dispatch(TableViewIntent.UnionTableConfirmClick)
                        } else {
                            // 其他
                            viewModel.dispatch(TableViewIntent.OtherTableOperationConfirmClick)
                        }
                    }
                )
                // This trailing spacer is narrower than the leading one, so the confirm button
                // sits 7dp from the card's right edge.
                Spacer(modifier = Modifier.width(7.dp))
            }
        }
    }
}
