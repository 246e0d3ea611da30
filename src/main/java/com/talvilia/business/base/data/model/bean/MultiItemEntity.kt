/*
 * Contract for list items that report an integer view type.
 */
package com.talvilia.business.base.data.model.bean

interface MultiItemEntity {
    val itemType: Int
}
