/*
 * Requires implementers to expose mutable itemId, itemContent and itemChecked properties.
 */
package com.talvilia.business.base.data.model.bean

interface DropDownListItemBean {

    var itemId:Int
    var itemContent:String
    var itemChecked:Boolean
}
