/*
 * Builds a JSON-style request body from a template's settings, then sends it to the add endpoint
 * or the edit endpoint, depending on whether the template already has an id.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintTemplateSetting
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun saveTemplateAction(
    ticketStyleSetting: BillStyleSetting?,
    slogan: String?,
    shopAddress: String?,
    shopPhone: String?,
    templateSetting: PrintTemplateSetting,
): LeposBaseRsp<Any> {
    // Each nullable value is put only when present, so absent fields are left out of the body
    // rather than sent as null; templateSetting is always included.
    val requestBody = RequestBodyBuilder()
        .also { builder ->
            ticketStyleSetting?.id?.let { builder.put("id", it) }
            ticketStyleSetting?.ticketCategory?.let {
                builder.put("ticketCategory", it)
            }
            ticketStyleSetting?.ticketType?.let {
                builder.put("ticketType", it)
            }
            slogan?.let {
                builder.put("slogan", it)
            }
            shopAddress?.let {
                builder.put("shopAddress", it)
            }
            shopPhone?.let {
                builder.put("shopPhone", it)
            }
            builder.put("templateSetting", templateSetting)
        }.build()
    // A null setting, or a setting without an id, counts as a new template and goes to
    // addTicketTemplate; any present id sends the same body to editTicketTemplate.
    return if (null == ticketStyleSetting?.id) {
        ApiManger.INSTANCE.baseApiService.addTicketTemplate(requestBody)
    } else {
        ApiManger.INSTANCE.baseApiService.editTicketTemplate(requestBody)
    }
}
