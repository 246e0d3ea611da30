/*
 * Wraps a list of BuyRecord entries, which defaults to an empty ArrayList when no list is given.
 */
package com.talvilia.business.base.data.model.bean.marketCenter

data class BuyRecordList(
    val list: List<BuyRecord> = ArrayList()
)
