/*
 * Caches five string resource descriptors, each built once by its matching init function the first
 * time it is read; the Res.string extension properties read through here.
 */
package com.talvilia.facade.generated.resources

import org.jetbrains.compose.resources.StringResource

internal object CommonMainString0 {
  public val app_name: StringResource by lazy { 
      init_app_name()
  }

  public val table_title_default: StringResource by lazy { 
      init_table_title_default()
  }

  public val table_title_format: StringResource by lazy { 
      init_table_title_format()
  }

  public val table_title_hide: StringResource by lazy { 
      init_table_title_hide()
  }

  public val title: StringResource by lazy { 
      init_title()
  }
}
