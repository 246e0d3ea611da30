/*
 * One page of shop entries with total and paging numbers.
 */
package com.talvilia.business.base.data.model.bean.bill

import java.util.ArrayList

data class StoreListResp(
    var total: Int,
    var pageNo: Int,
    var pageSize: Int,
    var userAccountList: ArrayList<StoreInfo>
)
