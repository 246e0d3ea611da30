@file:OptIn(InternalResourceApi::class)

package com.talvilia.takeout.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

// Lazily created drawable resources, shared by the Res.drawable accessors below
private object CommonMainDrawable0 {
    /**
     * Each property is built on first access only, so touching Res.drawable for one image never
     * constructs the others; by lazy is synchronized by default, so concurrent first reads still
     * yield a single instance.
     */
    val takeout_ali_pay: DrawableResource by lazy { init_takeout_ali_pay() }

    /**
     * The billboard images form a four by four grid named row_column, 0_0 to 3_3; code that picks
     * one by index must stay within 0..3 on both axes, as no other combinations are declared.
     */
    val takeout_billboard_0_0: DrawableResource by lazy { init_takeout_billboard_0_0()
    }

    val takeout_billboard_0_1: DrawableResource by lazy { init_takeout_billboard_0_1()
    }

    val takeout_billboard_0_2: DrawableResource by lazy { init_takeout_billboard_0_2()
    }

    val takeout_billboard_0_3: DrawableResource by lazy { init_takeout_billboard_0_3()
    }

    val takeout_billboard_1_0: DrawableResource by lazy { init_takeout_billboard_1_0()
    }

    val takeout_billboard_1_1: DrawableResource by lazy { init_takeout_billboard_1_1()
    }

    val takeout_billboard_1_2: DrawableResource by lazy { init_takeout_billboard_1_2()
    }

    val takeout_billboard_1_3: DrawableResource by lazy { init_takeout_billboard_1_3()
    }

    val takeout_billboard_2_0: DrawableResource by lazy { init_takeout_billboard_2_0()
    }

    val takeout_billboard_2_1: DrawableResource by lazy { init_takeout_billboard_2_1()
    }

    val takeout_billboard_2_2: DrawableResource by lazy { init_takeout_billboard_2_2()
    }

    val takeout_billboard_2_3: DrawableResource by lazy { init_takeout_billboard_2_3()
    }

    val takeout_billboard_3_0: DrawableResource by lazy { init_takeout_billboard_3_0()
    }

    val takeout_billboard_3_1: DrawableResource by lazy { init_takeout_billboard_3_1()
    }

    val takeout_billboard_3_2: DrawableResource by lazy { init_takeout_billboard_3_2()
    }

    val takeout_billboard_3_3: DrawableResource by lazy { init_takeout_billboard_3_3()
    }

    val takeout_billboard_manager: DrawableResource by lazy {
        init_takeout_billboard_manager() }

    val takeout_billboard_normal_bg: DrawableResource by lazy {
        init_takeout_billboard_normal_bg() }

    val takeout_billboard_normal_mark: DrawableResource by lazy {
        init_takeout_billboard_normal_mark() }

    val takeout_billboard_order: DrawableResource by lazy {
        init_takeout_billboard_order() }

    val takeout_billboard_print: DrawableResource by lazy {
        init_takeout_billboard_print() }

    val takeout_billboard_pt_img: DrawableResource by lazy {
        init_takeout_billboard_pt_img() }

    val takeout_billboard_report: DrawableResource by lazy {
        init_takeout_billboard_report() }

    val takeout_billboard_title: DrawableResource by lazy {
        init_takeout_billboard_title() }

    val takeout_billboard_vip_bg: DrawableResource by lazy {
        init_takeout_billboard_vip_bg() }

    val takeout_billboard_vip_mark: DrawableResource by lazy {
        init_takeout_billboard_vip_mark() }

    val takeout_delete_letter: DrawableResource by lazy {
        init_takeout_delete_letter() }

    val takeout_delivery_dd: DrawableResource by lazy { init_takeout_delivery_dd() }

    val takeout_delivery_sf: DrawableResource by lazy { init_takeout_delivery_sf() }

    val takeout_ele: DrawableResource by lazy { init_takeout_ele() }

    val takeout_member_none: DrawableResource by lazy { init_takeout_member_none() }

    val takeout_member_vip: DrawableResource by lazy { init_takeout_member_vip() }

    val takeout_mt: DrawableResource by lazy { init_takeout_mt() }

    val takeout_scan_2_order_tip: DrawableResource by lazy {
        init_takeout_scan_2_order_tip() }

    val takeout_self_logo: DrawableResource by lazy { init_takeout_self_logo() }

    val takeout_tag_qu: DrawableResource by lazy { init_takeout_tag_qu() }

    val takeout_tag_yu: DrawableResource by lazy { init_takeout_tag_yu() }

    val takeout_wechat_pay: DrawableResource by lazy { init_takeout_wechat_pay() }
}

/**
 * The getter returns the same cached instance on every read, so it is cheap to call from
 * composition; it never reads the image file itself.
 */
public val Res.drawable.takeout_ali_pay: DrawableResource
    get() = CommonMainDrawable0.takeout_ali_pay

/**
 * The id "drawable:<name>" and the path must both match the file name under composeResources;
 * renaming the image without updating both breaks lookup at runtime, not at compile time.
 */
@InternalResourceApi
private fun init_takeout_ali_pay(): DrawableResource =
    DrawableResource("drawable:takeout_ali_pay", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_ali_pay.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_0_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_0

/**
 * Follows the same pattern as init_takeout_ali_pay: one default PNG, read whole, identified by
 * "drawable:" plus the property name.
 */
@InternalResourceApi
private fun init_takeout_billboard_0_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_0.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_0_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_1

@InternalResourceApi
private fun init_takeout_billboard_0_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_1.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_0_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_2

@InternalResourceApi
private fun init_takeout_billboard_0_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_2.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_0_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_0_3

@InternalResourceApi
private fun init_takeout_billboard_0_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_0_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_0_3.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_1_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_0

@InternalResourceApi
private fun init_takeout_billboard_1_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_0.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_1_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_1

@InternalResourceApi
private fun init_takeout_billboard_1_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_1.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_1_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_2

@InternalResourceApi
private fun init_takeout_billboard_1_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_2.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_1_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_1_3

@InternalResourceApi
private fun init_takeout_billboard_1_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_1_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_1_3.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_2_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_0

@InternalResourceApi
private fun init_takeout_billboard_2_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_0.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_2_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_1

@InternalResourceApi
private fun init_takeout_billboard_2_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_1.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_2_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_2

@InternalResourceApi
private fun init_takeout_billboard_2_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_2.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_2_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_2_3

@InternalResourceApi
private fun init_takeout_billboard_2_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_2_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_2_3.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_3_0: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_0

@InternalResourceApi
private fun init_takeout_billboard_3_0(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_0", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_0.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_3_1: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_1

@InternalResourceApi
private fun init_takeout_billboard_3_1(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_1", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_1.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_3_2: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_2

@InternalResourceApi
private fun init_takeout_billboard_3_2(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_2", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_2.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_3_3: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_3_3

@InternalResourceApi
private fun init_takeout_billboard_3_3(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_3_3", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_3_3.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_manager: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_manager

@InternalResourceApi
private fun init_takeout_billboard_manager(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_manager", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_manager.png", -1, -1),
    ))

/**
 * The normal and vip variants come in matching bg and mark pairs; adding a tier means adding both
 * images and both accessors.
 */
public val Res.drawable.takeout_billboard_normal_bg: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_normal_bg

@InternalResourceApi
private fun init_takeout_billboard_normal_bg(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_normal_bg", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_normal_bg.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_normal_mark: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_normal_mark

@InternalResourceApi
private fun init_takeout_billboard_normal_mark(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_normal_mark", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_normal_mark.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_order: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_order

@InternalResourceApi
private fun init_takeout_billboard_order(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_order", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_order.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_print: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_print

@InternalResourceApi
private fun init_takeout_billboard_print(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_print", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_print.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_pt_img: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_pt_img

@InternalResourceApi
private fun init_takeout_billboard_pt_img(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_pt_img", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_pt_img.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_report: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_report

@InternalResourceApi
private fun init_takeout_billboard_report(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_report", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_report.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_title: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_title

@InternalResourceApi
private fun init_takeout_billboard_title(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_title", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_title.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_vip_bg: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_vip_bg

@InternalResourceApi
private fun init_takeout_billboard_vip_bg(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_vip_bg", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_vip_bg.png", -1, -1),
    ))

public val Res.drawable.takeout_billboard_vip_mark: DrawableResource
    get() = CommonMainDrawable0.takeout_billboard_vip_mark

@InternalResourceApi
private fun init_takeout_billboard_vip_mark(): DrawableResource =
    DrawableResource("drawable:takeout_billboard_vip_mark", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_billboard_vip_mark.png", -1, -1),
    ))

public val Res.drawable.takeout_delete_letter: DrawableResource
    get() = CommonMainDrawable0.takeout_delete_letter

@InternalResourceApi
private fun init_takeout_delete_letter(): DrawableResource =
    DrawableResource("drawable:takeout_delete_letter", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delete_letter.png", -1, -1),
    ))

public val Res.drawable.takeout_delivery_dd: DrawableResource
    get() = CommonMainDrawable0.takeout_delivery_dd

@InternalResourceApi
private fun init_takeout_delivery_dd(): DrawableResource =
    DrawableResource("drawable:takeout_delivery_dd", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delivery_dd.png", -1, -1),
    ))

public val Res.drawable.takeout_delivery_sf: DrawableResource
    get() = CommonMainDrawable0.takeout_delivery_sf

@InternalResourceApi
private fun init_takeout_delivery_sf(): DrawableResource =
    DrawableResource("drawable:takeout_delivery_sf", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_delivery_sf.png", -1, -1),
    ))

public val Res.drawable.takeout_ele: DrawableResource
    get() = CommonMainDrawable0.takeout_ele

@InternalResourceApi
private fun init_takeout_ele(): DrawableResource =
    DrawableResource("drawable:takeout_ele", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_ele.png", -1, -1),
    ))

public val Res.drawable.takeout_member_none: DrawableResource
    get() = CommonMainDrawable0.takeout_member_none

@InternalResourceApi
private fun init_takeout_member_none(): DrawableResource =
    DrawableResource("drawable:takeout_member_none", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_member_none.png", -1, -1),
    ))

public val Res.drawable.takeout_member_vip: DrawableResource
    get() = CommonMainDrawable0.takeout_member_vip

@InternalResourceApi
private fun init_takeout_member_vip(): DrawableResource =
    DrawableResource("drawable:takeout_member_vip", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_member_vip.png", -1, -1),
    ))

public val Res.drawable.takeout_mt: DrawableResource
    get() = CommonMainDrawable0.takeout_mt

@InternalResourceApi
private fun init_takeout_mt(): DrawableResource =
    DrawableResource("drawable:takeout_mt", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_mt.png", -1, -1),
    ))

/**
 * The digit in scan_2_order is part of the resource name and must be kept as is in both the id and
 * the path.
 */
public val Res.drawable.takeout_scan_2_order_tip: DrawableResource
    get() = CommonMainDrawable0.takeout_scan_2_order_tip

@InternalResourceApi
private fun init_takeout_scan_2_order_tip(): DrawableResource =
    DrawableResource("drawable:takeout_scan_2_order_tip", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_scan_2_order_tip.png", -1, -1),
    ))

public val Res.drawable.takeout_self_logo: DrawableResource
    get() = CommonMainDrawable0.takeout_self_logo

@InternalResourceApi
private fun init_takeout_self_logo(): DrawableResource =
    DrawableResource("drawable:takeout_self_logo", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_self_logo.png", -1, -1),
    ))

public val Res.drawable.takeout_tag_qu: DrawableResource
    get() = CommonMainDrawable0.takeout_tag_qu

@InternalResourceApi
private fun init_takeout_tag_qu(): DrawableResource =
    DrawableResource("drawable:takeout_tag_qu", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_tag_qu.png", -1, -1),
    ))

public val Res.drawable.takeout_tag_yu: DrawableResource
    get() = CommonMainDrawable0.takeout_tag_yu

@InternalResourceApi
private fun init_takeout_tag_yu(): DrawableResource =
    DrawableResource("drawable:takeout_tag_yu", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_tag_yu.png", -1, -1),
    ))

public val Res.drawable.takeout_wechat_pay: DrawableResource
    get() = CommonMainDrawable0.takeout_wechat_pay

/**
 * Last accessor in this file; each new image needs three matching pieces, a lazy property, an
 * extension getter and an init function, all using the same name.
 */
@InternalResourceApi
private fun init_takeout_wechat_pay(): DrawableResource =
    DrawableResource("drawable:takeout_wechat_pay", setOf(
        ResourceItem(setOf(), "composeResources/com.talvilia.takeout.generated.resources/drawable/takeout_wechat_pay.png", -1, -1),
    ))
