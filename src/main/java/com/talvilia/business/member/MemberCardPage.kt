/*
 * Shows the member card tab for viewModel.viewUiState.currentShipInfo as a bordered, scrollable
 * column of label and value rows, ending in a level rule table. Every row reads the same snapshot
 * of currentShipInfo, so when it is null each value falls back to "-" or an empty string and the
 * table shows only its header. Vertical drags are also fed by hand into the same scroll state that
 * verticalScroll uses. In the table, the row whose levelName equals cardLevelName is tinted and
 * its text is drawn in AHEX_FF20AEE5.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.textBlack


import unnamed.MemberPageViewModel

/**
 * 会员卡标签页
 */
@Composable
fun MemberCardTabPage(modifier: Modifier, viewModel: MemberPageViewModel) {
    // One remembered scroll state serves both verticalScroll and the drag handler below, so both
    // move the same position and keep it across recompositions.
    val scoll = rememberScrollState()
    var offset by remember { mutableStateOf(0f) }
    // This value is read once per composition, and every row below uses this same value rather
    // than reading the view model again.
    val currentShipInfo = viewModel.viewUiState.currentShipInfo
    // Modifier order matters here: the first padding puts 13dp outside the rounded border, the
    // second pads the content inside it, and verticalScroll then scrolls within that inner area.
    // pointerInput is keyed on Unit, so the gesture block is not restarted on recomposition.
    Column(modifier = modifier
        .fillMaxSize()
        .padding(bottom = 13.dp)
        .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp))
        .padding(start = 13.dp, top = 21.dp, end = 20.dp, bottom = 20.dp)
        .verticalScroll(scoll)
        .pointerInput(Unit) {

            // 滑动组件作用域内的监听
            detectVerticalDragGestures { _, dragAmount ->
                offset += dragAmount
                // dispatchRawDelta applies the scroll directly without suspending, so each drag
                // event scrolls immediately. The sign is
                // flipped because dragging down, a positive amount, has to move the content toward
                // its top.
                scoll.dispatchRawDelta(-dragAmount)
            }
        }) {
        // Each row splits its width 1 to 5.5 between label and value. For example, in 650dp the
        // label gets 100dp and the value 550dp.
        Row {
            Text(text = "卡类型名称：", modifier = Modifier.weight(1f))
            Text(
                text = "会员卡",
                modifier = Modifier.weight(5.5f)
            )
        }
        Spacer(modifier = Modifier.height(13.dp))
        Row {
            Text(text = "适用门店：", modifier = Modifier.weight(1f))
            // A null shop or a null name shows "-", and so does an empty name, so "" becomes "-"
            // while "A" stays "A".
            Text(
                text = currentShipInfo?.shopName?.let { if (it != "") it else "-" } ?: "-",
                modifier = Modifier.weight(5.5f)
            )
        }
        Spacer(modifier = Modifier.height(13.dp))
        Row {
            Text(text = "储值规则：", modifier = Modifier.weight(1f))
            // Unlike the shop row, a missing ship info here gives an empty string rather than "-".
            Text(
                text = currentShipInfo?.getRechargeRuleStr() ?: "",
                modifier = Modifier.weight(5.5f)
            )
        }
        Spacer(modifier = Modifier.height(13.dp))
        Row {
            Text(text = "扣款方式：", modifier = Modifier.weight(1f))
            Text(
                text = currentShipInfo?.consumeType ?: "",
                modifier = Modifier.weight(5.5f)
            )
        }
        Spacer(modifier = Modifier.height(13.dp))
        // The table sits in the 5.5 weight slot. The end padding of 120dp is applied before the
        // border, so the border and the table end 120dp short of the slot's right edge.
        Row {
            Text(text = "卡等级规则：", modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier
                    .weight(5.5f)
                    .wrapContentHeight()
                    .padding(end = 120.dp)
                    .fillMaxWidth()
                    .border(1.dp, Color.AHEX_FFEEEEEE)
            ) {
                // The header row is 40dp high. Its columns are 112dp, 268dp and the remaining
                // width, split by 1dp dividers, and the body rows use the same widths so the
                // columns line up.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(Color.AHEX_FFF6F6F6), verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.width(112.dp), contentAlignment = Alignment.Center) {
                        Text(text = "级别")
                    }
                    // Inside the fixed 40dp header, fillMaxHeight makes this divider exactly 40dp
                    // tall.
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(Color.AHEX_FFEEEEEE))

                    Box(modifier = Modifier.width(268.dp), contentAlignment = Alignment.Center) {
                        Text(text = "会员优惠")
                    }
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(Color.AHEX_FFEEEEEE))

                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        Text(text = "升级规则")
                    }
                }
                (currentShipInfo?.upgradeRule?.takeIf { !it.isNullOrEmpty() } ?: emptyList()).forEach {
                    Box(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(Color.AHEX_FFEEEEEE)
                    )
                    // IntrinsicSize.Min makes the row as tall as its tallest cell, so the
                    // fillMaxHeight dividers span the whole row even when one cell's text wraps to
                    // several lines.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .background(if (it.levelName == currentShipInfo?.cardLevelName) Color.AHEX_FF20AEE5.copy(alpha = 0.05f) else Color.White),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 12dp vertical padding sets the gap between the text and the row
                        // edges, and so the row height for short text.
                        Box(
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .width(112.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = it.levelName,
                                textAlign = TextAlign.Center,
                                color = if (it.levelName == currentShipInfo?.cardLevelName) Color.AHEX_FF20AEE5 else Color.textBlack
                            )
                        }
                        Box(modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color.AHEX_FFEEEEEE))
                        Box(
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .width(268.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = it.vipDesc, color = if (it.levelName == currentShipInfo?.cardLevelName) Color.AHEX_FF20AEE5 else Color.textBlack, textAlign = TextAlign.Center)
                        }
                        Box(modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color.AHEX_FFEEEEEE))
                        // Weight 1 gives this cell whatever width is left after 112dp, 268dp and
                        // the two 1dp dividers. With 500dp it would get 118dp.
                        Box(
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .weight(1f)
                                ,
                            contentAlignment = Alignment.Center
                        ) {
                            // Uses the same levelName test as the other two cells, so all three
                            // texts in the current level's row change color together.
                            Text(
                                text = it.upgradeRuleDesc,
                                color = if (it.levelName == currentShipInfo?.cardLevelName) Color.AHEX_FF20AEE5 else Color.textBlack,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
