/*
 * Holds the screen state for managing printers as Compose snapshot holders, so UI that reads a
 * field's `value` or iterates a list recomposes when it changes. Bound and discovered printer
 * lists, dialog visibility flags, the printer being edited or selected, and the option lists for
 * type, brand, paper width and SPRT label model all live in one `UiState`.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterType

/**
 * Each default creates new holders per instance, but the data class `copy()` reuses the same
 * holder objects, so a copy and its source share and mutate the same state. Both `Printer` fields
 * start as placeholders filled with null, empty strings and zeros. `printUsageDialog` starts as
 * null. Option lists start with only `W40_30` and `SP-TL24` marked true in their second argument.
 */
data class PrintManageState(
    //已绑定打印机列表
    var printBindList: SnapshotStateList<Printer> = mutableStateListOf(),
    //打印机列表设置标识
    var printSettingDialog: MutableState<Boolean> = mutableStateOf(false),
    //打印机列表设置值
    var printerSettingBean: MutableState<Printer> = mutableStateOf(Printer(null, "", "", "", 0, "", "", "", 0, 0, "")),
    //打印机列表设置值状态码
    var printSettingStatusCode: MutableState<Int> = mutableStateOf(0),
    //开启打印机搜索页面
    var printSearchDialog: MutableState<Boolean> = mutableStateOf(false),
    //开启打印机添加页面
    var printAddDialog: MutableState<Boolean> = mutableStateOf(false),
    //打印机用途设置弹窗
    var printUsageDialog: MutableState<Printer?> = mutableStateOf(null),
    //打印机名称
    var printName: MutableState<String> = mutableStateOf(""),
    //打印USB说明
    var printUsbGuildDialog: MutableState<Boolean> = mutableStateOf(false),
    //NETB说明
    var printNetbGuildDialog: MutableState<Boolean> = mutableStateOf(false),
    //NETVIDO说明
    var printNetVideoDialog: MutableState<Boolean> = mutableStateOf(false),
    //Driver说明
    var printDriverGuildDialog: MutableState<Boolean> = mutableStateOf(false),
    //选中打印机的打印机
    var printerBean: MutableState<Printer> = mutableStateOf(Printer(null, "", "", "", 0, "", "", "", 0, 0, "")),
    //打印机种类
    var printType : SnapshotStateList<DataCheck> = mutableStateListOf(
        DataCheck(PrinterType.SMALL_TICKET.value,false),
        DataCheck(PrinterType.LABEL.value,false)),
    //打印机品牌
    var printBrand : SnapshotStateList<DataCheck> = mutableStateListOf(
        DataCheck(PrinterBrand.XY.key,false),
        DataCheck(PrinterBrand.SPRT.key,false),
        DataCheck(PrinterBrand.MHT.key,false)),
    //打印机伸纸宽度
    var printPaperWidth : SnapshotStateList<DataCheckVisible> = mutableStateListOf(
        DataCheckVisible(PaperWidth.W58.key,false,true,true),
        DataCheckVisible(PaperWidth.W80.key,false,true,true),
        DataCheckVisible(PaperWidth.W40_30.key,true,false,false)),
    //打印SPRT 品牌打印机支持的标签类型
    var sprtLabelType : SnapshotStateList<DataCheck> = mutableStateListOf(
        DataCheck("SP-TL24",true),
        DataCheck("SP-TL21",false)),
    //添加网口打印机结果
    var newPrinterList: SnapshotStateList<Printer> = mutableStateListOf(),
    //驱动列表
    var newDriverPrinterList: SnapshotStateList<Printer> = mutableStateListOf(),
    //驱动列表【包含USB打印机】
    var originalDriverPrinterList: SnapshotStateList<Printer> = mutableStateListOf(),
) : UiState
