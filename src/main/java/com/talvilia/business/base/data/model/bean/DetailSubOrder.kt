/*
 * Immutable record grouping a Dish list and DetailTableInfo entries with head counts, amounts,
 * ordering person and a parentOrderId string.
 */
package com.talvilia.business.base.data.model.bean

data class DetailSubOrder(
    val cateringType: Int,
    val dishList: List<Dish>,
    val eatType: Int,
    val humanCount: Int,
    val id: String,
    val orderPerson: String,
    val orderPersonName: String,
    val originalAmount: Int,
    val parentOrderId: String,
    val payTime: String,
    val sourceType: Int,
    val tableInfo: List<DetailTableInfo>,
    val totalHumanCount: Int
)
