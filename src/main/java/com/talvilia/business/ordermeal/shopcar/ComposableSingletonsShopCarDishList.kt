/*
 * Supplies ready-made header lambdas that a lazy dish list can place above its not-ordered and
 * ordered groups, each drawing a small 12sp label in the secondary text color with 13dp horizontal
 * and 8dp vertical padding. Both the fast and full variants of each header produce the same
 * output, so any list using them shows matching group titles. The object holds no state; each
 * value is a fixed composable block.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor

/**
 * 购物车菜品列表中各分组标题的 Composable lambda 单例
 */
object `ComposableSingletons$ShopCarDishListKt` {
    // 未下单菜品分组标题（居中）
    internal val fastNotOrderedHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        // Sets lineHeight equal to the 12sp font size, so the label's line spacing equals its font
        // size.
        Text(
            "以下是未下单菜品", Modifier.padding(horizontal=13.dp, vertical=8.dp), color= secondTextColor, fontSize=12.sp, textAlign= TextAlign.Center, lineHeight=12.sp
        )
    }
    // 已点菜品分组标题
    internal val fastOrderedHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        // Sets neither textAlign nor lineHeight, so this label keeps the default start alignment
        // and line height, unlike the not-ordered header.
        Text(
            "以下是已点菜品", Modifier.padding(horizontal=13.dp, vertical=8.dp), color= secondTextColor, fontSize=12.sp
        )
    }
    // 未下单菜品分组标题（居中）
    internal val fullNotOrderedHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        // Same text, padding and style as fastNotOrderedHeader, so both headers render identically.
        Text(
            "以下是未下单菜品", Modifier.padding(horizontal=13.dp, vertical=8.dp), color= secondTextColor, fontSize=12.sp, textAlign= TextAlign.Center, lineHeight=12.sp
        )
    }
    // 已点菜品分组标题
    internal val fullOrderedHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        // Matches fastOrderedHeader exactly, including default start alignment.
        Text(
            "以下是已点菜品", Modifier.padding(horizontal=13.dp, vertical=8.dp), color= secondTextColor, fontSize=12.sp
        )
    }
}
