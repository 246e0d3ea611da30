/*
 * Renders one cell of a table grid: it picks a status card for the table, then stacks up to three
 * overlays on top of it. Each call reads `items[itemIndex]`. It converts the table's UI state into
 * one card composable, then adds a dark lock layer, a white disabled mask and a dark selection
 * layer, each only when its flag is set. Taps go to a `TableClickHandler` built from the view
 * model, the item, its index and `onOrderMealBackEvent`. Every card except the share card, and the
 * lock check, read `carList[0]`, so each table here needs a non-empty `carList`.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState
import com.talvilia.business.table.ClearTableItem
import com.talvilia.business.table.EmptyTableItem
import com.talvilia.business.table.ShareTableItem
import com.talvilia.business.table.TABLE_ITEM_SIZE_RADIO
import com.talvilia.business.table.ToSettleTableItem
import com.talvilia.business.table.UnionTableItem
import com.talvilia.business.table.WaitingOrderTableItem
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_lock
import com.talvilia.table.generated.resources.ic_table_selected

import org.jetbrains.compose.resources.painterResource

/**
 * Holds the data for one grid; the grid's `itemIndex` values must lie in `0 until items.size`,
 * because `invoke` indexes `items` directly.
 */
class TableListItemContent(
    private val items : List<Table>,
    private val viewModel: TableViewModel,
    private val onOrderMealBackEvent: (TableStateEvent) -> Unit,
) {
    /**
     * As an `operator invoke`, an instance can be called like a function from a lazy grid's item
     * block with the item scope and index. Each recomposition reads the item again from the list
     * held at construction.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, itemIndex: Int) {
        with(scope) {
            val item = items[itemIndex]
            val index = itemIndex
            // `clip` comes before `clickable`, so the press indication stays inside the 7dp
            // rounded corners. Clicks are enabled only when `canClick` is true and
            // `selectedUnEditable` is false. Children of this Box are drawn in order, so each
            // later overlay paints over the card and any earlier overlay.
            Box(
                Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable(
                        enabled = item.canClick && !item.selectedUnEditable,
                        onClick = TableClickHandler(viewModel, item, index, onOrderMealBackEvent)
                    )
                    .background(Color.Transparent, RoundedCornerShape(7.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // 列表中状态展示
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The `when` chooses exactly one card per state. Any state not listed falls to
                    // `else`, which draws no card, though the lock, mask and selection overlays
                    // below can still appear.
                    when (item.convertTableUiState().value) {
                        // 空台显示
                        TableUIState.EmptyTable -> {
                            // The empty card takes the guest count straight from
                            // `carList[0].humanCount` as text, while every other card uses
                            // `getTableHumanCount()` on the table.
                            EmptyTableItem(
                                tableNo = item.tableNo,
                                customerCount = item.carList[0].humanCount.toString(),
                            )
                        }
                        // 待点餐
                        TableUIState.ToOrderTable -> {
                            // The waiting-order card gets the union, member, prepaid and
                            // mini-program flags, the union sequence and the waiting time, all
                            // read from the first `carList` entry except `unionFlag`, which is
                            // read from the table.
                            WaitingOrderTableItem(
                                tableNo = item.tableNo,
                                customerCount = item.getTableHumanCount(),
                                showUnionLogo = item.unionFlag,
                                showMemberLogo = item.carList[0].memberFlag,
                                showSettleBackLogo = item.carList[0].reversePayFlag, // 预付
                                showScanCodeLogo = item.carList[0].miniProgramFlag, // 小程序预定
                                unionTableSeq = item.carList[0].seq,
                                time = item.carList[0].getTableTime()// 等候时间
                            )
                        }

                        // 已并台
                        TableUIState.UnionTable -> {
                            // Only the union card also receives `tableState` and a numeric unpaid
                            // amount; a null `unpayAmount` is passed as 0.
                            UnionTableItem(
                                tableNo = item.tableNo,
                                customerCount = item.getTableHumanCount(),
                                showUnionLogo = item.unionFlag,
                                showMemberLogo = item.carList[0].memberFlag,
                                showSettleBackLogo = item.carList[0].reversePayFlag, // 预付
                                showScanCodeLogo = item.carList[0].miniProgramFlag, // 小程序预定
                                unionTableSeq = item.carList[0].seq,
                                time = item.carList[0].getTableTime(),// 等候时间
                                tableState = item.carList[0].tableState,
                                amount = item.carList[0].unpayAmount ?: 0
                            )
                        }

                        // 待结账
                        TableUIState.ToSettleTable -> {
                            // Here the unpaid amount is passed as text via `toString()`, with no
                            // default, while `UnionTableItem` takes the number.
                            ToSettleTableItem(
                                tableNo = item.tableNo,
                                customerCount = item.getTableHumanCount(),
                                amount = item.carList[0].unpayAmount.toString(),
                                showUnionLogo = item.unionFlag,
                                showMemberLogo = item.carList[0].memberFlag,
                                showSettleBackLogo = item.carList[0].reversePayFlag, // 预付
                                showScanCodeLogo = item.carList[0].miniProgramFlag, // 小程序预定
                                unionTableSeq = item.carList[0].seq,
                                time = item.carList[0].getTableTime()// 等候时间
                            )
                        }

                        // 待清台
                        TableUIState.ToClearTable -> {
                            // The clear-table card takes the same fields as the waiting-order
                            // card, with no amount.
                            ClearTableItem(
                                tableNo = item.tableNo,
                                customerCount = item.getTableHumanCount(),
                                showUnionLogo = item.unionFlag,
                                showMemberLogo = item.carList[0].memberFlag,
                                showSettleBackLogo = item.carList[0].reversePayFlag, // 预付
                                showScanCodeLogo = item.carList[0].miniProgramFlag, // 小程序预定
                                unionTableSeq = item.carList[0].seq,
                                time = item.carList[0].getTableTime()// 等候时间
                            )
                        }

                        // The share card receives the whole `Table` and reads its own fields, so
                        // this branch does not touch `carList[0]`.
                        TableUIState.ShareTable -> {
                            ShareTableItem(table = item)
                        }

                        else -> Unit
                    }
                }

                // 加锁桌台
                if (item.carList[0].lockFlag) {
                    // The overlay is sized with `aspectRatio(TABLE_ITEM_SIZE_RADIO)` plus
                    // `fillMaxWidth`, so it keeps the card's proportions instead of filling the
                    // cell height. A 60% black fill dims the card beneath it.
                    Row(
                        Modifier
                            .aspectRatio(TABLE_ITEM_SIZE_RADIO)
                            .fillMaxWidth()
                            .background(
                                Color.Black.copy(alpha = 0.6f),
                                RoundedCornerShape(7.dp)
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically // 图标和文本垂直居中
                    ) {
                        // The lock icon is 13 by 17 dp and is followed by a 7dp gap and bold white
                        // text, centered together in the row.
                        Image(
                            painter = painterResource(Res.drawable.ic_table_lock),
                            contentDescription = "锁台",
                            modifier = Modifier
                                .size(13.dp, 17.dp)
                        )
                        // The fixed 7dp width separates the icon from the label, and the Row's
                        // centered arrangement centers the pair as one group.
                        Spacer(modifier = Modifier.width(7.dp))
                        Text(
                            text = "桌台已锁",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp,
                            lineHeight = 22.sp
                        )
                    }
                }

                // 不可点击的台位加白色遮罩
                if (!item.canClick) {
                    // The row has no content; only its 50% white background shows, graying out
                    // tables whose `canClick` is false. The same flag also disables the outer
                    // `clickable`.
                    Row(
                        Modifier
                            .aspectRatio(TABLE_ITEM_SIZE_RADIO)
                            .fillMaxWidth()
                            .background(
                                Color.White.copy(alpha = 0.5f),
                                RoundedCornerShape(7.dp)
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                    }
                }
                // 选中状态遮罩
                if (item.tableSelectedState.isSelected) {
                    // The selection layer is drawn last, so its 70% black fill covers the card and
                    // any lock or white mask beneath it.
                    Box(
                        Modifier
                            .aspectRatio(TABLE_ITEM_SIZE_RADIO)
                            .fillMaxWidth()
                            .background(
                                Color.Black.copy(alpha = 0.7f),
                                RoundedCornerShape(7.dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // `fillMaxSize` followed by `wrapContentSize(Alignment.Center)` lets the
                        // text measure to its own size and sit in the middle of the overlay.
                        Text(
                            text = item.tableSelectedState.operationStateText,
                            modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp,
                            lineHeight = 22.sp
                        )

                        // `align(Alignment.TopEnd)` comes from this Box's scope. With padding of
                        // 10dp on the top and end, it places the 13dp check icon in the top-right
                        // corner above the centered text.
                        Image(
                            painter = painterResource(Res.drawable.ic_table_selected),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 0.dp)
                                .size(13.dp)
                                .align(Alignment.TopEnd)
                        )
                    }
                }
            }
        }
    }
}
