package unnamed

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.data.model.bean.Rule
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.member.dialog.customGivingAmount
import com.talvilia.business.member.dialog.rechargeRuleClick
import com.talvilia.business.member.enums.ActionTypeEnum
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The member jobs through MemberPageViewModel against the backend stand-in (seed: 张三 13900001111, password 123456,
 * balance 200.00 + 30.00 from recharge S1; 李四 13900002222, no password, no balance; rules 100→10, 200→30, 5% from 300, 10% from 1000).
 */
class MemberPageViewModelTest {
    private lateinit var backend: BackendStandIn
    private val store = File(Files.createTempDirectory("member").toFile(), "settings.json")
    private val vm by lazy { MemberPageViewModel() }

    @BeforeTest
    fun start() {
        backend = BackendStandIn()
        HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
        ApiManger.INSTANCE.init()
        DataStoreUtils.open(store)
        val md5 = MessageDigest.getInstance("MD5").digest("admin123".toByteArray()).joinToString("") { "%02x".format(it) }
        val body = RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "T1").build()
        UserManager.saveLoginInfoSync(Gson().toJson(runBlocking { ApiManger.INSTANCE.baseApiService.syjLogin(body) }.data))
    }

    @AfterTest
    fun stop() {
        backend.close()
        store.parentFile.deleteRecursively()
    }

    private fun post(path: String, json: String) = (URI(backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    private fun await(what: String, done: MemberUiState.() -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (!vm.viewUiState.done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what; toasts: ${toasts()}" }
            Thread.sleep(50)
        }
    }

    private fun toasts() = ToastManager.messages.value.map { it.text }

    private fun awaitToast(text: String) {
        val until = System.currentTimeMillis() + 30_000
        while (toasts().none { text in it }) {
            check(System.currentTimeMillis() < until) { "no toast '$text'; toasts: ${toasts()}" }
            Thread.sleep(50)
        }
    }

    /** The member panel: search by the last 4 digits, which also loads the first hit's detail. */
    private fun search(last4: String) {
        vm.viewUiState = vm.viewUiState.copy(searchKey = last4, phoneLast4 = last4, fuzzyText = last4, currentMemberInfo = null)
        vm.refreshMemberList()
        await("member $last4") { currentMemberInfo?.phone?.endsWith(last4) == true }
    }

    private fun balance(phone: String): Pair<Int, Int> {
        vm.viewUiState = vm.viewUiState.copy(mRechargeInfo = null)
        vm.rechargeInfo(vm.DIALOG_RECHARGE_MEMBER, phone)
        await("recharge info") { mRechargeInfo != null }
        return vm.viewUiState.mRechargeInfo!!.let { it.realAmount to it.givingAmount }
    }

    private fun pickRule(id: Int) = rechargeRuleClick(vm.viewUiState.ruleList.first { it.id == id }, vm, mutableStateOf(""))()

    @Test
    fun listSearchDetailAndEdit() {
        search("1111")
        assertEquals(listOf("张三"), vm.viewUiState.memberListBean!!.list.map { it.vipName })
        assertEquals("黄金会员", vm.viewUiState.currentMemberInfo!!.cardLevelName)
        vm.getMemberLevelDataListToEdit()
        await("edit dialog") { showDialog == vm.DIALOG_EDIT_MEMBER }
        assertEquals(2, vm.viewUiState.editCardLevelId)
        vm.viewUiState = vm.viewUiState.copy(editMemberName = "张三丰", editCardLevelId = 1)
        vm.editMembership()
        await("edit saved") { showDialog == "" }
        search("1111")
        assertEquals("张三丰", vm.viewUiState.currentMemberInfo!!.memberName)
        assertEquals("普通会员", vm.viewUiState.currentMemberInfo!!.cardLevelName)
    }

    @Test
    fun openCardAndPayTheOpeningRechargeInCash() {
        vm.getMemberLevelDataList()
        await("add dialog") { showDialog == vm.DIALOG_ADD_MEMBER }
        vm.viewUiState = vm.viewUiState.copy(addMemberSelectLevel = 1, addMemberPhone = "13900003333", addMemberName = "王五",
            addMemberPassword = "654321", addMemberPasswordConfirm = "654321")
        vm.addMembershipCash()
        await("recharge dialog") { showDialog == vm.DIALOG_RECHARGE_MEMBER }
        pickRule(11)
        vm.viewUiState = vm.viewUiState.copy(payType = 1)
        vm.getMerchantPrivateKey()
        await("paid") { isShowScanPaySuccess }
        assertEquals("现金-人民币", vm.viewUiState.showPayType)
        assertEquals(10000 to 1000, balance("13900003333"))
    }

    @Test
    fun scanRechargeWaitsUnpaidUntilTheCustomerPays() {
        assertEquals(0 to 0, balance("13900002222"))
        pickRule(12)
        val code = "134567890123456789"
        vm.recharge(code)
        awaitToast("尚未付款")
        assertEquals(0 to 0, balance("13900002222"))
        pickRule(12)
        post("__stub/pay", """{"code":"$code"}""")
        vm.recharge(code)
        await("paid") { isShowScanPaySuccess }
        assertEquals("微信支付", vm.viewUiState.showPayType)
        assertEquals(20000 to 3000, balance("13900002222"))
    }

    @Test
    fun customAmountByBookkeepingGetsTheProportionBonus() {
        balance("13900002222")
        vm.viewUiState = vm.viewUiState.copy(realAmount = 40000, givingAmount = customGivingAmount(40000, vm.viewUiState.ruleListProportion),
            selectRuleId = vm.CUSTOM_CASH_FLAG)
        vm.getMerchantPrivateKeyToBookkeeping("JZ-001", 40000)
        await("paid") { isShowScanPaySuccess }
        assertEquals(40000 to 2000, balance("13900002222"))
    }

    @Test
    fun revokeOneRechargeFromTheTransactions() {
        vm.viewUiState = vm.viewUiState.copy(phoneLast4MembershipTransDetail = "1111", startTime = "2024-01-01")
        vm.setActionType(ActionTypeEnum.TRADE_RECHARGE)
        await("transactions") { membershipTransDetail != null }
        val row = vm.viewUiState.membershipTransDetail!!.vipTransDetail.single()
        assertEquals("21", row.transType)
        vm.viewUiState = vm.viewUiState.copy(selectMembershipTrans = 0)
        vm.rechargeInfo(vm.DIALOG_RECHARGE_CANCELLATION)
        await("revoke dialog") { showDialog == vm.DIALOG_RECHARGE_CANCELLATION }
        vm.clearRechargeAccount(row.phone, "顾客要求", "", row.info.paymentId)
        await("revoked") { isShowRevokeSuccessDialog }
        assertEquals(0 to 0, balance("13900001111"))
        vm.clearRechargeAccount(row.phone, "顾客要求", "", row.info.paymentId)
        awaitToast("已撤销")
    }

    @Test
    fun revokeIsRefusedWhenTheBalanceNoLongerHoldsTheRecharge() {
        search("1111")
        vm.clearRechargeAccount("13900001111", "清零", "", null)
        await("cleared") { isShowRevokeSuccessDialog }
        assertEquals(0 to 0, balance("13900001111"))
        vm.clearRechargeAccount("13900001111", "再撤", "", "S1")
        awaitToast("余额不足")
    }

    @Test
    fun changePasswordWithAnSmsCodeThenRefundTheCard() {
        search("1111")
        vm.sendSmsCode("13900001111")
        await("code sent") { verifyCodeCountdownState }
        val code = Gson().fromJson(backend.get("__stub/sms?phone=13900001111"), Map::class.java)["data"] as String
        vm.smsCodeVerify("13900001111", if (code == "000000") "000001" else "000000")
        awaitToast("验证失败")
        vm.smsCodeVerify("13900001111", code)
        await("verified") { verificationCode == code }
        vm.saveMembershipPassword("", "111111", "111111")
        awaitToast("修改密码成功")
        vm.cancelMembership("13900001111", "搬家", "", "123456")
        awaitToast("会员密码错误")
        vm.cancelMembership("13900001111", "搬家", "", "111111")
        awaitToast("退卡成功")
        vm.viewUiState = vm.viewUiState.copy(phoneLast4 = "1111")
        vm.refreshMemberList()
        await("list reloaded") { memberListBean?.list?.isEmpty() == true }
    }

    @Test
    fun bindChangeAndUnbindThePhysicalCard() {
        search("2222")
        vm.bindPhysicalCard("13900002222", "", "A1", "")
        awaitToast("会员卡号不能为空")
        vm.bindPhysicalCard("13900002222", "C001", "A1", "")
        awaitToast("绑定成功")
        search("2222")
        assertEquals("C001", vm.viewUiState.currentShipInfo!!.physicalCardNo)
        vm.changePhysicalCard("13900002222", "C002", "A2", "")
        awaitToast("换绑成功")
        vm.viewUiState = vm.viewUiState.copy(phoneLast4 = "A2", currentShipInfo = null) // a swiped card finds its member
        vm.refreshMemberList()
        await("swiped card") { currentShipInfo?.physicalCardNo == "C002" }
        vm.unBindPhysicalCard("13900002222", "")
        awaitToast("解绑成功")
        search("2222")
        assertNull(vm.viewUiState.currentShipInfo!!.physicalCardNo)
    }

    @Test
    fun sendCouponsAndOpenOneOfThem() {
        search("1111")
        vm.listMerchantValidCoupon()
        await("coupons") { showDialog == vm.DIALOG_SEND_COUPON }
        assertEquals(listOf("t1", "t2"), vm.viewUiState.couponList.map { it.couponTemplateId })
        vm.createSendCouponTask(mapOf("t2" to 3), listOf("短信通知"))
        awaitToast("库存不足")
        vm.createSendCouponTask(mapOf("t1" to 2), listOf("短信通知"))
        awaitToast("发券成功")
        search("1111")
        val coupons = vm.viewUiState.currentMemberInfo!!.couponList!!
        assertEquals(2, coupons.size)
        vm.couponDetail(coupons[0].couponId, coupons[0].shopId.toString())
        await("coupon detail") { showCouponDetail != null }
        assertEquals("满50减10", vm.viewUiState.showCouponDetail!!.couponName)
    }

    @Test
    fun transactionHistoryFiltersByActionAndDate() {
        vm.viewUiState = vm.viewUiState.copy(startTime = "2024-01-01")
        vm.setActionType(ActionTypeEnum.CARD_OPEN)
        await("transactions") { membershipTransDetail != null }
        assertEquals(listOf("0"), vm.viewUiState.membershipTransDetail!!.vipTransDetail.map { it.transType })
        vm.setTime(0) // today only: the seeded rows are older
        await("today") { membershipTransDetail?.totalSize == 0 }
    }

    @Test
    fun openCardChecksTheFormBeforeAnyRequest() {
        vm.addMembership()
        awaitToast("等级数据异常")
        vm.viewUiState = vm.viewUiState.copy(addMemberSelectLevel = 1, addMemberPhone = "13900004444",
            addMemberPassword = "1", addMemberPasswordConfirm = "2")
        vm.addMembership()
        awaitToast("密码不一致")
        vm.viewUiState = vm.viewUiState.copy(addMemberPhone = "13900001111", addMemberPasswordConfirm = "1")
        vm.addMembership()
        awaitToast("已是会员")
    }

    @Test
    fun aBonusThatDoesNotFollowTheRulesIsRefused() {
        balance("13900002222")
        vm.viewUiState = vm.viewUiState.copy(realAmount = 40000, givingAmount = 4000, selectRuleId = vm.CUSTOM_CASH_FLAG, payType = 1)
        vm.getMerchantPrivateKey()
        awaitToast("赠送金额与充值规则不符")
        assertEquals(0 to 0, balance("13900002222"))
    }

    @Test
    fun customBonusTakesTheHighestProportionRuleReached() {
        val rules = listOf(Rule(13, 30000, 5, 1), Rule(14, 100000, 10, 1))
        assertEquals(0, customGivingAmount(29999, rules))
        assertEquals(1500, customGivingAmount(30000, rules))
        assertEquals(10000, customGivingAmount(100000, rules))
        assertTrue(customGivingAmount(50000, emptyList()) == 0)
    }
}
