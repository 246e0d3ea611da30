/*
 * Renders one fixed-height (122 dp) menu grid cell for a dish, plus a matching cell for adding a
 * temporary dish. MenuDishItem first builds four display strings from the MenuDish: price,
 * struck-through original price, stock state and promotion label. Each string is cached with
 * remember, keyed on its inputs. It then lays out a white card with the name, optional attribute
 * tags, the state line and the price row. A count badge sits on the top-right corner, and a
 * translucent overlay covers sold-out dishes. AddTempDishButton repeats the same outer box and
 * card geometry so both cells line up in a grid.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_add_circle_blue

import org.jetbrains.compose.resources.painterResource

/**
 * Long clicks always reach onLongClick, but onClick is dropped while dish.isSellout is true. The
 * attribute tags and the state line appear only when showDishAttr is true.
 */
@Composable
fun MenuDishItem(
    dish: MenuDish,
    modifier: Modifier = Modifier,
    vipFlag: Boolean = false,
    showDishAttr: Boolean = false,
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // The lambda reads plain dish properties rather than snapshot state, so the value is rebuilt
    // only when a remember key changes. A vipPrice below zero counts as "no member price", so the
    // regular price is shown. Example from the preview: price 16900 and vipPrice 10000 with
    // vipFlag true format 10000; with vipFlag false they format 16900.
    val priceText by remember(dish, vipFlag) {
        derivedStateOf {
            if (vipFlag && dish.vipPrice >= 0) {
                AmountUtil.changeF2Y(dish.vipPrice)
            } else {
                AmountUtil.changeF2Y(dish.price)
            }
        }
    }
    // This is non-empty only in the case where priceText used vipPrice. It then holds the regular
    // price, which is drawn struck through next to the member price. Otherwise the Text below
    // renders an empty string.
    val originPriceText by remember(dish, vipFlag) {
        derivedStateOf {
            if (vipFlag && dish.vipPrice >= 0) {
                AmountUtil.changeF2Y(dish.price)
            } else {
                ""
            }
        }
    }

    // stockFlag and stockNum are copied out and used as extra remember keys. A change in either
    // value then rebuilds stateText even when the dish key still compares equal.
    val stockFlag = dish.stockFlag
    val stockNum = dish.stockNum
    // The branch order matters. The period-unsale text wins over any stock information. Stock is
    // shown only when dish.stockFlag is set, and a non-tracked dish yields an empty string, which
    // hides the state line.
    val stateText by remember(dish, stockFlag, stockNum) {
        derivedStateOf {
            when {
                dish.periodUnsaleFlag -> {
                    "非可售时间"
                }

                dish.stockFlag -> {
                    // A null or non-positive stock gives the sold-out text. A positive stock shows
                    // the remaining amount followed by unitString. Weighed dishes use weightCount
                    // instead of stockNum, so stockNum 99 on a weighed dish still displays
                    // weightCount.
                    if (dish.stockNum != null && dish.stockNum!! > 0) {
                        "剩${if (dish.weighDishFlag) dish.weightCount else dish.stockNum}${dish.unitString}"
                    } else {
                        "售罄"
                    }
                }

                else -> {
                    ""
                }
            }
        }
    }

    // With two or more activities, the label shows the count, e.g. three activities gives "3个优惠".
    // Exactly one activity shows its ruleDesc, and an empty list yields an empty label, which
    // hides the tag.
    val labelText by remember(dish, vipFlag) {
        derivedStateOf {
            if (dish.activityList.isNotEmpty()) {
                if (dish.activityList.size > 1) {
                    "${dish.activityList.size}个优惠"
                } else {
                    // A single activity without a ruleDesc falls back to the generic literal, so
                    // the tag is never blank in this branch.
                    dish.activityList[0].ruleDesc ?: "优惠"
                }
            } else {
                ""
            }
        }
    }

    // The Box stacks three layers in drawing order: the card, the corner badge and the sold-out
    // overlay. The 7 dp top and end padding on the card and overlay leaves room for the badge to
    // overhang the card corner.
    Box(
        modifier = modifier
            .height(122.dp)
            .background(mainBackgroundColor),
        contentAlignment = Alignment.TopStart,
    ) {
        Card(
            modifier = Modifier
                .padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp,
        ) {
            // The clip comes before combinedClickable so the press ripple stays within the rounded
            // corners.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .combinedClickable(
                        onLongClick = { onLongClick() }, onClick = {
                            if (!dish.isSellout) {
                                onClick()
                            }
                        }
                    )
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .fillMaxSize()
                    .padding(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 10.dp)
            ) {
                Text(
                    dish.dishName,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (stateText.isNotBlank() && (dish.weighDishFlag || dish.currentPriceFlag || dish.activityList.isNotEmpty())) {
                        // The name is limited to one line only when a state line is present and at
                        // least one of the weigh, current-price or activity tags is set. This
                        // keeps the name, tag row, state line and price row within the fixed 122
                        // dp height; otherwise two lines are allowed.
                        1
                    } else {
                        2
                    },
                )

                Spacer(Modifier.height(7.dp))

                if(showDishAttr) {
                    Row(
                        modifier = Modifier.height(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each tag except the last is followed by a 5 dp spacer. The activity
                        // label instead puts its spacer before itself, so tags stay evenly spaced
                        // in any combination.
                        if (dish.weighDishFlag) {
                            Text(
                                text = "秤重",
                                modifier = Modifier
                                    .border(
                                        1.dp,
                                        mainBackgroundColor,
                                        RoundedCornerShape(3.dp)
                                    )
                                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                                color = secondTextColor,
                                fontSize = 11.sp,
                                lineHeight = 11.sp
                            )
                            Spacer(Modifier.width(5.dp))
                        }

                        if (dish.currentPriceFlag) {
                            Text(
                                text = "时价",
                                modifier = Modifier
                                    .border(
                                        1.dp,
                                        mainBackgroundColor,
                                        RoundedCornerShape(3.dp)
                                    )
                                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                                color = secondTextColor,
                                fontSize = 11.sp,
                                lineHeight = 11.sp,
                            )
                            Spacer(Modifier.width(5.dp))
                        }

                        // The minimum-quantity tag appears only for minNum above 1. Weighed dishes
                        // show weightMinNumCount instead of the raw minNum.
                        if (dish.minNum > 1) {
                            Text(
                                text = if (dish.weighDishFlag) "起售${dish.weightMinNumCount}" else "起售${dish.minNum}",
                                modifier = Modifier
                                    .border(
                                        1.dp,
                                        mainBackgroundColor,
                                        RoundedCornerShape(3.dp)
                                    )
                                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                                color = secondTextColor,
                                fontSize = 11.sp,
                                lineHeight = 11.sp,
                            )
                        }

                        if (labelText.isNotBlank()) {
                            Spacer(Modifier.width(5.dp))
                            // The background color separates the two cases: mainThemeColor marks a
                            // multi-promotion count, and greenColor marks a single rule.
                            Text(
                                text = labelText,
                                modifier = Modifier
                                    .background(
                                        if (dish.activityList.size > 1) mainThemeColor else greenColor,
                                        RoundedCornerShape(3.dp)
                                    )
                                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                                color = Color.White,
                                fontSize = 11.sp,
                                lineHeight = 11.sp,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }

                // This weighted spacer takes all remaining height, pinning the state line and
                // price row to the bottom of the card whatever the name and tag row occupy.
                Spacer(Modifier.weight(1f))

                if (stateText.isNotBlank() && showDishAttr) {
                    Text(
                        stateText,
                        modifier = Modifier.padding(start = 0.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
                        color = darkRedColor,
                        fontSize = 12.sp,
                        lineHeight = 12.sp
                    )
                }

                Spacer(Modifier.height(3.dp))

                // The row is bottom-aligned so the 9 sp currency sign, the 13 sp price and the 9
                // sp struck-through price share a baseline area.
                Row(
                    modifier = Modifier.height(15.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        "¥", modifier = Modifier.padding(end = 2.dp),
                        color = mainTextColor,
                        fontSize = 9.sp,
                        lineHeight = 9.sp
                    )
                    Text(
                        priceText, modifier = Modifier.padding(end = 3.dp),
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 13.sp
                    )
                    Text(
                        originPriceText, modifier = Modifier.padding(end = 3.dp),
                        color = secondTextColor,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.LineThrough,
                        lineHeight = 9.sp
                    )

                    // The trailing marker is drawn for dishes with several sizes, after the price
                    // text.
                    if (dish.multiSizeFlag) {
                        Text(
                            "起",
                            color = mainTextColor,
                            fontSize = 9.sp,
                            lineHeight = 9.sp
                        )
                    }
                }
            }
        }
        // The badge appears only for a positive pointNumber. Weighed dishes always show "1"
        // instead of the actual number.
        if (dish.pointNumber > 0) {
            Text(
                if (dish.weighDishFlag) "1" else dish.pointNumber.toString(),
                modifier = Modifier
                    .height(20.dp)
                    .widthIn(min = 20.dp)
                    .background(darkRedColor, RoundedCornerShape(10.dp))
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 3.dp)
                    .offset(y = 1.dp),
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 12.sp,
            )
        }

        // The empty Column has the same padding as the card, so it covers just the card area with
        // half-transparent white. Because it is declared last, it is drawn above the card content
        // and the badge.
        if (dish.isSellout) {
            Column(
                modifier = Modifier
                    .padding(top = 7.dp, end = 7.dp)
                    .background(
                        Color.White.copy(alpha = 0.5f),
                        RoundedCornerShape(7.dp)
                    )
                    .fillMaxSize()
                    .padding(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 10.dp)
            ) {

            }
        }
    }
}

/**
 * This composable takes no modifier and uses no dish data. Its box height, background, card
 * padding and elevation match MenuDishItem so it fits the same grid slot.
 */
@Composable
fun AddTempDishButton(
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .height(122.dp)
            .background(mainBackgroundColor),
        contentAlignment = Alignment.TopStart,
    ) {
        Card(
            modifier = Modifier
                .padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp,
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable { onClick() }
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .fillMaxSize()
                    .padding(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Both the icon and the surrounding Column call onClick. A tap on the icon is
                // handled by its own clickable and a tap elsewhere by the Column's, so either way
                // the action runs once.
                Image(
                    painterResource(
                        Res.drawable.ic_add_circle_blue
                    ), "",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable { onClick() }
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "添加临时菜",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

    }
}

/**
 * Builds a sample dish centered on a full-size box. vipFlag and showDishAttr keep their defaults,
 * so only the regular price 16900 is formatted and no tags or state line appear.
 */
@Composable
fun MenuDishItemPreview() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        MenuDishItem(
            MenuDish(
                stockNum = 99,
                price = 16900,
                vipPrice = 10000,
                dishName = "lala",
            ), modifier = Modifier.fillMaxWidth()
        )
    }

}
