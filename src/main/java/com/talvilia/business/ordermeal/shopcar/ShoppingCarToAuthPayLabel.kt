/*
 * Shows a pending payment-authentication banner in the cart: a faintly tinted rounded strip with
 * the status text at the left and a tappable "去认证 >" link at the right. When show is false it
 * composes nothing, and all colours come from the shared theme getters.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor

/**
 * 支付待认证
 */
@Composable
internal fun ShoppingCarToAuthPayLabel(show: Boolean, onGoAuthClick: () -> Unit = {}) {
  // When show is false nothing is emitted, so the banner takes no space at all.
  if (show) {
    // The theme colour at 10% alpha gives a light tint behind full-strength text; height is fixed
    // at 30dp.
    Row(
        modifier = Modifier
            .background(
                color = getMainThemeColor().copy(alpha = 0.1f),
                shape = RoundedCornerShape(3.dp)
            )
            .height(30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
      Spacer(Modifier.width(7.dp))
      Text(
          text = "支付待认证",
          color = getMainTextColor(),
          fontSize = 14.sp,
          textAlign = TextAlign.Center,
          lineHeight = 20.sp
      )
      // Weight 1f makes this spacer take the row's leftover width, pushing the link to the end.
      Spacer(Modifier.weight(1f))
      // Clipping before clickable keeps the ripple inside the rounded corners, and padding after
      // it widens the touch area.
      Text(
          text = "去认证 >",
          modifier = Modifier
              .clip(RoundedCornerShape(3.dp))
              .clickable {
                onGoAuthClick()
              }
              .padding(horizontal = 5.dp, vertical = 2.dp),
          color = getMainThemeColor(),
          fontSize = 12.sp,
          textAlign = TextAlign.Center,
          lineHeight = 14.sp
      )
    }
  }
}
