/*
 * A selection flag plus operation label text. Table equality reads only isSelected.
 */
package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

data class TableSelectedState(
    var isSelected: Boolean = false,
    //操作类型  合台 聚合 转台
    var operationStateText: String = ""
) : Serializable
