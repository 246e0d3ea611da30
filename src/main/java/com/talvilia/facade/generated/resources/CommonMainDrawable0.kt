/*
 * Caches three drawable resource descriptors, each built by its init function on first access and
 * then reused.
 */
package com.talvilia.facade.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val test_res_class_2: DrawableResource by lazy { 
      init_test_res_class_2()
  }

  public val test_res_class_3: DrawableResource by lazy { 
      init_test_res_class_3()
  }

  public val test_res_class_4: DrawableResource by lazy { 
      init_test_res_class_4()
  }
}
