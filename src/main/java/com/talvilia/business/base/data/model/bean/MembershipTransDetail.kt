/*
 * Pairs a total count with a list of transaction details and gives bounds-checked access to single
 * entries.
 */
package com.talvilia.business.base.data.model.bean

data class MembershipTransDetail(
    val totalSize:Int,
    val vipTransDetail: MutableList<VipTransDetail>
){
    //越界或列表为空时返回null
    fun getVipTransDetail(index:Int):VipTransDetail?{
        return if(vipTransDetail.isNullOrEmpty()||index>=vipTransDetail.size||index<0) null else vipTransDetail[index]
    }
}
