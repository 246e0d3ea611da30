/*
 * Holds three drawable handles, each built by its init function on first read and cached for later
 * reads.
 */
package com.talvilia.web_pages.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val test_res_class_1: DrawableResource by 
      lazy { init_test_res_class_1() }

  public val test_res_class_2: DrawableResource by 
      lazy { init_test_res_class_2() }

  public val test_res_class_3: DrawableResource by 
      lazy { init_test_res_class_3() }
}
