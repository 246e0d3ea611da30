package com.talvilia.business.setting.more

/** Content type used for every item when none is given. */
private val ReorderItemsNoContentType = { _: Any? -> null }
