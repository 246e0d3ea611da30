/*
 * Three extension functions that PrinterCenter's init calls in turn to register the search,
 * connection and output implementations for the Mht, Sprt and Xy brands. Each function calls
 * register() on one class per brand, always in the order Mht, Sprt, Xy.
 */
package com.talvilia.business.base.print.facde.ext

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.printer.facade.mht.MhtConnector
import com.talvilia.printer.facade.mht.MhtOutput
import com.talvilia.printer.facade.mht.MhtSearcher
import com.talvilia.printer.facade.sprt.SprtConnector
import com.talvilia.printer.facade.sprt.SprtOutput
import com.talvilia.printer.facade.sprt.SprtSearcher
import com.talvilia.printer.facade.xy.XyConnector
import com.talvilia.printer.facade.xy.XyOutput
import com.talvilia.printer.facade.xy.XySearcher

fun PrinterCenter.registerSearcher() {
    // 注册各个品牌搜索的实现类
    MhtSearcher.register()
    SprtSearcher.register()
    XySearcher.register()
}

fun PrinterCenter.registerConnector() {
    // 注册品牌的连接管理实现类
    MhtConnector.register()
    SprtConnector.register()
    XyConnector.register()
}

fun PrinterCenter.registerOutputer() {
    // 注册品牌的打印文档输出类。
    MhtOutput.register()
    SprtOutput.register()
    XyOutput.register()
}
