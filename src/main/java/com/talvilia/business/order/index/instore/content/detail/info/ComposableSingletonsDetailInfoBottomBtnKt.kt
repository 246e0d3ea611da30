/*
 * Builds two text labels once, as composable lambdas stored on one shared object, so they are not
 * rebuilt on each recomposition. Each label draws one centered 12 sp text in the same color.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * The suppression covers the casts of each composableLambdaInstance result to Function3.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$DetailInfoBottomBtnKt` {
  /**
   * Shared, stateless button labels, each under a fixed group key; changing a key makes Compose
   * treat it as a different group.
   */
  internal val invoicePrintLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1663789346, false, @Composable fun RowScope.() {
      // Color and style match uploadCloudLabel's, so a style change must be made in both.
      Text(text = "开发票打印", color = Color(0xFFfe613a), style =
          TextStyle(textAlign = TextAlign.Center, fontSize = 12.sp))
  }) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The false argument turns off tracking, which fits because the lambda captures no state.
   */
  internal val uploadCloudLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-668783097, false, @Composable fun RowScope.() {
      Text(text = "上传云端", color = Color(0xFFfe613a), style =
          TextStyle(textAlign = TextAlign.Center, fontSize = 12.sp))
  }) as Function3<RowScope, Composer, Int, Unit>
}
