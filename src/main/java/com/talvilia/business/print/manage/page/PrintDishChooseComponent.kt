/*
 * Renders a white rounded card with four clickable rows for choosing which dishes to print: one
 * for in-store orders and three for takeaway, each bound to its own view model. Each row shows
 * that view model's `uiState.dishSelectName`, or the placeholder "请选择" when the name is empty,
 * followed by a small arrow icon. Clicking a row replaces the view model's `selcetDishHashIds`
 * with a copy of `_dishHashIds` and then sets `uiState.dialogUi` to true. After the card, one
 * dialog composable is called per view model, each receiving the same object whose selection set
 * and dialog flag the click changed.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseState
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseState
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel

/**
 * Takes one in-store view model and three takeaway view models of the same type. All four must be
 * distinct instances, because each row and its dialog read and write only their own view model's
 * selection set and flags.
 */
@Composable
fun printDishChooseComponent(printDishChooseViewModel: PrintDishChooseViewModel,
                                 meiTuanDishChooseViewModel: PrintWaiMaiDishChooseViewModel,
                                 elmDishChooseViewModel: PrintWaiMaiDishChooseViewModel,
                                 jdDishChooseViewModel: PrintWaiMaiDishChooseViewModel){
    // Padding comes before the background, so the white rounded card is inset 10dp from the parent
    // and its corners are drawn inside that inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(10.dp)
            .background(Color.White, shape = RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The card title means "print dish selection" and sits above both rows of entries.
        Text(
            text = "打印菜品选择",
            modifier = Modifier
                .padding(10.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // The first line of entries holds the in-store and `meiTuanDishChooseViewModel` rows side
        // by side. The first takes half of the available width and the second fills whatever width
        // is left.
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 店内菜品选择
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The whole padded row is the click target, so tapping the label, the name or the
                // arrow all open the same dialog.
                Row(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth(0.5f)
                        .wrapContentHeight()
                        .clickable {
                            // 设置一次当前选中的菜品
                            printDishChooseViewModel.selcetDishHashIds.clear()
                            // `clear` runs before `addAll`, so the working set ends up exactly
                            // equal to `_dishHashIds`. For example, leftover {a, b} with
                            // `_dishHashIds` {c} becomes {c}, not {a, b, c}. Setting the dialog
                            // flag only afterwards means the dialog opens on the refreshed set.
                            printDishChooseViewModel.selcetDishHashIds.addAll(
                                printDishChooseViewModel._dishHashIds
                            )
                            // 修改dialog展示
                            printDishChooseViewModel.uiState.dialogUi.value =
                                true
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // `SpaceBetween` pushes this label to the left edge and the name-plus-arrow
                    // group to the right edge of the row.
                    Text(
                        text = "店内菜品选择"
                    )
                    // Groups the spacer, the selected name and the arrow, so they stay together at
                    // the right end of the row.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Keeps at least 20dp between the label and the selected name when the
                        // name is long.
                        Spacer(modifier = Modifier.width(20.dp))
                        // `ifEmpty` substitutes the placeholder only for an empty string; any
                        // non-empty name, even one that is only a space, is shown as is.
                        Text(
                            text = printDishChooseViewModel.uiState.dishSelectName.value.ifEmpty {
                                "请选择"
                            },
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2
                        )
                        // Separates the selected name from the arrow icon by 5dp.
                        Spacer(modifier = Modifier.width(5.dp))
                        // `useResource` opens the bundled webp and `loadImageBitmap` decodes it on
                        // every recomposition of this row. A 6dp corner radius on a 12dp box clips
                        // the icon to a circle.
                        Image(
                            BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                            contentDescription = "",
                            modifier = Modifier
                                .size(12.dp)
                                .clip(RoundedCornerShape(6.dp))
                        )
                    }
                }
            }
            // 美团外卖菜品选择
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Unlike the in-store row, this one uses `fillMaxWidth()` without a fraction, so
                // it takes all the width left after the first half.
                Row(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable {
                            // 设置一次当前选中的菜品
                            meiTuanDishChooseViewModel.selcetDishHashIds.clear()
                            // Applies the same clear-then-copy step to
                            // `meiTuanDishChooseViewModel`, so any unconfirmed picks from an
                            // earlier opening of its dialog are discarded.
                            meiTuanDishChooseViewModel.selcetDishHashIds.addAll(
                                meiTuanDishChooseViewModel._dishHashIds
                            )
                            // 修改dialog展示
                            meiTuanDishChooseViewModel.uiState.dialogUi.value =
                                true
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label text names this takeaway source and identifies the row on screen.
                    Text(
                        text = "美团外卖菜品选择"
                    )
                    // Centres the name and icon vertically against each other, independently of
                    // the label.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Applies the same 20dp minimum gap between the label and the selected
                        // name.
                        Spacer(modifier = Modifier.width(20.dp))
                        // With `softWrap = false`, a long name stays on one line and is cut with
                        // an ellipsis; `maxLines = 2` matters only if the name contains explicit
                        // line breaks.
                        Text(
                            text = meiTuanDishChooseViewModel.uiState.dishSelectName.value.ifEmpty {
                                "请选择"
                            },
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2
                        )
                        // Uses the same 5dp gap before the arrow as the in-store row.
                        Spacer(modifier = Modifier.width(5.dp))
                        // Decodes the same arrow resource again for this row, with the same 12dp
                        // size and circular clip.
                        Image(
                            BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                            contentDescription = "",
                            modifier = Modifier
                                .size(12.dp)
                                .clip(RoundedCornerShape(6.dp))
                        )
                    }
                }
            }
        }
        // The second line of entries pairs the `elmDishChooseViewModel` and
        // `jdDishChooseViewModel` rows. This Row has no width modifier, so its width comes from
        // its children.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // 饿了么外卖菜品选择
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.5f)
                    .wrapContentHeight()
                    .clickable {
                        // 设置一次当前选中的菜品
                        elmDishChooseViewModel.selcetDishHashIds.clear()
                        // Copies `_dishHashIds` into the cleared selection set of
                        // `elmDishChooseViewModel` before its dialog flag is set to true.
                        elmDishChooseViewModel.selcetDishHashIds.addAll(
                            elmDishChooseViewModel._dishHashIds
                        )
                        // 修改dialog展示
                        elmDishChooseViewModel.uiState.dialogUi.value =
                            true
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unlike the other three, this row is not wrapped in an extra vertically centring
                // Row; its own `verticalAlignment` does that job.
                Text(
                    text = "饿了么外卖菜品选择"
                )
                // Holds this row's spacer, selected name and arrow as one group at the right edge.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keeps the same 20dp minimum gap between the label and the selected name.
                    Spacer(modifier = Modifier.width(20.dp))
                    // Shows the placeholder until `elmDishChooseViewModel.uiState.dishSelectName`
                    // becomes non-empty.
                    Text(
                        text = elmDishChooseViewModel.uiState.dishSelectName.value.ifEmpty {
                            "请选择"
                        },
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 2
                    )
                    // Gives the same 5dp gap before the arrow icon.
                    Spacer(modifier = Modifier.width(5.dp))
                    // Loads the same arrow resource with the same 12dp size and circular clip as
                    // the other three rows.
                    Image(
                        BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                        contentDescription = "",
                        modifier = Modifier
                            .size(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                    )
                }
            }

            // 京东外卖菜品选择
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Fills the width remaining beside the `elmDishChooseViewModel` row, which claimed
                // half of the constraints it was given.
                Row(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable {
                            // 设置一次当前选中的菜品
                            jdDishChooseViewModel.selcetDishHashIds.clear()
                            // Resets the working selection of `jdDishChooseViewModel` to a copy of
                            // its `_dishHashIds` just before the flag change.
                            jdDishChooseViewModel.selcetDishHashIds.addAll(
                                jdDishChooseViewModel._dishHashIds
                            )
                            // 修改dialog展示
                            jdDishChooseViewModel.uiState.dialogUi.value =
                                true
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label text names this takeaway source and identifies the row on screen.
                    Text(
                        text = "京东外卖菜品选择"
                    )
                    // Keeps the name and arrow together and vertically centred at the right end of
                    // this row.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Applies the same 20dp minimum gap between the label and the selected
                        // name.
                        Spacer(modifier = Modifier.width(20.dp))
                        // Reads `dishSelectName.value` during composition, so if that holder is a
                        // Compose state, a change to it redraws this text.
                        Text(
                            text = jdDishChooseViewModel.uiState.dishSelectName.value.ifEmpty {
                                "请选择"
                            },
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2
                        )
                        // Uses the same 5dp gap before the arrow as the other rows.
                        Spacer(modifier = Modifier.width(5.dp))
                        // Draws the last of the four identical arrow icons, decoded from the
                        // resource on each recomposition.
                        Image(
                            BitmapPainter(useResource("global/ic_arrow_right.webp") { loadImageBitmap(it) }),
                            contentDescription = "",
                            modifier = Modifier
                                .size(12.dp)
                                .clip(RoundedCornerShape(6.dp))
                        )
                    }
                }
            }
        }
        // Adds 20dp of empty space at the bottom, inside the white card, below the second line of
        // entries.
        Spacer(modifier = Modifier.height(20.dp))
    }
    // 店内点餐打印弹窗
    printDishChooseDialog(printDishChooseViewModel)

    // 美团外卖点餐打印弹窗
    PrintDishWaiMaiChooseDialog(meiTuanDishChooseViewModel)
    // 饿了么外卖点餐打印弹窗
    PrintDishWaiMaiChooseDialog(elmDishChooseViewModel)
    // 京东外卖点餐打印弹窗
    PrintDishWaiMaiChooseDialog(jdDishChooseViewModel)
}
