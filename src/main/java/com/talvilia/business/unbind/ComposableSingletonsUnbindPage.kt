/*
 * Keeps composable lambdas in one object, so each is created once and shared by every use.
 */
package com.talvilia.business.unbind

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsUnbindPage {
  /**
   * Its RowScope receiver lets it fill a slot that expects row content.
   */
  internal val backText:
      @Composable
      (RowScope.() -> Unit) =
      { Text("返回", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold) }

  internal val emptyContent:
      @Composable
      (() -> Unit) =
      {}
}
