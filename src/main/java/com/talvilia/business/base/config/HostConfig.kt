/*
 * Holds process-wide network settings: the session and user name, an integer environment code, and
 * a set of base host URLs for the app's backend services. updateHostUrlDomain maps an environment
 * code to one full set of hosts, writing every lateinit URL field, and then lets JVM system
 * properties replace them. The URL fields stay unset until that method has run once, so it must be
 * called before any of them is read. reset clears only the session and user name and leaves the
 * hosts alone.
 */
package com.talvilia.business.base.config

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object HostConfig {
    const val SUCCESS_CODE = 0
    const val LOAD_SIZE = 20
    //session
    var SESSION_ID : String? = null

    /**
     * Null until assigned; after reset() both this and SESSION_ID hold an empty string, not null.
     */
    var USER_NAME: String? = null

    //生产-1
    const val ENVIRONMENT_PRODUCTION = 1

    //预发-2
    const val ENVIRONMENT_PRE_PRODUCTION = 2

    //测试1 -3
    const val ENVIRONMENT_TEST = 3

    //开发 -4
    const val ENVIRONMENT_DEVELOP = 4

    //testing 5
    const val ENVIRONMENT_TEST_2 = 5

    //testing 6
    const val ENVIRONMENT_TEST_3 = 6

    /**
     * Defaults to production; updateHostUrlDomain neither reads nor changes it, so the hosts
     * follow only the argument passed to that method.
     */
    var currentEnvironment: Int = ENVIRONMENT_PRODUCTION

    /**
     * Kept only in source, so it has no effect at run time, and updateHostUrlDomain accepts any
     * Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class Environment

    /**
     * Clears the login identity only; it touches neither currentEnvironment nor any host field.
     */
    fun reset() {
        SESSION_ID = ""
        USER_NAME = ""
    }

    /**
     * Assigns all eleven URL fields for env in one when, then applies an override: if the
     * fs.backend.url property is set, every host takes that value. Codes outside 1 to 6 recurse
     * once with the production code. Example: env 5 picks the shared test hosts plus the second
     * test variant's CGI, SaaS, H5, merchant and SaaS-web hosts, and push copies that SaaS host.
     */
    fun updateHostUrlDomain(@Environment env: Int) {
        when(env){
            ENVIRONMENT_PRODUCTION -> {
                URL_LEPOS_BASE = "https://baseweb.payhub.example/"
                URL_OPEN_LEPOS = "https://open-baseweb.payhub.example/"
                URL_CGI_BASE = "https://mobilepos.payhub.example/cgi-bin/"
                URL_SASS_BASE = "https://zzgsaas.payhub.example/"
                URL_PAY_BASE = "https://paygate.payhub.example/"
                // Push shares the SaaS host in every branch, so it must be assigned after
                // URL_SASS_BASE because it copies that field's current value.
                URL_PUSH_BASE = URL_SASS_BASE
                URL_LEJIE_BASE = "https://lejie.creditlink.example" //乐捷（合联-生产）
                URL_DATA_REPORT = "https://hsy-miniprogram.payhub.example/bury/data/statApp" //数据上报
                URL_H5_BASE = "https://hsyfs.payhub.example/"
                URL_ZZG_MERCHANT_SERVER = "https://zzgfs.payhub.example/"
                URL_FS_SAAS_BASE = "https://saaswaimai-web.payhub.example/"
            }
            ENVIRONMENT_PRE_PRODUCTION -> {
                URL_LEPOS_BASE = "https://p-baseweb.stagehub.example/"
                // Outside production, the open host simply repeats the main base host.
                URL_OPEN_LEPOS = URL_LEPOS_BASE
                URL_CGI_BASE = "https://p-mobilepos.stagehub.example/cgi-bin/"
                URL_SASS_BASE = "https://p-fssaas.stagehub.example/"
                URL_PAY_BASE = "http://p-paygate.stagehub.example/"
                URL_PUSH_BASE = URL_SASS_BASE
                URL_LEJIE_BASE = "https://p-lejie.creditlink.example"//乐捷（合联-预发）
                URL_DATA_REPORT = "https://p-hsy-miniprogram.stagehub.example/bury/data/statApp" //数据上报
                URL_H5_BASE = "https://p-h5.stagehub.example/"
                URL_ZZG_MERCHANT_SERVER = "https://p-h5.stagehub.example/"
                URL_FS_SAAS_BASE = "https://saaswaimai-preweb.payhub.example/"
            }
            // Three test codes share this block; the nested when swaps only the hosts that differ
            // per variant, and code 3 falls to the inner else and gets the first test set.
            ENVIRONMENT_TEST,ENVIRONMENT_TEST_2,ENVIRONMENT_TEST_3 -> {
                URL_LEPOS_BASE = "https://t-baseweb.stagehub.example/"
                URL_OPEN_LEPOS = URL_LEPOS_BASE
                when(env){
                    ENVIRONMENT_TEST_2->{
                        URL_CGI_BASE = "https://t-mobilepos.stagehub.example/cgi-bin/"
                        URL_SASS_BASE = "https://t-fssaas2.stagehub.example/"
                        URL_H5_BASE = "https://t-h5.stagehub.example/t2/"
                        URL_ZZG_MERCHANT_SERVER = "https://t-h5.stagehub.example/t2/"
                        URL_FS_SAAS_BASE = "http://t-saas-waimai-web.stagehub.example/"
                    }
                    ENVIRONMENT_TEST_3->{
                        URL_CGI_BASE = "https://t-mobilepos.stagehub.example/cgi-bin/"
                        URL_SASS_BASE = "https://t-fssaas3.stagehub.example/"
                        URL_H5_BASE = "https://t-h5.stagehub.example/t3/"
                        URL_ZZG_MERCHANT_SERVER = "https://t-h5.stagehub.example/t3/"
                        URL_FS_SAAS_BASE = "http://t-saas-waimai-web.stagehub.example/"
                    }
                    else -> {
                        URL_CGI_BASE = "https://t-mobilepos.stagehub.example/cgi-bin/"
                        URL_SASS_BASE = "https://t-fssaas.stagehub.example/"
                        URL_H5_BASE = "https://t-h5.stagehub.example/"
                        URL_ZZG_MERCHANT_SERVER = "https://t-h5.stagehub.example/"
                        URL_FS_SAAS_BASE = "http://t-saas-waimai-web.stagehub.example/"
                    }
                }
                // Written after the nested when so these shared values apply to all three
                // variants, and URL_PUSH_BASE picks up whichever SaaS host the variant chose.
                URL_PAY_BASE = "https://t-paygate.stagehub.example/"
                URL_PUSH_BASE = URL_SASS_BASE
                URL_LEJIE_BASE = "https://t-lejie.creditlink.example" //乐捷（合联-测试）
                // Test and development send report data to the pre-production reporting host, not
                // to a host of their own.
                URL_DATA_REPORT = "https://p-hsy-miniprogram.stagehub.example/bury/data/statApp" //数据上报
            }
            ENVIRONMENT_DEVELOP -> {
                URL_LEPOS_BASE = "https://d-baseweb.stagehub.example/"
                URL_OPEN_LEPOS = URL_LEPOS_BASE
                // Development reuses the test CGI, payment and SaaS-web hosts; only the base,
                // SaaS, credit, H5 and merchant hosts have a development form.
                URL_CGI_BASE = "https://t-mobilepos.stagehub.example/cgi-bin/"
                URL_SASS_BASE = "https://d-fssaas.stagehub.example/"
                URL_PAY_BASE = "https://t-paygate.stagehub.example/"
                URL_PUSH_BASE = URL_SASS_BASE
                URL_LEJIE_BASE = "https://d-lejie.creditlink.example"//乐捷（合联-开发）
                URL_DATA_REPORT = "https://p-hsy-miniprogram.stagehub.example/bury/data/statApp"//数据上报
                URL_H5_BASE = "https://d-h5.stagehub.example/"
                URL_ZZG_MERCHANT_SERVER = "https://d-h5.stagehub.example/"
                URL_FS_SAAS_BASE = "http://t-saas-waimai-web.stagehub.example/"
            }
            // 未知环境按生产环境处理
            else -> updateHostUrlDomain(ENVIRONMENT_PRODUCTION)
        }
        // -Dfs.backend.url points every host at a stand-in backend (stubs/backend/server.py).
        System.getProperty("fs.backend.url")?.let { url ->
            URL_LEPOS_BASE = url; URL_OPEN_LEPOS = url; URL_CGI_BASE = url; URL_SASS_BASE = url; URL_PAY_BASE = url
            URL_PUSH_BASE = url; URL_LEJIE_BASE = url; URL_DATA_REPORT = url; URL_FS_SAAS_BASE = url
            // H5 can be redirected on its own through fs.h5.url, falling back to the backend URL,
            // and the merchant server host always mirrors the resulting H5 host.
            URL_H5_BASE = System.getProperty("fs.h5.url") ?: url; URL_ZZG_MERCHANT_SERVER = URL_H5_BASE
        }
    }

    /**
     * 获取乐付body域名-主域名
     */
    lateinit var URL_LEPOS_BASE: String

    /**
     * 此域名用于解绑绑定云商通门店和非云商通门店
     */
    lateinit var URL_OPEN_LEPOS: String

    /**
     * 非云商通用户获取门店、部门、员工
     */
    lateinit var URL_CGI_BASE: String

    /**
     * SaaS包含多渠道统一功能
     */
    lateinit var URL_SASS_BASE: String

    /**
     * 获取支付域名-主域名
     */
    lateinit var URL_PAY_BASE: String

    /**
     * 获取推送域名-主域名
     */
    lateinit var URL_PUSH_BASE: String

    /**
     * 获取乐捷-主域名
     */
    lateinit var URL_LEJIE_BASE: String

    /**
     * H5
     */
    lateinit var URL_H5_BASE: String

    /**
     * 正正购-主域名
     */
    lateinit var URL_ZZG_MERCHANT_SERVER: String

    /**
     * saas域名
     */
    lateinit var URL_FS_SAAS_BASE: String

    /**
     * 数据埋点上报
     */
    lateinit var URL_DATA_REPORT: String

    /**
     * 收银台 H5 支付
     */
    const val AGGREGATE_PAY_NOTIFY_URL = ""

}
