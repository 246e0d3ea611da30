/*
 * Holds a store's name and number, plus a mutable checked flag.
 */
package com.talvilia.business.base.data.model.bean

data class StoreItem(
    val storeName: String,
    val storeNum: String,
    var checked:Boolean
)
