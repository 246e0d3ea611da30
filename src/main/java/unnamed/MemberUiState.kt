/*
 * Holds every value a member-management screen reads and edits in one mutable data class:
 * membership switch state, recharge and payment choices, transaction-detail filters with paging,
 * member search and list results, add and edit member form inputs, revocation and
 * verification-code input, card numbers, coupons, and dialog or loading flags. Each field has a
 * default, so a no-argument instance is a valid starting state that callers fill in as data loads
 * or the user acts.
 */
package unnamed

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.Coupon
import com.talvilia.business.base.data.model.bean.CouponDetail
import com.talvilia.business.base.data.model.bean.MemberCardNameLevel
import com.talvilia.business.base.data.model.bean.MemberInfo
import com.talvilia.business.base.data.model.bean.MemberListBean
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.data.model.bean.MembershipTransDetail
import com.talvilia.business.base.data.model.bean.RechargeInfo
import com.talvilia.business.base.data.model.bean.Rule
import com.talvilia.business.base.data.model.bean.SwitchState
import com.talvilia.business.base.util.DateUtil

/**
 * Because every property is a var, changing one in place keeps the same instance, while the
 * generated copy() builds a new instance that shares the existing lists and bean objects. equals()
 * compares all fields, the lists included. startTime and endTime are both set to the current date
 * as yyyy-MM-dd each time an instance is made without them, so a fresh filter covers just today.
 * Several selection and id fields start at -1, which lies outside their listed codes. pageNo
 * starts at 1 with a pageSize of 10. The bean fields stay null until a value is assigned, and the
 * two rule lists and the coupon list start empty rather than null.
 */
data class MemberUiState(
    var switchState: SwitchState? = null,
    //入会方式 0刷卡充值 1现金充值 2邀请码充值 3刷卡不充值
    var selectIndex: Int = 0,
    var pageNo: Int = 1,
    var pageSize: Int = 10,
    //手机号后四位
    var phoneLast4MembershipTransDetail: String = "",
    //开始时间（y-m-d）
    var startTime: String = DateUtil.getNowTime("yyyy-MM-dd"),
    //结束时间（y-m-d）
    var endTime: String = DateUtil.getNowTime("yyyy-MM-dd"),
    //时间维度 0 日 1 周 2 月
    var timeType: Int = 0,
    //操作类型 0会员充值 1现金充值 2 赠送 3 退款 4 礼券购买 5礼券退款 6礼券使用
    var actionType: Int = 0,
    //弹窗
    var isShowDatePickerDialog: Boolean = false,
    //时间选择类型 -1 未点击 1 开始时间 2 结束时间
    var selectTimeFlag: Int = -1,
    //交易明细
    var membershipTransDetail: MembershipTransDetail? = null,
    /** 交易明细页面*/
    var selectMembershipTrans: Int = -1,
    var currentIndex: Int = 0,
    var searchKey: String = "",
    //手机号后四位
    var phoneLast4: String? = null,
    //模糊匹配文本
    var fuzzyText: String? = null,
    /** 会员列表*/
    var memberListBean: MemberListBean? = null,
    var currentShipInfo: MembershipInfo? = null,
    var currentMemberInfo: MemberInfo? = null,
    var showDialog: String = "",
    //卡对应等级
    var memberCardNameLevel: MemberCardNameLevel? = null,
    //添加会员选中卡等级
    var addMemberSelectLevel: Int = -1,
    var addMemberPhone: String = "",
    var addMemberName: String = "",
    var addMemberPassword: String = "",
    var addMemberPasswordConfirm: String = "",
    //0公历 1农历
    var addMemberCalendarType: Int = 0,
    var addMemberBirthday: String = "",
    var addMemberShowSelectBirthdayDialog: Boolean = false,

//======编辑会员信息=====

    var editMemberName: String = "",
    var editMemberPhone: String = "",
    //0公历 1农历
    var editMemberCalendarType: Int = 0,
    var editMemberBirthday: String = "",
    var editMemberShowSelectBirthdayDialog: Boolean = false,
//    =====卡等级修改
    var editCardLevelId: Int = -1,
    //充值列表
    var ruleList: List<Rule> = emptyList(),
    var ruleListProportion: List<Rule> = emptyList(),
    //自定义充值金额
    var isShowCustomDialog: Boolean = false,
    var realAmount: Int = 0,
    var givingAmount: Int = 0,
    var selectRuleId: Int = -1,
    //0、微信 1支付宝 2现金 3刷卡 4邀请码
    var payType: Int = 0,
    var isShowScanPay: Boolean = false,
    var isShowScanPaySuccess: Boolean = false,
    var showPayType: String = "",
    var mRechargeInfo: RechargeInfo? = null,
    //撤销
    //撤销原因
    var reason: String = "",
    var isShowRevokeSureDialog: Boolean = false,
    var isShowRevokeSuccessDialog: Boolean = false,
    var isShowValidateDialog: Boolean = false,
    //验证码
    var verificationCode: String = "",
    var isShowSmsCode: Boolean = false,
    var verifyCodeCountdownState: Boolean = false,
    //卡号刷卡、输入
    var cardNo: String = "",
    var scanCardNo: String = "",
    var isShowPasswordDialog: Boolean = false,
    var showCouponDetail: CouponDetail? = null,
    var couponList: List<Coupon> = emptyList(),
    //记账支付弹窗
    var isShowBookkeepingPay: Boolean = false,
    var isShowBtnLoading: Boolean = false,
    var addMemberState: Boolean = false,
    var editMemberState: Boolean = false,
) : UiState
