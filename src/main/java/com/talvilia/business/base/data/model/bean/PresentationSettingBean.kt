package com.talvilia.business.base.data.model.bean

//副屏
data class PresentationSettingBean(
    var useSecondaryScreenFlag: Int = 1,// 是否开启副显示1开启0关闭
    var nonOrderedShowType: Int = 0,// //未点餐时展示0轮播图  1店铺信息二维码  注意：门店信息展示注册的店名
    var nonOrderedCarouselPicShiftTime: Int = 3,// 未点餐时轮播图的切换时间  单位：s 默认展示3秒
    var nonOrderedCarouselPicList: List<String>? = null,//未点餐时轮播图的列表

    var orderedShowType: Int = 0,//点餐后展示0显示点餐信息,1显示收款二维码
    var showDishUnitPriceFlag: Int = 0,//点餐展示菜品单价的标志 0否，1是 //是否显示商品和附加项的价格 如果为否 则只显示加减数量  菜品后面不加¥xx
    var showMemberInfo: Int = 1,//点餐展示会员信息的标志  0否，1是
    var showQrCode: Int = 0,// 点餐展示二维码的标志   0否，1是
    var orderedCarouselPicShowType: Int = 0,// 点餐后的轮播图展示0半屏下方1全屏覆盖点餐窗口
    var orderedCarouselPicShiftTime: Int = 3,// 点餐后轮播图切换的时间 单位s  默认展示3秒
    var orderedCarouselHalfScreenPicList: List<String>? = null,// 半屏轮播图列表
    var orderedCarouselWholeScreenPicList: List<String>? = null,//全屏轮播图列表
)
