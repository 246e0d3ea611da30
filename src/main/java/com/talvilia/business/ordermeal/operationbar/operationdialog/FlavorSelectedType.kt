/*
 * Flavor choice modes stored as ints: single or multiple, each optionally allowing no choice.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

enum class FlavorSelectedType(val value: Int) {
    SELECT_TYPE_SINGLE(0),//单选
    SELECT_TYPE_SINGLE_WITH_NONE(1),//可不选的单选
    SELECT_TYPE_MULTIPLE(2),//多选
    SELECT_TYPE_MULTIPLE_WITH_NONE(3),// 可不选的多选
}
