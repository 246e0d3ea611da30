/*
 * Renders one card-level cell of a lazy grid as a bordered, clickable text label whose highlight
 * follows the selected level in the view model. The grid passes an index, which is looked up in
 * the same items list. A click runs SelectLevelAction, which writes the new selection into
 * viewUiState, so the cell redraws with its highlight.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.onClick
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.CardLevel
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FFEEEEEE

import unnamed.MemberPageViewModel

class CardLevelItemContent(private val items: List<Any>, private val viewModel: MemberPageViewModel) :
    @Composable (LazyGridItemScope, Int) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Unchecked cast: every entry in items must be a CardLevel, or this throws
        // ClassCastException. The index must also fall within items.
        val cardLevel = items[index] as CardLevel
        // Selection is matched by id. The selected cell gets a 10%-alpha tint of the same blue
        // used for its text, while others stay white with dark text. The background comes before
        // padding, so the tint also covers the padded area.
        Text(
            text = cardLevel.cardLevelName,
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = Color.AHEX_FFEEEEEE,
                    shape = RoundedCornerShape(3.5.dp)
                )
                .background(
                    color = if (cardLevel.id == viewModel.viewUiState.addMemberSelectLevel) Color.AHEX_FF20AEE5
                        .copy(alpha = 0.1f) else Color.White
                )
                .padding(horizontal = 15.dp, vertical = 7.dp).onClick(onClick = SelectLevelAction(viewModel, cardLevel)),
            color = if (cardLevel.id == viewModel.viewUiState.addMemberSelectLevel) Color.AHEX_FF20AEE5 else Color.AHEX_FF333333,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
