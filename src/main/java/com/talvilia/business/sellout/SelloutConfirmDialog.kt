/*
 * Draws a fixed-size modal card with a centred message above a row of two equal-width buttons:
 * negative on the left, positive on the right. Callers supply all text and the three callbacks.
 * The dialog keeps no open or closed state of its own, so each callback must hide it by changing
 * whatever flag keeps it composed, as the sellout dialogs do with their view-model flags.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.Theme

@Composable
fun SelloutConfirmDialog(
    onDismissRequest: () -> Unit,
    message: String,
    positiveButtonText: String,
    positiveButtonOnClick: () -> Unit,
    negativeButtonText: String,
    negativeButtonOnClick: () -> Unit,
) {
    // These values are wrapped in remember without keys, so each is built once when the dialog
    // enters composition and reused on every recomposition.
    val cardModifier = remember {
        Modifier.width(300.dp).height(165.dp)
    }
    val buttonRowModifier = remember {
        Modifier.fillMaxWidth().height(45.dp)
    }
    // Both buttons use this shape, so each one rounds its own two bottom corners to the same 8.dp
    // radius as the card.
    val buttonCornerShape = remember {
        RoundedCornerShape(bottomStart =8.dp, bottomEnd = 8.dp)
    }
    val textBlack = remember {
        Color.TextBlack
    }

    val theme = remember {
        Color.Theme
    }

    // With default dialog properties, onDismissRequest runs on a back press or a tap outside the
    // card, as well as through whatever the callers' buttons do.
    Dialog(onDismissRequest = onDismissRequest) {
        Card(
            shape = RoundedCornerShape(8.dp),
            elevation = 8.dp,
            modifier = cardModifier
        ) {
            Column() {
                // The 120.dp message box plus the 45.dp button row fill exactly the card's 165.dp
                // height; wrapContentHeight centres a shorter message vertically within that box.
                Text(
                    message,
                    fontSize = 15.sp,
                    color = textBlack,
                    modifier = Modifier.height(120.dp).wrapContentHeight(Alignment.CenterVertically).fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Row(
                    modifier = buttonRowModifier
                ) {
                    // weight(1f) on both buttons splits the 300.dp-wide row evenly, so each button
                    // is 150.dp wide and fills the 45.dp row height.
                    Button(
                        onClick = negativeButtonOnClick,
                        modifier = Modifier.wrapContentWidth().fillMaxHeight().weight(1f),
                        shape = buttonCornerShape,
                        colors = ButtonDefaults.textButtonColors(backgroundColor = Color.White, contentColor = theme)
                    ) {
                        Text(negativeButtonText, color = theme)
                    }
                    Button(
                        onClick = positiveButtonOnClick,
                        modifier = Modifier.wrapContentWidth().fillMaxHeight().weight(1f),
                        shape = buttonCornerShape,
                        colors = ButtonDefaults.buttonColors(backgroundColor = theme, contentColor = Color.White)
                    ) { Text(positiveButtonText, color = Color.White) }
                }

            }
        }
    }
}
