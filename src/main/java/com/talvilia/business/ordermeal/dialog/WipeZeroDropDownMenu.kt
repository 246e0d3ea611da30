/*
 * Renders a tappable label that opens a three-option wipe-off menu for a payment amount and
 * reports the chosen option to the caller. The amount becomes a list of labels inside a derived
 * state keyed on the amount, which also stores the two remainder values in local state. The menu
 * items read those values back when clicked. Tapping the label flips the expanded flag; choosing
 * an item passes its index and value to callback and closes the menu.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.util.AmountUtil

@Composable
fun WipeZeroDropDownMenu(
    amount:Int,
    defaultText: String? = "",
    callback: (selectedIndex: Int, selectedValue: Int) -> Unit
) {
    var mExpanded by remember { mutableStateOf(false) }

    // Keyed on defaultText, so a new default from the caller resets the stored selection.
    var mSelectedText by remember (defaultText) { mutableStateOf(defaultText) }


    // Written while the derived list below is computed and read by item clicks, so both remainders
    // follow the latest amount.
    var jiaoAmount by remember { mutableStateOf(0) }

    var yuanAmount by remember { mutableStateOf(0) }


    // Recomputed when amount changes; for an amount of zero or less the list stays empty and the
    // menu shows no items.
    val dropDownList by remember (amount){
        derivedStateOf {

            val textList = ArrayList<String>()
            if (amount>0){

                // amount is in fen; keep the remainders that each option wipes off
                jiaoAmount = amount % 100
                // For example amount 1234 gives jiaoAmount 34 and yuanAmount 234, each formatted
                // by AmountUtil.changeF2Y into its label.
                yuanAmount = amount % 1000
                textList.add("抹角（${AmountUtil.changeF2Y(jiaoAmount)}）")
                textList.add("抹元（${AmountUtil.changeF2Y(yuanAmount)}）")
                textList.add("手动抹零金额")
            }


            return@derivedStateOf textList
        }
    }

    Column {

        // The whole row is the trigger; each tap toggles mExpanded, so a second tap closes an open
        // menu.
        Row(
            Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .wrapContentSize()
                .clip(RoundedCornerShape(10.dp))
                .clickable { mExpanded = !mExpanded },
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
                modifier = Modifier.wrapContentSize(),
            ) {

                Text(
                    text = "抹零",
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    lineHeight = 13.sp,
                )
            }
        }


        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp))
                .clickable { mExpanded = !mExpanded }
        ) {

            val density = LocalDensity.current

            // Fixed at 180 dp wide; dismissing outside the menu only collapses it and does not
            // call callback.
            DropdownMenu(
                expanded = mExpanded,
                modifier = Modifier.width(180.dp),
                onDismissRequest = { mExpanded = false }) {
                dropDownList.forEachIndexed { index, text ->
                    DropdownMenuItem(onClick = {
                        val selectedValue = when(index){
                            0->jiaoAmount
                            1->yuanAmount
                            else -> 0
                        }
                        callback(index,selectedValue)
                        mSelectedText = text
                        mExpanded = false

                    }) {
                        Text(text = text)
                    }
                }
            }
        }
    }
}
