/*
 * Lays out the self-run orders screen as a row: a filterable, paged order list, a one-dp divider,
 * and a 420-dp detail pane for the selected order. Both panes read and write state held in
 * SelfrunViewModel. The list pane clears the selection and reloads its pages whenever a filter or
 * the search key changes, and it handles the view model's events against those same paging items.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.takeout.DeliveryTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SelfContent(viewModel: SelfrunViewModel) {
	// Keyed on Unit, this effect starts once per entry into composition, and the IO child
	// coroutine is cancelled with it when the screen leaves.
	LaunchedEffect(Unit) {
		launch(Dispatchers.IO) {
			refreshSelfrunEvery20s(viewModel)
		}
	}
	Row(
		Modifier
			.fillMaxSize()
			.background(Color.White, RoundedCornerShape(4.dp)),
		Arrangement.Start, Alignment.Top
	) {
		// Collected once here and passed down, so the filter effect, the event collector and the
		// list all act on one paging instance.
		val pagingItems = viewModel.orderItems.collectAsLazyPagingItems()
		SelfrunOrders(
			Modifier.weight(1f),
			viewModel,
			viewModel.deliveryStatus,
			viewModel.orderCountByStatus.value,
			viewModel.orderType,
			viewModel.deliveryTime,
			pagingItems,
			viewModel.selectedOrder,
			viewModel.searchKey
		)
		Divider(
			Modifier
				.width(1.dp)
				.fillMaxHeight()
		)
		// Passing plain values read from the states makes this pane recompose whenever the
		// selection or the loaded detail changes.
		SelfrunDetail(
			Modifier.width(420.dp),
			viewModel,
			viewModel.selectedOrder.value,
			viewModel.orderDetail.value
		)
	}
}

@Composable
private fun SelfrunOrders(
	modifier: Modifier,
	viewModel: SelfrunViewModel,
	deliveryStatus: MutableState<Selfrun.DeliveryStatus?>,
	countByDeliveryStatus: List<Selfrun.OrderCountByStatus>,
	orderType: MutableState<Selfrun.OrderType>,
	deliveryTime: MutableState<DeliveryTime>,
	pagingItems: LazyPagingItems<Selfrun.Order>,
	selected: MutableState<Selfrun.Order?>,
	searchKey: MutableState<String>
) {
	Column(modifier, Arrangement.Top, Alignment.Start) {
		SelfOrdersMenu(
			viewModel,
			pagingItems,
			deliveryStatus,
			countByDeliveryStatus,
			orderType,
			deliveryTime
		)
		// Any filter change clears the selection and reloads the list
		LaunchedEffect(deliveryStatus.value, orderType.value, deliveryTime.value, searchKey.value) {
			// Selection is cleared first so the detail pane shows no order while the list reloads
			// under the new filters.
			viewModel.setSelectedOrder(null)
			pagingItems.refresh()
		}
		LaunchedEffect(viewModel.viewEvents) {
			// collect suspends for as long as this effect lives, and it restarts only if
			// viewEvents becomes a different instance.
			viewModel.viewEvents.collect(SelfrunOrdersCollector(pagingItems))
		}
		SelfrunOrderList(viewModel, pagingItems, selected)
	}
}
