/*
 * Describes one set-meal group entry and flattens its spec and attribute lists into comma-joined
 * strings.
 */
package com.talvilia.business.base.print

/**
 * 饿了么订单的菜品中的foodGroup
 */
data class FoodGroup(
    var name: String,
    var quantity: Int,
    var newSpecs: ArrayList<OGroupItemSpec> = arrayListOf(),
    var attrs: ArrayList<OGroupItemAttr> = arrayListOf()
) {
    /**
     * 将规格列表转成字符串规格
     */
    val handledSpecs: String get() {
        if (newSpecs.isEmpty()) {
            return ""
        }
        // A null value keeps its slot as an empty entry, so values A and null give "A,".
        return newSpecs.map { it.value ?: "" }.joinToString(",")
    }
    /**
     * 将属性列表转成字符串属性
     */
    val handledAttrs: String get() {
        if (attrs.isEmpty()) {
            return ""
        }
        return attrs.map { it.value ?: "" }.joinToString(",")
    }
}
