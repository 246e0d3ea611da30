/*
 * Renders the detail panel for one deposit ticket: a header card with the customer, ticket number,
 * times and an optional status stamp, then two tabs and a bordered content area. The tab index
 * held here picks between the dish list with a withdraw button (index 0) and the log list (any
 * other index). Pressing the withdraw button raises a flag that shows WithdrawDialog. Confirming
 * it hands the ticket's infoId and the dialog's values to the page's view model, whose completion
 * callback closes the dialog and reloads the ticket list.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.theme10
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsButtonDefault
import com.talvilia.deposit.generated.resources.Res
import com.talvilia.deposit.generated.resources.deposit_profile_male
import com.talvilia.deposit.generated.resources.deposit_state_drawout
import com.talvilia.deposit.generated.resources.deposit_state_timeout

import org.jetbrains.compose.resources.painterResource

/**
 * Holds no state of its own: the ticket data, the owning page (whose label and list composables
 * and view model it uses) and the infoId sent with withdrawals are all fixed at construction.
 */
internal class DepositManageSubPageTicketDetailPanel3(
    private val detail: ObjectDeposit.TicketDetail,
    private val page: DepositManageSubPage,
    private val infoId: Long
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Weight and align modifiers below resolve against the nearest enclosing Row or Column
        // receiver, not only against this outer scope.
        scope.apply {
            Column(
                modifier = Modifier.padding(15.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Header card: avatar on the left, text in the middle, and a stamp on the right
                // only for the two statuses handled below.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.theme10, RoundedCornerShape(4.dp))
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(Res.drawable.deposit_profile_male),
                        contentDescription = null,
                        modifier = Modifier
                            .size(50.dp)
                            .clip(CircleShape)
                    )

                    // Weight 1f gives the text column all width left after the 50dp avatar and the
                    // 70dp stamp, if present, so the stamp sits at the far end.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Name and phone are joined with a single space into one bold line.
                        Text(
                            text = "${detail.customerName} ${detail.customerPhone}",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The ticket number, start time and end time sit side by side with 20dp
                        // gaps and are not wrapped into separate lines.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(20.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "寄存单号：${detail.depositId}",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                text = "寄存时间：${detail.depositStartTime}",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                text = "到期时间：${detail.depositEndTime}",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }

                    // Status 2 shows the drawn-out stamp, status 3 the expired stamp
                    if (detail.depositStatus == 2 || detail.depositStatus == 3) {
                        // With depositStatus 2 the drawout image is used, with 3 the timeout
                        // image; for any other value, such as 1, nothing is drawn and the text
                        // column takes the freed space.
                        Image(
                            painter = painterResource(
                                if (detail.depositStatus == 2) {
                                    Res.drawable.deposit_state_drawout
                                } else {
                                    Res.drawable.deposit_state_timeout
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(70.dp)
                        )
                    }
                }

                // The tab index lives only as long as this composable stays in composition, so the
                // panel reopens on tab 0.
                val selectedTabIndex = remember { mutableStateOf(0) }
                // The tabs get the MutableState itself rather than its value. The empty divider
                // removes the default line under the tab row.
                TabRow(
                    selectedTabIndex = selectedTabIndex.value,
                    modifier = Modifier.width(360.dp),
                    containerColor = Color.Unspecified,
                    divider = {},
                    tabs = ticketDetailTabs(selectedTabIndex)
                )

                // The dialog flag is separate from the tab state; it is set only by the button
                // under tab 0.
                val showWithdrawDialog = remember { mutableStateOf(false) }
                if (showWithdrawDialog.value) {
                    // The second argument closes the dialog without a request. The third receives
                    // the dish counts, waiter, remark and print choice from the dialog.
                    WithdrawDialog(
                        ticketDetailSubmit(detail),
                        { showWithdrawDialog.value = false },
                        { dishCounts, waiter, remark, print ->
                            page.viewModel.fetchDishList(
                                infoId,
                                dishCounts,
                                waiter,
                                remark,
                                print
                            ) {
                                // The dialog closes only inside this completion callback, so it
                                // stays on screen until fetchDishList calls back; the list refresh
                                // follows so the changed ticket shows.
                                showWithdrawDialog.value = false
                                page.viewModel.refreshTicketList()
                            }
                        })
                }

                // Weight 1f makes this bordered area take the height left in the outer column
                // after the header, tabs and button.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .roundedBorder(),
                    verticalArrangement = Arrangement.Top
                ) {
                    // Index 0 shows the deposited dishes; every other index shows the deposit log
                    // entries.
                    if (selectedTabIndex.value == 0) {
                        page.DepositDishLabel()
                        page.DepositDishList(Modifier, detail.dishDepositList)
                    } else {
                        page.DepositLogLabel()
                        page.DepositLogList(detail.depositDetailList)
                    }
                }

                // Shown under the same index 0 check, so withdrawing is only offered while the
                // dish list is visible. The button is aligned to the end of the outer column.
                if (selectedTabIndex.value == 0) {
                    FsButton(
                        onClick = { showWithdrawDialog.value = true },
                        text = "取出物品",
                        style = FsButtonDefault.largeTextStyle,
                        modifier = Modifier.align(Alignment.End)
                    )
                }
            }
        }
    }
}
