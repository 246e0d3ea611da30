/*
 * Holds one numpad key's label and whether that key acts as delete.
 */
package com.talvilia.business.base.data.model.bean.table

data class TableNumpadBean(
    var text: String,
    var isDeleteButton: Boolean
)
