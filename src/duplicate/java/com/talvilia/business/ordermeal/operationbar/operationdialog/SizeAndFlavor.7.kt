/*
 * Builds the order dialog where a dish's size, flavors and, in the wide layout, side dishes are
 * picked, and passes the picks back through onConfirm. SizeAndFlavorDialog keeps three state
 * holders and fills them from callbacks: SizeLabelView reports a size id, FlavorLabelView merges
 * the picks of its FlavorLabelItem children into one id list, and DishSideView reports side
 * dishes. SizeLabelView builds its labels from the dish's sizes plus business and store size data,
 * then orders them. FlavorLabelItem lays its labels out with CustomLabelGridLayoutForNest, which
 * passes flat indexes back. Initial picks are reported during composition or from effects, so the
 * dialog's state is filled before any tap.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.talvilia.business.base.data.model.bean.LabelViewData
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import kotlinx.coroutines.launch

/**
 * Holds the current size id, flavor ids and side dishes in remembered state and hands all three to
 * onConfirm only when the dialog is confirmed; dismissing just calls onDismiss. Nothing is checked
 * here, so an empty size id or an empty flavor list is passed on as it stands.
 */
@Composable
fun SizeAndFlavorDialog(
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    vipFlag: Boolean,
    isWideDishDetail: Boolean,
    onConfirm: (String, ArrayList<String>, ArrayList<DishSide>?) -> Unit,
    onDismiss: () -> Unit
) {
    // Set by SizeLabelView as soon as its initial pick is computed and again on each tap, so a
    // dialog confirmed without touching the sizes still sends the preselected id.
    val sizeId = remember { mutableStateOf("") }
    // Replaced with a new list whenever any flavor group changes; it holds the merged ids of all
    // groups, not only the last group touched.
    val flavorList = remember { mutableStateOf(ArrayList<String>()) }
    // Filled only by DishSideView, which is composed only in the wide layout when side dishes
    // exist, so in every other case it stays empty.
    val selectedSideList = remember { mutableStateOf(ArrayList<DishSide>()) }

    // Width is 103/300 of LegacyDp.SCREEN_WIDTH when wide and 390 otherwise; height is 850 only
    // for the wide layout with side dishes, 600 for wide without them, and 450 for the narrow
    // layout either way.
    CommDialog(
        width = if (isWideDishDetail) (LegacyDp.SCREEN_WIDTH * 103 / 300) else 390,
        height = if (dishDetail?.dataDishSideList.isNullOrEmpty()) {
            if (isWideDishDetail) 600 else 450
        } else {
            if (isWideDishDetail) 850 else 450
        },
        title = "行标签",
        onDismiss = { onDismiss() },
        onConfirm = {
            if (isWideDishDetail) {
                // Side dishes are sent back only in the wide layout, because the side column is
                // drawn only there; the narrow layout always sends null.
                onConfirm(sizeId.value, flavorList.value, selectedSideList.value)
            } else {
                onConfirm(sizeId.value, flavorList.value, null)
            }
        }
    ) {
        // 滚动高度
        var offset by remember { mutableStateOf(0f) }

        Row(
            modifier = Modifier.fillMaxSize().scrollable(
                orientation = Orientation.Vertical,
                state = rememberScrollableState { delta ->
                    offset += delta
                    // Returning the whole delta marks all scroll as consumed; offset only
                    // accumulates and is not read anywhere here.
                    delta
                }
            )
        ) {
            // These styles are built on every composition of the Row, not remembered, and both
            // columns' headings share them.
            val labelSmallRegularFF333B4F = TextStyle(
                fontSize = 28.legacySp,
                color = Color(0xFF333B4F),
                fontWeight = FontWeight.W400
            )
            val labelSmallRegularFF999999 = TextStyle(
                fontSize = 28.legacySp,
                color = Color(0xFF999999),
                fontWeight = FontWeight.W400
            )
            // Both this column and the side column carry weight(1f), so each takes half of the
            // width left after the divider; when the side column is skipped, this one fills the
            // row.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                Text(
                    text = "规格",
                    style = labelSmallRegularFF333B4F
                )

                Spacer(modifier = Modifier.height(20.legacyDp))

                // Sizes come before flavors; the callback also fires once with the initial pick,
                // not only on taps.
                SizeLabelView(
                    modifier = Modifier.wrapContentHeight(),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    vipFlag = vipFlag,
                    isWideDishDetail = isWideDishDetail
                ) {
                    sizeId.value = it
                }

                Spacer(modifier = Modifier.height(20.legacyDp))

                // Reports the merged flavor ids of all groups each time any group changes,
                // including the initial selections each group sends from its own effect.
                FlavorLabelView(
                    modifier = Modifier.wrapContentHeight(),
                    orderDish = dish,
                    dishDetail = dishDetail,
                    isWideDishDetail = isWideDishDetail
                ) {
                    flavorList.value = it
                }
            }

            // Ends the Row after the size and flavor column, so the divider and side column are
            // skipped in the narrow layout or when the dish has no side dishes.
            if (!isWideDishDetail || dishDetail?.dataDishSideList.isNullOrEmpty()) return@Row

            // One-dp divider between the two columns, stretched to the full height of the Row.
            Box(modifier = Modifier.width(1.legacyDp).fillMaxHeight().background(Color(0xFFF2F5F8)))

            Column(
                modifier = Modifier.padding(start = 13.legacyDp).weight(1f)
            ) {
                Text(
                    text = "加料",
                    style = labelSmallRegularFF333B4F
                )

                Spacer(modifier = Modifier.height(2.legacyDp))

                Text(
                    text = "多选， 最多3个，+1元",
                    style = labelSmallRegularFF999999
                )

                // A null dishDetail cannot get this far because of the check above; the empty bean
                // only satisfies the non-null parameter.
                DishSideView(dishData = dishDetail?: DishDetailBean()) {
                    // Side dishes are stored as given and are sent only by the wide-layout branch
                    // of onConfirm.
                    selectedSideList.value = it
                }
            }
        }

    }
}

/**
 * 规格
 */
@Composable
fun SizeLabelView(
    modifier: Modifier,
    orderDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    vipFlag: Boolean,
    isWideDishDetail: Boolean,
    onSelected: (String) -> Unit = {}
) {
    // 规格标签组配置
    val sizeBasicCom = remember { mutableStateOf(SizeComConfigUtils.getSizeBasicCom()) }

    // Price type compared with each dishSizeList entry's type: "2" when vipFlag is set, "1"
    // otherwise. Entries of the other type add no surcharge and do not count for the sort check
    // below.
    val type = if (vipFlag) {
        "2"
    } else {
        "1"
    }

    // 筛选的标签,规格数量为0或者只有一个不显示
    val resultList by remember(dishDetail, vipFlag) {
        // Recomputed when dishDetail or vipFlag changes, and also when a State read inside
        // changes, such as sizeBasicCom.
        derivedStateOf {
            var totalUnitValue = ""
            // Each matching size with a positive surcharge overwrites totalUnitValue, so only the
            // last one in dishSizeList is shown; a surcharge of 2.0 gives roughly "+2" with the
            // currency suffix.
            dishDetail?.dishSizeList?.forEach { config ->
                PikeApplication.businessDateBean
                    ?.sizeDataList
                    ?.firstOrNull { size ->
                        if (type == config.type) {
                            // A business size counts only when this dish entry has the current
                            // price type and the same size id; the first such match supplies the
                            // surcharge.
                            size.id == config.sizeId
                        } else {
                            false
                        }
                    }?.additionalSellingPrice?.let { addValue ->
                        if (addValue > 0) {
                            totalUnitValue = UnitUtil.formatDoubleToString(
                                value = addValue,
                                addPrefix = "+",
                                suffix = OperationSymbolCommercial.FlavorMethodCommercialCurrency
                            )
                        }
                    }
            }

            // Labels are built from the store's size range, picked by whether the order dish has
            // supplyId 1, together with the dish's own sizes and its goods-class sizes. sellValue
            // is the VIP price for VIP and memberPrice otherwise, 0.0 when missing, and
            // displayTotalUnit follows vipFlag.
            var labels = SizeComConfigUtils.convertDataToLabel(
                DataSize = SizeConfConfigUtils.getCurrentStoreRangeSizeList(
                    orderDish?.supplyId == 1
                ),
                mSize = arrayListOf(),
                DishSize = dishDetail?.dishSizeList,
                GoodsSize = dishDetail?.goodsClassSizeValueList,
                sellValue = if (vipFlag) {
                    dishDetail?.vipPrice
                } else {
                    dishDetail?.memberPrice
                }?:0.0,
                displayTotalUnit = vipFlag,
                totalUnit = totalUnitValue
            ) as ArrayList<LabelViewData>

            // Sorting by the dish's own sort field only happens when at least one size entry
            // matches the current price type ("2" for VIP, "1" otherwise).
            if (dishDetail?.dishSizeList?.any { it.type != null && it.type == type } == true) {
                try {
                    // Reads only the first condition; an empty conditionList throws here, and the
                    // catch keeps the unsorted labels.
                    val satAlias = sizeBasicCom.value.conditionList[0].alias
                    // Only the alias "satVisible" gives ascending order; any other alias, null
                    // included, gives descending.
                    val isAscOrder = satAlias == "satVisible"

                    // Labels with no matching dishSizeList entry, or a non-numeric sort, sort as
                    // 0, so they sit first in ascending order and last in descending order.
                    labels = if (isAscOrder) {
                        // Both sorts are stable, so labels with equal sort values keep the order
                        // convertDataToLabel gave them. Sort values "3", "1" and "x" become 3, 1
                        // and 0, so ascending order is x, 1, 3.
                        labels.sortedWith(compareBy {
                            dishDetail?.dishSizeList?.firstOrNull { t -> t.sizeId == it.id }?.sort?.toIntOrNull() ?: 0
                        }).toMutableList() as ArrayList<LabelViewData>
                    } else {
                        // Same keys reversed: sort values "3", "1" and "x" give the order 3, 1, x,
                        // and ties keep their earlier order.
                        labels.sortedByDescending {
                            dishDetail?.dishSizeList?.firstOrNull { t -> t.sizeId == it.id }?.sort?.toIntOrNull() ?: 0
                        }.toMutableList() as ArrayList<LabelViewData>
                    }
                } catch (skip: Exception) {
                    // ignore
                }
            }

            // The final order comes from sortListByishSortOverlay, applied after the sort-field
            // ordering; the list is cast back to ArrayList, so the helper must return one.
            sortListByishSortOverlay(labels) as ArrayList<LabelViewData>
        }
    }

    // 刚进应用用于存初始选择的规格id，标签如果被禁用或不可售，选择其他标签后规格不会变更
    val initSelectId by remember {
        // This block calls onSelected as a side effect, so the parent's sizeId is set as soon as
        // it is read, even if the user never taps a size. It is remembered without keys, so it
        // follows later changes to resultList but not a new orderDish.
        derivedStateOf {
            // An existing order keeps its own sizeId, even an empty one; only a new dish falls
            // back to the first sorted label, and an empty list yields "".
            val originalSelectedId = if (orderDish != null) {
                orderDish.sizeId ?: ""
            } else if (resultList.isNotEmpty()) {
                resultList[0].id ?: ""
            } else {
                ""
            }
            onSelected(originalSelectedId)
            originalSelectedId
        }
    }
    // The tapped selection is seeded once from initSelectId and does not follow it afterwards.
    var currentSelectId by remember { mutableStateOf(initSelectId) }
    // One FlowLayout state is kept for this view; the effect below pushes the grid spec into it.
    val flowLayout = rememberFlowLayoutState()
    // Keyed on a new empty bean whenever dishDetail is null, so this effect restarts on every
    // recomposition in that case.
    LaunchedEffect(dishDetail?: DishDetailBean(), sizeBasicCom.value) {
        // columns equals the number of dish sizes, or 0 when that list is null. The spec is sent
        // again whenever the dish or the size config changes.
        launch {
            flowLayout.updateAll(
                LegacyGridSpecMatch(
                    columns = dishDetail?.dishSizeList?.size?: 0,
                )
            )
        }
    }
    // Each label is drawn by SizeLabelItem, with rows 20 legacy dp apart.
    FlowLayout(
        modifier = modifier.fillMaxWidth(),
        state = flowLayout,
        verticalSpacing = 20.legacyDp
    ) {// 标签组
        // Every item compares its id with the same currentSelectId, so all labels sharing that id
        // are highlighted together.
        resultList.forEach { label ->
            SizeLabelItem(
                item = label,
                currentSelectId = currentSelectId,
                initSelectId = initSelectId
            ) {
                // The local id changes first so the highlight moves, then the parent is told.
                // Tapping the selected label again reports the same id; it does not clear it.
                currentSelectId = it
                onSelected(it)
            }
        }
    }
}

/**
 * 做法
 */
@Composable
fun FlavorLabelView(
    modifier: Modifier,
    orderDish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    isWideDishDetail: Boolean,
    onSelectedChange: (ArrayList<String>) -> Unit
) {
    // 选中的标签组名称和标签id对应集合，key:标签组名称,value:标签id集合
    val selectedResultList = remember { mutableStateOf<HashMap<String, HashSet<String>>>(hashMapOf()) }
    // Recomputed when orderDish or dishDetail changes; yields every flavor group of all info
    // entries, one per flavorId, so groups with ids a, b, a give a, b.
    val flavorList by remember(orderDish, dishDetail) {
        derivedStateOf {
            // 上个页面传过来的已选做法
            val flavors = orderDish?.flavor?.split(";") ?: emptyList()

            // 所有做法标签
            val dishFlavorGroupList = dishDetail?.infoList?.flatMap {
                // An info entry with a null flavorList adds nothing, and a null infoList gives an
                // empty list.
                it.flavorList?.toList() ?: emptyList()
            }?.toMutableList() ?: mutableListOf()
            // An order flavor string "a;b" splits into a and b, and only groups whose flavorId is
            // one of those are kept here.
            val flavorFilterList = dishFlavorGroupList.filter {
                flavors.contains(it.flavorId)
            }.toMutableList()
            // Adding flavorFilterList and then calling distinctBy leaves the same items as
            // dishFlavorGroupList alone, since the filtered items are already in it and the first
            // one kept wins.
            dishFlavorGroupList
                .plus(flavorFilterList)
                .distinctBy { it.flavorId }
        }
    }
    val flowLayout = rememberFlowLayoutState()
    // Keyed on Unit, so the grid spec is applied once per entry and never again.
    LaunchedEffect(Unit) {
        launch {
            // Four columns, with 20 legacy dp between rows and 14 between columns.
            flowLayout.updateAll(
                LegacyGridSpecMatch(
                    columns = 4,
                    verticalSpacing = LegacyDp(20F),
                    horizontalSpacing = LegacyDp(14F)
                )
            )
        }
    }
    // Each flavor group becomes one FlavorLabelItem; a group's callback carries that group's whole
    // current selection, not a single change.
    FlowLayout(modifier = modifier.fillMaxWidth(), state = flowLayout) {
        flavorList.forEach { flavor ->

            FlavorLabelItem(
                item = flavor,
                orderDish = orderDish,
                isWideDishDetail = isWideDishDetail
            ) {
                // An empty selection drops the group's key only if one exists; otherwise an empty
                // set is stored, which adds nothing to the merged result.
                if (it.isEmpty() && selectedResultList.value.containsKey(flavor.flavorName)) {
                    // The map is changed in place and the State holding it is never reassigned, so
                    // these edits cause no recomposition; the map is read only inside this
                    // callback.
                    selectedResultList.value.remove(flavor.flavorName)
                } else {
                    // Groups are keyed by flavorName, so two groups with the same name, or both
                    // with no name, share one entry and replace each other's picks.
                    selectedResultList.value[flavor.flavorName] = HashSet<String>().apply { addAll(it) }
                }

                // Flavor ids from every group are merged into a set, so the same id chosen in two
                // groups is reported once, in no fixed order.
                val result = HashSet<String>()
                // Every group is walked on each change; for example, {A: [x], B: [y, x]} reports x
                // and y once each.
                for ((key, value) in selectedResultList.value) {
                    result.addAll(value)
                }
                // A fresh ArrayList is sent each time, so the parent's state gets a new value on
                // every change.
                onSelectedChange(ArrayList(result.toList()))
            }
        }
    }
}

/**
 * 做法item
 */
@Composable
fun FlavorLabelItem(
    item: DishFlavorGroup,
    orderDish: OrderDishDetail?,
    isWideDishDetail: Boolean,
    onSelectedChange: (ArrayList<String>) -> Unit
) {
    // 做法类型，0为单选
    val selectedType by remember(item) { derivedStateOf { item.flavorType ?: 0 } }
    // 单选/多选提示
    val titleTip by remember {
        // Shows 单选 for a flavorType of 0 or null and 多选 for any other value.
        derivedStateOf {
            if (selectedType == 0) {
                "单选"
            } else {
                "多选"
            }
        }
    }
    // For multi-choice groups this is the group's flavor count as text, so 5 flavors give "5";
    // single-choice groups get "".
    val titleTipNum by remember(item) {
        derivedStateOf {
            if (selectedType != 0) {
                "${item.flavorList?.size?:0}"
            } else {
                ""
            }
        }
    }
    // 标签的最大选择数量，为单选的时候这个值为1，多选为实际值
    val maxLength by remember(item) {
        derivedStateOf {
            if (selectedType == 0) {
                // 单选
                1
            } else {
                // 多选
                item.flavorList?.size?:0
            }
        }
    }
    val innerLabelList by remember(item, orderDish) {
        derivedStateOf {
            // Labels come from the group's flavors. The DishFlavor flag is -1 when the order has
            // no flavor entries and 1 otherwise, and sellValue falls back to 0.0 when there is no
            // order.
            convertFlavorData(
                DataFlavor = item.flavorList,
                mFlavor = arrayListOf(),
                DishFlavor = if (orderDish?.orderDishDetailFlavorList.isNullOrEmpty()) {
                    -1
                } else {
                    1
                },
                SelectFlavorList = orderDish?.orderDishDetailFlavorList,
                sellValue = orderDish?.sellValue ?: 0.0
            ) as ArrayList<LabelViewData>
        }
    }
    // 选中的标签index
    var innerSelectedIndex by remember { mutableStateOf(innerLabelList.indexOfFirst { it.isSelected }.coerceAtLeast(0)) }
    // Drives the title's opacity and text style; it starts false and only the click handler below
    // changes it.
    val isSelected = remember { mutableStateOf(false) }

    // 初始已选做法同步给上层
    LaunchedEffect(innerLabelList) {
        // Runs once for each innerLabelList, so a new item or orderDish sends the preselected ids
        // again; a selected label with no flavorId is sent as "".
        onSelectedChange(innerLabelList.filter { it.isSelected }.mapTo(arrayListOf()) { it.flavorId ?: "" })
    }

    val flowLayout = rememberFlowLayoutState()
    // This FlowLayout holds one child, a column with the title row above the label grid.
    FlowLayout(
        state = flowLayout,
        verticalSpacing = 20.legacyDp,
        horizontalSpacing = 14.legacyDp,
    ) {
        LegacyLayoutColumn(
            modifier = Modifier.wrapContentHeight().wrapContentWidth()
        ) {
            val flavorTitlesLabelLarge = TextStyle(
                fontSize = 26.legacySp,
                color = Color(0xFF333B4F),
                fontWeight = FontWeight.W600
            )
            val labelSmallRegularFF999999 = TextStyle(
                fontSize = 28.legacySp,
                color = Color(0xFF999999),
                fontWeight = FontWeight.W400
            )
            // The whole title row fades to 30% opacity while nothing in the group is selected.
            LegacyLayoutRow(
                modifier = Modifier.wrapContentWidth().wrapContentHeight().alpha(if (isSelected.value) 1F else 0.3F).offset(), horizontalArrangement = Arrangement.spacedBy(
                    5.legacyDp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The group name is followed by a full-width colon; a null name shows only the
                // colon.
                LegacyLayoutText(
                    text = (item.flavorName ?: "") + "：",
                    style = if (isSelected.value) {
                        flavorTitlesLabelLarge
                    } else {
                        labelSmallRegularFF999999
                    }
                )

                LegacyLayoutRow(
                    modifier = Modifier.height(30.legacyDp).background(color = Color(0x1AFCC412), shape = RoundedCornerShape(2.legacyDp))
                        .padding(horizontal = 3.legacyDp, vertical = 2.legacyDp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val smallRegularFFFCC412 = TextStyle(
                        fontSize = 22.legacySp,
                        color = Color(0xFFFCC412),
                        fontWeight = FontWeight.W400
                    )
                    LegacyLayoutText(
                        text = titleTip,
                        style = smallRegularFFFCC412
                    )

                    // The count tip shows only when flavorList is null or empty, and titleTipNum
                    // is empty for single-choice groups.
                    if (!isWideDishDetail && item.flavorList.isNullOrEmpty()) {
                        // The gap is 6/300 of LegacyDp.SCREEN_WIDTH.
                        Spacer(modifier = Modifier.width(LegacyDp.SCREEN_WIDTH * 6 / 300))

                        LegacyLayoutText(
                            text = titleTipNum,
                            style = smallRegularFFFCC412
                        )
                    }
                }

                Spacer(Modifier.size(24.legacyDp))
            }

            Spacer(Modifier.height(28.legacyDp))

            // Four columns in the wide layout and three otherwise. The callback gets the flat
            // index into innerLabelList, which is the value innerSelectedIndex stores.
            CustomLabelGridLayoutForNest(
                modifier = Modifier,
                columns = if (isWideDishDetail) {
                    4
                } else {
                    3
                },
                verticalArrangement = 20f.legacyDp,
                horizontalArrangement = 14f.legacyDp,
                dataList = innerLabelList,
                isWideDishDetail = isWideDishDetail
            ) { index, itemData ->
                Box(
                    modifier = Modifier
                        .border(
                            width = 1.legacyDp,
                            color = if (itemData.isSelected) Color(0xFFFCC412) else Color(0xFFF2F5F8),
                            shape = RoundedCornerShape(2.legacyDp)
                        )
                        .clickable {
                            // In single-choice mode a tap on a different label moves the
                            // selection; a second tap on the same label turns it off, so a
                            // single-choice group can end with nothing selected.
                            if (selectedType == 0 && innerSelectedIndex != index) {
                                // 更新之前的选中状态
                                innerLabelList.getOrNull(innerSelectedIndex)?.isSelected = false
                                // Deselects the label at the old index, if that index exists, then
                                // selects the tapped one; both changes are made in place on the
                                // objects in innerLabelList.
                                itemData.isSelected = true
                            } else {
                                itemData.isSelected = !itemData.isSelected
                            }

                            // The index is updated on every tap, in multi-select mode as well, so
                            // a later switch to single-choice clears the last tapped item.
                            innerSelectedIndex = index

                            // Counted after the change above, so it reflects the new selection.
                            val selectedCount = innerLabelList.count {
                                it.isSelected
                            }

                            // Built from all labels in display order, so the group always reports
                            // its full selection rather than the single tapped id.
                            val list = arrayListOf<String>()
                            for (data in innerLabelList) {
                                if (data.isSelected) {
                                    // A selected label with no flavorId is sent as "".
                                    list.add(data.flavorId?: "")
                                }
                            }

                            // 选择标签后更新已选状态
                            onSelectedChange(list)

                            // The group title goes to full opacity and the bold style once any
                            // label in the group is selected, and drops back to 30% when none are.
                            isSelected.value = selectedCount != 0
                        }
                        .padding(horizontal = 14.legacyDp, vertical = 10.legacyDp)
                ) {
                    // Selected labels use the bold title style, and the others use the grey
                    // regular one.
                    Text(
                        text = itemData.name ?: "",
                        style = if (itemData.isSelected) flavorTitlesLabelLarge else labelSmallRegularFF999999
                    )
                }
            }
        }
    }
}

/**
 * 嵌套用的标签网格，按列数分行排列
 */
@Composable
fun CustomLabelGridLayoutForNest(
    modifier: Modifier = Modifier,
    columns: Int,
    verticalArrangement: Dp,
    horizontalArrangement: Dp,
    dataList: List<LabelViewData>,
    isWideDishDetail: Boolean,
    itemView: @Composable (Int, LabelViewData) -> Unit
) {
    // Rows are stacked with verticalArrangement between them, and each row splits its width into
    // `columns` equal weights.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(verticalArrangement)
    ) {
        // chunked throws if columns is 0 or less; callers here pass 3 or 4.
        dataList.chunked(columns).forEachIndexed { rowIndex, rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalArrangement)
            ) {
                rowItems.forEachIndexed { columnIndex, data ->
                    Box(modifier = Modifier.weight(1f)) {
                        // The index passed on is the flat position in dataList, so callers can use
                        // it with the original list; with 3 columns, row 1 column 2 is index 5.
                        itemView(rowIndex * columns + columnIndex, data)
                    }
                }
                // 末行不足一行时补位，保持列宽一致
                repeat(columns - rowItems.size) {
                    // For example, 7 labels in 3 columns give rows of 3, 3 and 1, and the last row
                    // gets 2 spacers, so its label keeps a third of the width.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * 规格item
 */
@Composable
fun SizeLabelItem(
    item: LabelViewData,
    currentSelectId: String,
    initSelectId: String,
    onSelected: (String) -> Unit
) {
    // A label with a null id is never drawn as selected, since currentSelectId is a non-null
    // String; tapping it still reports "".
    val selected = item.id == currentSelectId
    Box(
        modifier = Modifier
            .border(
                width = 1.legacyDp,
                color = if (selected) Color(0xFFFCC412) else Color(0xFFF2F5F8),
                shape = RoundedCornerShape(2.legacyDp)
            )
            .clickable { onSelected(item.id ?: "") }
            .padding(horizontal = 14.legacyDp, vertical = 10.legacyDp)
    ) {
        Text(
            text = item.name ?: "",
            style = TextStyle(
                fontSize = 26.legacySp,
                color = if (selected) Color(0xFFFCC412) else Color(0xFF333B4F),
                fontWeight = FontWeight.W400
            )
        )
    }
}
