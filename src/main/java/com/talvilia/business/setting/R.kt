/*
 * Resource ids here are plain strings: image ids are classpath paths and string ids are their own
 * text, so stringResource returns its argument unchanged.
 */
package com.talvilia.business.setting

import androidx.compose.runtime.Composable

/** The settings' Android-style resource names: images by their classpath path, strings by their text. */
object R {
    object mipmap {
        const val ic_cancel = "images/ic_cancel.png"
        const val ic_close = "images/ic_close.png"
    }

    object string {
        const val sub_window_setting = "副屏设置"
    }
}

/** The text of a string resource of [R.string]. */
@Composable
fun stringResource(id: String): String = id
