/*
 * Draws the tile for one table inside a joined-table group, showing its number and a headcount
 * label taken from its first car, and gathers small private helpers around the table item
 * composables. The helpers forward their arguments unchanged to other table item composables, read
 * or replace State values, build click callbacks that capture a UnionTableBean, add one lazy grid
 * cell per joined table, and paint a row of overlapping colored circles on a DrawScope. Apart from
 * the remembered headcount label, any state lives in the State and MutableState objects that
 * callers pass in.
 */
package com.talvilia.business.table

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_user_grey
import org.jetbrains.compose.resources.painterResource
import unnamed.UnionTableBean

/**
 * A 100dp tall white rounded tile: the table number sits at the top, and the headcount row is
 * pushed to the bottom; a tap anywhere on the tile calls onClick with this same table.
 */
@Composable
fun UnionTableInnerItem(
    table: Table,
    onClick: (Table) -> Unit
) {
    // The remember key is the table itself, so the label is rebuilt when a different Table
    // instance is passed; only the first car's counts are used, and any further cars in carList
    // are ignored.
    val humanCount by remember(table) {
        derivedStateOf {
            // With no cars the label is an empty string, so the bottom row shows just the icon.
            if (table.carList.isEmpty()) {
                ""
            } else {
                val actualHumanCount = table.carList[0].actualHumanCount
                val humanCount = table.carList[0].humanCount
                // Example: actualHumanCount 3 and humanCount 4 give "3/4人"; actualHumanCount 0
                // gives "4人"; a negative actualHumanCount also falls through to the plain form.
                if (table.carList[0].actualHumanCount > 0) {
                    "$actualHumanCount/${humanCount}人"
                } else {
                    "${humanCount}人"
                }
            }
        }
    }

    // clip comes before clickable, so the press ripple stays inside the 7dp rounded corners;
    // padding comes after height, so the 10dp inset is taken from the fixed 100dp rather than
    // added to it.
    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(7.dp))
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
            .clip(RoundedCornerShape(7.dp))
            .clickable { onClick(table) }
            .fillMaxWidth()
            .height(100.dp)
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = table.tableNo,
            color = mainTextColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        // The weighted spacer takes up all of the tile's spare height, which is what holds the
        // headcount row against the bottom edge.
        Spacer(modifier = Modifier.weight(1F))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(Res.drawable.ic_table_user_grey),
                contentDescription = "",
                modifier = Modifier.size(13.dp)
            )
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = humanCount,
                color = secondTextColor,
                fontSize = 13.sp
            )
        }
    }
}

// This file shows part of the table state item class: the private lambda bodies and
// small helpers that the table item composables hand to their children, such as the
// merge union list, the circle drawing and the settle, share and logo callbacks.
// Members used here that are declared elsewhere in the class:
// fun ShareTableItem(table: Table)
// fun UnionTableInnerItem(table: Table, onClick: (Table) -> Unit)
// fun HorizontalCircleView(circleRadius: Dp, shareTableColor: List<ShareTableColorState>)
// private fun convertShareTableColor(state: ShareTableColorState): Color
// fun TableItemPreview()
// fun TableSingleLogo(text: String, textColor: Color, backgroundColor: Color)
// fun ToSettleTableItem(tableNo: String, customerCount: String, amount: String, showUnionLogo: Boolean, showMemberLogo: Boolean, showSettleBackLogo: Boolean, showScanCodeLogo: Boolean, unionTableSeq: Int?, time: String)
// fun MergeUnionTableItem(item: UnionTableBean, onInnerTableClick: (Table) -> Unit, onCancelUnionClick: (UnionTableBean) -> Unit, onEnterClick: (UnionTableBean) -> Unit)
// fun TableRightTopLogoComponent(showUnionLogo: Boolean, showMemberLogo: Boolean, showSettleBackLogo: Boolean, showScanCodeLogo: Boolean, unionTableSeq: Int?)
@Composable
private fun toSettleTableItemContent(
    tableNo: String,
    customerCount: String,
    amount: String,
    showUnionLogo: Boolean,
    showMemberLogo: Boolean,
    showSettleBackLogo: Boolean,
    showScanCodeLogo: Boolean,
    unionTableSeq: Int?,
    time: String
) {
    // Passes every argument through unchanged and in the same order, so it renders exactly what
    // ToSettleTableItem renders.
    ToSettleTableItem(
        tableNo = tableNo,
        customerCount = customerCount,
        amount = amount,
        showUnionLogo = showUnionLogo,
        showMemberLogo = showMemberLogo,
        showSettleBackLogo = showSettleBackLogo,
        showScanCodeLogo = showScanCodeLogo,
        unionTableSeq = unionTableSeq,
        time = time
    )
}

/**
 * Returns the list currently held by the state; reading it during composition makes the caller
 * recompose when the value is replaced.
 */
private fun shareTableItemColors(
    shareCarsColors: MutableState<ArrayList<ShareTableColorState>>
): ArrayList<ShareTableColorState> {
    return shareCarsColors.value
}

private fun setShareTableItemColors(
    shareCarsColors: MutableState<ArrayList<ShareTableColorState>>,
    colors: ArrayList<ShareTableColorState>
) {
    // Replaces the held list with the one given; readers see the new list on their next read.
    shareCarsColors.value = colors
}

@Composable
private fun shareTableItemContent(
    table: Table
) {
    ShareTableItem(table)
}

/**
 * Builds a callback that accepts a table and does nothing, for a call that must supply an
 * onInnerTableClick without reacting to it.
 */
private fun mergeUnionTableItemNoopTable(): (Table) -> Unit {
    return { table -> }
}

/**
 * Same as the table callback above, but for the union cancel slot.
 */
private fun mergeUnionTableItemNoopUnion(): (UnionTableBean) -> Unit {
    return { union -> }
}

/**
 * Same empty callback, for the union enter slot.
 */
private fun mergeUnionTableItemNoopUnionEnter(): (UnionTableBean) -> Unit {
    return { union -> }
}

/**
 * Reading value here registers the read with whatever composition or snapshot observer is active,
 * so a later title change reruns that caller.
 */
private fun mergeUnionTableItemTitle(title: State<String>): String {
    return title.value
}

/**
 * The lambda captures the receiver, so a later tap reports the same bean this callback was built
 * from, whichever bean is current at that point.
 */
private fun UnionTableBean.unionItemCancelClick(
    onCancelUnionClick: (UnionTableBean) -> Unit
): () -> Unit {
    return { onCancelUnionClick(this) }
}

private fun LazyGridScope.mergeUnionListItems(
    item: UnionTableBean,
    onInnerTableClick: (Table) -> Unit
) {
    // Adds one grid cell per table in unionList, in list order; an empty list adds no cells.
    val unionList = item.unionList
    // The index is unused; each cell passes its own table to onInnerTableClick through
    // UnionTableInnerItem.
    itemsIndexed(unionList) { _, table ->
        UnionTableInnerItem(table, onInnerTableClick)
    }
}

private fun UnionTableBean.unionItemEnterClick(
    onEnterClick: (UnionTableBean) -> Unit
): () -> Unit {
    // Like the cancel callback, this one captures the receiver bean when it is built.
    return { onEnterClick(this) }
}

@Composable
private fun mergeUnionTableItemContent(
    item: UnionTableBean,
    onInnerTableClick: (Table) -> Unit,
    onCancelUnionClick: (UnionTableBean) -> Unit,
    onEnterClick: (UnionTableBean) -> Unit
) {
    // Argument order matches MergeUnionTableItem's parameters: inner table click, then cancel,
    // then enter.
    MergeUnionTableItem(item, onInnerTableClick, onCancelUnionClick, onEnterClick)
}

/**
 * Returns the current label and, like the title reader, records the read for the active observer.
 */
private fun unionTableInnerItemHumanCount(humanCount: State<String>): String {
    return humanCount.value
}

@Composable
private fun unionTableInnerItemContent(
    table: Table,
    onClick: (Table) -> Unit
) {
    // Forwards both arguments unchanged to UnionTableInnerItem.
    UnionTableInnerItem(table, onClick)
}

/**
 * Circles share radius r and the vertical center r; each extra circle moves r to the right. So a
 * canvas needs about 5r of width and 2r of height to fit four drawn positions.
 */
private fun DrawScope.drawShareTableCircles(
    shareTableColor: List<ShareTableColorState>,
    circleRadius: Dp
) {
    // With zero or one entry nothing at all is drawn, not even a single circle.
    if (shareTableColor.size > 1) {
        // Index 0 draws the first color, indexes 1 and 2 draw their own colors, index 3 draws a
        // gray ellipsis circle instead of its color, and indexes above 3 draw nothing. So with
        // exactly four entries, the fourth color is never shown.
        shareTableColor.forEachIndexed { index, shareTableColorState ->
            when(index){
                0 ->{
                    //先绘制第一个
                    drawCircle(
                        convertShareTableColor(shareTableColor[0]),
                        radius = circleRadius.toPx(),
                        center = Offset(
                            circleRadius.toPx(),
                            circleRadius.toPx()
                        )
                    )
                }
                in 1..<3 ->{
                    //绘制后续的
                    //先绘制一个白色边作为间隔
                    drawCircle(
                        Color.White,
                        radius = circleRadius.toPx(),
                        center = Offset(
                            circleRadius.toPx() * (index + 0.85f),
                            circleRadius.toPx()
                        )
                    )
                    // The white circle drawn just before this one sits 0.15r further left, so a
                    // thin white crescent separates it from its neighbour. Example: with r = 10px
                    // at index 1, white is centered at x 18.5 and this circle at x 20, leaving
                    // white from x 8.5 to 10.
                    drawCircle(
                        convertShareTableColor(shareTableColorState),
                        radius = circleRadius.toPx(),
                        center = Offset(
                            circleRadius.toPx() * (index + 1f),
                            circleRadius.toPx()
                        )
                    )
                }
                // The ellipsis gets the same white separator, then a light gray circle centered at
                // 4r, then three black dots of radius 0.1r.
                3 ->{
                    //绘制省略号
                    //先绘制一个白色边作为间隔
                    drawCircle(
                        Color.White,
                        radius = circleRadius.toPx(),
                        center = Offset(
                            circleRadius.toPx() * (index + 0.85f),
                            circleRadius.toPx()
                        )
                    )
                    drawCircle(
                        Color.LightGray,
                        radius = circleRadius.toPx(),
                        center = Offset(
                            circleRadius.toPx() * (index + 1f),
                            circleRadius.toPx()
                        )
                    )

                    //绘制小黑点
                    drawCircle(
                        Color.Black,
                        radius = circleRadius.toPx() * 0.1f,
                        center = Offset(
                            circleRadius.toPx() * (index + 0.5f),
                            circleRadius.toPx()
                        )
                    )
                    // The dots lie 0.5r apart at 3.5r, 4r and 4.5r, so all three fit inside the
                    // gray circle, which spans 3r to 5r.
                    drawCircle(
                        Color.Black,
                        radius = circleRadius.toPx() * 0.1f,
                        center = Offset(
                            circleRadius.toPx() * (index + 1f),
                            circleRadius.toPx()
                        )
                    )
                    drawCircle(
                        Color.Black,
                        radius = circleRadius.toPx() * 0.1f,
                        center = Offset(
                            circleRadius.toPx() * (index + 1.5f),
                            circleRadius.toPx()
                        )
                    )
                }
                else ->{

                }
            }
        }
    }}

@Composable
private fun INLINE_HorizontalCircleView(
    circleRadius: Dp, // 每个圆的半径
    shareTableColor: List<ShareTableColorState>
) {
    // Forwards the radius and the color list unchanged to HorizontalCircleView.
    HorizontalCircleView(circleRadius, shareTableColor)
}

@Composable
private fun INLINE_TableItemPreview() {
    // Renders TableItemPreview with no arguments.
    TableItemPreview()
}

@Composable
private fun INLINE_TableSingleLogo(
    text: String,
    textColor: Color,
    backgroundColor: Color
) {
    // Passes the text and both colors through in their declared order.
    TableSingleLogo(text, textColor, backgroundColor)
}

@Composable
private fun INLINE_TableRightTopLogoComponent(
    showUnionLogo: Boolean,
    showMemberLogo: Boolean,
    showSettleBackLogo: Boolean,
    showScanCodeLogo: Boolean,
    unionTableSeq: Int?
) {
    // Passes the four logo flags and the union sequence through in TableRightTopLogoComponent's
    // parameter order; a null unionTableSeq is passed on as null.
    TableRightTopLogoComponent(showUnionLogo, showMemberLogo, showSettleBackLogo, showScanCodeLogo, unionTableSeq)
}
