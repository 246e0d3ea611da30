/*
 * Draws the weigh-dish dialog inside a card of fixed proportions. The class only holds the state
 * handles and callbacks it is given. Content builds a WeighDishDialogContent from them and invokes
 * the result inside the card, passing everything on unchanged, so this class reads none of the
 * state itself.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/** 称菜框框相关 */
internal class WeighDishDialogCard(private val weightShowDelegate: MutableState<TextFieldValue>,
                                   private val multipleDelegate: State<Int>,
                                   private val unitDelegate: State<String>,
                                   private val onConfirm: (count: Int, weightInt: Int) -> Unit,
                                   private val onDismiss: () -> Unit,
                                   private val titleDelegate: State<String>,
                                   private val tipsDelegate: State<String>,
                                   private val limitDecimalAfterPointDelegate: State<Boolean>) {

    /**
     * Must be called from a composition. Each composition builds a fresh WeighDishDialogContent
     * from the same delegates.
     */
    @Composable
    fun Content() {
        // Padding comes before the size modifiers, so the 83dp top and 13dp bottom margins sit
        // outside the card. The card then takes 28% of the available width and all the remaining
        // height.
        Card(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxWidth(0.28f)
                .fillMaxHeight()
                .background(Color.White, RoundedCornerShape(10.dp)),
            elevation = 10.dp
        ) {
            // The lambdas only forward to onConfirm and onDismiss, keeping the order of count and
            // weightInt.
            WeighDishDialogContent(
                weightShowDelegate, multipleDelegate, unitDelegate,
                { count, weightInt -> onConfirm.invoke(count, weightInt) },
                { onDismiss.invoke() },
                titleDelegate, tipsDelegate, limitDecimalAfterPointDelegate
            )()
        }
    }
}
