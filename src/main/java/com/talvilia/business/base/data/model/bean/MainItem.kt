/*
 * Holds an item's name, icon path, enabled and more flags and a click callback, with equality over
 * all five fields.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class MainItem(
    val itemName: String = "",
    val itemIconPath: String = "",
    var itemEnable: Boolean = true,
    var isMoreItem: Boolean = false,
    val clickListener: () -> Unit = {}
) : Serializable {

    // Starts from zero and adds field hashes, and a blank itemName adds
    // nothing.
    override fun hashCode(): Int {
        var result = 0
        if (itemName.isNotBlank()) {
            result += itemName.hashCode()
        }
        result += itemIconPath.hashCode()
        return result
    }

    // Equal items always share itemName and itemIconPath, so they also share the hash. The
    // clickListener check uses the function object's own equals, so two items holding distinct
    // listener objects compare unequal even when every other field matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MainItem

        if (itemName != other.itemName) return false
        if (itemIconPath != other.itemIconPath) return false
        if (itemEnable != other.itemEnable) return false
        if (isMoreItem != other.isMoreItem) return false
        if (clickListener != other.clickListener) return false

        return true
    }
}
