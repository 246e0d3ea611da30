/*
 * Caches the two string descriptors lazily; their init functions build them on first read.
 */
package com.talvilia.base.generated.resources

import org.jetbrains.compose.resources.StringResource

internal object CommonMainString0 {
  public val app_name: StringResource by 
      lazy { init_app_name() }

  public val title: StringResource by 
      lazy { init_title() }
}
