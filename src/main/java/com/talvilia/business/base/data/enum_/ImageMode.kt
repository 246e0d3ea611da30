/*
 * Sealed singleton choices between single-image and double-image modes, carrying no data.
 */
package com.talvilia.business.base.data.enum_

sealed class ImageMode {
    object SingleImg : ImageMode()

    object DoubleImg : ImageMode()
}
