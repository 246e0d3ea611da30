/*
 * Wraps the mutable list of network images for the cashier screen.
 */
package com.talvilia.business.base.data.model.bean

data class ScreenImageList(
    var cashierScreenImageList: MutableList<ScreenImageNetBean>
)
