/*
 * Lays out a takeaway order's detail pane as a full-size white card with rounded corners. The card
 * splits into two equal columns: dish information on the left and order information on the right,
 * with a 1dp vertical divider between them. Both columns receive the same nullable detail, and
 * only the right column also gets the view model and order.
 */
package com.talvilia.business.order.index.takeaway.content.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.order.index.takeaway.TakeawayViewModel

@Composable
fun TakeawayDetail(
	viewModel: TakeawayViewModel,
	order: Takeaway.Order?,
	detail: Takeaway.OrderDetail?
) {
	Row(
		modifier = Modifier
			.fillMaxSize()
			.background(Color.White, RoundedCornerShape(4.dp)),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.Top,
	) {

		// With both sides weighted 1f, the width left after the divider is split evenly: a 401dp
		// row gives 200dp per side.
		TakeawayDetailDishInfo(
			modifier = Modifier
				.weight(1f),
			detail = detail
		)

		// fillMaxHeight lets the divider span the full row height.
		Divider(
			modifier = Modifier
				.width(1.dp)
				.fillMaxHeight()
		)

		TakeawayDetailOrderInfo(
			viewModel = viewModel,
			modifier = Modifier
				.weight(1f),
			order = order,
			detail = detail
		)
	}
}
