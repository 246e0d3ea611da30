/*
 * Serializable region holding a name and a replaceable list of tables.
 */
package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable
import java.util.Objects

/**
 * 类描述：
 * 区域
 */
data class Region(
    val regionalName: String,
    var tableList: ArrayList<Table>
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Region) return false
        // Lists compare element by element, so editing or replacing tableList changes equality.
        return this.regionalName == other.regionalName && this.tableList == other.tableList
    }

    /**
     * Hashes the same two fields that equals compares.
     */
    override fun hashCode(): Int = Objects.hash(regionalName, tableList)
}
