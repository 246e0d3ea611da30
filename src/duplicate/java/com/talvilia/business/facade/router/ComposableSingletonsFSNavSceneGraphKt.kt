/*
 * Holds thirty-four prebuilt composable lambdas, each typed as Function3<BackStackEntry, Composer,
 * Int, Unit>, the runtime shape of a composable block that takes a precompose BackStackEntry. Each
 * field is built once by composableLambdaInstance, with its own integer key and tracking set to
 * false, then cast to the plain function type. Callers invoke a field with the entry, the current
 * Composer and the Int change flags. Each body calls exactly one member of Operate and uses none
 * of its three parameters. The fields share no state, and no call order is required between them.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * Declared internal, so these lambdas are reachable only inside this module. As an object, all of
 * its property initializers run together on first access, so touching any one field builds all
 * thirty-four instances.
 */
internal object `ComposableSingletons$FSNavSceneGraphKt` {
	/**
	 * The body ignores the BackStackEntry, so nothing the entry carries reaches Operate.Login(). A
	 * change that needs entry data has to read it from the first parameter here.
	 */
	@JvmField
	var lambda_1: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(526229971, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Login()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_2: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-563644726, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Finger()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * The first argument to composableLambdaInstance is the key the Compose runtime uses for this
	 * lambda. Every field in this object passes a different key, so copying a field without
	 * changing its key would give two lambdas the same one.
	 */
	@JvmField
	var lambda_3: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-528820789, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.GesturePwd()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * The cast is needed because composableLambdaInstance returns a ComposableLambda. The cast
	 * succeeds at runtime because that type also implements the three-argument function interface;
	 * only its generic arguments go unchecked.
	 */
	@JvmField
	var lambda_4: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-493996852, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.PageVerify()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_5: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-459172915, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Forget()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * Passing false for tracking means the runtime does not track the scopes that invoke this
	 * instance for later updates to its block. That matches how the block is used, since it
	 * captures nothing and is never replaced through the lambda itself.
	 */
	@JvmField
	var lambda_6: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-424348978, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.ModifyPwd()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_7: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-389525041, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.SetLoginPwd()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_8: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-354701104, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Home()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_9: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-319877167, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.MeSignTest()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_10: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-285053230, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Splash()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * Keys change sign and size between neighbouring fields. Nothing here depends on their order,
	 * only on each being distinct.
	 */
	@JvmField
	var lambda_11: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1264219922, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestOne()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_12: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1299043859, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestPost()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_13: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1333867796, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.CommFun3()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_14: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1368691733, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestFour()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_15: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1403515670, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestPage()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_16: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1438339607, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.NoticeDetail()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * Like the others, this field takes no arguments from the entry, so any detail Operate.Mine()
	 * shows must come from elsewhere.
	 */
	@JvmField
	var lambda_17: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1473163544, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Mine()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_18: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1507987481, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.MessageDetail()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_19: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1542811418, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Message()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_20: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(1577635355, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Customer()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_21: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1951205327, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.AboutUs()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_22: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1916381390, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.ResetLoginPwd()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_23: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1881557453, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Setting()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * The number in a field name is not tied to the Operate member it calls. Code that refers to
	 * lambda_24 gets Operate.Guide() only as long as this pairing is kept.
	 */
	@JvmField
	var lambda_24: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1846733516, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Guide()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_25: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1811909579, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestThree()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_26: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1777085642, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestGet()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_27: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1742261705, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestLogin()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_28: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1707437768, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestVerify()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_29: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1672613831, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.AlreadyLoginHome()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_30: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-1637789894, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.PageVerifyByPwd()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	/**
	 * The key here breaks the evenly spaced run of the preceding fields. Since only uniqueness
	 * matters, that gap has no effect on behaviour.
	 */
	@JvmField
	var lambda_31: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-871663280, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.TestErrorPage()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_32: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-662719658, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Browser()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_33: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-593071784, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.HeartView()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
	@JvmField
	var lambda_34: Function3<BackStackEntry, Composer, Int, Unit> = composableLambdaInstance(-558247847, false, { it: BackStackEntry, composer: Composer, _: Int ->
		Operate.Customer3()
	}) as Function3<BackStackEntry, Composer, Int, Unit>
}
