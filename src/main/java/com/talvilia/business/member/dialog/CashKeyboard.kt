/*
 * Draws a numeric keypad with a divider under it, and the keypad edits the cash amount string held
 * in realAmount. Key presses reach realAmount in two ways: digit and dot keys go through
 * onNumKeyClick, and the other callbacks change realAmount.value directly. Whoever owns that
 * MutableState sees each edit. Input is capped at six characters and cannot start with a decimal
 * point.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.views.keyboard.FourColumnKeyboardView
import unnamed.NumKeyBoardClickEvent

@Composable
internal fun ColumnScope.CashKeyboard(realAmount:MutableState<String>){
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        //数字键盘
        FourColumnKeyboardView(
            modifier = Modifier
                .padding(horizontal = 13.dp)
                .height(150.dp)
                .fillMaxWidth(),
            { numKeyBoardClickEvent: NumKeyBoardClickEvent.Num ->
                run {
                    onNumKeyClick(realAmount,numKeyBoardClickEvent)
                }
            },
            {
                // Drops one trailing character, so "12." becomes "12"; an empty string is left as
                // is.
                if (realAmount.value.isNotEmpty()) realAmount.value =
                    realAmount.value.substring(0, realAmount.value.length - 1)
            },
             { realAmount.value = "" },
            {  },
            null,
            true,
            false
        )

        Divider(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 13.dp)
            .height(1.dp))

    }
}

/**
 * Appends the pressed key's text, checking the length before the append, so "123456" ignores
 * further keys.
 */
private fun onNumKeyClick(
    realAmount:MutableState<String>,
    numKeyBoardClickEvent: NumKeyBoardClickEvent.Num
) {
    //达到最大长度了,不在进行处理
    if (realAmount.value.length >= 6) return
    // Only the first character is screened: on an empty string "." is ignored, so "" stays "",
    // while "1" followed by "." gives "1.".
    if (realAmount.value.isEmpty()) {
        when (numKeyBoardClickEvent.numText) {
            "." -> return
            else -> realAmount.value += numKeyBoardClickEvent.numText
        }
    }else {
        realAmount.value += numKeyBoardClickEvent.numText
    }
}
