/*
 * Lays out a keypad as a Row split by weight: three parts go to a four-row digit column and one
 * part to the action column. Every key is a KeyboardKey that fills the height its row or weight
 * gives it. Each press calls the matching callback, and no state is kept here.
 */
package com.talvilia.views.keyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.NumKeyBoardClickEvent

private val KeyShape = RoundedCornerShape(6.dp)
private val KeyBorder = Color(0xFFE5E5E5)
private val KeyText = Color(0xFF333333)
private val ThemeColor = Color(0xFF20AEE5)
private val KeyGap = 6.dp

/**
 * The numeric keypad of the pay and input dialogs: three columns of digits (1-9, then 0 and,
 * with [showDot], the dot) and a fourth column of delete, clear and, when [onConfirmClick] is
 * given and [showConfirm] and [confirmButtonProperty] allow it, a two-row confirm key.
 * Digits and the dot reach [onNumClick] as [NumKeyBoardClickEvent.Num].
 */
@Composable
fun FourColumnKeyboardView(
    modifier: Modifier = Modifier,
    onNumClick: (NumKeyBoardClickEvent.Num) -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onClearClick: () -> Unit = {},
    onConfirmClick: (() -> Unit)? = null,
    confirmButtonProperty: KeyBoardViewConfirmButtonProperty? = null,
    showDot: Boolean = true,
    showConfirm: Boolean = true,
) {
    // The confirm key shows only when all three conditions agree, and a null confirmButtonProperty
    // counts as allowing it. Example: showConfirm true, onConfirmClick set, but a property with
    // isShowConfirm false gives no key.
    val confirmShown = showConfirm && onConfirmClick != null && confirmButtonProperty?.isShowConfirm != false
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(KeyGap)) {
        // Weight 3f against the action column's 1f gives the digits three quarters of the width.
        Column(Modifier.weight(3f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(KeyGap)) {
            listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9")).forEach { row ->
                KeyRow {
                    row.forEach { num -> KeyboardKey(num, Modifier.weight(1f)) { onNumClick(NumKeyBoardClickEvent.Num(num)) } }
                }
            }
            KeyRow {
                // With the dot shown, 0 takes two of three cells, so the dot lines up under 9;
                // without it, 0 takes the whole row.
                KeyboardKey("0", Modifier.weight(if (showDot) 2f else 3f)) { onNumClick(NumKeyBoardClickEvent.Num("0")) }
                if (showDot) KeyboardKey(".", Modifier.weight(1f)) { onNumClick(NumKeyBoardClickEvent.Num(".")) }
            }
        }
        Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(KeyGap)) {
            // These weights keep the action column four rows tall, like the digits: 1 + 1 + 2 with
            // confirm, 2 + 2 without.
            val actionWeight = if (confirmShown) 1f else 2f
            KeyboardKey("删除", Modifier.weight(actionWeight).fillMaxWidth(), fontSize = 18.sp, onClick = onDeleteClick)
            KeyboardKey("清空", Modifier.weight(actionWeight).fillMaxWidth(), fontSize = 18.sp, onClick = onClearClick)
            if (confirmShown) {
                // A null property means enabled; a disabled key keeps its place, dims to 40% and
                // ignores presses.
                val enabled = confirmButtonProperty?.enabled ?: true
                KeyboardKey(
                    text = confirmButtonProperty?.confirmText ?: "确认",
                    modifier = Modifier.weight(2f).fillMaxWidth(),
                    fontSize = 18.sp,
                    textColor = Color.White,
                    background = if (enabled) ThemeColor else ThemeColor.copy(alpha = 0.4f),
                    enabled = enabled,
                    onClick = onConfirmClick
                )
            }
        }
    }
}

/**
 * An extension of ColumnScope, so weight(1f) is the column's: every row gets an equal share of the
 * height, and the keys inside split the width by their own weights.
 */
@Composable
private fun ColumnScope.KeyRow(content: @Composable RowScope.() -> Unit) {
    Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(KeyGap), content = content)
}

/** One key of the keypads: a rounded white cell with its text centred. */
@Composable
internal fun KeyboardKey(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 22.sp,
    textColor: Color = KeyText,
    background: Color = Color.White,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // fillMaxHeight follows the caller's modifier, so a key fills whatever height its row or
    // weight leaves; clickable comes last, over the drawn cell.
    Box(
        modifier
            .fillMaxHeight()
            .background(background, KeyShape)
            .border(1.dp, KeyBorder, KeyShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = textColor, fontSize = fontSize, textAlign = TextAlign.Center)
    }
}
