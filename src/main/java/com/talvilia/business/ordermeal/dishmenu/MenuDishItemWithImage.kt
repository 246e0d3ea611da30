/*
 * Draws one menu dish as an image card: the photo with a sale-state tag at its top-left, then a
 * bottom-right column of optional attribute rows over the price row, and the dish name below.
 * MenuDishItemWithImage derives the price, original price, state and activity texts in remember
 * blocks keyed on the dish fields they read. It passes them to the private ImagePriceRow and
 * ImageAttrTag helpers. An outer Box layers a selected-count badge and a sold-out overlay over the
 * card. Clicks go to the caller's callbacks, with plain clicks blocked while the dish is sold out.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.PlatformContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.size.Scale

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainGrayColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierDishListActyDTO
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.placeholder_dish_img
import com.talvilia.views.image.imageLoader

import org.jetbrains.compose.resources.painterResource

/**
 * Draws the price over the image: the current price in 18sp red, the original price in smaller
 * gray text when one is given, and a red 起 badge for multi-size dishes. The white background at
 * 0.9 alpha keeps the text readable on any photo.
 */
@Composable
private fun ImagePriceRow(priceText: String, originPriceText: String, multiSizeFlag: Boolean) {
    // Only the end edge gets 5dp of padding. The price starts flush with the start of the rounded
    // background, while the badge or the last character gets room before the right edge.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .background(color = Color.White.copy(alpha = 0.9f), shape = RoundedCornerShape(5.dp))
            .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
    ) {
        // Bottom alignment sets the short 起 badge at the foot of the taller price text instead of
        // centering it against that text.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.Center)
                .padding(),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The leading 12sp span appends an empty string, so only the price and the optional
            // original price are drawn. The original price is preceded by a space and is skipped
            // when blank.
            Text(buildAnnotatedString {
                withStyle(style = SpanStyle(fontSize = 12.sp, color = Color.Red)) {
                    append("")
                }

                // priceText is appended exactly as given, and no currency sign is added here.
                withStyle(style = SpanStyle(fontSize = 18.sp, color = Color.Red)) {
                    append(priceText)
                }

                if (originPriceText.isNotBlank()) {
                    // The original price uses gray 13sp text, smaller than the 18sp price, to set
                    // it apart as the secondary price. No line-through style is applied in this
                    // span.
                    withStyle(
                        style = SpanStyle(
                            fontSize = 13.sp,
                            color = mainGrayColor
                        )
                    ) {
                        // The space takes the 13sp style of the original price, so the gap between
                        // the two prices follows the smaller size.
                        append(" ")
                        append(originPriceText)
                    }
                }
            })

            // "起" after the price marks the shown price as a starting price for a dish that has
            // several sizes.
            if (multiSizeFlag) {
                // The badge is a fixed 12dp tall and at least 12dp wide. The 5dp bottom padding
                // lies outside the red background and lifts the badge above the row's bottom edge.
                // wrapContentHeight(Alignment.Bottom) pins the 10sp glyph to the bottom of the
                // 12dp box.
                Text(
                    "起",
                    color = Color.White,
                    fontSize = 10.sp,
                    modifier = Modifier
                        .padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 5.dp)
                        .wrapContentHeight()
                        .background(Color.Red, RoundedCornerShape(3.dp))
                        .widthIn(min = 12.dp)
                        .height(12.dp)
                        .wrapContentHeight(Alignment.Bottom),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * An outlined tag over the image with a semi-transparent white fill so it stays readable on the
 * photo. The caller sets the font size: 12sp for the minimum-quantity tag and 11sp for the
 * weighing tag.
 */
@Composable
private fun ImageAttrTag(text: String, fontSize: TextUnit) {
    Text(
        text = text,
        modifier = Modifier
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(3.dp))
            .background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(3.dp))
            .padding(4.dp, 2.dp, 4.dp, 2.dp),
        color = mainTextColor,
        fontSize = fontSize
    )
    // Each tag includes its own 5dp trailing gap, so tags placed next to each other in a row are
    // separated without extra spacers.
    Spacer(Modifier.width(5.dp))
}

/**
 * 带图片的菜品项组件
 *
 * 功能包括：
 * - 显示菜品图片、名称
 * - 显示价格
 * - 显示销售状态标签
 * - 显示活动标签
 * - 显示称重商品标签
 * - 显示起售数量
 * - 显示已选菜品数量角标
 * - 点击事件处理
 *
 * @param dish 菜品数据类
 * @param vipFlag 是否显示VIP价格
 */
@OptIn(ExperimentalFoundationApi::class)
@Stable
@Composable
fun MenuDishItemWithImage(
    dish: MenuDish,
    modifier: Modifier = Modifier,
    vipFlag: Boolean = false,  // 是否显示VIP价格
    showDishAttr: Boolean = false,  // 是否显示其他附属属性，如：起售，活动，时价等
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // 根据VIP状态计算显示价格
    // 当显示VIP价格且菜品有VIP价格时，使用VIP价格；否则使用普通价格
    val priceText = remember(key1 = dish.price, key2 = dish.vipPrice, key3 = vipFlag) {
        // A negative vipPrice marks a dish with no VIP price, so zero still counts as a valid VIP
        // price. The same vipFlag and vipPrice >= 0 test appears in originPriceText below, and the
        // two must stay identical. Otherwise the original price could show next to a normal price,
        // or disappear next to a VIP price.
        val priceValue =
            if (vipFlag && dish.vipPrice >= 0) {
                // For example, with vipFlag true, price 1500 and vipPrice 1200, the text for 1200
                // fen is shown, with the text for 1500 as the original price. With vipPrice 0,
                // zero is shown as the VIP price.
                dish.vipPrice
            } else {
                dish.price
            }
        // Prices are held in fen and changeF2Y turns them into a yuan string, so 1250 becomes the
        // yuan text for 12.50.
        AmountUtil.changeF2Y(priceValue)
    }

    // 计算原价文本（显示VIP价格时显示原价）
    val originPriceText = remember(key1 = dish.price, key2 = dish.vipPrice, key3 = vipFlag) {
        // The original price is shown only when the VIP price is the one displayed, and it always
        // shows the normal price. Any other case gives a blank string, which ImagePriceRow treats
        // as nothing to draw.
        if (vipFlag && dish.vipPrice >= 0) {
            AmountUtil.changeF2Y(dish.price)
        } else {
            ""
        }
    }

    // The order of the checks sets priority. Outside sale hours wins over sold out, and both win
    // over any remaining-stock text. A dish with stockFlag takes its count from stockNum or
    // weightCount, and only falls back to openStockFlag with remainStockNum when stockFlag gives
    // no positive stock. A null or zero stock gives an empty string, so no tag is shown.
    val stateText = remember(
        dish.periodUnsaleFlag,
        dish.stockFlag,
        dish.stockNum,
        dish.openStockFlag,
        dish.remainStockNum,
        dish.weighDishFlag
    ) {
        when {
            dish.periodUnsaleFlag -> "非可售时间"
            // isSellout is evaluated inside a remember keyed on the listed stock fields, so its
            // result is refreshed only when one of those fields changes.
            dish.isSellout() -> "售罄"
            // Weighed dishes show the formatted weight instead of the integer count, but the
            // positive-stock test still uses stockNum.
            dish.stockFlag && (dish.stockNum ?: 0) > 0 -> "剩%s%s".format(
                if (dish.weighDishFlag) dish.getWeightCount() else dish.stockNum,
                dish.getUnitString()
            )

            // openStockFlag is nullable, and the explicit == true comparison treats null as false.
            dish.openStockFlag == true && (dish.remainStockNum ?: 0) > 0 -> "剩%s%s".format(
                if (dish.weighDishFlag) dish.getWeightStockCount() else dish.remainStockNum,
                dish.getUnitString()
            )

            else -> ""
        }
    }

    // 活动标签
    val labelText = remember(dish.activityList) {
        // The text is recomputed only when activityList compares unequal to the previous list.
        dish.run {
            when {
                // Two or more activities collapse into a count, such as "3个优惠". A single activity
                // shows its own ruleDesc, falling back to "优惠" when that is null.
                activityList.isEmpty() -> ""
                // The size > 1 test follows the isEmpty test, so the else branch sees exactly one
                // activity and index 0 always exists.
                activityList.size > 1 -> "${activityList.size}个优惠"
                else -> {
                    // 只有一个直接显示单个的内容
                    activityList[0].ruleDesc ?: "优惠"
                }
            }
        }
    }

    // 状态标签显示控制（非空且需要显示时显示）
    val showState = remember(stateText, showDishAttr) {
        // showDishAttr hides the state tag along with the other attribute tags. The sold-out
        // overlay and the click blocking below still apply when it is false.
        stateText.isNotBlank() && showDishAttr
    }

    // 是否售罄状态
    val isSellout = remember(dish) { dish.isSellout() }

    // The item's layers stack in this order: the card, then the selected-count badge above it,
    // then the sold-out overlay on top of both. Reordering them changes which layer covers which,
    // and the overlay must stay last so it dims the badge as well.
    Box(modifier = modifier.background(mainBackgroundColor)) {
        // 卡片容器
        Card(
            modifier = Modifier.padding(0.dp, 7.dp, 7.dp, 0.dp),
            elevation = 2.dp
        ) {
            // Long-click always fires, but a plain click is ignored while the dish is sold out.
            // This means a sold-out dish cannot be added from this item, yet the long-click action
            // still works.
            Column(
                Modifier.combinedClickable(
                    onLongClick = onLongClick,
                    onClick = { if (!isSellout) onClick() }
                )
                    .background(Color.White)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start  // 左对齐
            ) {
                // 图片容器
                Box(
                    Modifier.fillMaxWidth()
                        .aspectRatio(1.83f),  // 宽高比约1.83:1
                    contentAlignment = Alignment.TopStart  // 内容（状态标签）顶部起始对齐
                ) {
                    // 菜品图片
                    val imagePath = dish.imageUrl ?: ""
                    // data receives an empty string when imageUrl is null, so the request fails
                    // and the error placeholder is shown. The cache keys use the raw nullable URL.
                    AsyncImage(
                        model = ImageRequest.Builder(PlatformContext.INSTANCE)
                            .data(imagePath)
                            .size(400, 220)
                            .scale(Scale.FIT)
                            .memoryCacheKey(dish.imageUrl)  // 内存缓存key
                            .diskCacheKey(dish.imageUrl)    // 磁盘缓存key
                            .build(),
                        contentDescription = "DishImage",
                        imageLoader = imageLoader,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(Res.drawable.placeholder_dish_img),  // 占位图
                        error = painterResource(Res.drawable.placeholder_dish_img),        // 错误图
                        onSuccess = {
                            fsLogger.debug("Dish image load success: ${dish.imageUrl}")
                        },
                        onError = {
                            fsLogger.error("Dish image load failed: ${dish.imageUrl} - ${it.result.throwable.message}")
                        },
                        contentScale = ContentScale.FillWidth  // 宽度填满
                    )

                    // 状态标签（左上角）
                    if (showState) {
                        // The first padding is applied outside the background, so the red tag sits
                        // 3dp in from the image's top-left corner. The second padding is inside
                        // the background and pads the text. For a non-weighed dish with stockNum 5
                        // the tag reads 剩5 followed by the dish's unit string.
                        Text(
                            text = stateText,
                            modifier = Modifier
                                .padding(3.dp, 3.dp, 0.dp, 0.dp)
                                .background(color = darkRedColor, shape = RoundedCornerShape(3.dp))
                                .padding(4.dp, 2.dp, 4.dp, 2.dp),  // 内边距
                            color = Color.White,  // 白色文字
                            fontSize = 12.sp,  // 12sp字体
                            lineHeight = 12.sp
                        )
                    }

                    // 价格行（右下角）
                    Column(
                        modifier = Modifier.align(Alignment.BottomEnd),
                        horizontalAlignment = Alignment.End
                    ) {
                        // 带属性项
                        if (showDishAttr) {
                            // 起售/称重
                            if (dish.minNum > 1 || dish.weighDishFlag) {
                                // Row向右对齐
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = 3.dp)
                                        .wrapContentWidth(),
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // 起售数量标签
                                    if (dish.minNum > 1) {
                                        // 提前计算起售数量文本，避免重复创建
                                        val minNumText = remember(dish.weighDishFlag, dish.minNum) {
                                            // Weighed dishes show the formatted minimum weight.
                                            // remember is keyed only on the flag and minNum, so a
                                            // change to weightMinNumCount alone is not picked up.
                                            if (dish.weighDishFlag) {
                                                "起售" + dish.getWeightMinNumCount()
                                            } else {
                                                "起售" + dish.minNum
                                            }
                                        }
                                        // The minimum-quantity tag comes before the weighing tag.
                                        // Every ImageAttrTag adds a trailing 5dp gap, so this
                                        // right-aligned row ends 5dp in from the image's edge.
                                        ImageAttrTag(
                                            text = minNumText,
                                            fontSize = 12.sp
                                        )
                                    }

                                    // 称重标签
                                    if (dish.weighDishFlag) {
                                        // Weighed dishes get this tag even when minNum is 1 or
                                        // less, which is why the row's condition also tests
                                        // weighDishFlag.
                                        ImageAttrTag(text = "称重", fontSize = 11.sp)
                                    }
                                }
                            }

                            // 活动/时价
                            if (labelText.isNotBlank() || dish.currentPriceFlag) {
                                // Row向右对齐
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = 3.dp)
                                        .wrapContentWidth(),
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // 活动标签
                                    if (labelText.isNotBlank()) {
                                        // The tag is colored by count: mainThemeColor for several
                                        // activities and greenColor for one.
                                        Text(
                                            text = labelText,
                                            modifier = Modifier
                                                .background(
                                                    color = if (dish.activityList.size > 1) mainThemeColor else greenColor,
                                                    shape = RoundedCornerShape(3.dp)
                                                )
                                                .padding(4.dp, 2.dp, 4.dp, 2.dp),
                                            color = Color.White,
                                            fontSize = 11.sp,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 11.sp
                                        )

                                        // The trailing gap lines this row's right edge up with the
                                        // minimum-quantity row above, whose tags each end with the
                                        // same 5dp spacer.
                                        Spacer(Modifier.width(5.dp))
                                    }

                                    // 时价标签
                                    if (dish.currentPriceFlag) {
                                        // Styled like ImageAttrTag but with an opaque white fill,
                                        // and its trailing spacer is added separately below.
                                        Text(
                                            text = "时价",
                                            modifier = Modifier
                                                .border(
                                                    width = 1.dp,
                                                    color = mainBackgroundColor,
                                                    shape = RoundedCornerShape(3.dp)
                                                )
                                                .background(
                                                    color = Color.White,
                                                    shape = RoundedCornerShape(3.dp)
                                                )
                                                .padding(4.dp, 2.dp, 4.dp, 2.dp),
                                            color = mainTextColor,
                                            fontSize = 12.sp,
                                            lineHeight = 12.sp
                                        )

                                        // When the market-price tag shows, this spacer is the
                                        // row's last element and keeps the tag 5dp off the image's
                                        // right edge, like the other tag rows.
                                        Spacer(Modifier.width(5.dp))
                                    }
                                }
                            }
                        }

                        // 价格
                        ImagePriceRow(
                            priceText,
                            originPriceText,
                            multiSizeFlag = dish.multiSizeFlag
                        )
                    }
                }

                // 菜品名称
                Text(
                    text = dish.dishName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .padding(7.dp, 9.dp, 7.dp, 9.dp),  // 水平和垂直内边距
                    fontSize = 16.sp,  // 16sp字体大小
                    fontWeight = FontWeight.Bold,  // 粗体
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,  // 文字溢出显示省略号
                    maxLines = 1  // 最多显示1行
                )
            }
        }

        // 已选数量角标
        if (dish.pointNumber > 0) {
            // 提前计算显示文本
            val badgeText = remember(dish.weighDishFlag, dish.pointNumber) {
                // A weighed dish always shows "1" because pointNumber holds a weight for it, not a
                // number of portions. The badge as a whole appears only when pointNumber is
                // positive.
                if (dish.weighDishFlag) {
                    "1"
                } else {
                    // A non-weighed dish shows its count as is, so pointNumber 3 gives 3.
                    dish.pointNumber.toString()
                }
            }
            // The badge aligns to the Box's top-end corner, which falls in the 7dp margin the card
            // leaves at its top and end, so the badge overlaps the card's corner. The 20dp minimum
            // width with a 10dp corner radius makes one digit a circle and longer counts a pill.
            // The offset comes after the background, so it lowers only the text by 1dp inside the
            // red shape.
            Text(
                text = badgeText,
                modifier = Modifier
                    .height(20.dp)
                    .widthIn(min = 20.dp)  // 最小宽度
                    .background(
                        color = darkRedColor,
                        shape = RoundedCornerShape(10.dp)  // 圆角10dp
                    )
                    .align(Alignment.TopEnd)  // 右上角对齐
                    .padding(horizontal = 3.dp)
                    .offset(y = 1.dp),  // 向下偏移1dp
                color = Color.White,  // 白色文字
                fontSize = 12.sp,  // 12sp字体
                textAlign = TextAlign.Center,  // 居中对齐
                lineHeight = 12.sp
            )
        }

        // 售罄时半透明白色覆盖
        if (isSellout) {
            // This uses the same 7dp top and end padding as the Card, so the translucent layer
            // covers only the card and leaves the background margin alone. matchParentSize sizes
            // it to the Box without adding to the Box's measured size.
            Box(
                Modifier.padding(0.dp, 7.dp, 7.dp, 0.dp)
                    .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(7.dp))
                    .matchParentSize()  // 匹配父容器大小
            )
        }
    }
}
