/*
 * Wraps one page of a paged list with helpers for emptiness, first-page refresh (offset 0) and
 * whether more pages remain.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class LeposBaseListRsp<T>(
    var list: T,
    var curPage: Int,
    var offset: Int,
    var over: Boolean,
    var pageCount: Int,
    var size: Int,
    var total: Int
) : Serializable{

    fun isEmpty(): Boolean {
        // Cast fails with ClassCastException unless T is a List.
        val entities = this.list as List<*>
        return entities.size == 0
    }

    /**
     * 是否下拉刷新
     */
    fun isRefresh(): Boolean {
        return this.offset == 0
    }

    /**
     * 是否还有更多
     */
    fun hasMore(): Boolean {
        return !this.over
    }
}
