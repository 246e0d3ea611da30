/*
 * Exercises the settings screens' view models end to end. Each case dispatches intents, then polls
 * the view state, the settings store or the backend through CashierSession.await until the
 * expected value appears; refusals are read from toasts with awaitToast. A new session is opened
 * before every test and closed after it. Backend values are read back directly through the API
 * service, to show that a save reached the server and not only the local state. The scale reads
 * its weight from a file in a temporary directory, and a mock hook of the logging interceptor
 * makes one endpoint fail.
 */
package com.talvilia.business.setting

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.Gson
import com.talvilia.business.base.data.model.bean.DataList
import com.talvilia.business.base.data.model.bean.ElectricScale
import com.talvilia.business.base.data.model.bean.electricScale.ElecScaleType
import com.talvilia.business.setting.cashier.CallNumUiIntent
import com.talvilia.business.setting.cashier.CallNumViewModel
import com.talvilia.business.setting.cashier.MainSubCashierUiIntent
import com.talvilia.business.setting.cashier.MainSubCashierViewModel
import com.talvilia.business.setting.cashier.SubWindowSettingModel
import com.talvilia.business.setting.cashier.SubWindowModel
import com.talvilia.business.setting.cashier.SubWindowSettingUiIntent
import com.talvilia.business.setting.cashier.subwin.SettingPane
import com.talvilia.business.setting.cashier.VoiceBroadcastUiIntent
import com.talvilia.business.setting.cashier.VoiceBroadcastViewModel
import com.talvilia.business.setting.device.CashBoxUiIntent
import com.talvilia.business.setting.device.CashBoxViewModel
import com.talvilia.business.setting.device.ElectricScaleListener
import com.talvilia.business.setting.device.ElectricScaleUiIntent
import com.talvilia.business.setting.device.ElectricScaleViewModel
import com.talvilia.business.setting.more.QuickPayUiIntent
import com.talvilia.business.setting.more.QuickPayViewModel
import com.talvilia.business.setting.more.queuemanage.QueueManageUiIntent
import com.talvilia.business.setting.more.queuemanage.QueueManageViewModel
import com.talvilia.business.setting.more.queuemanage.TakeNumSelfServiceUiIntent
import com.talvilia.business.setting.more.queuemanage.TakeNumSelfServiceViewModel
import com.talvilia.business.setting.resource.FullHours
import com.talvilia.business.setting.shop.CashierSettingUiIntent
import com.talvilia.business.setting.shop.CashierSettingViewModel
import com.talvilia.business.setting.shop.DailyTimeSettingListViewModel
import com.talvilia.business.setting.shop.RemarkDlgType
import com.talvilia.business.setting.shop.ShopInfoUiIntent
import com.talvilia.business.setting.shop.ShopInfoViewModel
import com.talvilia.business.setting.shop.ShopRemarkUiIntent
import com.talvilia.business.setting.shop.ShopRemarkViewModel
import com.talvilia.business.setting.shop.TimeSettingListUiIntent
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.elec.scales.ScaleGrand
import com.talvilia.elec.scales.ScaleManager
import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.business.base.net.ApiManger
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.runBlocking
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.net.interceptor.logging.LoggerPrintInterceptor
import okhttp3.Request
import unnamed.HomeViewIntent
import unnamed.HomeViewModel
import unnamed.SettingPageViewModel
import unnamed.SettingUiIntent
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The settings jobs through their view models against the backend stand-in and the device stand-ins. */
@OptIn(ExperimentalTestApi::class)
class SettingsJobsTest {
    /**
     * Replaced for every test in start and closed in stop.
     */
    private lateinit var shop: CashierSession
    /**
     * A getter, so each use reads the service that the API manager holds at that moment.
     */
    private val api get() = ApiManger.INSTANCE.baseApiService

    @BeforeTest
    fun start() {
        shop = CashierSession()
    }

    @AfterTest
    fun stop() = shop.close()

    @Test
    fun `the hub lists four categories whose entries open the router's settings routes`() {
        val vm = SettingPageViewModel()
        vm.dispatch(SettingUiIntent.FetchSettingConfig)
        shop.await("the categories") { vm.viewUiState.settingList.size == 4 }
        val routes = vm.viewUiState.settingList.flatMap { c -> c.settingList.map { it.routerUrls } }
        // The declared routes are read by reflection from the String fields of SettingRouterUrls.
        // get(null) works only for static fields, and isAccessible lets private ones be read.
        val declared = SettingRouterUrls::class.java.declaredFields.filter { it.type == String::class.java }
            .map { it.isAccessible = true; it.get(null) as String }
        // The four categories hold 14 entries in all, and every entry's route must be one of those
        // constants.
        assertEquals(14, routes.size)
        assertTrue(routes.all { it in declared }, "$routes")
        // The index change is applied asynchronously, hence the wait.
        vm.setCurrentIndex(2)
        shop.await("the peripherals") { vm.viewUiState.currentIndex == 2 }
    }

    @Test
    fun `a settings refresh that one endpoint refuses fails and keeps the stored settings`() {
        val home = HomeViewModel()
        home.dispatch(HomeViewIntent.UpdateBaseSetting)
        // The first refresh stores the call-number setting, which the later failure must not
        // clear.
        shop.await("the settings") { UserManager.getCallNumSetting() != null }
        // the program's own mock hook answers the call-number setting with an error code
        LoggerPrintInterceptor.listener = object : LoggerPrintInterceptor.BufferListener {
            // Only requests whose path ends in getCashierCallNumberSetting get the mocked answer;
            // other endpoints of the refresh are not mocked.
            override fun useMock(request: Request?) = request!!.url.encodedPath.endsWith("getCashierCallNumberSetting")
            // A non-zero code makes the refresh fail, and its msg is the text the toast must show.
            override fun getJsonResponse(request: Request?) = """{"code":1,"msg":"叫号设置读取失败","data":null}"""
        }
        LoggerPrintInterceptor.isMock = true
        try {
            home.dispatch(HomeViewIntent.UpdateBaseSetting)
            shop.awaitToast("叫号设置读取失败")
        } finally {
            // The static hook is reset in finally, so later tests are not answered by the mock
            // even when the toast never comes.
            LoggerPrintInterceptor.isMock = false
            LoggerPrintInterceptor.listener = null
        }
        assertNotNull(UserManager.getCallNumSetting())
    }

    @Test
    fun `shop hours - the day-end hour changes once a day and lands in the history`() {
        val vm = ShopInfoViewModel()
        vm.dispatch(ShopInfoUiIntent.FetchData)
        shop.await("the trading time") { vm.viewUiState.dailyTimeResp != null }
        vm.dispatch(ShopInfoUiIntent.EditClick)
        shop.await("the editor") { vm.viewUiState.showModifyTimeDlg }
        // FullHours(6, 0, 0) moves the day end to 6. The saved response then carries modifyFlag 1,
        // and the dialog closes.
        vm.dispatch(ShopInfoUiIntent.Modify(FullHours(6, 0, 0)))
        shop.await("the change") { vm.viewUiState.dailyTimeResp?.modifyFlag == 1 }
        assertEquals(6, vm.viewUiState.dailyTimeResp!!.latestDailyCheckoutTime)
        assertFalse(vm.viewUiState.showModifyTimeDlg)
        // A second edit on the same day is refused with a toast, and the dialog stays closed.
        vm.dispatch(ShopInfoUiIntent.EditClick)
        shop.awaitToast("每日仅能修改一次")
        assertFalse(vm.viewUiState.showModifyTimeDlg)

        val history = DailyTimeSettingListViewModel()
        history.dispatch(TimeSettingListUiIntent.FetchData)
        shop.await("the history") { history.viewUiState.recordList != null }
        // The history's first record shows 06:00, and the whole history fits on one page.
        assertEquals("06:00", history.viewUiState.recordList!!.first().checkoutTime)
        assertEquals(listOf("1"), history.viewUiState.pageList)
    }

    @Test
    fun `cashier options are kept in the settings store and quick pay on the backend`() {
        val vm = CashierSettingViewModel()
        // Switching the option writes KEY_SHOP_CAR_SHOW_ORDER_PERSON to the local store; fetching
        // again reads it back as the first entry's selected state.
        vm.dispatch(CashierSettingUiIntent.ModifySwitch(DataList("购物车显示下单人和时间", true)))
        shop.await("stored") { DataStoreUtils.getSyncData("KEY_SHOP_CAR_SHOW_ORDER_PERSON", false) }
        vm.dispatch(CashierSettingUiIntent.FetchData)
        shop.await("read back") { vm.viewUiState.categoryList?.firstOrNull()?.dataList?.first()?.select == true }

        val pay = QuickPayViewModel()
        pay.dispatch(QuickPayUiIntent.FetchData)
        shop.await("the methods") { pay.viewUiState.allMethodList != null }
        // Enabling 会员卡 must add it to the enabled methods while 更多支付 stays last, so the new method
        // goes in before it.
        pay.dispatch(QuickPayUiIntent.EnableMethodState(pay.viewUiState.allMethodList!!.first { it.name == "会员卡" }, true))
        shop.await("enabled") { pay.viewUiState.enableMethodList.orEmpty().any { it.name == "会员卡" } }
        assertEquals("更多支付", pay.viewUiState.enableMethodList!!.last().name)
    }

    @Test
    fun `a common remark is added to the chosen type, a repeat is refused`() {
        val vm = ShopRemarkViewModel()
        vm.dispatch(ShopRemarkUiIntent.FetchData)
        shop.await("the remarks") { vm.viewUiState.remarkList != null }
        assertEquals(listOf("菜品备注", "整单备注", "赠菜原因", "退菜原因"), vm.viewUiState.remarkTypeList!!.map { it.name })
        // The add dialog is opened and its text set through intents; the wait makes sure the text
        // is in the state before AddRemark reads it.
        vm.dispatch(ShopRemarkUiIntent.RemarkDlg(RemarkDlgType.ADD, null))
        vm.dispatch(ShopRemarkUiIntent.RemarkDlgContent("微辣"))
        shop.await("the typed text") { vm.viewUiState.dlgRemarkContent == "微辣" }
        vm.dispatch(ShopRemarkUiIntent.AddRemark)
        shop.await("added") { vm.viewUiState.remarkList!!.any { it.content == "微辣" } }
        assertFalse(vm.viewUiState.showEditRemarkDlg)
        // Adding the same text again is refused with a toast instead of creating a second entry.
        vm.dispatch(ShopRemarkUiIntent.AddRemark)
        shop.awaitToast("备注已存在")
    }

    @Test
    fun `voice broadcast and call-number settings are saved`() {
        val voice = VoiceBroadcastViewModel()
        voice.dispatch(VoiceBroadcastUiIntent.FetchData)
        shop.await("the switches") { voice.viewUiState.respList != null }
        // The first switch of the first group is turned off and saved. The local store keeps the
        // setting as JSON, so the check looks for the field's text, and the backend is then read
        // back as well.
        voice.dispatch(VoiceBroadcastUiIntent.ModifySwitch(voice.viewUiState.respList!![0].dataList[0], false))
        voice.dispatch(VoiceBroadcastUiIntent.Save)
        shop.await("saved") { "\"scanPayVoiceSwitch\":false" in DataStoreUtils.getSyncData("KEY_VOICE_BROADCAST_SETTING", "") }
        assertFalse(runBlocking { api.getCashierVoiceSetting() }.data.scanPayVoiceSwitch)

        val call = CallNumViewModel()
        call.dispatch(CallNumUiIntent.FetchData)
        shop.await("the call settings") { call.viewUiState.resp != null }
        // The 语音播报次数 row is copied with a drop-down value of 3; saving must make the backend
        // report 3 broadcasts.
        call.dispatch(CallNumUiIntent.EditSetting(call.viewUiState.resp!!.first { it.leftTitle == "语音播报次数" }.copy(defDrop = 3)))
        call.dispatch(CallNumUiIntent.Save)
        shop.await("saved") { runBlocking { api.getCallNumSetting() }.data.callNumberBroadcastTimes == 3 }
    }

    @Test
    fun `this device hands the main cashier role to the other one`() {
        val vm = MainSubCashierViewModel()
        vm.dispatch(MainSubCashierUiIntent.FetchData)
        shop.await("the devices") { vm.viewUiState.hostDevice != null }
        // This device starts as master with one other device listed. Choosing that device at index
        // 0 hands the role over, after which this device is no longer master and the backend marks
        // T2 as master.
        assertTrue(vm.viewUiState.hostDevice!!.master)
        assertEquals(listOf("吧台收银2"), vm.viewUiState.subDeviceNameList)
        vm.dispatch(MainSubCashierUiIntent.EditCashierSub(0))
        shop.await("the new roles") { vm.viewUiState.hostDevice?.master == false }
        assertTrue(runBlocking { api.getSyjList() }.data.single { it.sn == "T2" }.master)
    }

    @Test
    fun `the chosen scale is restored and streams the stand-in weight, and the cash box state is kept`() {
        val dir = Files.createTempDirectory("scale").toFile()
        // The scale reads its weight from scale-weight.txt in the directory named by
        // fs.device.dir.
        System.setProperty("fs.device.dir", dir.path)
        File(dir, "scale-weight.txt").writeText("1.25")
        val dj = ElecScaleType.DINGJIAN_ACS_PBX_OS2
        // The chosen scale is stored beforehand as JSON, so FetchData can restore it as the
        // selection.
        DataStoreUtils.putSyncData("key_selected_electric_scale", Gson().toJson(ElectricScale(dj.scaleName, dj.scaleModel, dj.scaleId)))
        val vm = ElectricScaleViewModel()
        vm.dispatch(ElectricScaleUiIntent.FetchData)
        // Two scales are offered, and the selection equals the stored one.
        shop.await("the scales") { vm.viewUiState.scaleList.orEmpty().size == 2 }
        assertEquals(dj.scaleId, vm.viewUiState.selectScale?.scaleId)

        // ElectricScaleListener sets this flag when the scale connects; the second listener
        // records each weight frame.
        val connected = mutableStateOf(false)
        val frames = CopyOnWriteArrayList<String>()
        val frameListener = object : AbstractScaleWrapper.ScaleListener {
            override fun onObtain(weight: String?) { weight?.let(frames::add) }
        }
        ScaleManager.addScaleListener(ElectricScaleListener(connected))
        ScaleManager.addScaleListener(frameListener)
        try {
            ScaleManager.init(ScaleGrand.DJ)
            ScaleManager.open()
            shop.await("a frame") { frames.isNotEmpty() }
            assertTrue(connected.value)
            // The weight 1.25 from the file comes back in the first frame as 01.250 kg.
            assertEquals("ST,GS,01.250,kg", frames.first())
        } finally {
            // The scale is closed and the frame listener removed even when a wait fails.
            ScaleManager.close()
            ScaleManager.removeScaleListener(frameListener)
            dir.deleteRecursively()
        }

        val box = CashBoxViewModel()
        box.dispatch(CashBoxUiIntent.CheckState(1))
        box.dispatch(CashBoxUiIntent.Save)
        // The state 1 is saved into KEY_CASH_BOX_STATE, which reads as 0 while unset.
        shop.await("kept") { DataStoreUtils.getSyncData("KEY_CASH_BOX_STATE", 0) == 1 }
    }

    @Test
    fun `second-screen settings are loaded and saved`() {
        val vm = SubWindowSettingModel()
        vm.dispatch(SubWindowSettingUiIntent.InitConfig)
        // The loaded settings show a carousel interval of 5 with unit prices shown.
        shop.await("the settings") { vm.viewUiState.advCarsousInterval == 5 && vm.viewUiState.isShowUnitPrice }
        // The state is replaced directly rather than through intents; savePresentationSetting
        // sends whatever it holds.
        vm.viewUiState = vm.viewUiState.copy(orderedAdvImageInterval = 15, isShowUnitPrice = false, isFullScreenMode = true)
        vm.savePresentationSetting()
        shop.await("saved") { runBlocking { api.getCateringSecondaryScreenSetting() }.data.orderedCarouselPicShiftTime == 15 }
        val saved = runBlocking { api.getCateringSecondaryScreenSetting() }.data
        // Hiding unit prices is saved as flag 0, and the ordered interval of 15 as
        // orderedCarouselPicShiftTime.
        assertEquals(0, saved.showDishUnitPriceFlag)
        assertEquals(1, saved.orderedCarouselPicShowType) // 全屏 is kept, not overwritten by orderedShowType 0
    }

    @Test
    fun `a saved full-screen carousel opens in the second-screen settings as full screen`() = runComposeUiTest {
        val saved = SubWindowSettingModel()
        saved.viewUiState = saved.viewUiState.copy(orderedShowType = 2, isFullScreenMode = true)
        // Saves orderedShowType 2 with full screen before the pane is composed with a fresh model
        // that loads it.
        saved.savePresentationSetting()
        shop.await("saved") { runBlocking { api.getCateringSecondaryScreenSetting() }.data.orderedShowType == 2 }
        setContent { CompositionLocalProvider(SubWindowModel provides SubWindowSettingModel()) { SettingPane(SubWindowModel) } }
        // The pane loads asynchronously, so its full-screen label is awaited for up to 10 s. In
        // full-screen mode the 1:1 ratio hint must not appear.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("全屏模式").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("建议图片比例为1:1", substring = true).assertCountEquals(0)
    }

    @Test
    fun `a party takes a number in the self-service mode and the queue can be cleared`() {
        val take = TakeNumSelfServiceViewModel()
        // A party of 3 takes a number; the backend's second queue type, at index 1, then counts
        // one waiting table.
        take.dispatch(TakeNumSelfServiceUiIntent.QueueWait("3", ""))
        shop.await("the number") { runBlocking { api.getWaitQueueManagerInfoList() }.data[1].waitingTableNum == 1 }
        val queue = QueueManageViewModel()
        queue.initCatchData()
        // The queue screen must list that party under a name starting with 中桌.
        shop.await("the waiting party") { queue.viewUiState.waitQueue.any { it.showName.startsWith("中桌") && it.waitingTableNum == 1 } }
        queue.dispatch(QueueManageUiIntent.ClearWaitQueue(null, true))
        // Clearing must zero the waiting and dining counts. The list must also be non-empty,
        // because all would hold on an empty list.
        shop.await("cleared") { queue.viewUiState.waitQueue.isNotEmpty() && queue.viewUiState.waitQueue.all { it.waitingTableNum == 0 && it.diningTableNum == 0 } }
    }
}
