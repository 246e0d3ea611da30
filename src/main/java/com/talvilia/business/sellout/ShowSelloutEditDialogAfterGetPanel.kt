/*
 * Passes sizeId unchanged to sellOutPanel, suspending and returning that call's result.
 */
package com.talvilia.business.sellout

import com.talvilia.business.base.net.ApiManger

suspend fun showSelloutEditDialogAfterGetPanel(
    sizeId: String
) = ApiManger.INSTANCE.baseApiService.sellOutPanel(sizeId)
