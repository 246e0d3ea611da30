/*
 * Builds the action bar at the bottom of a platform order's detail view from the status the view
 * model has selected. The public composable switches on that status and hands off to one private
 * composable per status. Each of these lays out PlatformBottomBtn entries in a row padded by 10dp,
 * with 10dp spacers between buttons. In the dining-out, awaiting-delivery and delivering states,
 * the order detail's orderInfo also decides which buttons appear. Every button receives the same
 * view model.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.takeout.platform.PlatformViewModel

@Composable
fun PlatformOrderDetailBottom(viewModel: PlatformViewModel) {
    // The status is read once, and only that value picks the branch below.
    val status = viewModel.selectedStatus.value
    // A status not listed here reaches the empty else branch, so no bottom bar is drawn for it.
    when (status) {
        Takeaway.RequestStatus.WAIT_CONFIRM -> {
            PlatformOrderDetailBottomInConfirm(viewModel)
        }

        Takeaway.RequestStatus.WAIT_DINING_OUT -> {
            PlatformOrderDetailBottomInDiningOut(viewModel)
        }

        Takeaway.RequestStatus.WAIT_DELIVERED -> {
            PlatformOrderDetailBottomInWaitDelivered(viewModel)
        }

        Takeaway.RequestStatus.DELIVERING -> {
            PlatformOrderDetailBottomInDeliver(viewModel)
        }

        Takeaway.RequestStatus.REFUNDING -> {
            PlatformOrderDetailBottomInRefund(viewModel)
        }

        Takeaway.RequestStatus.HISTORY -> {
            PlatformOrderDetailBottomInHistory(viewModel)
        }

        else -> {}
    }
}

@Composable
private fun PlatformOrderDetailBottomInConfirm(viewModel: PlatformViewModel) {
    // Each of the three buttons has weight 1f, so they split the row width equally after the two
    // 10dp spacers are taken out.
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The outlined print button comes first in every status except history.
        PlatformBottomBtn.Print.Outline.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.Cancel.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.TakeOrder.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )

    }
}

@Composable
private fun PlatformOrderDetailBottomInDiningOut(viewModel: PlatformViewModel) {
    val orderInfo = viewModel.orderDetail.value?.orderInfo
    // If orderInfo or its pickType is null, the value becomes -1, so a missing order takes the
    // two-line layout in the else branch. Only pickType 1 gets the single row.
    if ((orderInfo?.pickType ?: -1) == 1) {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            PlatformBottomBtn.Print.Outline.buildCompose(
                modifier = Modifier.weight(1f),
                viewModel = viewModel
            )
            Spacer(modifier = Modifier.width(10.dp))

            // orderInfo cannot be null here, because the comparison with 1 above only matches when
            // orderInfo exists. For a JD order, Cancel and its spacer are left out, which leaves
            // Print and FoodFinish sharing the row.
            if (!orderInfo!!.isJDOrder()) {
                PlatformBottomBtn.Cancel.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                Spacer(modifier = Modifier.width(10.dp))
            }
            PlatformBottomBtn.FoodFinish.buildCompose(
                modifier = Modifier.weight(1f),
                viewModel = viewModel
            )
        }
    } else {
        // This is a two-line layout: a top row of secondary actions, with FoodFinish on its own
        // line below.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                PlatformBottomBtn.Print.Outline.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                // A null orderInfo counts as not JD, so Cancel and SelfDeliveryOutline still
                // appear. Here each spacer comes before its button, so a JD order's row holds only
                // Print with no trailing gap.
                if (!(orderInfo?.isJDOrder() ?: false)) {
                    Spacer(modifier = Modifier.width(10.dp))
                    PlatformBottomBtn.Cancel.buildCompose(
                        modifier = Modifier.weight(1f),
                        viewModel = viewModel
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    PlatformBottomBtn.SelfDeliveryOutline.buildCompose(
                        modifier = Modifier.weight(1f),
                        viewModel = viewModel
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // FoodFinish uses fillMaxWidth instead of weight because it sits directly in the
            // Column, not in a Row.
            PlatformBottomBtn.FoodFinish.buildCompose(
                modifier = Modifier.fillMaxWidth(),
                viewModel = viewModel
            )
        }
    }

}

@Composable
private fun PlatformOrderDetailBottomInWaitDelivered(viewModel: PlatformViewModel) {
    val orderInfo = viewModel.orderDetail.value?.orderInfo
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        PlatformBottomBtn.Print.Outline.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))

        // A null orderInfo gives false and goes to the non-JD branch. Inside this branch orderInfo
        // is known to be non-null, which is why the calls below need no safe-call operator.
        if (orderInfo?.isJDOrder() ?: false) {
            // The ride-fail request replaces the urge and self-delivery actions with an agree/deny
            // pair.
            if (orderInfo.isJDRideFailRequest()) {
                PlatformBottomBtn.AgreeRideReceiveFailed.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                Spacer(modifier = Modifier.width(10.dp))
                PlatformBottomBtn.DenyRideReceiveFailed.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
            } else {
                PlatformBottomBtn.UrgeDispatchOrder.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                // Both conditions must hold. For example, isSelfDelivery 0 with pickType 2 adds
                // SelfDelivery after UrgeDispatchOrder. With pickType 1, or isSelfDelivery 1, the
                // row shows only Print and UrgeDispatchOrder.
                if (orderInfo.isSelfDelivery == 0 && orderInfo.pickType != 1) {
                    Spacer(modifier = Modifier.width(10.dp))
                    PlatformBottomBtn.SelfDelivery.buildCompose(
                        modifier = Modifier.weight(1f),
                        viewModel = viewModel
                    )
                }
            }
        } else {
            // A null orderInfo gives false here too, so an order without info gets the plain
            // Cancel path.
            if (orderInfo?.isEmemeDeliveryLack() ?: false) {
                PlatformBottomBtn.ElemeCancelDeliveryWhenLack.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                Spacer(modifier = Modifier.width(10.dp))
                PlatformBottomBtn.ElemeSelfDeliveryWhenLack.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
            } else {
                PlatformBottomBtn.Cancel.buildCompose(
                    modifier = Modifier.weight(1f),
                    viewModel = viewModel
                )
                // The explicit null check means an order without info shows only Print and Cancel.
                // SelfDelivery is added only for a known order whose pickType is not 1.
                if (orderInfo != null && orderInfo.pickType != 1) {
                    Spacer(modifier = Modifier.width(10.dp))
                    PlatformBottomBtn.SelfDelivery.buildCompose(
                        modifier = Modifier.weight(1f),
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}

@Composable
private fun PlatformOrderDetailBottomInDeliver(viewModel: PlatformViewModel) {
    val orderInfo = viewModel.orderDetail.value?.orderInfo
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        PlatformBottomBtn.Print.Outline.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.Cancel.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        // DeliveryFinish appears when the order is self-delivered or its pickType is 1. With a
        // null orderInfo, both safe-call comparisons are false, so the row ends at Cancel.
        if (orderInfo?.isSelfDelivery == 1 || orderInfo?.pickType == 1) {
            Spacer(modifier = Modifier.width(10.dp))
            PlatformBottomBtn.DeliveryFinish.buildCompose(
                modifier = Modifier.weight(1f),
                viewModel = viewModel
            )
        }
    }
}

@Composable
private fun PlatformOrderDetailBottomInRefund(viewModel: PlatformViewModel) {
    // The refund bar does not depend on orderInfo. It always shows Print, AgreeRefund and
    // RefuseRefund, in equal widths.
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        PlatformBottomBtn.Print.Outline.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.AgreeRefund.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.RefuseRefund.buildCompose(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
    }
}

@Composable
private fun PlatformOrderDetailBottomInHistory(viewModel: PlatformViewModel) {
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // History shows only the Theme variant of the print button. It takes the full width
        // because there is no other button to share the row.
        PlatformBottomBtn.Print.Theme.buildCompose(
            modifier = Modifier.fillMaxWidth(),
            viewModel = viewModel
        )
    }
}
