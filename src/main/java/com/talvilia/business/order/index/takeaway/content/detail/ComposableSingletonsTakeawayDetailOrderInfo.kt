/*
 * Provides a reusable Row-scoped composable that draws a centered, fixed 14sp label in the shared
 * black text colour.
 */
package com.talvilia.business.order.index.takeaway.content.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textBlack

/**
 * Because this is a RowScope extension, weight(1f) can give the label an equal share of the row's
 * spare width.
 */
internal val printTicketLabel: @Composable RowScope.() -> Unit = {
	Text(
		text = "打印小票",
		modifier = Modifier
			.weight(1f),
		color = Color.textBlack,
		fontSize = 14.sp,
		textAlign = TextAlign.Center,
		lineHeight = 14.sp
	)
}
