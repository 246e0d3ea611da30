/*
 * Holds one mutable ruleDesc string, with data class equality and copy.
 */
package com.talvilia.business.base.data.model.bean

data class DishActivity(
    var ruleDesc:String
)
