/*
 * Draws one selectable card face of a fixed size and, when tapped, runs the SelectLevelAction
 * built for its view model and card level.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.CardLevel
import unnamed.MemberPageViewModel

/** 开卡时的一张卡面，点选即选中这一等级 */
@Composable
fun CardItem(level: CardLevel, viewModel: MemberPageViewModel) {
    // A new SelectLevelAction is made on each composition.
    Box(
        Modifier.size(160.dp, 100.dp)
            .background(Color(0xFFD8E5EF), RoundedCornerShape(7.dp))
            .clickable(onClick = SelectLevelAction(viewModel, level))
    )
}
