/*
 * Stores the app's user, settings and device state in DataStoreUtils, either as JSON strings or as
 * plain Int, Boolean and String values, and turns the JSON back into typed beans with Gson. Each
 * setting has its own key. Writers take JSON the caller has already built, often in both a suspend
 * form and a non-suspend …Sync form, and some settings also have a clear…Sync that writes the
 * empty read default back. Readers fetch the string with an empty default, parse it again on every
 * call and turn any exception into null or a fixed fallback. Nothing is cached in this object, so
 * the getters and the property forms reread storage on each access. A few helpers derive values:
 * canBookkeeping checks the pay method list, and the remember-password helpers read, change and
 * write back a map keyed by user name.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.CallNumSettingResp
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.MarketingDebutsBean
import com.talvilia.business.base.data.model.bean.PayAuthState
import com.talvilia.business.base.data.model.bean.PayMethodRsp
import com.talvilia.business.base.data.model.bean.SyjSettings
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfoListBean
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishSaveDataBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkListBean
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.data.model.bean.ticket.StallPrintConfigRsp
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodRsp
import com.talvilia.datastore.DataStoreUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import unnamed.PermissionRsp

object UserManager {
	/******************************用户 key************************************/
	private const val KEY_STALL_INFO = "KEY_STALL_INFO"//档口信息
	/**
	 * The string value of each key, not the constant's name, is what storage uses, so changing a
	 * value stops reading anything already saved under the old string.
	 */
	private const val KEY_LOCAL_LOGIN_INFO = "KEY_LOCAL_LOGIN_INFO"//用户信息

	/******************************系统参数相关key************************************/
	private const val KEY_SYJ_SETTING = "KEY_SYJ_SETTING"//基础配置
	private const val KEY_PAY_METHODE_LIST = "KEY_PAY_METHODE_LIST"//支付方式列表
	private const val KEY_QUICK_PAY_ACCOUNT_PAY_LIST = "KEY_QUICK_PAY_ACCOUNT_PAY_LIST"//快速支付的支付方式列表
	/**
	 * Both getAccountPayMethodList and getBookPayList read this key into BookPayInfoListBean, so
	 * the two give the same result.
	 */
	private const val KEY_PAY_ACCOUNT_PAY_LIST = "KEY_PAY_ACCOUNT_PAY_LIST"//记账(快速支付/结账)的支付方式列表
	private const val KEY_ORDER_REMARK = "KEY_ORDER_REMARK"//订单备注
	private const val KEY_GIVE_DISH_REASON = "KEY_GIVE_DISH_REASON"//赠菜原因
	private const val KEY_REFUND_DISH_REASON = "KEY_REFUND_DISH_REASON"//退菜原因
	private const val KEY_TEMP_DISH_INFO = "KEY_TEMP_DISH_INFO"//临时菜品信息
	private const val KEY_CALL_NUM_SETTING = "KEY_CALL_NUM_SETTING"//叫号配置
	private const val KEY_PERMISSION = "KEY_PERMISSION"//用户拥有的权限列表

	/******************************系统状态相关key************************************/
	private const val KEY_PAY_AUTH_STATE = "KEY_PAY_AUTH_STATE"//支付授权状态
	private const val KEY_SWITCH_STATE = "KEY_SWITCH_STATE"//开关状态

	/******************************常用相关key************************************/
	private const val KEY_COMMON_DISH = "KEY_COMMON_DISH"//常用菜

	/******************************登录信息相关key************************************/
	private const val KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE"//登录方式类型,登录方式(0:账号密码登录、1:短信登录)
	private const val KEY_ACCOUNT_REMBMBER_PWD = "KEY_ACCOUNT_REMBMBER_PWD"//记住密码Key

	/******************************workManager相关Key************************************/
	private const val KEY_TIME = "KET_TIME" // 记录当前时间

	/******************************点餐器相关设置key************************************/
	private var KEY_DAY_CODE = "KEY_DAY_CODE"//是否开启扫码点餐
	/**
	 * Readers of this key fall back to 1 when no value is stored or the read fails.
	 */
	private const val KEY_DISH_TYPE_SHOW_ROW = "KEY_DISH_TYPE_SHOW_ROW"//菜品展示列数
	private const val KEY_ORDER_ASSISTANT_OPEN_STATE = "KEY_ORDER_ASSISTANT_OPEN_STATE"//平板版点餐助手开关,默认为true,第一次登录时，无需打开弹窗
	// return true 表示点餐助手已经开启过

	/********************************档口信息相关操作*************************************/
	//保存档口信息
	fun saveStallInfo(json: String) {
		// The JSON is stored as given, without a check; a malformed string only shows up later,
		// when getStallInfo returns null.
		DataStoreUtils.saveSyncStringData(KEY_STALL_INFO, json)
	}

	//获取档口信息
	fun getStallInfo(): StallPrintConfigRsp? {
		// Reads the string with an empty default and parses it with Gson. Any exception from the
		// read or the parse becomes null, so a caller can't tell a read failure from JSON that
		// doesn't fit StallPrintConfigRsp.
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_STALL_INFO, "")
			Gson().fromJson(localInfo, StallPrintConfigRsp::class.java)
		} catch (e: Exception) {
			null
		}
	}

	/********************************用户信息相关操作*************************************/
	//查询并监听DataStore的用户信息数据
	fun getLoginInfoFlow(): Flow<LoginInfo> =
		DataStoreUtils.getData(KEY_LOCAL_LOGIN_INFO, "").map {
			// Each stored value is parsed as it is emitted. There is no catch here, so JSON that
			// fails to parse throws inside map and ends the collector's flow with that exception.
			Gson().fromJson(it, LoginInfo::class.java)
		}


	/** The property form most callers use. */
	@get:JvmName("loginInfoValue")
	val loginInfo: LoginInfo? get() = getLoginInfo()

	/** Property forms of the getters below, as the pages call them. */
	@get:JvmName("baseSettingValue")
	val baseSetting: SyjSettings? get() = getBaseSetting()
	/**
	 * Without these JvmName annotations, each property's JVM getter would have the same name as
	 * the function it wraps (for example getCallNumSetting), and the two would clash on the JVM.
	 * Every access runs the full read and parse again.
	 */
	@get:JvmName("callNumSettingValue")
	val callNumSetting: CallNumSettingResp? get() = getCallNumSetting()
	@get:JvmName("commonDishSettingValue")
	val commonDishSetting: CommonDishSaveDataBean? get() = getCommonDishSetting()
	@get:JvmName("giveDishReasonsValue")
	val giveDishReasons: RemarkListBean? get() = getGiveDishReasons()
	@get:JvmName("loginTypeValue")
	val loginType: LoginType get() = getLoginType()
	@get:JvmName("orderAssistantOpenStateValue")
	val orderAssistantOpenState: Boolean get() = getOrderAssistantOpenState()
	@get:JvmName("orderRemarkInfoValue")
	val orderRemarkInfo: RemarkListBean? get() = getOrderRemarkInfo()
	@get:JvmName("payAuthStateValue")
	val payAuthState: PayAuthState? get() = getPayAuthState()
	@get:JvmName("payMethodListValue")
	val payMethodList: PayMethodRsp? get() = getPayMethodList()
	@get:JvmName("permissionValue")
	val permission: PermissionRsp? get() = getPermission()
	@get:JvmName("quickPayMethodListValue")
	val quickPayMethodList: QuickPayMethodRsp? get() = getQuickPayMethodList()
	@get:JvmName("switchStateValue")
	val switchState: MarketingDebutsBean? get() = getSwitchState()
	@get:JvmName("tempDishDataValue")
	val tempDishData: TempDishBasicInfo? get() = getTempDishData()

	//获取用户信息
	fun getLoginInfo(): LoginInfo? {
		// Same read-and-parse pattern as getStallInfo; the loginInfo property goes through here.
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_LOCAL_LOGIN_INFO, "")
			Gson().fromJson(localInfo, LoginInfo::class.java)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * Runs the read on Dispatchers.IO inside the caller's scope and waits for it. Unlike
	 * getLoginInfo it has no catch, so a failed read or parse is thrown to the caller instead of
	 * giving null.
	 */
	suspend fun getLoginInfoForTest(scope: CoroutineScope) : LoginInfo? {
		return scope.async(Dispatchers.IO) {
			return@async DataStoreUtils.readStringData(KEY_LOCAL_LOGIN_INFO, "")
		}.let {
			return@let Gson().fromJson(it.await(), LoginInfo::class.java)
		}
	}

	//suspend保存用户数据
	suspend fun saveLoginInfo(json: String) {
		// Writes the same key as saveLoginInfoSync, so either one replaces the other's value, and
		// getLoginInfoFlow watches this key.
		DataStoreUtils.putData(KEY_LOCAL_LOGIN_INFO, json)
	}

	//非suspend保存用户数据
	fun saveLoginInfoSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_LOCAL_LOGIN_INFO, json)
	}

	fun clearLoginInfoSync() {
		// Writes the same empty default the getters use, so after clearing, getLoginInfo gets the
		// same input as when nothing was ever saved.
		DataStoreUtils.putSyncData(KEY_LOCAL_LOGIN_INFO, "")
	}

	/********************************系统参数相关操作*************************************/
	//获取基础配置
	fun getBaseSetting(): SyjSettings? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_SYJ_SETTING, "")
			Gson().fromJson(localInfo, SyjSettings::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存基础配置
	suspend fun saveBaseSetting(json: String) {
		// Suspend counterpart of saveBaseSettingSync; both write KEY_SYJ_SETTING.
		DataStoreUtils.putData(KEY_SYJ_SETTING, json)
	}

	fun saveBaseSettingSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_SYJ_SETTING, json)
	}

	fun clearBaseSettingSync() {
		// Resets to the getters' empty default, the same way clearLoginInfoSync does.
		DataStoreUtils.putSyncData(KEY_SYJ_SETTING, "")
	}


	//获取 支付方式列表
	fun getPayMethodList(): PayMethodRsp? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_PAY_METHODE_LIST, "")
			Gson().fromJson(localInfo, PayMethodRsp::class.java)
		} catch (e: Exception) {
			null
		}
	}

	fun canBookkeeping(): Boolean {
		// True only when the stored list parses and at least one entry has methodId 4 together
		// with state "1". A null at any step makes the left side null, and null == true is false.
		// Example: entries (4,"0") and (2,"1") give false; adding (4,"1") gives true.
		return getPayMethodList()?.data?.any { it.methodId == 4 && it.state == "1" } == true
	}

	//保存 支付方式列表
	suspend fun savePayMethodList(json: String) {
		DataStoreUtils.putData(KEY_PAY_METHODE_LIST, json)
	}

	//非suspend保存支付方式列表
	fun savePayMethodListSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_PAY_METHODE_LIST, json)
	}

	fun clearPayMethodListSync() {
		DataStoreUtils.putSyncData(KEY_PAY_METHODE_LIST, "")
	}

	//获取快速支付的支付方式列表
	fun getQuickPayMethodList(): QuickPayMethodRsp? {
		return try {
			val localInfo =
				DataStoreUtils.readStringData(KEY_QUICK_PAY_ACCOUNT_PAY_LIST, "")
			// Same pattern as the other getters: any exception gives null.
			Gson().fromJson(localInfo, QuickPayMethodRsp::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存快速支付的支付方式列表
	suspend fun saveQuickPayMethodList(json: String) {
		// Suspend form; saveQuickPayMethodListSync writes the same key without suspending.
		DataStoreUtils.putData(KEY_QUICK_PAY_ACCOUNT_PAY_LIST, json)
	}

	//非suspend保存支付方式列表
	fun saveQuickPayMethodListSync(json: String) {
		DataStoreUtils.saveSyncStringData(
			KEY_QUICK_PAY_ACCOUNT_PAY_LIST,
			json
		)
	}

	fun clearQuickPayMethodListSync() {
		DataStoreUtils.putSyncData(KEY_QUICK_PAY_ACCOUNT_PAY_LIST, "")
	}


	//获取 记账 (快速支付/结账)的支付方式列表
	fun getAccountPayMethodList(): BookPayInfoListBean? {
		return try {
			val localInfo =
				DataStoreUtils.readStringData(KEY_PAY_ACCOUNT_PAY_LIST, "")
			// Parses into BookPayInfoListBean, which is the same type and key getBookPayList uses.
			Gson().fromJson(localInfo, BookPayInfoListBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存 记账 (快速支付/结账)的支付方式列表
	suspend fun saveAccountPayMethodList(json: String) {
		DataStoreUtils.putData(KEY_PAY_ACCOUNT_PAY_LIST, json)
	}

	//非suspend保存支付方式列表
	fun saveAccountPayMethodListSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_PAY_ACCOUNT_PAY_LIST, json)
	}

	fun clearAccountPayMethodListSync() {
		DataStoreUtils.putSyncData(KEY_PAY_ACCOUNT_PAY_LIST, "")
	}


	//获取订单备注
	fun getOrderRemarkInfo(): RemarkListBean? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_ORDER_REMARK, "")
			// Order remarks, give-dish reasons and refund-dish reasons all parse into
			// RemarkListBean but are kept under separate keys.
			Gson().fromJson(localInfo, RemarkListBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存订单备注
	suspend fun saveOrderRemark(json: String) {
		DataStoreUtils.putData(KEY_ORDER_REMARK, json)
	}

	//非suspend保存订单备注
	fun saveOrderRemarkSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_ORDER_REMARK, json)
	}

	fun clearOrderRemarkSync() {
		DataStoreUtils.putSyncData(KEY_ORDER_REMARK, "")
	}

	//获取赠菜原因
	fun getGiveDishReasons(): RemarkListBean? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_GIVE_DISH_REASON, "")
			Gson().fromJson(localInfo, RemarkListBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存赠菜原因
	suspend fun saveGiveDishReasons(json: String) {
		DataStoreUtils.putData(KEY_GIVE_DISH_REASON, json)
	}

	//非suspend保存赠菜原因
	fun saveGiveDishReasonsSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_GIVE_DISH_REASON, json)
	}

	fun clearGiveDishReasonsSync() {
		DataStoreUtils.putSyncData(KEY_GIVE_DISH_REASON, "")
	}


	//获取退菜原因
	fun getRefundDishReasons(): RemarkListBean? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_REFUND_DISH_REASON, "")
			Gson().fromJson(localInfo, RemarkListBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存退菜原因
	suspend fun saveRefundDishReasons(json: String) {
		DataStoreUtils.putData(KEY_REFUND_DISH_REASON, json)
	}

	//非suspend保存退菜原因
	fun saveRefundDishReasonsSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_REFUND_DISH_REASON, json)
	}

	fun clearRefundDishReasonsSync() {
		DataStoreUtils.putSyncData(KEY_REFUND_DISH_REASON, "")
	}


	//获取临时菜品信息
	fun getTempDishData(): TempDishBasicInfo? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_TEMP_DISH_INFO, "")
			Gson().fromJson(localInfo, TempDishBasicInfo::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存临时菜品信息
	suspend fun saveTempDishData(json: String) {
		DataStoreUtils.putData(KEY_TEMP_DISH_INFO, json)
	}

	//非suspend保存临时菜品信息
	fun saveTempDishDataSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_TEMP_DISH_INFO, json)
	}

	fun clearTempDishDataSync() {
		DataStoreUtils.putSyncData(KEY_TEMP_DISH_INFO, "")
	}

	//获取叫号配置
	fun getCallNumSetting(): CallNumSettingResp? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_CALL_NUM_SETTING, "")
			Gson().fromJson(localInfo, CallNumSettingResp::class.java)
		} catch (e: Exception) {
			null
		}
	}

	//保存叫号配置
	suspend fun saveCallNumSetting(json: String) {
		DataStoreUtils.putData(KEY_CALL_NUM_SETTING, json)
	}

	//非suspend保存叫号配置
	fun saveCallNumSettingSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_CALL_NUM_SETTING, json)
	}

	fun clearCallNumSettingSync() {
		DataStoreUtils.putSyncData(KEY_CALL_NUM_SETTING, "")
	}

	//保存 拥有的权限
	fun setPermissionInfo(json: String) {
		// The only writer for KEY_PERMISSION, and it does not suspend; getPermission and the
		// permission property read what it stored.
		DataStoreUtils.saveSyncStringData(KEY_PERMISSION, json)
	}

	//获取拥有的权限
	fun getPermission(): PermissionRsp? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_PERMISSION, "")
			Gson().fromJson(localInfo, PermissionRsp::class.java)
		} catch (e: Exception) {
			null
		}
	}


	//保存开关状态
	suspend fun saveSwitchState(json: String) {
		// Switch state is written only through this suspend function.
		DataStoreUtils.putData(KEY_SWITCH_STATE, json)
	}


	//获取开关状态
	fun getSwitchState(): MarketingDebutsBean? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_SWITCH_STATE, "")
			Gson().fromJson(localInfo, MarketingDebutsBean::class.java)
		} catch (e: Exception) {
			null
		}
	}


	//保存支付授权状态
	suspend fun savePayAuthState(json: String) {
		// Suspend form of the pay auth state write; savePayAuthStateSync writes the same key.
		DataStoreUtils.putData(KEY_PAY_AUTH_STATE, json)
	}

	fun savePayAuthStateSync(json: String) {
		DataStoreUtils.saveSyncStringData(KEY_PAY_AUTH_STATE, json)
	}

	fun clearPayAuthStateSync() {
		DataStoreUtils.putSyncData(KEY_PAY_AUTH_STATE, "")
	}

	//获取支付授权状态
	fun getPayAuthState(): PayAuthState? {
		return try {
			val localInfo = DataStoreUtils.readStringData(KEY_PAY_AUTH_STATE, "")
			Gson().fromJson(localInfo, PayAuthState::class.java)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * getLoginType 获取当前登录方式
	 * -1 未保存登录方式
	 * 0 使用账号密码登录
	 * 1 使用短信登录
	 */
	fun getLoginType(): LoginType {
		try {
			// The -1 default stands for "no value saved". Only 0 and 1 map to ACCOUNT and MSG; -1,
			// any other number and any read exception all give OTHER.
			val type = DataStoreUtils.readIntData(KEY_LOGIN_TYPE, -1)
			return when (type) {
				0 -> LoginType.ACCOUNT
				1 -> LoginType.MSG
				else -> LoginType.OTHER
			}
		} catch (e: Exception) {
			return LoginType.OTHER
		}
	}

	/**
	 * 保存当前登录的方式
	 */
	fun saveLoginType(type: LoginType) {
		// A value saved here reads back as ACCOUNT or MSG only if that type's typeValue is 0 or 1,
		// because getLoginType maps nothing else.
		DataStoreUtils.putSyncData(KEY_LOGIN_TYPE, type.typeValue)
	}

	/**
	 * 获取当前账号是否记住了密码
	 */
	fun getRememberPwdSetting(userName: String): Boolean {
		try {
			val str = DataStoreUtils.readStringData(KEY_ACCOUNT_REMBMBER_PWD, "")
			// With nothing stored, the parse can give null, and then reading
			// accountRememberPwdSettingList throws. The catch turns that into false, the same
			// answer as for a user who has no entry in the map.
			val data = Gson().fromJson(str, AccountRememberPwdSetting::class.java)
			return data.accountRememberPwdSettingList[userName] ?: false

		} catch (e: Exception) {
			return false
		}
	}

	/**
	 * 保存当前登录账号是否记住了密码
	 */
	fun saveRememberPwdSetting(userName: String, remember: Boolean) {
		// Read-modify-write: the other users' entries are kept, and saving the same userName again
		// overwrites that entry. There is no catch, so stored JSON that fails to parse makes this
		// call throw.
		val str = DataStoreUtils.readStringData(KEY_ACCOUNT_REMBMBER_PWD, "")
		var data: AccountRememberPwdSetting? = Gson().fromJson(str, AccountRememberPwdSetting::class.java)
		if (data == null) {
			// Starts an empty setting when nothing usable was parsed, so the first save for any
			// user still works.
			data = AccountRememberPwdSetting()
		}
		data!!.accountRememberPwdSettingList[userName] = remember
		DataStoreUtils.putSyncData(KEY_ACCOUNT_REMBMBER_PWD, Gson().toJson(data))
	}

	/***********************常用菜***************************/

	/**
	 * 获取常用菜相关设置
	 */
	fun getCommonDishSetting(): CommonDishSaveDataBean? {
		return try {
			val str = DataStoreUtils.readStringData(KEY_COMMON_DISH, "")
			Gson().fromJson(str, CommonDishSaveDataBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * 保存常用菜相关设置
	 */
	fun saveCommonDishSetting(json: String) {
		// Stores the JSON as given through putSyncData; getCommonDishSetting turns a failed parse
		// into null.
		DataStoreUtils.putSyncData(KEY_COMMON_DISH, json)
	}


	/*****worker******/
	fun saveTime(time: String) {
		// The time is kept as an opaque string; nothing here parses or checks its format.
		DataStoreUtils.putSyncData(KEY_TIME, time)
	}

	fun getTime(): String {
		return try {
			// A failed read gives an empty string, the same as the default when nothing was saved.
			DataStoreUtils.readStringData(KEY_TIME, "")
		} catch (e: Exception) {
			""
		}
	}

	fun saveDayCode(code: Boolean) {
		DataStoreUtils.putSyncData(KEY_DAY_CODE, code)
	}

	fun getDayCode(): Boolean {
		return try {
			// Defaults to false both when no value is stored and when the read fails.
			DataStoreUtils.readBooleanData(KEY_DAY_CODE, false)
		} catch (e: Exception) {
			false
		}
	}


	/******点餐器设置******/
	//设置菜品展示行数
	fun saveDishShowRow(rows: Int) {
		// The row count is stored without a range check, so 0 or a negative number is kept as is.
		DataStoreUtils.putSyncData(KEY_DISH_TYPE_SHOW_ROW, rows)
	}

	//获取菜品展示行数
	suspend fun getDishShowRow(): Flow<Int> {
		return try {
			// The catch covers only exceptions thrown while readIntFlow is being called. Anything
			// raised later, while the returned flow is collected, is not caught here, so the
			// single-1 fallback flow applies only to that first case.
			DataStoreUtils.readIntFlow(KEY_DISH_TYPE_SHOW_ROW, 1)
		} catch (e: Exception) {
			flow { this.emit(1) }
		}
	}

	fun getDishShowRowSync(): Int {
		return try {
			// Non-suspend read of the same key, with 1 as both the default and the fallback on
			// error.
			DataStoreUtils.readIntData(KEY_DISH_TYPE_SHOW_ROW, 1)
		} catch (e: Exception) {
			1
		}
	}

	//设置点餐助手开启状态
	fun saveOrderAssistantOpenState(state: Boolean) {
		DataStoreUtils.putSyncData(KEY_ORDER_ASSISTANT_OPEN_STATE, state)
	}

	//获取点餐助手开启状态
	fun getOrderAssistantOpenState() = try {
		// Defaults to true when nothing has been saved yet, but returns false if the read throws,
		// so a failed read and a never-set value give opposite answers.
		DataStoreUtils.readBooleanData(KEY_ORDER_ASSISTANT_OPEN_STATE, true)
	} catch (e: Exception) {
		false
	}

	fun getBookPayList():BookPayInfoListBean?{
		return try {
			val localInfo =
				DataStoreUtils.readStringData(KEY_PAY_ACCOUNT_PAY_LIST, "")
			// Same key and type as getAccountPayMethodList, and the same null on any exception.
			Gson().fromJson(localInfo, BookPayInfoListBean::class.java)
		} catch (e: Exception) {
			null
		}
	}

}
