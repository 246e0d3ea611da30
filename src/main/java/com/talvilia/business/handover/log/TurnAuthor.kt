/*
 * Carries one handover to authorize; both authorize calls send only turnId.
 */
package com.talvilia.business.handover.log

data class TurnAuthor(
        val turnId:Int, val userAccount:String, val isOverDay:Boolean
)
