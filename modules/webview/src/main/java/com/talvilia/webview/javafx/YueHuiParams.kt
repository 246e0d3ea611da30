/*
 * Plain mutable message class that Gson fills from JSON and writes back. JSON fields that are
 * absent keep their defaults: null for the objects and 0 for code.
 */
package com.talvilia.webview.javafx

/**
 * A message between the page and the program, as JSON: `{"type": "...", "param": {...}, "code": 0}`.
 * The page sends it through the JS bridge; the program sends it to the page with
 * [WebViewNavigator.callH5].
 */
class YueHuiParams(
    var type: String? = null,
    var param: ParamBean? = null,
    var code: Int = 0,
) {
    class ParamBean {
        var orderId: String? = null
        var queryStateType: Int? = null
        var digits: String? = null
        var callNumberRegion: Int? = null
        var showAddTitle: Boolean? = null
        var bookShopCarId: String? = null
        var amount: Int? = null
        var authCode: String? = null
        var close: Boolean? = null
        var action: String? = null
        var data: String? = null
    }
}
