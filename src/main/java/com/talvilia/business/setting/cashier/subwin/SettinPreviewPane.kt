/*
 * Builds a mock preview of the secondary cashier screen with Compose. SettingPreviewPane keeps a
 * local preview-type state that a radio group sets. Type 0 shows the ad mockup alone. Any other
 * type hands the shop name and display options to CombinePreviewPane, which picks a layout from
 * the ordered show type. Those layouts pair AdvImagePane, a static picture with page dots, or a
 * dish picture with WholeOrderPreviewPane. The preview type is held with remember, so it starts at
 * 0 again whenever the pane re-enters composition.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.setting.cashier.subwin.views.CustomRadioButtons

/**
 * Lays out a title, the radio selection and one preview. The options are passed through unchanged
 * to CombinePreviewPane. isFullPreview is not given to AdvImagePane here, so the type-0 preview
 * always uses that function's default wide image.
 */
@Composable
fun SettingPreviewPane(
    modifier: Modifier = Modifier,
    shopName: String,
    orederedShowType: Int,
    isFullPreview: Boolean,
    isShowUintPrice: Boolean = false,
) {
    /**
     * 当前预览类型
     * 0 图片
     * 1 菜单
     */
    var previewType by remember { mutableStateOf<Int>(0) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            Text(
                text = "副屏屏幕效果",
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(10.dp))
            // The callback value is stored as it comes; only 0 counts as the image preview, so any
            // other value selects the combined preview.
            CustomRadioButtons {
                previewType = it
            }
            Spacer(Modifier.height(10.dp))
            if (previewType == 0) {
                AdvImagePane()
            } else {
                CombinePreviewPane(shopName, orederedShowType, isFullPreview, isShowUintPrice)
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}

/**
 * 合成预览预览
 */
@Composable
private fun CombinePreviewPane(
    shopName: String,
    oredredShowType: Int,
    isFullPreview: Boolean,
    isShowUintPrice: Boolean = false,
) {
    // Values outside 0..3 draw nothing at all. Type 1 shows the same ad mockup as preview type 0.
    when (oredredShowType) {
        0 -> DishInfoPreviewPane(shopName, isShowUintPrice)
        1 -> AdvImagePane()
        2 -> AdvWithDishInfoPane(isFullPreview, isShowUintPrice)
        3 -> DishInfoImagePane(isShowUintPrice)
        else -> {}
    }
}

/**
 * widthRadio is the share of the parent's width the ad area takes: 1 fills it, while 0.65 leaves
 * room for the order list beside it.
 */
@Composable
fun AdvImagePane(isFullPreview: Boolean = true, widthRadio: Float = 1F) {
    // The dots are a fixed mockup: four indicators with the first highlighted, since neither value
    // ever changes.
    val bannerCount = 4
    val currentIndex = 0
    Box(
        modifier = Modifier.fillMaxHeight().fillMaxWidth(widthRadio)
    ) {
        Image(
            painter = painterResource(if (isFullPreview) "images/preview_wide.png" else "images/preview_square.png"),
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        // The dots sit at the top of a 50dp row pinned to the bottom edge, so their lower edge
        // ends 42dp above the image bottom.
        Row(
            modifier = Modifier.wrapContentWidth().align(Alignment.BottomCenter).height(50.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            // The current dot is 20dp wide and blue; the others are 8dp and translucent grey. With
            // four dots the row is 20 + 3×8 plus three 8dp gaps, which is 68dp wide.
            repeat(bannerCount) { index ->
                Box(
                    modifier = Modifier
                        .height(8.dp)
                        .width(if (index == currentIndex) 20.dp else 8.dp)
                        .background(
                            if (index == currentIndex) Color(0xFF20AEE5) else Color(0x66333333),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
            }
        }
    }
}

/**
 * 滚动广告区+订单信息预览
 */
@Composable
private fun AdvWithDishInfoPane(isFullPreview: Boolean = true, isShowUintPrice: Boolean) {
    // In full preview a white order panel covers the right 35% of the full-size ad image.
    // Otherwise the two sit side by side, with the ad taking 65% and a 10dp gap between them.
    if (isFullPreview) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            AdvImagePane(isFullPreview)

            Box(
                modifier = Modifier.background(Color.White).align(Alignment.CenterEnd)
                    .fillMaxHeight().fillMaxWidth(0.35F)
            ) {
                WholeOrderPreviewPane(1F, isShowUintPrice)
            }
        }
    } else {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdvImagePane(isFullPreview, 0.65F)
            WholeOrderPreviewPane(isShowUintPrice = isShowUintPrice)
        }
    }
}

/**
 * 菜品图文预览
 */
@Composable
private fun DishInfoImagePane(isShowUintPrice: Boolean = true) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Uses the same 65% width as the non-full ad layout, so both layouts split the row alike.
        Image(
            painter = painterResource("images/preview_dish_img_default.png"),
            contentDescription = null,
            modifier = Modifier.fillMaxHeight().fillMaxWidth(0.65F),
            contentScale = ContentScale.Crop
        )
        // Mirrors the side-by-side form of AdvWithDishInfoPane, with a fixed dish picture in place
        // of the ad mockup.
        WholeOrderPreviewPane(isShowUintPrice = isShowUintPrice)
    }
}
