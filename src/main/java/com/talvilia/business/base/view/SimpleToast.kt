/*
 * Forwards a text, possibly null, to the views module's ToastManager.
 */
package com.talvilia.business.base.view

import com.talvilia.views.toast.ToastManager

/** A short message over the window (the views module's toast). */
object SimpleToast {
    fun show(text: String?) = ToastManager.showToast(text)
}
