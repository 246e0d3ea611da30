/*
 * Wraps a list of BatchOfflineOrderBean results as a single response object.
 */
package com.talvilia.business.base.data.model.bean.localize

data class BatchOfflineOrderResp(val respList: List<BatchOfflineOrderBean>)
