/*
 * Draws one card of a member coupon grid. MemberCouponItem keeps the coupon list and the page view
 * model. Its invoke operator runs once per grid cell, takes the cell index and reads that
 * CouponData. It then draws a stretched background image, a left text column and a right column
 * holding a type tag, the total count and a details link. A tap anywhere on the card runs the
 * handler built from the view model and that coupon.
 */
package com.talvilia.business.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.CouponData
import com.talvilia.business.base.util.AHEX_FF1BBB4E
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFF8E12
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextRed

import unnamed.MemberPageViewModel

/**
 * description:会员优惠券列表
 */
internal class MemberCouponItem(private val items: List<CouponData>, private val viewModel: MemberPageViewModel) {

    /**
     * Invoked as an operator from a lazy grid item block, so callers write item(scope, index).
     * Running inside with(scope) lets grid item modifiers be used in the body.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) = with(scope) {
        // The index must be below items.size, or the lookup throws. The list is read fresh on each
        // composition, so the card follows whatever list this instance holds.
        val item = items[index]
        // memberCouponClick is called during every composition, and the function it returns
        // becomes the click handler. Its result must therefore be a function taking no arguments
        // and returning Unit. The height is fixed at 133dp, so long text is clipped rather than
        // growing the card.
        Box(modifier = Modifier.fillMaxWidth().height(133.dp).clickable(onClick = memberCouponClick(viewModel, item))) {
            // FillBounds stretches the background to the whole card, ignoring its aspect ratio, so
            // it always matches the fixed height.
            Image(
                painterResource("images/ic_coupon_bg.png"), contentDescription = "bg", Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // The bottom padding is smaller than the other sides, which leaves more room for the
            // validity line at the bottom.
            Row(
                modifier = Modifier.fillMaxSize().padding(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weight 1f gives this column whatever width remains after the right column is
                // measured, so long names wrap instead of pushing the tag off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // An empty coupon name shows a fixed placeholder label, so the card never has
                    // a blank title.
                    Text(
                        text = if (item.couponName.isEmpty()) "优惠券名称" else item.couponName,
                        color = Color.TextBlack,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    Spacer(Modifier.height(7.dp))
                    Text(
                        text = if (item.faceValueDesc.isEmpty()) "" else item.faceValueDesc,
                        color = Color.AHEX_FFF93838,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 23.sp
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = if (item.useLimitDesc.isEmpty()) "" else item.useLimitDesc,
                        color = Color.AHEX_FF999999,
                        fontSize = 11.sp,
                        lineHeight = 15.sp
                    )
                    Spacer(Modifier.height(25.dp))
                    Text(
                        text = if (item.validTimeDesc.isEmpty()) "" else item.validTimeDesc,
                        color = Color.AHEX_FF999999,
                        fontSize = 12.sp, lineHeight = 17.sp
                    )
                }
                // SpaceBetween with full height pins the tag to the top and the details link to
                // the bottom, with the count in between.
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.End
                ) {
                    // Any couponType other than 1 or 2, including 0 or negative values, uses the
                    // third color. The label chosen below uses the same cases, so both when blocks
                    // must change together.
                    val tagColor: Color = when (item.couponType) {
                        1 -> {
                            Color.AHEX_FFFF8E12
                        }

                        2 -> {
                            Color.TextRed
                        }

                        else -> {
                            Color.AHEX_FF1BBB4E
                        }
                    }
                    // The border comes before the padding, so the 4dp gap sits inside the outline
                    // around the label.
                    Box(
                        modifier = Modifier.border(
                            1.dp,
                            tagColor,
                            RoundedCornerShape(3.dp)
                        ).padding(4.dp), contentAlignment = Alignment.Center
                    ) {
                        // For example, couponType 2 gives the discount label, drawn in TextRed to
                        // match its border.
                        val tagText: String = when (item.couponType) {
                            1 -> "代金券"
                            2 -> "折扣券"
                            else -> "兑换券"
                        }
                        Text(text = tagText, color = tagColor, fontSize = 9.sp, lineHeight = 11.sp)
                    }
                    // This is plain string concatenation, so a totalNum of 3 reads 共3张.
                    Text(
                        text = "共" + item.totalNum + "张",
                        color = Color.TextBlack,
                        fontSize = 12.sp,
                        lineHeight = 17.sp
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "详情",
                            color = Color.AHEX_FF20AEE5,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 12.sp
                        )
                        Spacer(Modifier.width(6.dp))
                        // The arrow is only an image inside the link row; the only tap target is
                        // the card-wide clickable.
                        Image(
                            painterResource("images/ic_arrow_right.png"),
                            contentDescription = "bg",
                            Modifier.size(6.dp, 11.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }
            }
        }
    }
}
