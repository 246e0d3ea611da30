/*
 * Models the payment amount choices as a sealed type: a fixed preset amount, or a custom amount
 * the user types on an in-app number pad. Each variant draws its own selectable tile through Item,
 * and the caller decides which tile is selected and handles onClick. Custom keeps the typed text
 * and the pad's open flag in Compose state, so edits redraw the tile and change amount at once.
 * amount is an integer scaled by 100 from the yuan text, or null when no valid value has been
 * entered.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import kotlin.math.max
import kotlin.math.round

import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme20
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_delete_letter

import unnamed.NumKeyBoardClickEvent.Num

/**
 * The caller reads amount for the chosen value and calls Item to draw the tile, passing whether it
 * is selected.
 */
sealed class PayAmount {
    /**
     * Null only in Custom, when the typed text cannot be parsed as a number.
     */
    abstract val amount: Int?

    @Composable
    abstract fun Item(selected: Boolean, onClick: () -> Unit)

    /**
     * Uses the same formatter as the Fix tile, so a Fix shows the same string in both places; a
     * Custom with no parsable text falls back to the placeholder label.
     */
    override fun toString(): String {
        return amount?.let { AmountUtil.miniFen2Yuan(it.toLong()) } ?: "其他金额"
    }

    class Fix(override val amount: Int) : PayAmount() {
        private val shape = RoundedCornerShape(4.dp)

        @Composable
        override fun Item(selected: Boolean, onClick: () -> Unit) {
            // The border and selected background share one rounded shape so the fill stays inside
            // the outline; the tile is fixed at 50dp high.
            Column(
                modifier = Modifier
                    .padding(5.dp)
                    .height(50.dp)
                    .border(1.dp, Color.black10, shape)
                    .background(if (selected) Color.theme20 else Color.Unspecified, shape)
                    .clickable(onClick = onClick)
            ) {
                Text(
                    text = AmountUtil.miniFen2Yuan(amount.toLong()),
                    color = if (selected) Color.theme else Color.textBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                    modifier = Modifier.fillMaxSize().wrapContentSize()
                )
            }
        }
    }

    class Custom : PayAmount() {
        /**
         * Set on a click, cleared when the menu is dismissed; Custom reads _showKeyboard directly,
         * and the read-only showKeyboard lets callers observe it.
         */
        private val _showKeyboard = mutableStateOf(false)
        val showKeyboard: State<Boolean> = _showKeyboard

        private val shape = RoundedCornerShape(4.dp)

        /**
         * Computed on each read from the current text rather than stored, so it always matches
         * what the tile shows.
         */
        override val amount: Int?
            get() = try {
                // Scales by 100 and rounds to the nearest integer, which absorbs floating-point
                // error, e.g. "12.34" gives 1234 and "0.1" gives 10.
                round(yuanStr.value.text.toDouble() * 100).toInt()
            } catch (err: Exception) {
                null
            }

        /**
         * A TextFieldValue rather than a plain String, so the selection range can place inserts
         * and deletes.
         */
        private val yuanStr = mutableStateOf(TextFieldValue())

        @Composable
        override fun Item(selected: Boolean, onClick: () -> Unit) {
            Column(
                modifier = Modifier
                    .padding(5.dp)
                    .height(50.dp)
                    .border(1.dp, Color.black10, shape)
                    .background(if (selected) Color.theme20 else Color.Unspecified, shape)
                    .clickable {
                        // onClick runs first so the caller can mark this tile selected; the menu
                        // opens only when the flag and selected are both true.
                        onClick()
                        _showKeyboard.value = true
                    }
            ) {
                // Shows the raw typed text, not a formatted amount, and the placeholder while it
                // is empty.
                Text(
                    text = yuanStr.value.text.let { it.ifEmpty { "其他金额" } },
                    color = if (selected) Color.theme else Color.textBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                    modifier = Modifier.fillMaxSize().wrapContentSize()
                )
                // 软键盘
                DropdownMenu(
                    expanded = _showKeyboard.value && selected,
                    onDismissRequest = { _showKeyboard.value = false }
                ) {
                    // Each key press or delete builds a candidate value and keeps it only if
                    // AmountUtil.checkYuan accepts its text; otherwise the edit is dropped and the
                    // old text and selection stay.
                    SoftKeyboard(
                        onClickedKey = {
                            val old = yuanStr.value
                            val new = old.insert(it.numText, old.selection)
                            if (AmountUtil.checkYuan(new.text)) {
                                yuanStr.value = new
                            }
                        },
                        onClickedDel = {
                            val old = yuanStr.value
                            val new = if (old.selection.length > 0) {
                                // A non-empty selection is removed as a whole, as a text field's
                                // backspace would.
                                old.delete(old.selection)
                            } else {
                                // With no selection, the one character before the cursor is
                                // removed; max(0, …) keeps the start in range, so at cursor 0 the
                                // range is empty.
                                old.delete(
                                    TextRange(max(0, old.selection.end - 1), old.selection.end)
                                )
                            }
                            if (AmountUtil.checkYuan(new.text)) {
                                yuanStr.value = new
                            }
                        }
                    )
                }
            }
        }

        /**
         * Lays out a 3-by-4 pad at 150dp by 225dp by default: rows 1-3, 4-6, 7-9, then ".", 0 and
         * delete.
         */
        @Composable
        private fun SoftKeyboard(
            modifier: Modifier = Modifier.height(150.dp).width(225.dp),
            onClickedKey: (Num) -> Unit,
            onClickedDel: () -> Unit
        ) {
            // Two weighted halves, each with two weighted rows, give all four rows equal height,
            // with 1dp dividers between rows and keys.
            Column(modifier) {
                // number keys
                Column(Modifier.weight(1f)) {
                    Row(Modifier.weight(1f)) {
                        NumberKeyItem(Num("1"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("2"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("3"), Modifier.weight(1f), onClickedKey)
                    }

                    Divider(modifier = Modifier.fillMaxWidth().height(1.dp))

                    Row(Modifier.weight(1f)) {
                        NumberKeyItem(Num("4"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("5"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("6"), Modifier.weight(1f), onClickedKey)
                    }
                }
                Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
                // other keys
                Column(Modifier.weight(1f)) {
                    Row(Modifier.weight(1f)) {
                        NumberKeyItem(Num("7"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("8"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("9"), Modifier.weight(1f), onClickedKey)
                    }

                    Divider(modifier = Modifier.fillMaxWidth().height(1.dp))

                    Row(Modifier.weight(1f)) {
                        // The decimal point goes through onClickedKey like a digit, so checkYuan
                        // decides whether a second point or extra decimals are accepted.
                        NumberKeyItem(Num("."), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        NumberKeyItem(Num("0"), Modifier.weight(1f), onClickedKey)
                        Divider(Modifier.width(1.dp).fillMaxHeight())
                        // Delete is an icon box rather than a Num, so it calls onClickedDel
                        // instead of inserting text.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable(onClick = onClickedDel),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(Res.drawable.takeout_delete_letter),
                                contentDescription = null,
                                modifier = Modifier.size(22.dp).wrapContentSize()
                            )
                        }
                    }
                }
            }
        }

        /**
         * One key: numText is both the label and the text inserted on click.
         */
        @Composable
        private fun NumberKeyItem(
            key: Num,
            modifier: Modifier,
            onClickedKey: (Num) -> Unit
        ) {
            // fillMaxHeight comes before clickable so the whole cell height is tappable, and
            // wrapContentSize then centres the label in it.
            Text(
                text = key.numText,
                color = Color.textBlack,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                modifier = modifier
                    .fillMaxHeight()
                    .clickable { onClickedKey(key) }
                    .wrapContentSize()
            )
        }
    }
}
