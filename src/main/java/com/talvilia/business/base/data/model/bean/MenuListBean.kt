/*
 * Serializable menu entry holding an icon resource id, redirect target, name and H5 flag.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class MenuListBean(
    var iconDrawableId: Int,
    var redirect: String = "",
    var menuName: String?,
    var isH5: Boolean = true,
) : Serializable
