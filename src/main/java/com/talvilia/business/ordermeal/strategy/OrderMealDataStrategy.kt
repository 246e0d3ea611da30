package com.talvilia.business.ordermeal.strategy

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConfirmBean
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder

import java.util.ArrayList

/**
 * 点单数据请求逻辑接口标准
 */
interface OrderMealDataStrategy {
    /**
     * 获取菜品详情
     * @param dishId 菜品 id
     */
    suspend fun getDishDetail(dishId: String): LeposBaseRsp<DishDetailBean>

    /**
     * 获取購物车
     */
    fun getShoppingCar()

    /**
     * (快)获取購物车
     */
    suspend fun getFastShopCar(shoppingCarId: String = ""): LeposBaseRsp<ShoppingCar>

    /**
     * 请求清空里边的所有菜品
     */
    suspend fun clearShoppingCar(): LeposBaseRsp<ShoppingCar>

    /**
     * 添加菜前询问菜品详情
     */
    suspend fun chooseDetailBeforeAddDish(dishId: String): LeposBaseRsp<DishDetailBean>

    /**
     * 点菜(正常，非套餐亦、非称重菜品)
     * @param sizeId 菜品拥有的尺寸ID(如果没有就为空字符串)
     * @param flavorDetailIdList 菜品口味选项ID集合(如果没有就为空字符串)
     * @param qrCodeNo 必选单品码（没有就为空字符串）
     * @param isNecessityDish 是否是必选附加菜 false:否 true:是
     * @param dishId 如果当前 isNecessityDish 不为true，此处为空 ""
     */
    suspend fun addDish(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        qrCodeNo: String = "",
        isNecessityDish: Boolean = false,
        dishId: String = "",
        addCount: Int = 1
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 称重菜品加菜
     *  * @param sizeId 菜品拥有的尺寸ID（如果没有就为空字符串）
     *  * @param flavorDetailIdList 菜品口味选项 ID 集合（如果没有就为空字符串）
     *  * @param count 菜品数量
     *  * @param multiple 菜品倍数
     */
    suspend fun addDishWeigh(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>, count: Int, multiple: Int,
        dishId: String = "", isNeedCacheWeight: Boolean = false
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 套餐添加菜品
     *  * @param sizeId 菜品拥有的尺寸ID（如果没有就为空字符串）
     *  * @param selectableIdList 选中的可选id列表
     *  * @param dishId 菜品id
     */
    suspend fun addMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>,
        dishId: String = ""
    ): LeposBaseRsp<ShoppingCar>

    /**
     *  套餐修改菜品
     */
    suspend fun updateMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 设置手动取餐号
     */
    suspend fun saveTakeNo(takeNo: String): LeposBaseRsp<ShoppingCar>

    /**
     * 编辑 称重 菜品 此处是选中的所有称重菜品
     * @param count 数量
     * @param multiple 倍数
     */
    suspend fun editWeighDish(count: Int, multiple: Int): LeposBaseRsp<ShoppingCar>

    /**
     * 减菜操作
     * @param id 当前订单 ID
     * @param count 菜品数量
     */
    suspend fun reduceDish(id: String, count: Int): LeposBaseRsp<ShoppingCar>

    /**
     * 给所有的限份菜加份
     * @param id 当前订单 ID
     * @param count 菜品数量
     */
    suspend fun plusDish(id: String, count: Int): LeposBaseRsp<ShoppingCar>

    /**
     * 编辑 普通 菜品 此处是选中的所有称重菜品
     * @param count 数量
     */
    suspend fun editNormalDishCount(count: Int): LeposBaseRsp<ShoppingCar>

    /**
     * 删除菜品
     */
    suspend fun deleteDish(): LeposBaseRsp<ShoppingCar>

    /**
     * 根据选择的尺寸和口味修改菜品信息
     * @param sizeId 尺寸ID
     * @param flavorDetailIdList 菜品口味选项ID的集合
     */
    suspend fun editSizeAndFlavor(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 给所有的必选附加菜编辑小料
     * @param sideList 小料列表
     */
    suspend fun editSide(sideList: ArrayList<DishSide>): LeposBaseRsp<ShoppingCar>

    /**
     * 给单个或多个进行添加备注信息
     * @param remarkList 备注信息列表
     */
    suspend fun editDishRemark(
        remarkList: ArrayList<RemarkInfo>, inputRemark: String
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 编辑外带菜品备注（整单）
     * @param remarkList 备注信息列表
     */
    suspend fun editDishWholeRemark(
        remarkList: ArrayList<RemarkInfo>, inputRemark: String
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 菜品外带（或者即食）（单个/多个）
     * @param packFlag 是否外带
     */
    suspend fun packDish(packFlag: Boolean): LeposBaseRsp<ShoppingCar>

    /**
     * 点击整单外带
     */
    suspend fun wholePack(): LeposBaseRsp<ShoppingCar>

    /**
     * 折扣、减价
     * @param discountFlag true:打折,false:减价
     * @param discountType 折扣类型 1:按单个菜品折，2按照整单折
     * type=0减1元时候传1，type=0减0.1元时候传10
     * type=1打折时候 传最后的百分数，90%时候传90，70%时候传70
     * @param discountPrice 涉及价格的，都乘以100，不设计则传0
     */
    suspend fun discountReduce(
        discountFlag: Boolean,
        discountType: Int,
        discountPrice: Long
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 取消折扣或减价
     */
    suspend fun cancelDiscount(): LeposBaseRsp<ShoppingCar>

    /**
     * 赠菜
     * @param count 赠送的菜品数量
     * @param giveFlag true:选中的菜品赠送
     * @param coverFlag true 全部赠送会覆盖之前的操作
     * @param remarkList 备注信息列表
     * @param inputRemark 手输备注内容
     */
    suspend fun giveDish(
        count: Int, giveFlag: Boolean, coverFlag: Boolean,
        remarkList: ArrayList<RemarkInfo>?, inputRemark: String
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 拆菜回的结果
     */
    suspend fun separateDish(): LeposBaseRsp<ShoppingCar>

    /**
     * 改价
     */
    suspend fun editPrice(price: Long): LeposBaseRsp<ShoppingCar>

    /**
     *  退菜
     *  @param isRefundDish true 退菜，false 退单
     *  @param printFlag 是否打印销售二联
     *  @param count 退菜数量（默认0），如果是退菜且退的是分配的菜品，需要有这个值
     *  @param tableDishCountList 退菜数量，退单后与后端沟通的，后端扫描时才有
     *  @param remarkList 备注信息列表
     *  @param inputRemark 手输备注内容
     */
    suspend fun refundDish(
        isRefundDish: Boolean, printFlag: Boolean, count: Int?,
        tableDishCountList: ArrayList<DishAllocationInfo>?, remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String, reduceStock: Boolean
    ): LeposBaseRsp<ShoppingCar>

    //查询当前可用整单优惠列表
    suspend fun listAvailableActivity(): LeposBaseRsp<ArrayList<SaleActivity>>

    //整单优惠取消
    suspend fun clearActivity(): LeposBaseRsp<ShoppingCar>

    //整单优惠设置
    suspend fun selectActivity(activityId: String): LeposBaseRsp<ShoppingCar>

    /**
     * 存单
     */
    suspend fun saveTempOrder(): LeposBaseRsp<Any>

    /**
     * 获取存单数
     */
    fun getTempOrderNum()

    /**
     * 获取存单数列表
     */
    suspend fun getTempOrderList(): LeposBaseRsp<List<TempOrder>>

    /**
     * Deletes one saved order by its id. The response carries no cart, so the call does not return
     * a refreshed shopping cart; the caller has to refresh whatever depends on the saved-order
     * list or its count.
     */
    suspend fun deleteTempOrder(id: String): LeposBaseRsp<Any>

    /**
     * Moves the saved order with this id into the shopping cart. The returned ShoppingCar is the
     * cart after the move, so callers can render it directly instead of fetching it again.
     */
    suspend fun popOrderToCar(id: String): LeposBaseRsp<ShoppingCar>

    /**
     * 添加或编辑临时菜品
     * @param id 菜品id(空表示新增)
     * @param dishName 菜品名称
     * @param categoryId 分类 id
     * @param price 售价
     * @param count 数量
     * @param stallIdList 档口id列表
     * @param unitId 单位 id
     */
    suspend fun addOrEditTempDish(
        id: String?, dishName: String, categoryId: Int, price: Int, count: Int,
        stallIdList: List<Int>, unitId: Int
    ): LeposBaseRsp<ShoppingCar>

    /**
     * 获取当前是否有账号已授权
     *
     * @param tabType 数据标识类型 1：挂单点单，2：抹零结算，3:取消支付
     * @param account 操作人手机号
     * @param code 验证码
     * @param payType 业务类型 1:现金, 2:支付宝, 3:微信, 4:闪电付, 5:银行卡, 6:会员卡，7:自定义支付, 8:挂账
     * @param payAmount 结算金额  单位分
     * @param id 订单id或者菜品id 如果没有传空
     * @param ordId 必选单品ID   单品码则传空
     */
    fun loginAuthorize(
        tabType: Int, account: String, code: String, payType: String, payAmount: Int,
        id: String, ordId: String?, callBack: () -> Unit
    )

    /**
     * 自由编码当前商品id集合
     */
    suspend fun freeOrderCheck() : LeposBaseRsp<FreeOrderConflictBean>

    /**
     * 自由编码 id
     * makeOrderFlag true 生成订单 false预处理订单
     * customerOrderFlag true 生成号牌和订单 false 不生成号牌
     * printFlag true打印小票 false不打印小票
     */
    suspend fun freeOrderConfirm(reason:String,
                         makeOrderFlag: Boolean,
                         customerOrderFlag: Boolean,
                         printFlag: Boolean) : LeposBaseRsp<FreeOrderConfirmBean>

    /**
     * 自由编码取消
     */
    suspend fun freeOrderCancel() : LeposBaseRsp<ShoppingCar>

    /**
     * 取消所有正在生效的活动
     */
    fun overAllCancel()

    /**
     * 选择整单优惠方案
     * @param type 方案类型
     * @param value 立减的分
     * @param reason 原因
     */
    fun selectOverallActivity(type: Int, value: Int, reason: String)


    /**
     * 试算整单优惠方案
     */
    fun trialSelectOverallActivity()

    /**
     * 称重菜品编辑重量
     * parm weight 重量(单位克)
     */
    fun editWeight(weight: String)
}
