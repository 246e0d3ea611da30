/*
 * Maps the flavor selection modes (single or multiple, each with an optional "none" choice) to
 * integer codes.
 */
package com.talvilia.business.ordermeal.operationbar

enum class FlavorSelectedType(val value: Int) {
    SELECT_TYPE_SINGLE(0),
    SELECT_TYPE_SINGLE_WITH_NONE(1),
    SELECT_TYPE_MULTIPLE(2),
    SELECT_TYPE_MULTIPLE_WITH_NONE(3)
}
