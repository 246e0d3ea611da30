/*
 * Runs the order-detail operations for an offline shopping cart. Each method reads the current
 * cart and cart id from the view model's UI state, packs its arguments into a request object and
 * hands the work to the ShopCarService singleton. On success every method returns code 0; on
 * LocalDishException it returns code -1 with the message and either the order detail already in
 * the UI state or an empty Tasks. When the cart is null, getOrderDetail, fastOrderPay and
 * finishOrder report -1, while changePay, wipeZero and revokePay return code 0 with the existing
 * detail. Only LocalDishException is caught; any other exception reaches the caller.
 */
package com.talvilia.business.ordermeal.strategy.orderdetail

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.ChangePayDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.CreateOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.FinishOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.WipeZeroDTO
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.PayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.logging.fsLogger
import unnamed.OrderDetailViewModel
import unnamed.OrderDetailViewState

/**
 * 离线订单详情数据策略：离线购物车的VM处理内容在这里
 */
class LocalOrderDetailDataStrategy(var viewModel: OrderDetailViewModel) :
	OrderDetailDataStrategy {

	/**
	 * 获取订单详情
	 */
	override suspend fun getOrderDetail(): LeposBaseRsp<OrderDetail> {
		// With no cart, the service is not called and the last known order detail is returned with
		// code -1.
		val shoppingCar = viewModel.viewUiState.currentShopCar
			?: return LeposBaseRsp(
				-1,
				"*******离线购物车为空**********",
				viewModel.viewUiState.orderDetail
			)
		fsLogger.debug("*******进入购物车查看账单明细时，加上自动抹零逻辑**********\n${shoppingCar}")

		// toLongOrNull gives null for an empty or non-numeric cart id. The service decides from
		// the id and the cart whether an automatic wipe-zero applies, and returns null when it
		// does not.
		val autoZeroDTO = ShopCarService.INSTANCE.buildAutoZeroDtoByOrderId(
			viewModel.viewUiState.shopCarId.toLongOrNull(), shoppingCar
		)

		try {
			// With an auto-zero request, wipeZero applies the rounding and also returns the
			// refreshed detail. Otherwise the plain detail is fetched by the cart's orderPriKey.
			val orderDetail =
				if (null != autoZeroDTO) ShopCarService.INSTANCE.wipeZero(autoZeroDTO, shoppingCar) else
					ShopCarService.INSTANCE.getOrderDetail(shoppingCar.orderPriKey, shoppingCar)

			return LeposBaseRsp(0, "", orderDetail)
		} catch (le: LocalDishException) {
			fsLogger.debug("*******离线获取订单详情报错**********\n${le.stackTraceToString()}")
			return LeposBaseRsp(-1, le.message ?: "", viewModel.viewUiState.orderDetail)
		}
	}

	/**
	 * 快速支付--下单
	 */
	override suspend fun fastOrderPay(
		payType: Int,
		payAmount: Int,
		authCode: String,
		quickPayFlag: Boolean,
		chargeAccountName: String,
		pwd: String?,
		points: Double?,
		couponList: List<CouponInfo>,
		onCreditCustomerId: String,
		onCreditCustomerPwd: String,
		deposit: Deposit?,
	): LeposBaseRsp<OrderDetail> {
		try {
			val shoppingCar = viewModel.viewUiState.currentShopCar
				?: return LeposBaseRsp(
					-1,
					"*******离线下单购物车为空**********",
					viewModel.viewUiState.orderDetail
				)
			fsLogger.debug("*******离线下单购物车:${shoppingCar}**********")

			// Builds the offline order request from the payment arguments. Ticket printing and
			// invoicing are always turned off here.
			val dto = CreateOrderDTO().apply {
				this.payType = payType
				this.payAmount = payAmount
				this.authCode = authCode
				// 离线不打印小票
				this.printTicket = false
				// 离线不开发票
				this.invoiceFlag = false
				this.couponList = couponList
				this.isQuickPayFlag = quickPayFlag
				this.chargeAccountName = chargeAccountName
				this.password = pwd
				// The cart id is null when the UI state id is not numeric.
				this.shopCarId = viewModel.viewUiState.shopCarId.toLongOrNull()
			}

			val orderDetail = ShopCarService.INSTANCE.createOrder(shoppingCar, dto)

			return LeposBaseRsp(0, "", orderDetail)
		} catch (le: LocalDishException) {
			// Here message.toString() yields the text "null" for a missing message, where the
			// other methods use an empty string.
			return LeposBaseRsp(-1, le.message.toString(), viewModel.viewUiState.orderDetail)
		}
	}

	/**
	 * 结账
	 */
	override suspend fun finishOrder(
		depositRefund: DepositRefundReqBean?,
		printFlag: Boolean,
		ordId: String,
		reverseFlag: Boolean,
	): LeposBaseRsp<Tasks> {

		// Only checks that a cart exists. The service call below reads the cart from the UI state
		// again and relies on this check for its !!.
		viewModel.viewUiState.currentShopCar ?: return LeposBaseRsp(-1, "订单不存在", Tasks(arrayListOf()))
		val dto = FinishOrderDTO().apply {
			this.ordId = viewModel.viewUiState.shopCarId.toLongOrNull()
			this.printFlag = printFlag
			// The reverse flag comes from the UI state's isSettleBack, not from the reverseFlag
			// argument.
			this.reverseFlag = viewModel.viewUiState.isSettleBack
		}
		// The service result is not read, so success always carries an empty printer task list.
		val tasks = Tasks(printerTaskIds = arrayListOf())
		return try {
			ShopCarService.INSTANCE.finishOrder(viewModel.viewUiState.currentShopCar!!, dto)
			LeposBaseRsp(0, "", tasks)

		} catch (le: LocalDishException) {

			LeposBaseRsp(-1, le.message ?: "", Tasks(arrayListOf()))
		}

	}

	/**
	 * 找零
	 */
	override suspend fun changePay(changeAmount: Int): LeposBaseRsp<OrderDetail> {

		return try {
			// Unlike getOrderDetail, a missing cart counts as success here. This return leaves the
			// function directly with code 0 and the current detail.
			val shoppingCar = viewModel.viewUiState.currentShopCar
				?: return LeposBaseRsp(
					0,
					"",
					viewModel.viewUiState.orderDetail
				)
			val dto = ChangePayDTO().apply {
				this.changeAmount = changeAmount
				this.shopCarId = viewModel.viewUiState.shopCarId.toLongOrNull()
			}
			// The service applies the change amount to the cart and returns the recalculated
			// detail.
			val orderDetail = ShopCarService.INSTANCE.changePay(dto, shoppingCar)

			LeposBaseRsp(0, "", orderDetail)
		} catch (le: LocalDishException) {
			fsLogger.debug("*********离线找零异常**************${le.stackTraceToString()}")
			LeposBaseRsp(-1, le.message ?: "", viewModel.viewUiState.orderDetail)
		}
	}

	/**
	 * 抹零
	 */
	override suspend fun wipeZero(zeroFlag: Boolean, zeroAmount: Int): LeposBaseRsp<OrderDetail> {
		return try {
			val shoppingCar = viewModel.viewUiState.currentShopCar
				?: return LeposBaseRsp(
					0,
					"",
					viewModel.viewUiState.orderDetail
				)
			// zeroFlag and zeroAmount pass straight through. The service decides how the rounding
			// is applied to the cart.
			val dto = WipeZeroDTO().apply {
				this.zeroFlag = zeroFlag
				this.zeroAmount = zeroAmount
				this.shopCarId = viewModel.viewUiState.shopCarId.toLongOrNull()
			}
			val orderDetail = ShopCarService.INSTANCE.wipeZero(dto, shoppingCar)

			LeposBaseRsp(0, "", orderDetail)
		} catch (le: LocalDishException) {
			fsLogger.debug("*********离线抹零异常**************${le.stackTraceToString()}")
			LeposBaseRsp(-1, le.message ?: "", viewModel.viewUiState.orderDetail)
		}
	}

	/**
	 * 撤销支付
	 */
	override suspend fun revokePay(
		payType: String,
		payAmount: Int,
		id: String,
		ordId: String?,
	): LeposBaseRsp<OrderDetail> {
		return try {
			// A missing cart again yields code 0 with the unchanged detail, as in changePay.
			val shoppingCar = viewModel.viewUiState.currentShopCar
				?: return LeposBaseRsp(
					0,
					"",
					viewModel.viewUiState.orderDetail
				)
			// The payment to revoke is described by its type, amount, id and order id, all taken
			// unchanged from the arguments.
			val payInfo = PayInfo().apply {
				this.payType = payType
				this.payAmount = payAmount
				this.id = id
				this.ordId = ordId
			}
			val orderDetail = ShopCarService.INSTANCE.revokePay(payInfo, shoppingCar)

			LeposBaseRsp(0, "", orderDetail)
		} catch (le: LocalDishException) {
			// Only the message is logged here, not the stack trace.
			fsLogger.debug("*********离线撤销支付异常**************${le.message ?: ""}")
			LeposBaseRsp(-1, le.message ?: "", viewModel.viewUiState.orderDetail)
		}
	}
}
