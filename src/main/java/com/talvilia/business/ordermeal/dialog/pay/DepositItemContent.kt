/*
 * Renders one selectable card per deposit in a lazy list. Each card shows the member name, deposit
 * balance, masked phone, masked deposit number, paper ticket number and collection time. The class
 * holds the deposit list and a MutableState index shared with its caller. invoke is called for
 * each list position, reads that state during composition and writes it on click, so a tap
 * recomposes every card that read it. The selected card gets a theme-coloured border and a
 * top-right badge, and at most one card matches the single stored index.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_top_right_selected

import org.jetbrains.compose.resources.painterResource

/**
 * Both values come from the caller. selectedIndex is the one place that records which card is
 * highlighted, and the caller holds the same reference, so it sees each choice.
 */
class DepositItemContent(
    private val items: List<Deposit>,
    private val selectedIndex: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val item = items[index]

            // The Box aligns its content to TopStart, which lets the badge below sit over the
            // card's top-right corner through align(TopEnd) without moving the column.
            Box(
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 5.dp)
                    .fillMaxWidth()
                    .background(color = Color.Transparent, shape = RoundedCornerShape(7.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The modifier order matters. clip comes before clickable, so the press feedback
                // stays inside the rounded corners. The optional border is applied before the
                // background, and padding comes last, so it insets only the content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape = RoundedCornerShape(7.dp))
                        .clickable {
                            // Writing the shared state is the whole selection logic. The new value
                            // recomposes every card that reads selectedIndex.value, which moves
                            // the border and badge.
                            selectedIndex.value = index
                        }
                        .let {
// 选中，添加边框
                            if (index == selectedIndex.value) {
                                it.border(
                                    width = 1.dp,
                                    color = getMainThemeColor(),
                                    shape = RoundedCornerShape(7.dp)
                                )
                            } else {
                                // Unselected cards keep the modifier unchanged, so they have no
                                // border at all rather than a transparent one.
                                it
                            }
                        }
                        .background(
                            color = getMainBackgroundColor(),
                            shape = RoundedCornerShape(7.dp)
                        )
                        .padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
// 会员名称
                        Text(
                            text = item.customerName?:"",
                            color = getMainTextColor(),
                            fontSize = 14.sp,
                        )
                        // weight(1f) takes up the remaining row width and pushes the label and
                        // amount to the right edge. The same pattern is used in each row below.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "订金余额",
                            color = getMainTextColor(),
                            fontSize = 14.sp,
                        )
                        Spacer(modifier = Modifier.width(3.dp))
                        // The charge amount is passed through AmountUtil.changeF2Y and shown bold
                        // in the theme colour, so it stands out from the other text.
                        Text(
                            text = AmountUtil.changeF2Y(item.chargeAmount),
                            color = getMainThemeColor(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "手机号",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // A null phone leaves the right side of this row empty, and only the label
                        // is shown.
                        item.phone?.let {
                            // A phone of 8 or more characters has indices 3 through 6 replaced by
                            // four stars, so its length stays the same; for example 13812345678
                            // becomes 138****5678. Shorter strings are shown as they are.
                            val chargePhone = if (it.length >= 8) {
                                it.replaceRange(3..6, "****")
                            } else {
                                it
                            }
                            Text(
                                text = chargePhone,
                                color = getMainTextColor(),
                                fontSize = 12.sp,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "订金编号",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // depositId is asserted non-null, so a deposit without one throws while
                        // this row is being composed.
                        val name = item.depositId!!
                        Text(
                            text = if (name.length >= 12) {
                                name.replaceRange(5..6, "*********")
                            } else {
                                name
                            },
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "纸质票标号",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // A null ticket number falls back to empty text, so the row still shows
                        // its label.
                        Text(
                            text = item.paperTicketNo ?: "",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "订金收取时间",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // A null finish time is shown as empty text, in the same way as the ticket
                        // number above.
                        Text(
                            text = item.finishTime ?: "",
                            color = getMainTextColor(),
                            fontSize = 12.sp,
                        )
                    }
                }
                // The badge is declared after the column, so inside the Box it is drawn on top of
                // the card. It appears only on the card whose index equals the shared state.
                if (index == selectedIndex.value) {
                    Image(
                        painter = painterResource(Res.drawable.ic_top_right_selected),
                        modifier = Modifier.size(29.dp, 29.dp)
                            .align(Alignment.TopEnd),
                        contentDescription = ""
                    )
                }
            }

        }
    }
}
