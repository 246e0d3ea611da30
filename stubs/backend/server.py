#!/usr/bin/env python3
"""Stand-in for the cashier's cloud backend (not part of the program; the real backend can't be had).

A small HTTP server on localhost that serves the endpoints of ApiService / PushService the program's
jobs call, each doing the job's work on a store seeded from seed.json beside this file (shops, cashier
accounts with passwords, settings, menus, dishes ...). The store lives in memory; a restart or
POST /__stub/reset goes back to the seed.

Start:   python3 stubs/backend/server.py --port 18080
         (default port: env FS_STUB_PORT, else 18080; --seed FILE picks another seed file)
Point the program at it with -Dfs.backend.url=http://127.0.0.1:18080/ (see the README).

Answers are LeposBaseRsp JSON {code, msg, data, msgId}; code 0 = success. Unknown paths answer 404
with such a body and a console line. Test-only paths (not in the real API):
  GET  /                          200, for the program's connectivity probe
  GET  /__stub/sms?phone=...      the last SMS code issued to a phone (codes are also printed here)
  GET  /__stub/captcha?sess=...   the text of an image captcha
  GET  /__stub/offlineOrders      the offline orders uploaded so far
  POST /__stub/reset              back to the seed
  POST /__stub/waimai/newOrder    a platform (Meituan/Eleme/JD) order arrives; POST /__stub/waimai/event: the platform
                                  side asks a refund, reports an Eleme delivery shortage or a JD rider pick-up failure
  POST /__stub/selfrun/newOrder   a self-run (mini program) takeaway/pickup order arrives
  POST /__stub/vipPay?code=...    pays a takeout-assistant purchase; POST /__stub/rechargePay?orderId=... pays a
                                  delivery-balance top-up (both stay unpaid otherwise)
  POST /__stub/platformAuth       binds/unbinds the shop's platform accounts
  POST /__stub/pay {"code": ...}  the customer pays a scan-code payment that waits unpaid (scan pay answers unpaid otherwise)
  POST /__stub/payPurchase {"orderId": ...}  the shop pays a market-centre / order-assistant purchase (unpaid otherwise)
  GET  /zzg-yard-restaurant-syj/  the web pages (URL_H5_BASE): one plain page for every #/route, calling the JS bridge
Takeout pushes (new orders, refund requests) and print tasks (each ticket the program asks for, to the till of each
printer of a stall that prints it) go to the local MQTT broker (env FS_MQTT_URL, default
tcp://127.0.0.1:1883) on talvilia/push/<device uuid> for every device bound to the shop (pushDevice/bindApp); so does
every change to the dine-in floor (an order-refresh push, type 256, that makes the table pages fetch their list).
Activation is a licence check and stays in force: getActiveFlag says it is required,
getMarketingOpened says not activated, active refuses every code.

To add an endpoint: write a function taking a Req and returning the `data`, decorate it with
@route(METHOD, PATH) (login=True when it works on the logged-in shop), raise Refuse(msg) to refuse.
"""
import argparse
import base64
import copy
import hashlib
import json
import os
import random
import secrets
import socket
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CODE_TTL = 300  # seconds an SMS code or captcha stays valid

ROUTES = {}  # (method, path) -> (handler, login required)
LOCK = threading.Lock()
db = {}  # the store: a deep copy of the seed, changed by the jobs
seed_file = os.path.join(HERE, "seed.json")


def log(msg):
    print(time.strftime("%H:%M:%S"), msg, flush=True)


def route(method, path, login=False):
    def wrap(fn):
        ROUTES[(method, "/" + path.lstrip("/"))] = (fn, login)
        return fn
    return wrap


class Refuse(Exception):
    def __init__(self, msg, code=1):
        super().__init__(msg)
        self.msg, self.code = msg, code


def load_seed():
    global db
    with open(seed_file, encoding="utf-8") as f:
        db = json.load(f)
    db.update(sessions={}, last_token=None, sms={}, captchas={}, next_snow_id=1)
    db.update(scanPays={}, next_payment_id=1, next_coupon_id=1, next_member_no=len(db.get("members", [])) + 1)


class Req:
    def __init__(self, query, body, token):
        self.query, self.body, self.token = query, body, token
        self.session = None

    def q(self, key, default=""):
        return self.query.get(key, [default])[0]

    def b(self, key, default=""):
        v = self.body.get(key, default) if isinstance(self.body, dict) else default
        return default if v is None else v

    @property
    def shop(self):
        return find_shop(self.session["shopId"])

    @property
    def shop_id(self):
        return self.session["shopId"]

    def of_shop(self, table):
        return [r for r in db.get(table, []) if r.get("shopId") == self.shop_id]


def find_shop(shop_id):
    for s in db["shops"]:
        if str(s["shopId"]) == str(shop_id):
            return s
    return None


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def role_str(user_role):
    return next((r["userRoleStr"] for r in db["roles"] if r["userRole"] == user_role), "")


def issue_code(phone, purpose):
    code = "%06d" % random.randint(0, 999999)
    db["sms"][phone] = {"code": code, "purpose": purpose, "until": time.time() + CODE_TTL}
    log("SMS to %s (%s): %s" % (phone, purpose, code))


def check_code(phone, code, purpose):
    sent = db["sms"].get(phone)
    if not sent or sent["purpose"] != purpose or sent["until"] < time.time() or sent["code"] != str(code):
        raise Refuse("验证码错误或已过期")


def check_phone(phone):
    if not (len(phone) == 11 and phone.isdigit() and phone[0] == "1"):
        raise Refuse("请输入正确的手机号")


def bind_device(device, shop):
    """A cashier device serves one shop: the first login binds it, syjUnBind frees it."""
    if not device:
        return None
    bound = db["deviceBindings"].get(device)
    if bound and bound["shopId"] != shop["shopId"]:
        raise Refuse("该收银机已绑定门店「%s」，请先解绑" % find_shop(bound["shopId"])["shopName"])
    if not bound:
        bound = db["deviceBindings"][device] = {"shopId": shop["shopId"], "syjSnowId": db["next_snow_id"]}
        db["next_snow_id"] += 1
        log("device %s bound to shop %s" % (device, shop["shopId"]))
    return bound["syjSnowId"]


def login(account, device, login_type, phone=""):
    shop = find_shop(account["shopId"])
    snow_id = bind_device(device, shop)
    token = secrets.token_hex(16)
    db["sessions"][token] = {"userAccount": account["userAccount"], "shopId": shop["shopId"], "device": device}
    db["last_token"] = token
    log("login %s @ shop %s, token %s" % (account["userAccount"], shop["shopId"], token))
    return {"token": token, "userName": account["userName"], "shopName": shop["shopName"], "phone": account["phone"],
            "merchantId": shop["merchantId"], "shopId": str(shop["shopId"]), "userAccount": account["userAccount"],
            "userRole": account["userRole"], "syjSnowId": snow_id, "userRoleStr": role_str(account["userRole"]),
            "loginType": login_type, "userPhone": phone, "flowNoPrefix": shop.get("flowNoPrefix", ""),
            "chainActivateState": shop.get("chainActivateState", 0)}


def captcha_png(text):
    """A plain PNG of the captcha digits (3x5 bitmap font, scaled), as a data URI."""
    font = {"0": "111101101101111", "1": "010110010010111", "2": "111001111100111", "3": "111001111001111",
            "4": "101101111001001", "5": "111100111001111", "6": "111100111101111", "7": "111001001001001",
            "8": "111101111101111", "9": "111101111001111"}
    scale, w, h = 6, 100, 40
    px = [[(240, 240, 240)] * w for _ in range(h)]
    for i, ch in enumerate(text):
        for k, bit in enumerate(font[ch]):
            if bit == "1":
                x0, y0 = 8 + i * 24 + (k % 3) * scale, 5 + (k // 3) * scale
                for y in range(y0, y0 + scale):
                    for x in range(x0, x0 + scale):
                        px[y][x] = (40, 60, 140)
    raw = b"".join(b"\0" + bytes(c for p in row for c in p) for row in px)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return "data:image/png;base64," + base64.b64encode(png).decode()


# ---------------------------------------------------------------- start-up, login, password reset

@route("GET", "/open-api/b/getAppVersionInfo")
def app_version(req):
    app_id = req.q("appId")
    for v in db["appVersions"]:
        if v["appId"] == app_id:
            return v
    raise Refuse("未找到应用 %s" % app_id)


@route("POST", "open-api/b/syjLogin")
def syj_login(req):
    account = next((a for a in db["accounts"] if a["userAccount"] == req.b("userName")), None)
    if account is None or md5(account["password"]) != str(req.b("passWord")).lower():
        raise Refuse("账号或密码错误")
    return login(account, req.b("device"), 0)


@route("POST", "/open-api/b/smsSend2")
def sms_send(req):
    phone = str(req.b("mobile"))
    check_phone(phone)
    issue_code(phone, "login")
    return True


@route("POST", "/open-api/b/getSyjLoginShopInfo")
def login_shops(req):
    phone, page_no, page_size = str(req.b("mobile")), int(req.b("pageNo", 1)), int(req.b("pageSize", 10))
    check_code(phone, req.b("code"), "login")
    rows = [{"shopId": a["shopId"], "shopName": find_shop(a["shopId"])["shopName"], "userRole": a["userRole"],
             "userRoleStr": role_str(a["userRole"]), "merchantId": find_shop(a["shopId"])["merchantId"],
             "userAccount": a["userAccount"]} for a in db["accounts"] if a["phone"] == phone]
    page = rows[(page_no - 1) * page_size: page_no * page_size]
    return {"total": len(rows), "pageNo": page_no, "pageSize": page_size, "userAccountList": page}


@route("POST", "/open-api/b/syjloginBySms")
def sms_login(req):
    phone = str(req.b("mobile"))
    check_code(phone, req.b("code"), "login")
    account = next((a for a in db["accounts"] if a["phone"] == phone and str(a["shopId"]) == str(req.b("shopId"))), None)
    if account is None:
        raise Refuse("该手机号在此门店下没有账号")
    info = login(account, req.b("device"), 1, phone)
    del db["sms"][phone]
    return info


@route("GET", "/open-api/b/captcha")
def captcha(req):
    text, sess = "%04d" % random.randint(0, 9999), uuid.uuid4().hex
    db["captchas"][sess] = {"code": text, "until": time.time() + CODE_TTL}
    log("captcha %s: %s" % (sess, text))
    return {"img": captcha_png(text), "sess": sess}


@route("GET", "/open-api/b/sendSmsCode")
def reset_sms_send(req):
    shown = db["captchas"].pop(req.q("sess"), None)
    if not shown or shown["until"] < time.time() or shown["code"] != req.q("code"):
        raise Refuse("图形验证码错误")
    phone = req.q("phone")
    check_phone(phone)
    if not any(a["phone"] == phone and str(a["shopId"]) == req.q("shopId") for a in db["accounts"]):
        raise Refuse("门店编号或手机号不存在")
    issue_code(phone, "resetLoginPwd")
    return True


@route("POST", "/open-api/b/commonVerifyPhoneCode")
def verify_phone_code(req):
    check_code(str(req.b("phone")), req.b("code"), req.b("type"))
    return True


@route("POST", "/open-api/b/resetPassword")
def reset_password(req):
    phone, pwd = str(req.b("phone")), str(req.b("pwd1"))
    check_code(phone, req.b("code"), req.b("type"))
    if not pwd or pwd != str(req.b("pwd2")):
        raise Refuse("两次输入的密码不一致")
    accounts = [a for a in db["accounts"] if a["phone"] == phone and str(a["shopId"]) == str(req.b("shopId"))]
    if not accounts:
        raise Refuse("门店编号或手机号不存在")
    for a in accounts:
        a["password"] = pwd
    del db["sms"][phone]
    return True


@route("POST", "/open-api/b/syjUnBind")
def unbind(req):
    account = next((a for a in db["accounts"] if a["userAccount"] == req.b("userName")), None)
    if account is None or md5(account["password"]) != str(req.b("passWord")).lower():
        raise Refuse("账号或密码错误")
    bound = db["deviceBindings"].get(req.b("device"))
    if not bound or bound["shopId"] != account["shopId"]:
        raise Refuse("该收银机未绑定此门店")
    del db["deviceBindings"][req.b("device")]
    for token in [t for t, s in db["sessions"].items() if s["device"] == req.b("device")]:
        del db["sessions"][token]
    return True


@route("GET", "/cashier/merchant/outer/syjLogOut", login=True)
def logout(req):
    db["sessions"].pop(req.token, None)
    if db["last_token"] == req.token:
        db["last_token"] = None
    return True


# ---------------------------------------------------------------- activation: a licence check, stays in force

@route("POST", "/cashier/merchant/outer/activeCode/getActiveFlag", login=True)
def active_flag(req):
    return False


@route("GET", "/cashier/merchant/outer/activeCode/getSwitchCase", login=True)
def switch_case(req):
    return {"switchState": 0, "endDate": "", "remainDays": 0}


@route("POST", "/cashier/merchant/outer/activeCode/active", login=True)
def activate(req):
    log("activation code refused: %r" % req.b("activeCode"))
    raise Refuse("激活码无效")


# ---------------------------------------------------------------- settings read after login

@route("POST", "/cashier/dish/outer/selectCateringType", login=True)
def syj_setting(req):
    return req.shop["settings"]


@route("GET", "/cashier/order/outer/checkoutMethod/list", login=True)
def pay_methods(req):
    return [dict({k: m[k] for k in ("methodId", "name", "state")}, combineDisplay=m.get("combineDisplay", 1))
            for m in req.shop["payMethods"]]


@route("POST", "/cashier/order/outer/checkoutMethod/getQuickCheckout", login=True)
def quick_pay_methods(req):
    return [{k: m[k] for k in ("methodId", "name", "quickState", "quickSort")}
            for m in sorted(req.shop["payMethods"], key=lambda m: m["quickSort"]) if m["state"] == "1"]


@route("GET", "/cashier/order/outer/chargeAccountType/listAvailableChargeAccountType", login=True)
def charge_account_types(req):
    return [t for t in req.shop["chargeAccountTypes"] if t["useStatus"]]


@route("GET", "/cashier/merchant/outer/getRemark", login=True)
def remarks(req):
    kind = int(req.q("remarkType", "3"))
    name = next((t["name"] for t in db["remarkTypes"] if t["remarkType"] == kind), "")
    return [{"id": num(r["id"]), "content": r["content"], "name": name, "remarkType": kind}
            for r in req.of_shop("remarks") if r["remarkType"] == kind]


@route("POST", "/cashier/dish/outer/shoppingCar/getTempDishBasicInfo", login=True)
def temp_dish_info(req):
    return {"categoryList": [{"id": c["id"], "categoryName": c["categoryName"], "itemChecked": False} for c in req.of_shop("categories")],
            "unitList": [{"id": u["id"], "unitName": u["unitName"], "itemChecked": False} for u in req.of_shop("units")],
            "stallList": [{"id": s["id"], "stallName": s["stallName"], "itemChecked": False} for s in req.of_shop("stalls")]}


@route("POST", "/cashier/merchant/outer/getCashierAuthMenuList", login=True)
def auth_menus(req):
    account = next(a for a in db["accounts"] if a["userAccount"] == req.session["userAccount"])
    allowed = next((r["menus"] for r in db["roles"] if r["userRole"] == account["userRole"]), [])
    menus = [m for m in db["menus"] if allowed == "all" or m["id"] in allowed]

    def tree(parent):
        return [{"id": m["id"], "parentId": m["parentId"], "children": tree(m["id"])} for m in menus if m["parentId"] == parent]
    return tree(0)


@route("GET", "/cashier/merchant/outer/pay/auth/getState", login=True)
def pay_auth_state(req):
    return req.shop["payAuthState"]


@route("POST", "/cashier/dish/outer/getCommonDishList", login=True)
def common_dishes(req):
    dishes = {d["dishId"]: d for d in req.of_shop("dishes")}
    return {"dishList": [dishes[i] for i in req.shop["commonDishIds"] if i in dishes]}


@route("POST", "cashier/device/outer/stall/compareAndUpdatePrinter", login=True)
def compare_printers(req):
    names = req.b("syjPrinterNameList", [])
    known = {(p["device"], p["printerName"]) for p in req.of_shop("printers")}
    for name in names:
        if (req.session["device"], name) not in known:
            db["printers"].append({"shopId": req.shop_id, "device": req.session["device"], "printerName": name})
    return True


@route("POST", "cashier/device/outer/pushDevice/bindApp", login=True)
def bind_push(req):
    db["pushDevices"][str(req.b("deviceId"))] = {"shopId": req.shop_id, "deviceType": req.b("deviceType"),
                                                 "appType": req.b("appType")}
    return True


@route("POST", "cashier/device/outer/pushDevice/unBindApp", login=True)
def unbind_push(req):
    db["pushDevices"].pop(str(req.b("deviceId")), None)
    return True


# ---------------------------------------------------------------- home

@route("GET", "/cashier/marketing/outer/orderAssistant/getOpenState", login=True)
def order_assistant_state(req):
    return req.shop["orderAssistant"]


@route("GET", "/cashier/merchant/outer/getCateringSecondaryScreenSetting", login=True)
def secondary_screen_setting(req):
    return req.shop["secondaryScreenSetting"]


@route("GET", "/cashier/merchant/outer/getCashierVoiceSetting", login=True)
def voice_setting(req):
    return req.shop["voiceSetting"]


@route("GET", "/cashier/merchant/outer/notice/inboxList", login=True)
def inbox_list(req):
    rows = [m for m in req.of_shop("inbox") if m["type"] == req.q("type", "1")]
    no, size = int(req.q("pageNum", "1")), int(req.q("pageSize", "1000"))
    return {"list": [{k: m[k] for k in ("id", "title", "isRead", "createTime")} for m in rows[(no - 1) * size: no * size]],
            "unReadCount": sum(1 for m in rows if not m["isRead"])}


@route("GET", "/cashier/merchant/outer/notice/inboxDetail", login=True)
def inbox_detail(req):
    m = next((m for m in req.of_shop("inbox") if m["id"] == req.q("id")), None)
    if m is None:
        raise Refuse("消息不存在")
    m["isRead"] = 1
    return {k: m[k] for k in ("id", "title", "content", "createTime", "jumpType", "type", "ext")}


# ---------------------------------------------------------------- members: list, card opening, recharge and revoke,
# card administration, coupons, transactions. Money in fen; passwords plain in the store (the client sends them plain).

def level_of(shop_id, level_id):
    return next((l for l in db["memberCardLevels"] if l["shopId"] == shop_id and l["id"] == level_id), None)


def member_by(req, phone="", card_no=""):
    for m in req.of_shop("members"):
        if (phone and m["phone"] == phone) or (card_no and m["membershipCardNo"] == card_no):
            return m
    raise Refuse("会员不存在")


def ship_info(req, m):
    """MembershipInfo: one row of the member list."""
    level = level_of(req.shop_id, m["levelId"]) or {}
    rules = [{"id": str(r["id"]), "realAmount": r["realAmount"], "givingAmount": r["givingAmount"], "ruleType": r["ruleType"]}
             for r in req.of_shop("rechargeRules")]
    return {"id": m["id"], "phone": m["phone"], "vipName": m["vipName"], "cardName": "电子卡", "cardLevelName": level.get("cardLevelName", ""),
            "shopName": req.shop["shopName"], "rechargeRuleList": rules, "rechargeCardAvailable": True,
            "rechargeCardAmount": m["realBalance"] + m["givingBalance"], "rechargeCardRealAmount": m["realBalance"],
            "rechargeCardGivingAmount": m["givingBalance"], "rechargeCardId": m["cardId"], "usePassword": bool(m["password"]),
            "bindPhysicalCardFlag": bool(m["physicalCardNo"]), "physicalCardNo": m["physicalCardNo"],
            "createCardTime": m["createCardTime"], "cardLastPayTime": m["cardLastPayTime"], "points": m["points"],
            "membershipCardNo": m["membershipCardNo"]}


def member_info(req, m):
    """MemberInfo: the detail panel of one member."""
    info = ship_info(req, m)
    trans = [t for t in req.of_shop("memberTrans") if t["phone"] == m["phone"]]
    info.update(memberName=m["vipName"], birthday=m["birthday"], calendarType=m["calendarType"],
                rechargeBalance=info["rechargeCardAmount"], couponCount=sum(c["totalNum"] for c in m["coupons"]),
                couponList=m["coupons"], cardLevel=m["levelId"], physicalCardInnerNo=m["physicalCardInnerNo"],
                totalRechargeAmount=sum(t["info"]["realAmount"] for t in trans if t["transType"] == "21" and not t["rechargeCancel"]),
                consumeCount=sum(1 for t in trans if t["transType"] == "2"),
                totalConsumeAmount=sum(MEMBER_OPS[t["transType"]][1] * (t["info"]["realAmount"] + t["info"]["givingAmount"])
                                       for t in trans if t["transType"] in ("2", "5")))
    return info


def recharge_info(req, m):
    level = level_of(req.shop_id, m["levelId"]) or {}
    return {"mobile": m["phone"], "vipName": m["vipName"], "amount": str(m["realBalance"] + m["givingBalance"]),
            "cardId": m["cardId"], "realAmount": m["realBalance"], "givingAmount": m["givingBalance"], "cardName": "电子卡",
            "cardLevelName": level.get("cardLevelName", ""), "usePassword": bool(m["password"]),
            "ruleList": [{k: r[k] for k in ("id", "realAmount", "givingAmount", "ruleType")} for r in req.of_shop("rechargeRules")]}


def now_text():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def add_trans(req, m, trans_type, real, giving, pay_method="", remark="", payment_id=None):
    db["memberTrans"].append({"shopId": req.shop_id, "phone": m["phone"], "vipName": m["vipName"], "transType": trans_type,
                              "payMethod": pay_method, "transTime": now_text(), "settleTime": now_text(),
                              "operater": req.session["userAccount"], "operatTerminal": "收银台", "remark": remark,
                              "vipLevel": (level_of(req.shop_id, m["levelId"]) or {}).get("cardLevelName", ""),
                              "rechargeCancel": 0, "membershipCardNo": m["membershipCardNo"], "cancelDepositAllowable": False,
                              "info": {"realAmount": real, "givingAmount": giving, "paymentId": payment_id}})


def check_member_password(m, password, sms_code=""):
    """A card with a password needs it (or a valid SMS code sent to the member's phone)."""
    if not m["password"] or str(password) == m["password"]:
        return
    if sms_code:
        check_code(m["phone"], sms_code, "member")
        return
    raise Refuse("会员密码错误")


def check_recharge_rule(req, rule_id, real, giving):
    """A preset rule must match its amounts; the custom amount (rule 0) gets the best proportion rule it reaches."""
    if real <= 0:
        raise Refuse("充值金额须大于0")
    if rule_id == 0:
        reached = [r for r in req.of_shop("rechargeRules") if r["ruleType"] == 1 and real >= r["realAmount"]]
        best = max(reached, key=lambda r: r["realAmount"]) if reached else None
        expected = real * best["givingAmount"] // 100 if best else 0
    else:
        rule = next((r for r in req.of_shop("rechargeRules") if r["id"] == rule_id and r["ruleType"] == 0), None)
        if rule is None or rule["realAmount"] != real:
            raise Refuse("充值规则不存在或金额不符")
        expected = rule["givingAmount"]
    if giving != expected:
        raise Refuse("赠送金额与充值规则不符")


def credit(req, m, real, giving, pay_method, remark=""):
    m["realBalance"] += real
    m["givingBalance"] += giving
    payment_id = "P%d" % db["next_payment_id"]
    db["next_payment_id"] += 1
    add_trans(req, m, "21", real, giving, pay_method, remark, payment_id)
    return payment_id


def recharge_target(req):
    card = req.b("cardId", "")
    m = member_by(req, phone=str(req.b("mobile")))
    if card != "" and int(card) != m["cardId"]:
        raise Refuse("会员卡不符")
    return m


def check_sign(req, fields):
    signed = {k: req.b(k) for k in fields}
    if req.shop.get("chainActivateState") == 1:
        signed["cardId"] = req.b("cardId")
    text = "".join("%s=%s&" % (k, signed[k]) for k in sorted(signed)) + "key=" + req.shop["merchantPrivateKey"]
    if md5(text) != str(req.b("sign")).lower():
        raise Refuse("签名错误")


@route("GET", "/cashier/marketing/outer/queryMemberList", login=True)
def member_list(req):
    last4, fuzzy = req.q("phoneLast4"), req.q("fuzzyText")
    no, size = int(req.q("pageNo", "1")), int(req.q("pageSize", "10"))

    def hit(m):
        if last4:
            return m["phone"].endswith(last4) or last4 in (m["physicalCardNo"], m["physicalCardInnerNo"], m["membershipCardNo"])
        if fuzzy:
            return any(fuzzy in (m[k] or "") for k in ("phone", "vipName", "membershipCardNo", "physicalCardNo", "physicalCardInnerNo"))
        return True
    rows = [ship_info(req, m) for m in req.of_shop("members") if hit(m)]
    return {"list": rows[(no - 1) * size: no * size], "total": len(rows)}


@route("GET", "/cashier/marketing/outer/membershipInfo", login=True)
def membership_info(req):
    m = next((m for m in req.of_shop("members") if m["id"] == req.q("memberId")), None)
    if m is None:
        raise Refuse("会员不存在")
    return member_info(req, m)


@route("GET", "/cashier/marketing/outer/chain/membershipDetail", login=True)
def membership_detail_chain(req):
    return member_info(req, member_by(req, card_no=req.q("membershipCardNo")))


@route("GET", "/cashier/marketing/outer/queryCardLevelByCardName", login=True)
def card_levels(req):
    return {"rechargeCardRuleList": [{k: r[k] for k in ("id", "realAmount", "givingAmount", "ruleType")} for r in req.of_shop("rechargeRules")],
            "cardLevelLists": [{k: v for k, v in l.items() if k != "shopId"} for l in db["memberCardLevels"] if l["shopId"] == req.shop_id]}


@route("POST", "/cashier/marketing/outer/addMembership", login=True)
def add_membership(req):
    phone, password = str(req.b("phone")), str(req.b("password"))
    check_phone(phone)
    if any(m["phone"] == phone for m in req.of_shop("members")):
        raise Refuse("该手机号已是会员")
    if level_of(req.shop_id, req.b("membershipConfigId")) is None:
        raise Refuse("会员等级不存在")
    if password != str(req.b("confirmPassword")):
        raise Refuse("两次输入的密码不一致")
    if password and not (len(password) == 6 and password.isdigit()):
        raise Refuse("密码须为6位数字")
    n = db["next_member_no"]
    db["next_member_no"] += 1
    m = {"id": "m%d" % n, "shopId": req.shop_id, "phone": phone, "vipName": str(req.b("vipName")), "levelId": req.b("membershipConfigId"),
         "password": password, "birthday": str(req.b("birthday")), "calendarType": int(req.b("calendarType", 0)),
         "realBalance": 0, "givingBalance": 0, "points": 0, "cardId": n, "membershipCardNo": "E%d%06d" % (req.shop_id, n),
         "physicalCardNo": None, "physicalCardInnerNo": None, "createCardTime": now_text(), "cardLastPayTime": "", "coupons": []}
    db["members"].append(m)
    add_trans(req, m, "0", 0, 0)
    return {"membershipCardNo": m["membershipCardNo"]}


@route("POST", "/cashier/marketing/outer/editMembership", login=True)
def edit_membership(req):
    m = member_by(req, phone=str(req.b("phone")))
    if level_of(req.shop_id, req.b("membershipConfigId")) is None:
        raise Refuse("会员等级不存在")
    m.update(vipName=str(req.b("vipName")), birthday=str(req.b("birthday")), calendarType=int(req.b("calendarType", 0)),
             levelId=req.b("membershipConfigId"))
    return True


@route("GET", "/cashier/marketing/outer/rechargeInfo", login=True)
def recharge_info_by_phone(req):
    return recharge_info(req, member_by(req, phone=req.q("mobile")))


@route("GET", "/cashier/marketing/outer/chain/rechargeInfo", login=True)
def recharge_info_by_card(req):
    return recharge_info(req, member_by(req, card_no=req.q("membershipCardNo")))


@route("GET", "/cashier/merchant/outer/common/getMerchantPrivateKey", login=True)
def merchant_key(req):
    return req.shop["merchantPrivateKey"]


@route("POST", "/cashier/order/outer/cashRecharge", login=True)
def cash_recharge(req):
    check_sign(req, ("mobile", "ruleId", "realAmount", "deviceSn", "givingAmount"))
    m = recharge_target(req)
    real, giving = int(req.b("realAmount", 0)), int(req.b("givingAmount", 0))
    check_recharge_rule(req, int(req.b("ruleId", -1)), real, giving)
    credit(req, m, real, giving, "11")
    return True


@route("POST", "/cashier/order/outer/chargeRecharge", login=True)
def bookkeeping_recharge(req):
    check_sign(req, ("mobile", "ruleId", "realAmount", "deviceSn", "givingAmount"))
    if not str(req.b("payNo")).strip():
        raise Refuse("记账单号不能为空")
    m = recharge_target(req)
    real, giving = int(req.b("realAmount", 0)), int(req.b("givingAmount", 0))
    check_recharge_rule(req, int(req.b("ruleId", -1)), real, giving)
    credit(req, m, real, giving, "2x", "记账单号 %s" % req.b("payNo"))
    return True


def scan_pay_type(code):
    """Pay code prefixes: WeChat 10-15, Alipay 25-30, UnionPay 62."""
    if len(code) >= 16 and code.isdigit():
        if 10 <= int(code[:2]) <= 15:
            return 0
        if 25 <= int(code[:2]) <= 30:
            return 1
        if code.startswith("62"):
            return 2
    raise Refuse("无法识别的付款码")


@route("POST", "/cashier/order/outer/recharge", login=True)
def scan_recharge(req):
    """Scan-code pay is a payment service: a new code waits unpaid; only POST /__stub/pay (a test's call) pays it."""
    code = str(req.b("code"))
    pay_type = scan_pay_type(code)
    m = recharge_target(req)
    real, giving = int(req.b("realAmount", 0)), int(req.b("givingAmount", 0))
    check_recharge_rule(req, int(req.b("ruleId", -1)), real, giving)
    pay = db["scanPays"].setdefault(code, {"amount": real, "state": "unpaid", "orderId": None})
    if pay["amount"] != real:
        raise Refuse("付款码已用于其他金额")
    if pay["state"] == "unpaid":
        raise Refuse("顾客尚未付款，请稍后重试")
    if pay["orderId"] is None:
        pay["orderId"] = credit(req, m, real, giving, "123"[pay_type])
    return {"payType": pay_type, "orderId": pay["orderId"]}


@route("POST", "/cashier/marketing/outer/membershipTransDetail", login=True)
def member_trans(req):
    kinds = {2: ("2", "5"), 3: ("0",), 4: ("21",), 5: ("3",), 7: ("4",)}.get(int(req.b("actionType", 0)))
    start, end, last4 = str(req.b("startTime")), str(req.b("endTime")), str(req.b("phoneLast4"))
    no, size = int(req.b("pageNo", 1)), int(req.b("pageSize", 10))
    rows = [t for t in reversed(req.of_shop("memberTrans")) if (not kinds or t["transType"] in kinds)
            and start <= t["transTime"][:10] <= end and t["phone"].endswith(last4)]
    return {"totalSize": len(rows), "vipTransDetail": [{k: v for k, v in t.items() if k != "shopId"} for t in rows[(no - 1) * size: no * size]]}


@route("POST", "/cashier/marketing/outer/clearRechargeAccount", login=True)
def clear_balance(req):
    m = member_by(req, phone=str(req.b("mobile")))
    if not str(req.b("reason")).strip():
        raise Refuse("请输入原因")
    if m["realBalance"] + m["givingBalance"] == 0:
        raise Refuse("卡内没有余额")
    add_trans(req, m, "4", m["realBalance"], m["givingBalance"], remark="清空余额：%s" % req.b("reason"))
    m["realBalance"] = m["givingBalance"] = 0
    return True


@route("POST", "/cashier/order/outer/cancelRecharge", login=True)
def cancel_recharge(req):
    if not str(req.b("reason")).strip():
        raise Refuse("请输入原因")
    t = next((t for t in req.of_shop("memberTrans") if t["transType"] == "21" and t["info"]["paymentId"] == req.b("paymentId")), None)
    if t is None:
        raise Refuse("充值记录不存在")
    if t["rechargeCancel"]:
        raise Refuse("该笔充值已撤销")
    m = member_by(req, phone=t["phone"])
    real, giving = t["info"]["realAmount"], t["info"]["givingAmount"]
    if m["realBalance"] < real or m["givingBalance"] < giving:
        raise Refuse("卡内余额不足，无法撤销该笔充值")
    m["realBalance"] -= real
    m["givingBalance"] -= giving
    t["rechargeCancel"] = 1
    add_trans(req, m, "4", real, giving, t["payMethod"], "撤销充值：%s" % req.b("reason"), t["info"]["paymentId"])
    return True


@route("POST", "/cashier/marketing/outer/cancelMembership", login=True)
def cancel_membership(req):
    m = member_by(req, phone=str(req.b("mobile")))
    if not str(req.b("reason")).strip():
        raise Refuse("请输入退卡原因")
    check_member_password(m, req.b("password"), req.b("code"))
    add_trans(req, m, "3", m["realBalance"], m["givingBalance"], "11", "退卡：%s，退还本金" % req.b("reason"))
    db["members"].remove(m)
    return True


@route("GET", "/cashier/marketing/outer/sendSmsCode", login=True)
def member_sms(req):
    issue_code(member_by(req, phone=req.q("phone"))["phone"], "member")
    return True


@route("POST", "/cashier/marketing/outer/smsCodeVerify", login=True)
def member_sms_verify(req):
    try:
        check_code(str(req.b("phone")), req.b("smsCode"), "member")
        return True
    except Refuse:
        return False


@route("POST", "/cashier/marketing/outer/saveMembershipPassword", login=True)
def save_member_password(req):
    m = member_by(req, phone=str(req.b("phone")))
    new = str(req.b("password"))
    if not (len(new) == 6 and new.isdigit()):
        raise Refuse("密码须为6位数字")
    if new != str(req.b("confirmPassword")):
        raise Refuse("两次输入的密码不一致")
    check_member_password(m, req.b("oldPassword"), req.b("smsCode"))
    m["password"] = new
    db["sms"].pop(m["phone"], None)
    return True


def card_taken(req, m, card_no, inner_no):
    for o in req.of_shop("members"):
        if o is not m and (o["physicalCardNo"] == card_no or o["physicalCardInnerNo"] == inner_no):
            raise Refuse("该实体卡已绑定其他会员")


@route("POST", "/cashier/marketing/outer/bindPhysicalCard", login=True)
def bind_card(req):
    m = member_by(req, phone=str(req.b("phone")))
    if m["physicalCardNo"]:
        raise Refuse("该会员已绑定实体卡，请换卡")
    check_member_password(m, req.b("password"))
    card_taken(req, m, req.b("physicalCardNo"), req.b("physicalCardInnerNo"))
    m.update(physicalCardNo=req.b("physicalCardNo"), physicalCardInnerNo=req.b("physicalCardInnerNo"))
    return True


@route("POST", "/cashier/marketing/outer/changePhysicalCard", login=True)
def change_card(req):
    m = member_by(req, phone=str(req.b("phone")))
    if not m["physicalCardNo"]:
        raise Refuse("该会员未绑定实体卡")
    check_member_password(m, req.b("password"))
    card_taken(req, m, req.b("physicalCardNo"), req.b("physicalCardInnerNo"))
    m.update(physicalCardNo=req.b("physicalCardNo"), physicalCardInnerNo=req.b("physicalCardInnerNo"))
    return True


@route("POST", "/cashier/marketing/outer/unBindPhysicalCard", login=True)
def unbind_card(req):
    m = member_by(req, phone=str(req.b("phone")))
    if not m["physicalCardNo"]:
        raise Refuse("该会员未绑定实体卡")
    check_member_password(m, req.b("password"))
    m.update(physicalCardNo=None, physicalCardInnerNo=None)
    return True


COUPON_FIELDS = ("couponName", "couponType", "faceValue", "thresholdDesc", "availableChannelDesc", "applyDishRangeDesc", "validTimeDesc")


@route("GET", "/cashier/marketing/outer/coupon/listMerchantValidCoupon", login=True)
def valid_coupons(req):
    return [dict({k: c[k] for k in COUPON_FIELDS}, couponSnapshotId=c["templateId"], couponTemplateId=c["templateId"])
            for c in req.of_shop("couponTemplates") if c["validCouponCount"] > 0]


@route("GET", "/cashier/marketing/outer/coupon/couponDetail", login=True)
def coupon_detail(req):
    template_id = req.q("templateId")
    if not template_id:
        owned = [c for m in req.of_shop("members") for c in m["coupons"] if c["couponId"] == req.q("couponId")]
        template_id = owned[0]["templateId"] if owned else ""
    c = next((c for c in req.of_shop("couponTemplates") if c["templateId"] == template_id), None)
    if c is None:
        raise Refuse("优惠券不存在")
    return dict(c["detail"], couponName=c["couponName"], couponType=c["couponType"], templateId=c["templateId"],
                faceValue=int(c["faceValue"]), thresholdDesc=c["thresholdDesc"], validCouponCount=c["validCouponCount"],
                shopId=str(req.shop_id), shopName=req.shop["shopName"])


@route("POST", "/cashier/marketing/outer/coupon/createSendCouponTask", login=True)
def send_coupons(req):
    m = member_by(req, phone=str(req.b("memberPhone")))
    wanted = req.b("couponSnapshotTaskDetailList", [])
    if not wanted:
        raise Refuse("请选择下发的优惠券")
    templates = {c["templateId"]: c for c in req.of_shop("couponTemplates")}
    for w in wanted:
        c = templates.get(w.get("couponTemplateId"))
        if c is None or int(w.get("count", 0)) <= 0:
            raise Refuse("优惠券不存在或张数不正确")
        if c["validCouponCount"] < int(w["count"]):
            raise Refuse("「%s」库存不足" % c["couponName"])
    for w in wanted:
        c = templates[w["couponTemplateId"]]
        c["validCouponCount"] -= int(w["count"])
        for _ in range(int(w["count"])):
            m["coupons"].append({"available": True, "couponId": "c%d" % db["next_coupon_id"], "templateId": c["templateId"],
                                 "couponName": c["couponName"], "couponType": c["couponType"], "useLimitDesc": c["thresholdDesc"],
                                 "validTimeDesc": c["validTimeDesc"], "totalNum": 1, "shopId": req.shop_id,
                                 "faceValueDesc": c["faceValueDesc"]})
            db["next_coupon_id"] += 1
    if req.b("notifyTypeList"):
        log("coupon notice to %s via %s" % (m["phone"], req.b("notifyTypeList")))
    return True


# ---------------------------------------------------------------- offline data (local database) and offline orders

def num(value):
    """The number in an id ("d1001" -> 1001): the offline database keys its rows by numbers."""
    digits = "".join(ch for ch in str(value) if ch.isdigit())
    return int(digits) if digits else 0


def dish_sizes(req):
    """The shop's sizes: those seeded in dishSizes, and one main size ("标准") for a dish with none."""
    listed = [dict(s, shopId=req.shop_id) for s in db.get("dishSizes", []) if s.get("shopId") == req.shop_id]
    with_sizes = {s["dishId"] for s in listed}
    own = [{"id": num(d["dishId"]) * 10, "shopId": req.shop_id, "dishId": num(d["dishId"]), "sizeName": "标准",
            "price": d["price"], "vipPrice": d.get("vipPrice", d["price"]), "mainFlag": True, "sellOutFlag": False,
            "stockType": 1} for d in req.of_shop("dishes") if num(d["dishId"]) not in with_sizes]
    return listed + own


def local_rows(req, kind):
    """The logged-in shop's rows of one kind of offline data, in the offline database's shape."""
    shop = req.shop_id
    if kind == "dish":
        return [{"id": num(d["dishId"]), "shopId": shop, "categoryId": d["categoryId"], "dishName": d["dishName"],
                 "pinYin": d.get("pinYin", ""), "imageUrl": d.get("imageUrl", ""), "onSale": d.get("onSale", True),
                 "used": True, "recommend": False, "sort": i, "type": d.get("type", 0), "price": d["price"],
                 "description": "", "soldOutFlag": 0, "cashierChangePriceFlag": True, "cashierManualDiscountFlag": True,
                 "miniCopiesCount": d.get("miniCopiesCount", 1), "shortcutCode": d.get("shortcutCode", ""),
                 "unitId": num(d.get("unitId", 0)), "weighDishFlag": d.get("weighDishFlag", False), "saleBindMeal": False}
                for i, d in enumerate(req.of_shop("dishes"))]
    if kind == "dishSize":
        return dish_sizes(req)
    if kind == "dishUnit":
        return [{"id": num(u["id"]), "shopId": shop, "unitName": u["unitName"], "sort": 0, "preset": False,
                 "weighDishFlag": u.get("weighDishFlag", False)} for u in req.of_shop("units")]
    if kind == "dishCategory":
        return [{"id": c["id"], "shopId": shop, "categoryName": c["categoryName"], "preset": False, "sort": i,
                 "recommendFlag": False, "mustChooseFlag": False} for i, c in enumerate(req.of_shop("categories"))]
    if kind == "dishRemark":
        return [{"id": num(r["id"]), "shopId": shop, "remarkType": r["remarkType"], "content": r["content"]}
                for r in req.of_shop("remarks")]
    if kind == "dishMealSet":
        return [dict(m, mealsetDetail=json.dumps(m["mealsetDetail"], ensure_ascii=False)) for m in req.of_shop("mealSets")]
    if kind == "saleActivity":
        return [dict(a, activityRuleConfig=json.dumps(a["activityRuleConfig"], ensure_ascii=False))
                for a in req.of_shop("saleActivities")]
    # the other kinds are kept in the store as they are sent (none seeded: the shop has none)
    return [r for r in db.get("localData", {}).get(kind, []) if r.get("shopId") == shop]


LOCAL_KINDS = {
    "/cashier/dish/outer/localData/getDishInfo": {
        "dish": None, "dishUnit": None, "dishSize": None, "dishSizeAdvice": None, "dishRelFlavor": "dishFlavorRels",
        "dishFlavorDetail": "flavorDetails", "dishRelSide": "dishSideRels", "dishMealSet": None, "dishCategory": None,
        "dishFlavor": "flavors", "dishSide": "sides", "periodDishSetting": None, "periodRelDish": None, "dishRemark": None,
        "regionalRelCategory": None, "dishListCache": None},
    "/cashier/merchant/outer/localData/getServerFeeInfo": {"serviceFeeInfo": None, "serviceFeeIgnoreDish": None},
    "/cashier/merchant/outer/localData/getNecessityInfo": {"necessityConfig": None, "necessityConfigDish": None},
    "/cashier/marketing/outer/localData/getSaleActivityInfo": {"saleActivity": None, "saleActivityDishRelation": None},
}


def local_data_route(path, kinds):
    def handler(req):
        kind = req.b("dataType")
        if kind not in kinds:
            raise Refuse("未知的数据类型 %s" % kind)
        table = kinds[kind]
        rows = [dict(r, shopId=req.shop_id) for r in req.of_shop(table)] if table else local_rows(req, kind)
        return {"list": rows}
    route("POST", path, login=True)(handler)


for _path, _kinds in LOCAL_KINDS.items():
    local_data_route(_path, _kinds)


def take_offline_order(req, item):
    """Checks one uploaded offline order and keeps it; returns its new (cloud) order number."""
    order, pays = item.get("order") or {}, item.get("payList") or []
    if str(order.get("shopId")) != str(req.shop_id):
        raise Refuse("订单不属于当前门店")
    info = order.get("dishInfo") or {}
    dishes = [d for d in info.get("dishList") or [] if not d.get("exitFlag")]
    if not dishes:
        raise Refuse("订单没有菜品")
    paid = sum((p.get("amount") or 0) * (1 if (p.get("orderType") or 0) % 2 == 1 else -1) for p in pays)
    amount = order.get("amount") or 0
    free = info.get("freeOrderFlag")
    if order.get("orderState") in (4, 5) and not free and paid < amount:
        raise Refuse("支付金额与订单金额不符")
    db["next_order_no"] = db.get("next_order_no", 0) + 1
    new_id = "%s%08d" % (time.strftime("%Y%m%d"), db["next_order_no"])
    db.setdefault("offlineOrders", []).append({"id": str(order.get("id")), "newId": new_id, "shopId": req.shop_id,
                                                "order": order, "payList": pays, "paid": paid})
    # the orders pages list it from then on, as the shop's other orders
    online = {num(x["dishId"]): x["dishId"] for x in req.of_shop("dishes")}  # the offline database keys dishes by number
    lines = [{"id": str(d.get("id")), "dishId": online.get(num(d.get("dishId")), str(d.get("dishId"))), "dishName": d.get("dishName") or "",
              "sizeId": str(d.get("sizeId")), "sizeName": d.get("sizeName") or "",
              "price": d.get("originalSinglePrice") or d.get("price") or 0,  # what the cart charged a portion, extras included
              "count": d.get("count") or 1, "multiple": d.get("multiple"), "unitName": d.get("unitName") or "",
              "flavors": [{"id": str(f.get("id")), "detailName": f.get("detailName") or ""} for f in d.get("flavorDetailList") or []]}
             for d in dishes]
    payments = [{"id": str(p.get("id")), "ordId": new_id, "payType": pay_name(p.get("paymentType")), "payAmount": p.get("amount") or 0,
                 "paymentState": PAID if (p.get("orderType") or 0) % 2 == 1 else p.get("orderType"), "orderType": p.get("orderType"),
                 "realAmount": p.get("amount") or 0, "giftAmount": 0, "createTime": p.get("createTime") or now_str()} for p in pays]
    change = sum(p["payAmount"] for p in payments if p["paymentState"] == CHANGE)
    for p in payments:  # the change comes out of the cash taken, as an online cash payment keeps it
        if p["paymentState"] == PAID and p["payType"] == pay_name(PAY_CASH) and change:
            given = min(change, p["payAmount"])
            p.update(payAmount=p["payAmount"] - given, realAmount=p["realAmount"] - given)
            change -= given
    zero = (info.get("zeroAmount") or 0) if info.get("zeroFlag") else 0
    cart = new_cart(req, "", order.get("takeNo") or "", lines=copy.deepcopy(lines), nextLine=len(lines) + 1,
                    wholePackFlag=bool(info.get("wholePackFlag")), zeroAmount=zero, orderId=new_id,
                    activityId=info.get("activityId"))  # as an online order's cart, for 反结账
    db.setdefault("orders", {})[new_id] = {
        "ordId": new_id, "shopId": req.shop_id, "cart": cart, "amount": amount, "originalAmount": info.get("originalAmount") or amount,
        "zeroAmount": zero, "state": 5 if order.get("orderState") in (4, 5) else 1,
        "payments": payments, "lines": lines, "cashier": req.session["userAccount"], "createTime": order.get("createTime") or now_str()}
    log("offline order %s of shop %s taken as %s (amount %s, paid %s)" % (order.get("id"), req.shop_id, new_id, amount, paid))
    return new_id


def offline_order(req, order_id):
    return next((o for o in db.get("offlineOrders", []) if o["id"] == str(order_id) and o["shopId"] == req.shop_id), None)


@route("POST", "/cashier/dish/outer/shoppingCar/localData/syncOfflineOrder", login=True)
def sync_offline_order(req):
    if offline_order(req, (req.b("order", {}) or {}).get("id")):
        raise Refuse("请勿重复上传订单")
    return take_offline_order(req, req.body)


@route("POST", "/cashier/dish/outer/shoppingCar/localData/batchSyncOfflineOrder", login=True)
def batch_sync_offline_order(req):
    results = []
    for item in req.b("list", []):
        order_id = str((item.get("order") or {}).get("id"))
        known = offline_order(req, order_id)
        if known:  # already uploaded: the cloud has it, the client may stop sending it
            results.append({"id": order_id, "newId": known["newId"], "success": True, "errMsg": "请勿重复上传订单"})
            continue
        try:
            results.append({"id": order_id, "newId": take_offline_order(req, item), "success": True, "errMsg": None})
        except Refuse as e:
            results.append({"id": order_id, "newId": None, "success": False, "errMsg": e.msg})
    return {"respList": results}


# ---------------------------------------------------------------- item deposits (寄存): tickets, their items and flows

TIME_FMT = "%Y-%m-%d %H:%M:%S"
DISH_STATE_OPEN = 2  # an opened bottle: its count is in hundredths and it is taken out whole


def now_str():
    return time.strftime(TIME_FMT)


def client_time(text):
    """A time the client sends ("2024-01-31 23:59:59", or " 2024/01/31 23:59:59"), as seconds; None when empty."""
    text = str(text or "").strip().replace("/", "-")
    if not text:
        return None
    try:
        return time.mktime(time.strptime(text, TIME_FMT))
    except ValueError:
        raise Refuse("时间格式错误: %s" % text)


def in_range(value, start, end):
    """Whether a stored time lies in the range [start, end] sent by the client (either bound may be empty;
    the bounds are taken in either order)."""
    lo, hi = client_time(start), client_time(end)
    if lo is not None and hi is not None and lo > hi:
        lo, hi = hi, lo
    t = client_time(value)
    return (lo is None or t >= lo) and (hi is None or t <= hi)


def account_name(shop_id, user_account):
    a = next((a for a in db["accounts"] if a["userAccount"] == user_account and a["shopId"] == shop_id), None)
    return a["userName"] if a else ""


def ticket_status(t):
    """1 寄存中, 2 已取完, 3 已过期 (items left after the expiry time)."""
    if all(d["count"] <= 0 for d in t["dishes"]):
        return 2
    return 3 if client_time(t["expireTime"]) < time.time() else 1


def shop_ticket(req, info_id):
    t = next((t for t in req.of_shop("depositTickets") if str(t["infoId"]) == str(info_id)), None)
    if t is None:
        raise Refuse("寄存单不存在")
    return t


def add_flow(req, t, dish, operator_type, count, waiter_name, remark):
    flow_id = max((f["operateId"] for x in db.get("depositTickets", []) for f in x["flows"]), default=0)
    flow_id = max([flow_id] + [f["operateId"] for f in t["flows"]]) + 1
    t["flows"].append({"operateId": flow_id, "dishId": dish["dishId"], "dishName": dish["dishName"],
                       "unitName": dish["unitName"], "dishState": dish["dishState"], "operatorType": operator_type,
                       "operateDishCount": count, "remainingDishCount": dish["count"], "operateTime": now_str(),
                       "operatorName": account_name(req.shop_id, req.session["userAccount"]),
                       "waiterName": waiter_name or "", "operatorRemark": remark or ""})


@route("GET", "/cashier/merchant/outer/common/getBaseAccountList", login=True)
def base_accounts(req):
    return [{"userName": a["userName"], "userAccount": a["userAccount"]} for a in req.of_shop("accounts")]


@route("POST", "/cashier/dish/outer/getDishListForDishDeposit", login=True)
def deposit_menu(req):
    menu = []
    for c in req.of_shop("categories"):
        dishes = [{"dishId": d["dishId"], "dishName": d["dishName"], "unitId": d.get("unitId", ""),
                   "unitName": d.get("unitName", ""), "price": d["price"], "shortcutCode": d.get("shortcutCode", "")}
                  for d in req.of_shop("dishes") if d["categoryId"] == c["id"]]
        if dishes:
            menu.append({"categoryId": c["id"], "categoryName": c["categoryName"], "cateDishList": dishes})
    return {"dishList": menu}


@route("POST", "/cashier/marketing/outer/deposit/createTicket", login=True)
def create_deposit_ticket(req):
    name, phone, days = str(req.b("customerName")).strip(), str(req.b("customerPhone")).strip(), int(req.b("depositDayCount", 0))
    dishes = req.b("dishList", [])
    if not name or not phone:
        raise Refuse("请输入寄存人姓名和手机号")
    check_phone(phone)
    if not 1 <= days <= 36135:
        raise Refuse("寄存天数错误")
    if not dishes:
        raise Refuse("请添加寄存物品")
    for d in dishes:
        count, state = int(d.get("count") or 0), int(d.get("dishState") or 1)
        if count <= 0 or (state == DISH_STATE_OPEN and count >= 100):
            raise Refuse("物品「%s」数量错误" % d.get("dishName"))
    info_id = max((x["infoId"] for x in db.get("depositTickets", [])), default=0) + 1
    start = time.time()
    t = {"infoId": info_id, "shopId": req.shop_id, "depositId": int(time.strftime("%Y%m%d")) * 10000 + info_id,
         "customerName": name, "customerPhone": phone, "depositTime": time.strftime(TIME_FMT, time.localtime(start)),
         "expireTime": time.strftime(TIME_FMT, time.localtime(start + days * 86400)),
         "waiterAccount": req.b("waiterAccount") or "", "waiterName": req.b("waiterName") or "",
         "depositRemark": req.b("depositRemark") or "", "dishes": [], "flows": []}
    for i, d in enumerate(dishes):
        dish = {"dishId": info_id * 100 + i + 1, "dishName": d.get("dishName", ""), "unitName": d.get("unitName", ""),
                "count": int(d["count"]), "dishState": int(d.get("dishState") or 1), "source": d.get("source"),
                "extInfo": d.get("extInfo")}
        t["dishes"].append(dish)
        add_flow(req, t, dish, 1, dish["count"], t["waiterName"], t["depositRemark"])
    if req.b("printTicketFlag"):
        deposit_ticket_tasks(req, t, 1, [(d, d["count"]) for d in t["dishes"]], t["waiterName"], t["depositRemark"])
    db.setdefault("depositTickets", []).append(t)
    return True


def deposit_ticket_tasks(req, t, operate_type, moved, waiter, remark):
    """The 寄存单 of the items put in (operate type 1) or taken out (2): (item, count) pairs; an opened bottle's count is
    in hundredths."""
    count = lambda d, n: "%g" % (n / 100) if d["dishState"] == DISH_STATE_OPEN else str(n)
    receipt = {"depositId": t["depositId"], "customerName": t["customerName"], "customerPhone": t["customerPhone"],
               "depositTime": t["depositTime"], "expireTime": t["expireTime"], "operateType": operate_type,
               "dishList": [{"dishName": d["dishName"], "count": count(d, n), "unitName": d["unitName"]} for d, n in moved],
               "operator": account_name(req.shop_id, req.session["userAccount"]), "waiterName": waiter or None,
               "depositRemark": remark or None}
    return ticket_tasks(req, "寄存单", lambda st, mine: {"dishDepositReceipt": receipt}, order_no=str(t["depositId"]))


@route("POST", "/cashier/marketing/outer/deposit/listDepositTicket", login=True)
def list_deposit_tickets(req):
    query, status = str(req.b("query")).strip(), req.b("depositStatus", None)
    page_no, page_size = int(req.b("pageNo", 1) or 1), int(req.b("pageSize", 30) or 30)
    rows = [t for t in req.of_shop("depositTickets")
            if (not query or query in t["customerName"] or query in t["customerPhone"] or query in str(t["depositId"]))
            and in_range(t["depositTime"], req.b("depositStartTime"), req.b("depositEndTime"))
            and in_range(t["expireTime"], req.b("expireStartTime"), req.b("expireEndTime"))
            and (status in (None, "") or ticket_status(t) == int(status))]
    rows.sort(key=lambda t: t["depositTime"], reverse=True)
    page = rows[(page_no - 1) * page_size: page_no * page_size]
    return {"totalCount": len(rows), "list": [
        {"infoId": t["infoId"], "customerName": t["customerName"], "customerPhone": t["customerPhone"],
         "depositId": t["depositId"], "depositTime": t["depositTime"], "expireTime": t["expireTime"],
         "depositStatus": ticket_status(t)} for t in page]}


@route("GET", "/cashier/marketing/outer/deposit/detail", login=True)
def deposit_ticket_detail(req):
    t = shop_ticket(req, req.q("infoId"))
    return {"customerName": t["customerName"], "customerPhone": t["customerPhone"], "depositId": t["depositId"],
            "operateTime": t["flows"][-1]["operateTime"] if t["flows"] else t["depositTime"],
            "depositStatus": ticket_status(t), "depositStartTime": t["depositTime"], "depositEndTime": t["expireTime"],
            "dishDepositList": [{k: d[k] for k in ("dishId", "dishName", "unitName", "count", "dishState", "source", "extInfo")}
                                for d in t["dishes"]],
            "depositDetailList": [{k: f[k] for k in ("dishName", "operateDishCount", "remainingDishCount", "dishState",
                                                     "operateTime", "operatorType", "operatorName", "waiterName",
                                                     "operatorRemark", "unitName")} for f in reversed(t["flows"])]}


@route("POST", "/cashier/marketing/outer/deposit/fetchDishList", login=True)
def withdraw_deposit(req):
    t = shop_ticket(req, req.b("id"))
    status = ticket_status(t)
    if status == 3:
        raise Refuse("寄存单已过期，不能取出")
    if status == 2:
        raise Refuse("寄存物品已全部取出")
    wanted = req.b("dishList", [])
    if not wanted:
        raise Refuse("请选择要取出的物品")
    takes = []
    for w in wanted:
        dish = next((d for d in t["dishes"] if str(d["dishId"]) == str(w.get("dishId"))), None)
        count = int(w.get("count") or 0)
        if dish is None:
            raise Refuse("寄存物品不存在")
        if count <= 0 or count > dish["count"]:
            raise Refuse("「%s」可取数量为%s，不能取出%s" % (dish["dishName"], dish["count"], count))
        if dish["dishState"] == DISH_STATE_OPEN and count != dish["count"]:
            raise Refuse("开瓶酒必须一次性取出")
        takes.append((dish, count))
    for dish, count in takes:
        dish["count"] -= count
        add_flow(req, t, dish, 2, count, req.b("waiterName"), req.b("depositRemark"))
    if req.b("printTicketFlag"):
        deposit_ticket_tasks(req, t, 2, takes, req.b("waiterName"), req.b("depositRemark"))
    return True


@route("POST", "/cashier/marketing/outer/deposit/flowList", login=True)
def deposit_flows(req):
    query, op = str(req.b("query")).strip(), int(req.b("operatorType", 0) or 0)
    time_type = int(req.b("timeType", 1) or 0)
    page_no, page_size = int(req.b("pageNo", 1) or 1), int(req.b("pageSize", 10) or 10)
    rows = []
    for t in req.of_shop("depositTickets"):
        if query and not (query in t["customerName"] or query in t["customerPhone"] or query in str(t["depositId"])):
            continue
        for f in t["flows"]:
            when = {0: t["depositTime"], 2: t["expireTime"]}.get(time_type, f["operateTime"])
            if (op == 0 or f["operatorType"] == op) and in_range(when, req.b("startTime"), req.b("endTime")):
                rows.append({"depositId": t["depositId"], "operateId": f["operateId"], "infoId": str(t["infoId"]),
                             "customerName": t["customerName"], "customerPhone": t["customerPhone"],
                             "operatorType": f["operatorType"], "dishName": f["dishName"],
                             "operateDishCount": f["operateDishCount"], "dishState": f["dishState"],
                             "businessTime": f["operateTime"][:10], "operateTime": f["operateTime"],
                             "depositEndTime": t["expireTime"], "operatorName": f["operatorName"],
                             "waiterName": f["waiterName"], "operatorRemark": f["operatorRemark"]})
    rows.sort(key=lambda r: r["operateId"], reverse=True)
    return {"list": rows[(page_no - 1) * page_size: page_no * page_size], "total": len(rows),
            "pageNo": page_no, "pageSize": page_size}


# ---------------------------------------------------------------- shifts (开班 / 交班): turns and their takings

MANAGER_MENUS = "all"  # roles with every menu (managers) may authorize another cashier's handover


def shop_turn(req, turn_id):
    turn = next((t for t in req.of_shop("turns") if str(t["id"]) == str(turn_id)), None)
    if turn is None:
        raise Refuse("班次不存在")
    return turn


def open_turn(shop_id, user_account):
    return next((t for t in db.get("turns", []) if t["shopId"] == shop_id and t["userAccount"] == user_account
                 and not t.get("endTime")), None)


def in_turn(turn, when, day=""):
    """Whether a record's time falls in the turn (its start to its end, or now), and on the day when one is asked."""
    return bool(when) and turn["startTime"] <= when <= (turn.get("endTime") or now_str()) and when.startswith(day)


def turn_orders(turn, day=""):
    """The orders this cashier took in the turn (online, and the offline ones uploaded), optionally of one day."""
    return [o for o in db.get("orders", {}).values() if o["shopId"] == turn["shopId"] and o["cashier"] == turn["userAccount"]
            and in_turn(turn, o["createTime"], day)]


def member_ops(turn, day=""):
    """The member transactions this cashier made in the turn."""
    return [t for t in db["memberTrans"] if t["shopId"] == turn["shopId"] and t["operater"] == turn["userAccount"]
            and in_turn(turn, t["transTime"], day)]


def deposits_back(turn, day=""):
    """The deposits whose rest this cashier gave back in the turn (at an order's finish)."""
    return [d for d in db.get("customerDeposits", []) if d["shopId"] == turn["shopId"] and d.get("refundBy") == turn["userAccount"]
            and in_turn(turn, d.get("refundTime"), day)]


MEMBER_MONEY = {"21": 1, "4": -1, "3": -1}  # a recharge takes money in by its method; a revoke or a returned card gives it back
DEPOSIT_BACK = {1: 9, 3: 11}  # a deposit's rest goes back by the scan pay that took it (1, method 9) or in cash (3, method 11)


def turn_sums(turn, day=""):
    """The turn's settled orders, its unsettled ones, its reversed ones not yet paid again, and its takings per method:
    the settled orders' payments (a change record already out of the cash), what member operations took in or gave
    back, and the deposits given back."""
    orders = turn_orders(turn, day)
    settled = [o for o in orders if o["state"] == 5]
    unsettled = [o for o in orders if o["state"] not in (5, 7) and not o.get("reversed")]
    back = [o for o in orders if o["state"] != 5 and o.get("reversed")]
    by_method = {}

    def row(code, account=""):
        return by_method.setdefault((code, account), {"payMethod": code, "payCount": 0, "operatingIncome": 0, "rechargeIncome": 0,
                                                      "depositIncome": 0, "chargeAccountName": account,
                                                      "operatingCount": 0, "rechargeCount": 0, "depositCount": 0})
    for p in (p for o in settled for p in o["payments"] if p["paymentState"] == PAID):
        r = row(pay_code(p), p.get("chargeAccountName") or "")
        r["payCount"] += 1
        r["operatingCount"] += 1
        r["operatingIncome"] += p["payAmount"]
    for t in (t for t in member_ops(turn, day) if t["payMethod"] and t["transType"] in MEMBER_MONEY):
        r = row(int(t["payMethod"]) if t["payMethod"].isdigit() else 30)
        r["payCount"] += 1
        r["rechargeCount"] += 1
        r["rechargeIncome"] += MEMBER_MONEY[t["transType"]] * t["info"]["realAmount"]
    for d in deposits_back(turn, day):
        r = row(DEPOSIT_BACK.get(d["refundType"], 11))
        r["payCount"] += 1
        r["depositCount"] += 1
        r["depositIncome"] -= d["refundAmount"]
    for r in by_method.values():
        r["payAmountSum"] = r["operatingIncome"] + r["rechargeIncome"] + r["depositIncome"]
    cash = sum(r["payAmountSum"] for r in by_method.values() if r["payMethod"] == PAY_CASH)
    return settled, unsettled, back, list(by_method.values()), cash


def turn_days(turn):
    start = client_time(turn["startTime"])
    end = client_time(turn.get("endTime")) or time.time()
    days, t = [], start
    while time.strftime("%Y-%m-%d", time.localtime(t)) <= time.strftime("%Y-%m-%d", time.localtime(end)):
        days.append(time.strftime("%Y-%m-%d", time.localtime(t)))
        t += 86400
    return days


def cross_day(turn):
    return 1 if len(turn_days(turn)) > 1 else 0


def authorized(req, turn):
    """Whether the session may hand over this turn: its own, or one a manager authorized in this session."""
    return turn["userAccount"] == req.session["userAccount"] or req.token in turn.get("authorizedTokens", [])


@route("GET", "/cashier/merchant/outer/turn/beginTurn", login=True)
def begin_turn(req):
    account = req.q("userAccount") or req.session["userAccount"]
    if account != req.session["userAccount"]:
        raise Refuse("只能为当前登录的收银员开班")
    if open_turn(req.shop_id, account):
        raise Refuse("当前已开班，请先交班")
    backup = int(req.q("backupAmount", "0") or 0)
    if backup < 0:
        raise Refuse("备用金不能为负数")
    turn_id = max((t["id"] for t in db.get("turns", [])), default=100) + 1
    db.setdefault("turns", []).append({"id": turn_id, "shopId": req.shop_id, "userAccount": account,
                                       "userName": account_name(req.shop_id, account), "startTime": now_str(),
                                       "endTime": None, "backupAmount": backup})
    return True


@route("GET", "/cashier/merchant/outer/turn/currentTurnDetail", login=True)
def current_turn(req):
    account = req.q("userAccount") or req.session["userAccount"]
    turn = open_turn(req.shop_id, account)
    others = [t for t in req.of_shop("turns") if not t.get("endTime") and t["userAccount"] != account]
    if turn is None:
        return {"isTurn": False, "notSettledOrderCount": 0, "notSettledBackOrderCount": 0, "id": 0, "startTime": "",
                "endTime": "", "settledOrderCount": 0, "crossSettlementDateFlag": 0, "unTurnCount": len(others),
                "userName": account_name(req.shop_id, account)}
    settled, unsettled, back, _, _ = turn_sums(turn)
    return {"isTurn": True, "notSettledOrderCount": len(unsettled), "notSettledBackOrderCount": len(back), "id": turn["id"],
            "startTime": turn["startTime"], "endTime": "", "settledOrderCount": len(settled),
            "crossSettlementDateFlag": cross_day(turn), "unTurnCount": len(others), "userName": turn["userName"]}


MEMBER_OPS = {"0": (0, 1), "2": (1, 1), "5": (1, -1), "21": (2, 1), "3": (3, 1), "4": (4, 1)}  # transType: operateType, sign
DISCOUNT_KINDS = (("vip", "会员优惠"), ("activity", "营销活动"), ("overall", "整单优惠"), ("coupons", "会员券"),
                  ("line", "单品优惠"), ("zero", "抹零"), ("free", "免单"))  # the bill's discounts, as the stand-in applies them


@route("POST", "/cashier/merchant/outer/turn/endTurnDetail", login=True)
def end_turn_detail(req):
    return turn_detail(shop_turn(req, req.b("id")), str(req.b("statisticsDate") or ""))


def turn_detail(turn, day=""):
    """What 交班明细 shows of a turn (of one day of it, when asked)."""
    settled, unsettled, back, totals, cash = turn_sums(turn, day)
    amount = sum(t["payAmountSum"] for t in totals)
    per_type, members, discounts = {}, {}, {}
    for o in settled:
        kind = 1 if o["cart"].get("bill") else 2  # 餐桌点单, 快速点单
        s = per_type.setdefault(kind, {"orderType": kind, "orderCount": 0, "orderAmount": 0})
        s["orderCount"] += 1
        s["orderAmount"] += o["amount"]
        b = bill(o["cart"])
        b.update(line=b["original"] - b["lines"], zero=o["zeroAmount"], free=b["after"] if o["cart"].get("free") else 0)
        for key, name in DISCOUNT_KINDS:
            if b[key]:
                s = discounts.setdefault(key, {"discountTypeDesc": name, "discountCount": 0, "discountSum": 0})
                s["discountCount"] += 1
                s["discountSum"] += b[key]
    for t in member_ops(turn, day):
        kind, sign = MEMBER_OPS[t["transType"]]
        s = members.setdefault(kind, {"operateType": kind, "operateCount": 0, "operateAmount": 0, "principalAmount": 0,
                                      "giftAmount": 0})
        s["operateCount"] += sign > 0
        s["principalAmount"] += sign * t["info"]["realAmount"]
        s["giftAmount"] += sign * t["info"]["givingAmount"]
        s["operateAmount"] = s["principalAmount"] + s["giftAmount"]
    gone = deposits_back(turn, day)
    credit = [t for t in totals if t["payMethod"] == 31]  # the on-credit payments' row
    days = turn_days(turn)
    return {"cashAmount": cash, "currentTurnTotalList": totals, "days": days,
            "notSettledBackOrderAmount": sum(o["amount"] for o in back), "notSettledBackOrderCount": len(back),
            "notSettledOrderAmount": str(sum(o["amount"] for o in unsettled)),
            "notSettledOrderCount": len(unsettled), "onlineAmount": amount - cash, "preferentialStatisticsList": list(discounts.values()),
            "membershipStatistics": sorted(members.values(), key=lambda s: s["operateType"]), "settledAmount": amount,
            "settledOrderCount": len(settled), "totalCount": sum(t["payCount"] for t in totals), "crossSevenDays": len(days) > 7,
            "totalOperatingIncome": sum(t["operatingIncome"] for t in totals),
            "totalRechargeIncome": sum(t["rechargeIncome"] for t in totals), "backupAmount": turn["backupAmount"],
            "id": str(turn["id"]), "handCash": turn["backupAmount"] + cash,
            "depositStatisticsList": [{"name": "退订金", "type": 2, "count": len(gone),
                                       "amount": sum(d["refundAmount"] for d in gone)}] if gone else [],
            "startTime": turn["startTime"], "endTime": turn.get("endTime"),
            "orderStatisticsList": list(per_type.values()),
            "turnDetailOnCreditStatistics": {"onCreditPaymentCount": sum(t["payCount"] for t in credit),
                                             "onCreditPaymentAmount": sum(t["operatingIncome"] for t in credit)}}


@route("POST", "/cashier/merchant/outer/turn/modifyBackupAmount", login=True)
def modify_backup_amount(req):
    turn = shop_turn(req, req.b("id"))
    if turn.get("endTime"):
        raise Refuse("该班次已交班，不能修改备用金")
    if not authorized(req, turn):
        raise Refuse("无权修改该班次")
    amount = int(req.b("backupAmount", -1))
    if amount < 0:
        raise Refuse("备用金不能为负数")
    turn["backupAmount"] = amount
    return True


@route("POST", "/cashier/merchant/outer/turn/loginOutTurn", login=True)
def hand_over(req):
    turn = shop_turn(req, req.b("id"))
    if turn.get("endTime"):
        raise Refuse("该班次已交班")
    if turn["userAccount"] != req.b("userAccount") or not authorized(req, turn):
        raise Refuse("请先授权再交班")
    turn["endTime"] = now_str()
    turn["handedOverBy"] = req.session["userAccount"]
    if req.b("printerFlag"):
        handover_tasks(req, turn)
    if req.b("logoutFlag") and turn["userAccount"] == req.session["userAccount"]:
        db["sessions"].pop(req.token, None)
        if db["last_token"] == req.token:
            db["last_token"] = None
    return True


@route("POST", "/cashier/merchant/outer/turn/printerTurnDetail", login=True)
def print_turn(req):
    handover_tasks(req, shop_turn(req, req.b("id")))
    return True


def handover_tasks(req, turn):
    """The turn's 交接单: its takings per method and kind (营业, 会员, 订金), orders, discounts and what is left open, as
    交班明细 shows them. Printed after a handover that logs out, it waits for the till's next login (printerTask/get
    needs one) and its once-a-minute ask for missed tasks."""
    d = turn_detail(turn)
    totals = d["currentTurnTotalList"]
    rows = lambda kind: [{"paymentTypeString": t["chargeAccountName"] or pay_name(t["payMethod"]),
                          "operatingCount": t[kind + "Count"], "operatingIncome": t[kind + "Income"]} for t in totals if t[kind + "Count"]]
    count = lambda kind: sum(t[kind + "Count"] for t in totals)
    receipt = {"turnId": turn["id"], "shopName": req.shop["shopName"], "startTime": turn["startTime"],
               "endTime": turn.get("endTime") or now_str(), "statisticalRange": "%s 至 %s" % (d["days"][0], d["days"][-1]),
               "handoverPerson": turn["userName"], "printPerson": account_name(req.shop_id, req.session["userAccount"]),
               "totalAmount": d["settledAmount"], "cashAmount": d["cashAmount"], "backupAmount": turn["backupAmount"],
               "handCash": d["handCash"], "businessCount": count("operating"), "businessAmount": d["totalOperatingIncome"],
               "rechargeCount": count("recharge"), "rechargeAmount": d["totalRechargeIncome"], "depositCount": count("deposit"),
               "depositAmount": sum(t["depositIncome"] for t in totals), "onCreditRepaymentCount": 0, "onCreditRepaymentAmount": 0,
               "currentTurnTotalList": rows("operating"), "rechargePaymentInfoList": rows("recharge"),
               "depositPaymentList": rows("deposit"), "onCreditRepaymentTicketEntries": [],
               "preferentialStatisticsList": d["preferentialStatisticsList"], "settleCount": d["settledOrderCount"],
               "openOrderCount": d["notSettledOrderCount"], "openOrderAmount": int(d["notSettledOrderAmount"]),
               "outstandingCancelOrderCount": d["notSettledBackOrderCount"],
               "outstandingCancelOrderAmount": d["notSettledBackOrderAmount"], "depositStatistics": d["depositStatisticsList"],
               "orderStatisticsList": d["orderStatisticsList"], **d["turnDetailOnCreditStatistics"]}
    return ticket_tasks(req, "交接单", lambda st, mine: {"handoverReceipt": receipt}, order_no=str(turn["id"]))


@route("GET", "/cashier/merchant/outer/turn/getCashiers", login=True)
def turn_cashiers(req):
    managers = {r["userRole"] for r in db["roles"] if r["menus"] == MANAGER_MENUS}
    return [{"userName": a["userName"], "userAccount": a["userAccount"], "userRole": 1 if a["userRole"] in managers else 2}
            for a in req.of_shop("accounts")]


@route("POST", "/cashier/merchant/outer/turn/getTurnLogList", login=True)
def turn_logs(req):
    account, page_no, page_size = req.b("userAccount"), int(req.b("pageNo", 1) or 1), int(req.b("pageSize", 10) or 10)
    rows = [t for t in req.of_shop("turns") if t.get("endTime") and (not account or t["userAccount"] == account)
            and in_range(t["endTime"], req.b("startTime"), req.b("endTime"))]  # the handover time
    rows.sort(key=lambda t: t["endTime"], reverse=True)
    out = []
    for t in rows[(page_no - 1) * page_size: page_no * page_size]:
        _, _, _, totals, _ = turn_sums(t)
        by_other = t.get("handedOverBy") not in (None, t["userAccount"])
        out.append({"id": t["id"], "userName": t["userName"], "turnType": 2 if by_other else 1, "startTime": t["startTime"],
                    "endTime": t["endTime"], "settledAmount": str(int(sum(x["payAmountSum"] for x in totals))),
                    "turnException": ("由%s授权交班" % account_name(t["shopId"], t["handedOverBy"])) if by_other else None,
                    "crossSettlementDateFlag": cross_day(t)})
    return {"totalCount": len(rows), "list": out}


@route("POST", "/cashier/merchant/outer/turn/getUnTurnLogList", login=True)
def un_turn_logs(req):
    account, page_no, page_size = req.b("userAccount"), int(req.b("pageNo", 1) or 1), int(req.b("pageSize", 10) or 10)
    rows = [t for t in req.of_shop("turns") if not t.get("endTime") and (not account or t["userAccount"] == account)]
    rows.sort(key=lambda t: t["startTime"], reverse=True)
    out = []
    for t in rows[(page_no - 1) * page_size: page_no * page_size]:
        _, _, _, totals, _ = turn_sums(t)
        out.append({"id": t["id"], "userName": t["userName"], "userAccount": t["userAccount"], "startTime": t["startTime"],
                    "settledAmount": str(int(sum(x["payAmountSum"] for x in totals))),
                    "isSelf": t["userAccount"] == req.session["userAccount"], "crossSettlementDateFlag": cross_day(t)})
    return {"totalCount": len(rows), "list": out}


def authorize_turn(req, turn, account):
    managers = {r["userRole"] for r in db["roles"] if r["menus"] == MANAGER_MENUS}
    if account["shopId"] != req.shop_id or account["userRole"] not in managers:
        raise Refuse("该账号无授权权限")
    turn.setdefault("authorizedTokens", []).append(req.token)
    return True


@route("POST", "/cashier/merchant/outer/turn/turnAccountAuthorize", login=True)
def turn_account_authorize(req):
    turn = shop_turn(req, req.b("id"))
    account = next((a for a in db["accounts"] if a["userAccount"] == req.b("userAccount")), None)
    if account is None or md5(account["password"]) != str(req.b("passWord")).lower():
        raise Refuse("账号或密码错误")
    return authorize_turn(req, turn, account)


@route("POST", "/cashier/merchant/outer/turn/turnSmsAuthorize", login=True)
def turn_sms_authorize(req):
    turn = shop_turn(req, req.b("id"))
    phone = str(req.b("mobile"))
    check_code(phone, req.b("code"), "login")
    account = next((a for a in req.of_shop("accounts") if a["phone"] == phone), None)
    if account is None:
        raise Refuse("该手机号在此门店下没有账号")
    del db["sms"][phone]
    return authorize_turn(req, turn, account)


# ---------------------------------------------------------------- takeout: platform orders (Meituan/Eleme/JD), takeout assistant, self-run

PLATFORMS = {1: "美团", 2: "饿了么", 12: "京东"}
# RequestStatus codes the list is asked by: 1 wait confirm, 2 wait dining out, 3 wait delivery, 4 delivering,
# 5 finished, 6 canceled; 7 = refund pending (refundType 1/2), 8 = history (finished or canceled)
WM_STATUS = {1: "待接单", 2: "待出餐", 3: "待配送", 4: "配送中", 5: "已完成", 6: "已取消"}
WM_FUSHI = {1: 1, 2: 2, 3: 3, 4: 4, 5: 5, 6: 22}
REFUND_DESC = {0: "无退款", 1: "发起部分退款", 2: "发起全部退款", 3: "同意部分退款", 4: "拒绝部分退款",
               5: "同意全部退款", 6: "拒绝全部退款"}
WM_TICKETS = {"2-8": "外卖后厨联", "1-5": "外卖顾客联", "1-6": "外卖商家联", "3-2": "外卖标签"}
SR_STATUS = {1: "待接单", 2: "待出餐", 3: "待取餐", 4: "待配送", 5: "配送中", 7: "已完成", 8: "已取消"}
SR_TICKETS = {"2-8": "外卖后厨联", "1-5": "外卖顾客联", "1-6": "外卖商家联", "2-11": "自提后厨联", "1-9": "自提顾客联",
              "1-10": "自提商家联", "3-1": "标签制作"}
SIGN_KEY = "SIGN_KEY_PLACEHOLDER"  # the partner key the scan-to-order report is signed with
DELIVERY_CHANNELS = {3: ("顺丰优享", 800, 200), 4: ("顺丰特惠", 600, 150), 5: ("达达配送", 500, 120)}  # base, per km (fen)
MQTT_URL = os.environ.get("FS_MQTT_URL", "tcp://127.0.0.1:1883")
BASE_URL = ""  # this server's own address, set at start (payment QR codes point at its pay paths)


def fmt(ts, pattern="%Y-%m-%d %H:%M:%S"):
    return time.strftime(pattern, time.localtime(ts))


def parse_time(text):
    for pattern in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M"):
        try:
            return time.mktime(time.strptime(text, pattern))
        except (TypeError, ValueError):
            pass
    return None


def o_time(o, name):
    """An order's created/expect time (epoch s); seed orders give minutes relative to when the store was loaded, and
    none falls before that day's midnight, so that a store loaded just after midnight still has today's orders."""
    if name + "Ts" not in o:
        t0 = db.setdefault("_t0", time.time())
        midnight = time.mktime(time.localtime(t0)[:3] + (0, 0, 0, 0, 0, -1))
        o[name + "Ts"] = max(t0 + o.get(name + "Min", 0) * 60, midnight)
    return o[name + "Ts"]


def wm_shop(req):
    shop = next((s for s in db.get("waimaiShops", []) if s["shopId"] == req.shop_id), None)
    if shop is None:
        raise Refuse("门店未开通外卖")
    return shop


def add_log(o, text, operator):
    o.setdefault("logs", []).append({"createTime": fmt(time.time()), "operation": text, "operator": operator,
                                     "fushiStatus": str(WM_FUSHI.get(o.get("status"), o.get("deliveryStatus", 0)))})


def dish_lines(shop_id, picks):
    """A takeout order's dishes ([dish id, count] pairs) as cart lines."""
    dishes = {d["dishId"]: d for d in db["dishes"] if d["shopId"] == shop_id}
    return [{"dishId": i, "dishName": dishes[i]["dishName"], "sizeName": "标准", "unitName": dishes[i].get("unitName", "份"),
             "price": dishes[i]["price"], "count": n} for i, n in picks if i in dishes]


def mqtt_publish(topic, text):
    """Publishes one message (MQTT 3.1.1, QoS 0) on the local broker; a broker that is not running is only logged."""
    def packet(head, body):
        n, size = len(body), b""
        while True:
            n, byte = n // 128, n % 128
            size += bytes([byte | (128 if n else 0)])
            if not n:
                return bytes([head]) + size + body
    hostport = MQTT_URL.split("://")[-1]
    host, port = hostport.rsplit(":", 1) if ":" in hostport else (hostport, "1883")
    client = ("stand-in-" + uuid.uuid4().hex[:8]).encode()
    try:
        with socket.create_connection((host, int(port)), timeout=3) as s:
            s.sendall(packet(0x10, b"\x00\x04MQTT\x04\x02\x00\x3c" + struct.pack(">H", len(client)) + client))
            ack = s.recv(4)
            if len(ack) < 4 or ack[0] != 0x20 or ack[3] != 0:
                raise OSError("connection refused by the broker")
            t = topic.encode()
            s.sendall(packet(0x30, struct.pack(">H", len(t)) + t + text.encode("utf-8")))
            s.sendall(b"\xe0\x00")
        log("push %s: %s" % (topic, text[:120]))
    except OSError as e:
        log("push to %s not sent (%s): %s" % (MQTT_URL, e, text[:80]))


def push(shop_id, kind, title, content, data, to_device=None):
    """The pusher's message shape to every device bound (pushDevice/bindApp) to the shop (or only to_device)."""
    inner = json.dumps({"type": kind, "title": title, "content": content, "data": data}, ensure_ascii=False)
    text = json.dumps({"message": {"content": inner}}, ensure_ascii=False)
    for device, bound in list(db["pushDevices"].items()):
        if str(bound.get("shopId")) == str(shop_id) and to_device in (None, device):
            mqtt_publish("talvilia/push/" + device, text)


def wm_notice(o, order_status, title, content, voice=None, remove=False):
    """Takeout notice (type 32, payType 100) and its voice prompt (type 16) for an order."""
    push(o["shopId"], "32", title, content, {"payType": "100", "orderId": o["orderId"], "orderSource": o["orderSource"],
                                            "orderStatus": order_status, "removeFlag": remove,
                                            "elemeDeliveryLackFlag": o.get("elemeDeliveryLackFlag", 0)})
    if voice:
        push(o["shopId"], "16", title, content, {"payType": voice, "orderId": o["orderId"], "transTime": fmt(time.time())})


# ------------------------------------------------ platform orders

def wm_amounts(o):
    goods = sum(d["price"] * d["count"] for d in dish_lines(o["shopId"], o["dishes"]))
    total = goods + o.get("deliveryPrice", 500) + o.get("boxPrice", 100)
    return goods, total


def wm_order(req, order_id):
    o = next((o for o in req.of_shop("waimaiOrders") if o["orderId"] == str(order_id)), None)
    if o is None:
        raise Refuse("订单不存在")
    return o


def wm_channel(req, o):
    code = req.b("waimaiChannelCode", req.b("platformType", None))
    if code is not None and int(code) != o["orderSource"]:
        raise Refuse("订单渠道不符")


def wm_list_item(o):
    _, total = wm_amounts(o)
    created, expect = o_time(o, "created"), o_time(o, "expect")
    mins = int((expect - time.time()) // 60)
    return {"topFushiMerchantId": 0, "orderId": o["orderId"], "orderSource": o["orderSource"],
            "orderSourceStr": PLATFORMS[o["orderSource"]], "daySeq": o["daySeq"], "merchantName": o.get("merchantName", ""),
            "recipientName": o["recipientName"], "recipientPhone": o["recipientPhone"], "recipientAddress": o["recipientAddress"],
            "orderStatus": o["status"], "orderStatusDesc": WM_STATUS[o["status"]], "totalPrice": total,
            "totalPriceStr": "%.2f" % (total / 100), "orderCreateTime": fmt(created), "deliveryType": o["deliveryType"],
            "deliveryTypeDesc": "预约单" if o["deliveryType"] == 1 else "即时单", "pickType": o["pickType"],
            "pickTypeDesc": "到店自取" if o["pickType"] == 1 else "外卖配送", "refundType": o.get("refundType", 0),
            "refundTypeDesc": REFUND_DESC.get(o.get("refundType", 0), "-"), "payType": 1, "payTypeDesc": "在线支付",
            "expectDeliveryTime": fmt(expect), "expectDeliveryTimeStr": fmt(expect, "%m-%d %H:%M") + "送达",
            "timeToExpectDeliveryTime": ("%d分钟后送达" % mins) if mins >= 0 else ("已超时%d分钟" % -mins),
            "fushiStatus": WM_FUSHI[o["status"]], "status": o["status"]}


def wm_in_list(o, status):
    if status == 7:
        return o.get("refundType", 0) in (1, 2)
    if status == 8:
        return o["status"] in (5, 6)
    return status in (0, None) or o["status"] == status


@route("POST", "/cashier/combine/outer/waimai/getOrderList", login=True)
def wm_order_list(req):
    status, dtype, source = req.b("status", 0), req.b("deliveryType", None), int(req.b("orderSource", 3))
    start, end = parse_time(req.b("expectDeliveryStartTime", None)), parse_time(req.b("expectDeliveryEndTime", None))
    key = str(req.b("commonCondition", "")).strip()
    rows = [o for o in req.of_shop("waimaiOrders") if wm_in_list(o, status)
            and (source == 3 or o["orderSource"] == source)
            and (dtype is None or (o["pickType"] == 1 if dtype == 3 else o["deliveryType"] == dtype))
            and (start is None or o_time(o, "expect") >= start) and (end is None or o_time(o, "expect") <= end)
            and wm_created_in(req, o)
            and (not key or key in o["orderId"] or key in o["recipientPhone"])]
    rows.sort(key=lambda o: o_time(o, "created"), reverse=True)
    no, size = int(req.b("pageNo", 1)), int(req.b("pageSize", 20))
    return {"totalNum": len(rows), "orderList": [wm_list_item(o) for o in rows[(no - 1) * size: no * size]]}


@route("GET", "/cashier/combine/outer/waimai/getOrderDetail", login=True)
def wm_order_detail(req):
    o = wm_order(req, req.q("orderId"))
    goods, total = wm_amounts(o)
    # price / originalPrice are the line's amount (the detail page adds them up as they are)
    dishes = [{"flavour": None, "goodsName": d["dishName"], "isRefundDish": False, "originalPrice": d["price"] * d["count"],
               "price": d["price"] * d["count"],
               "quantity": d["count"], "spec": "", "unit": d["unitName"], "weight": 0} for d in dish_lines(o["shopId"], o["dishes"])]
    discount = o.get("discountPrice", 0)
    info = {"actualPrice": total - discount, "boxPrice": o.get("boxPrice", 100), "daySeq": o["daySeq"], "daySeqNum": "#%d" % o["daySeq"],
            "deliveryChannel": o.get("deliveryChannel", PLATFORMS[o["orderSource"]] + "专送"), "deliveryPrice": o.get("deliveryPrice", 500),
            "deliveryType": o["deliveryType"], "discountPrice": discount, "dishTotalPrice": goods,
            "expectDeliveryTime": fmt(o_time(o, "expect")), "fushiStatus": WM_FUSHI[o["status"]],
            "incomePrice": int((total - discount) * 0.82), "isInvoice": False, "isSelfDelivery": o.get("isSelfDelivery", 0),
            "logCount": len(o.get("logs", [])), "mealCode": o.get("mealCode", ""), "noValueAddedOrderShowFlag": False,
            "orderCompletedTime": o.get("completedTime", ""), "orderCreateTime": fmt(o_time(o, "created")), "orderId": o["orderId"],
            "orderReceiver": o.get("receiver", ""), "orderRemark": o.get("remark", ""), "orderSource": o["orderSource"],
            "orderStatusShowFlag": True, "originalTotalPrice": total, "payMethod": 1, "payType": 1, "pickType": o["pickType"],
            "platformOrderId": o["orderId"], "predictArriveTime": fmt(o_time(o, "expect")),
            "recipientAddress": o["recipientAddress"], "recipientName": o["recipientName"], "recipientPhone": o["recipientPhone"],
            "riderLat": "", "riderLng": "", "riderName": o.get("riderName", ""), "riderPhone": o.get("riderPhone", ""),
            "skuCount": sum(n for _, n in o["dishes"]),
            "totalPrice": total, "unpaidFlag": 0, "jdRiderReceiveFailedFlag": o.get("jdRiderReceiveFailedFlag", 0),
            "elemeDeliveryLackFlag": o.get("elemeDeliveryLackFlag", 0), "ptFlag": o.get("ptFlag", False), "ptMode": o.get("ptMode")}
    refund = None
    if o.get("refundType", 0):
        refund = {"applyRefundTime": o.get("refundApplyTime"), "refundAmount": o.get("refundAmount", 0), "refundDishInfo": None,
                  "refundStatusDesc": REFUND_DESC[o["refundType"]], "refundTime": o.get("refundTime"), "refundType": o["refundType"]}
    return {"cancelOrderInfo": o.get("cancel"), "dishInfo": dishes, "operateLogInfo": o.get("logs", []), "orderInfo": info,
            "refundInfo": refund}


def wm_move(req, o, allowed, to, text, **changes):
    if o["status"] not in allowed:
        raise Refuse("订单当前为「%s」，不能%s" % (WM_STATUS[o["status"]], text))
    o["status"] = to
    o.update(changes)
    if to == 5:
        o["completedTime"] = fmt(time.time())
    add_log(o, text, req.session["userAccount"])
    return True


@route("POST", "/cashier/combine/outer/waimai/confirmOrder", login=True)
def wm_confirm(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    wm_move(req, o, (1,), 2, "商家接单")
    wm_notice(o, 1, "订单已接单", "#%d 已接单" % o["daySeq"], remove=True)
    return True


@route("POST", "/cashier/combine/outer/waimai/cancelOrder", login=True)
def wm_cancel(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    reason = str(req.b("reason")).strip()
    if not reason:
        raise Refuse("请选择取消原因")
    was = o["status"]
    wm_move(req, o, (1, 2, 3), 6, "商家取消订单：" + reason,
            cancel={"cancelReason": reason, "operator": req.session["userAccount"], "orderCancelTime": fmt(time.time())})
    if was == 1:
        wm_notice(o, 1, "订单已拒单", "#%d 已拒单" % o["daySeq"], remove=True)
    return True


@route("POST", "/cashier/combine/outer/waimai/diningOut", login=True)
def wm_dining_out(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    return wm_move(req, o, (2,), 3, "出餐完成")


@route("POST", "/cashier/combine/outer/waimai/setOrderSelfDelivery", login=True)
def wm_self_delivery(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    if o["pickType"] == 1:
        raise Refuse("到店自取订单无需配送")
    return wm_move(req, o, (2, 3), 4, "商家自配送", isSelfDelivery=1, deliveryChannel="商家自配送")


@route("POST", "/cashier/combine/outer/waimai/setOrderDeliveryFinish", login=True)
def wm_delivery_finish(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    if not (o.get("isSelfDelivery") == 1 or o["pickType"] == 1):
        raise Refuse("平台配送订单由骑手完成送达")
    return wm_move(req, o, (3, 4), 5, "顾客已取餐" if o["pickType"] == 1 else "商家送达")


@route("POST", "/cashier/combine/outer/waimai/urgeDispatching", login=True)
def wm_urge(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    if o["status"] != 3 or o.get("isSelfDelivery") == 1:
        raise Refuse("只有待骑手接单的订单可以催单")
    last = o.get("urgedAt", 0)
    if time.time() - last < 60:
        raise Refuse("催单太频繁，请稍后再试")
    o["urgedAt"] = time.time()
    add_log(o, "商家催促平台派单", req.session["userAccount"])
    return True


@route("POST", "/cashier/combine/outer/waimai/riderReceiveFailed", login=True)
def wm_rider_failed(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    if o.get("jdRiderReceiveFailedFlag") != 1:
        raise Refuse("该订单没有骑手取货失败申请")
    o["jdRiderReceiveFailedFlag"] = 0
    if req.b("agreeFlag", False):
        return wm_move(req, o, (3, 4), 6, "同意骑手取货失败，订单取消",
                       cancel={"cancelReason": "骑手取货失败", "operator": req.session["userAccount"], "orderCancelTime": fmt(time.time())})
    add_log(o, "拒绝骑手取货失败", req.session["userAccount"])
    return True


def wm_lack(req):
    o = wm_order(req, req.b("orderId"))
    if o["orderSource"] != 2 or o.get("elemeDeliveryLackFlag") != 1:
        raise Refuse("该订单没有运力不足提醒")
    o["elemeDeliveryLackFlag"] = 0
    return o


@route("POST", "/cashier/combine/outer/waimai/cancelWhenDeliveryLack", login=True)
def wm_lack_cancel(req):
    o = wm_lack(req)
    return wm_move(req, o, (2, 3), 6, "运力不足，取消订单",
                   cancel={"cancelReason": "运力不足", "operator": req.session["userAccount"], "orderCancelTime": fmt(time.time())})


@route("POST", "/cashier/combine/outer/waimai/selfDeliveryWhenDeliveryLack", login=True)
def wm_lack_self(req):
    o = wm_lack(req)
    return wm_move(req, o, (2, 3), 4, "运力不足，商家自配送", isSelfDelivery=1, deliveryChannel="商家自配送")


@route("POST", "cashier/combine/outer/waimai/orderRefund", login=True)
def wm_refund(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    kind = o.get("refundType", 0)
    if kind not in (1, 2):
        raise Refuse("该订单没有待处理的退款申请")
    agree = bool(req.b("agreeFlag", False))
    o["refundType"] = {(1, True): 3, (1, False): 4, (2, True): 5, (2, False): 6}[(kind, agree)]
    o["refundTime"] = fmt(time.time())
    add_log(o, ("同意" if agree else "拒绝") + "退款：" + str(req.b("reason", "")), req.session["userAccount"])
    if agree and kind == 2:
        o["status"] = 6
        o["cancel"] = {"cancelReason": "全额退款", "operator": req.session["userAccount"], "orderCancelTime": fmt(time.time())}
    wm_notice(o, 2, "退款已处理", "#%d 退款已处理" % o["daySeq"], remove=True)
    return True


@route("POST", "/cashier/order/outer/waimaiPrint", login=True)
def wm_print(req):
    o = wm_order(req, req.b("orderId"))
    wm_channel(req, o)
    if req.b("ticketType") not in WM_TICKETS:
        raise Refuse("不支持的小票类型")
    wm_tickets(req, o, WM_TICKETS[req.b("ticketType")])
    add_log(o, "打印小票 " + req.b("ticketType"), req.session["userAccount"])
    return True


def wm_tickets(req, o, ticket):
    """A platform order's ticket, as the program's Meituan and Eleme templates read it (dish prices in yuan where the
    Meituan ones print them raw). A JD order has no template the program can fill: it makes no task."""
    if o["orderSource"] not in (1, 2):
        return []
    goods, total = wm_amounts(o)
    discount, created = o.get("discountPrice", 0), o_time(o, "created")
    cat = lambda l: dish_category(req, l["dishId"])[1]
    lines = dish_lines(o["shopId"], o["dishes"])
    head = {"shopName": req.shop["shopName"], "appointment": o["deliveryType"] == 1, "cancelFlag": o["status"] == 6,
            "deliveryTimeStr": fmt(o_time(o, "expect"), "%m-%d %H:%M")}
    cancel = (o.get("cancel") or {}).get("cancelReason")
    tag = {"type": 2, "serialNo": str(o["daySeq"]), "shopName": head["shopName"], "remark": o.get("remark", ""),
           "orderTime": fmt(created)}
    if o["orderSource"] == 1:
        dishes = lambda mine: [{"cartId": "0", "foodName": l["dishName"], "spec": "", "foodProperty": "", "attrCounts": "",
                                "quantity": l["count"], "unit": l["unitName"], "price": l["price"] / 100,
                                "totalPrice": l["price"] * l["count"] / 100, "actualPrice": l["price"] / 100,
                                "boxNum": int(l is lines[0]), "boxPrice": o.get("boxPrice", 100) / 100,  # the order's box
                                "mtTagId": 0, "categoryName": cat(l), "meituanDishCategoryName": cat(l),
                                "dishId": num(l["dishId"]), "sub_detail_list": []} for l in mine]
        receipt = lambda mine: dict(
            head, daySeq=str(o["daySeq"]), orderIdView=o["orderId"], orderSendTime=int(created * 1000),
            caution=o.get("remark", ""), recipientAddress=o["recipientAddress"], recipientName=o["recipientName"],
            recipientPhone=o["recipientPhone"], dishPrintList=dishes(mine), dishTotalPrice=goods / 100,
            meituanDiscountList=[{"remark": "优惠", "reduceFee": discount / 100}] if discount else [],
            shippingFee=o.get("deliveryPrice", 500), total=total - discount, reason=cancel,
            refundAmount=o.get("refundAmount", 0), refundProcessResult=REFUND_DESC[o["refundType"]] if o.get("refundType") else "")
        flags, keys = {"meiTuanOrder": True, "phfOrder": False}, ("meituanReceipt", "meituanTagReceipt")
        tag["eatTypeString"] = "美团外卖"
    else:
        dishes = lambda mine: [{"productName": l["dishName"], "specs": "", "appendProperty": "", "quantity": l["count"],
                                "totalAmount": l["price"] * l["count"], "unitPrice": l["price"], "unit": l["unitName"],
                                "groupName": "1号口袋", "elemeDishCategoryName": cat(l), "foodGroup": []} for l in mine]
        receipt = lambda mine: dict(
            head, title="饿了么", daySn=str(o["daySeq"]), orderNo=o["orderId"], operateTime=fmt(created),
            receiverName=o["recipientName"], receiverPhone=o["recipientPhone"], receiverSecretPhone=o["recipientPhone"],
            receiverFullAddress=o["recipientAddress"], dishPrintList=dishes(mine), totalAmount=goods,
            postAmount=o.get("deliveryPrice", 500), packageAmount=o.get("boxPrice", 100), payAmount=total - discount,
            promotions=[{"promotionTitle": "优惠", "discountAmount": discount}] if discount else [],
            buyerRemark=o.get("remark", ""), deliverymanName=o.get("riderName", ""), deliverymanPhone=o.get("riderPhone", ""),
            cancelOrderDescription=cancel, ptFlag=False, dataType=0)
        flags, keys = {"elemeOrder": True}, ("elemeReceipt", "elemeTagReceipt")
        tag.update(eatTypeString="饿了么", ptFlag=False)
    if ticket == "外卖标签":
        make = lambda st, mine: dict(flags, **{keys[1]: dict(tag, dishPrintList=dishes(mine))})
    else:
        make = lambda st, mine: dict(flags, **{keys[0]: dict(receipt(mine), **stall_kitchen(st))})
    return ticket_tasks(req, ticket, make, lines, o["orderId"], str(o["daySeq"]))


@route("GET", "/cashier/combine/outer/waimai/getNeedHandleOrderCount", login=True)
def wm_need_handle(req):
    rows = req.of_shop("waimaiOrders")
    count = lambda status: sum(1 for o in rows if wm_in_list(o, status))
    return {"waitConfirm": count(1), "waitDiningOut": count(2), "waitDelivery": count(3), "inDelivery": count(4),
            "waitRefund": count(7)}


@route("POST", "saasWaimai/partners/diningOutByPartners", login=True)
def wm_dining_out_by_partners(req):
    """Scan-to-order report (URL_FS_SAAS_BASE): the code's order is marked food-ready when the partner sign checks."""
    order_id, platform = str(req.b("orderId")), int(req.b("platformType", 0))
    text = "orderId=%s&platformType=%d&partnersType=%s&key=%s" % (order_id, platform, req.b("partnersType"), SIGN_KEY)
    if req.b("sign") != base64.b64encode(md5(text).encode()).decode():
        raise Refuse("签名校验失败")
    o = wm_order(req, order_id)
    if o["orderSource"] != platform:
        raise Refuse("订单平台不符")
    return wm_move(req, o, (2,), 3, "扫码出餐")


# ------------------------------------------------ platform authorization, take-order settings, takeout assistant (VIP)

@route("GET", "/cashier/combine/outer/auth/getPlatformAuthStatus", login=True)
def wm_auth_status(req):
    shop = wm_shop(req)
    return {k: shop[k] for k in ("elemeBindStatus", "meituanBindStatus", "jdWaimaiAuthStatus", "jdWaimaiShopBindStatus")}


@route("GET", "/cashier/combine/outer/auth/querySaasMerchantInfo", login=True)
def wm_take_order_set(req):
    return {"saasMerchantInfoResp": wm_shop(req)["takeOrderSet"]}


@route("POST", "/cashier/combine/outer/auth/saveTakeOrderSet", login=True)
def wm_save_take_order_set(req):
    setting = wm_shop(req)["takeOrderSet"]
    if req.b("takeOrderType") not in (1, 2) or req.b("preOrderNoticeType") not in (1, 2):
        raise Refuse("接单设置不正确")
    if req.b("preOrderNoticeType") == 2 and int(req.b("expectNoticeTimeInterval", 0)) <= 0:
        raise Refuse("请设置提醒时间")
    for key in setting:
        if key in req.body:
            setting[key] = req.body[key]
    return True


def vip_list(req):
    shop, today = wm_shop(req), fmt(time.time(), "%Y-%m-%d")
    for v in shop["vipStates"]:
        if v["state"] == 1 and v["expireDate"] < today:
            v["state"] = 2
    return shop


@route("GET", "/cashier/marketing/outer/platform/waimai/vipState", login=True)
def wm_vip_state(req):
    shop = vip_list(req)
    valid = [v for v in shop["vipStates"] if v["state"] == 1]
    own = {v["vipType"]: v for v in shop["vipStates"]}
    states = [dict(own.get(int(t), {"vipType": int(t), "state": 0, "expireDate": None, "tryOut": 0}), amount=price,
                   tryValidityPeriod=str(shop["tryMonths"])) for t, price in shop["vipPrices"].items()]
    return {"state": 1 if valid else 0, "expireDate": max((v["expireDate"] for v in valid), default=None), "shopAvatar": "",
            "shopName": req.shop["shopName"], "tryOut": "1" if any(v["tryOut"] for v in shop["vipStates"]) else "0",
            "tryValidityPeriod": str(shop["tryMonths"]), "amount": shop["vipPrices"]["1"], "shopActivateState": 0,
            "chainActivateState": req.shop.get("chainActivateState", 0), "vipStateList": states}


def vip_extend(shop, vip_type, days, trial):
    v = next((v for v in shop["vipStates"] if v["vipType"] == vip_type), None)
    if v is None:
        v = {"vipType": vip_type, "state": 0, "expireDate": None, "tryOut": 0}
        shop["vipStates"].append(v)
    start = time.time()
    if v["state"] == 1 and v["expireDate"]:
        start = max(start, time.mktime(time.strptime(v["expireDate"], "%Y-%m-%d")))
    v.update(state=1, expireDate=fmt(start + days * 86400, "%Y-%m-%d"), tryOut=1 if trial else 0)
    return v


@route("POST", "/cashier/marketing/outer/platform/waimai/probation", login=True)
def wm_vip_probation(req):
    shop = vip_list(req)
    if shop.get("tried"):
        raise Refuse("已试用过外卖助手，请购买后使用")
    if any(v["state"] == 1 for v in shop["vipStates"]):
        raise Refuse("会员有效期内无需试用")
    shop["tried"] = True
    vip_extend(shop, 1, 30 * shop["tryMonths"], True)
    return True


@route("GET", "/cashier/marketing/outer/platform/waimai/vipPayQrcode", login=True)
def wm_vip_qrcode(req):
    """A pending purchase; it stays unpaid until the payment is made (here only POST /__stub/vipPay?code=...)."""
    shop, vip_type = wm_shop(req), req.q("vipType", "1")
    if vip_type not in shop["vipPrices"]:
        raise Refuse("没有该会员类型")
    code = "VIP%s%s" % (fmt(time.time(), "%Y%m%d%H%M%S"), uuid.uuid4().hex[:6])
    amount = shop["vipPrices"][vip_type]
    shop["vipPayments"].append({"code": code, "vipType": int(vip_type), "amount": amount, "paid": False,
                                "renewType": int(req.q("renewType") or 0)})
    return {"url": "%s__stub/vipPay?code=%s" % (BASE_URL, code), "amount": amount, "originAmount": amount,
            "code": code, "renewType": int(req.q("renewType") or 0), "wechatParams": None}


@route("GET", "/cashier/marketing/outer/platform/waimai/payList", login=True)
def wm_vip_pay_list(req):
    return [{k: p[k] for k in ("amount", "payTime", "effectiveDate", "expireDate", "state", "vipType")}
            for p in reversed(wm_shop(req)["vipPayments"]) if p["paid"]]


# ------------------------------------------------ self-run takeaway / pickup orders

def sr_setting(shop, eat_type):
    s = shop["selfrunSettings"].get(str(eat_type))
    if s is None:
        raise Refuse("取餐方式不正确")
    return s


def sr_tick(req):
    """Food is marked ready by itself prepareMealTime minutes after accepting, where the setting says so."""
    shop = wm_shop(req)
    for o in req.of_shop("selfrunOrders"):
        s = sr_setting(shop, o["eatType"])
        if o["deliveryStatus"] == 2 and s["autoDiningOut"] == 1 and time.time() >= o.get("acceptedTs", 0) + s["prepareMealTime"] * 60:
            o["deliveryStatus"] = 3 if o["eatType"] == 1 else 4
            add_log(o, "自动出餐", "系统")
    return shop


def sr_order(req, order_id):
    sr_tick(req)
    o = next((o for o in req.of_shop("selfrunOrders") if o["orderId"] == str(order_id)), None)
    if o is None:
        raise Refuse("订单不存在")
    return o


def sr_amount(o):
    return sum(d["price"] * d["count"] for d in dish_lines(o["shopId"], o["dishes"])) + o.get("deliveryFee", 0)


def sr_list_item(o):
    expect = o_time(o, "expect")
    mins = int((expect - time.time()) // 60)
    return {"orderId": o["orderId"], "takeNo": o["takeNo"], "createOrderTime": fmt(o_time(o, "created")), "eatType": o["eatType"],
            "amount": sr_amount(o) - o.get("refunded", 0), "orderState": 4 if o["deliveryStatus"] != 8 else 5,
            "refundFlag": 1 if o.get("refunded") else 0, "targetTime": fmt(expect), "targetTimeStr": fmt(expect, "%H:%M") + "送达",
            "selfWaimaiOrderType": o["selfWaimaiOrderType"], "remainingTime": ("剩余%d分钟" % mins) if mins >= 0 else "已超时",
            "deliveryType": o.get("deliveryType", 0), "orderStatus": o["deliveryStatus"], "deliveryStatus": o["deliveryStatus"],
            "contactName": o["contactName"], "gender": o["gender"], "contactPhone": o["contactPhone"], "detailAddr": o.get("detailAddr"),
            "addressUrl": o.get("addressUrl"), "longitude": "", "latitude": "", "mapAddr": o.get("mapAddr"), "mapName": o.get("mapName"),
            "shopStoresImage": "", "errorType": 0, "showSmartDelivery": o["eatType"] == 2, "deliveryStatusStr": SR_STATUS[o["deliveryStatus"]]}


@route("POST", "/cashier/trans/outer/selfrun/waimai/orderList", login=True)
def sr_order_list(req):
    sr_tick(req)
    status, history = req.b("deliveryStatus", None), req.b("isHistoryList", False)
    start, end = parse_time(req.b("expectDeliveryStartTime", None)), parse_time(req.b("expectDeliveryEndTime", None))
    key, otype, eat = str(req.b("orderKeyStr", "")).strip(), req.b("orderType", None), req.b("eatType", None)
    rows = [o for o in req.of_shop("selfrunOrders")
            if (o["deliveryStatus"] in (7, 8) if history else (status is None or o["deliveryStatus"] == status))
            and (otype is None or o["selfWaimaiOrderType"] == otype) and (eat is None or o["eatType"] == {2: 1, 3: 2}.get(eat))
            and (start is None or o_time(o, "expect") >= start) and (end is None or o_time(o, "expect") <= end)
            and (not key or key in o["orderId"] or key == o["takeNo"] or key in o["contactPhone"])]
    rows.sort(key=lambda o: o_time(o, "created"), reverse=True)
    no, size = int(req.b("pageNo", 1)), int(req.b("pageSize", 20))
    return {"list": [sr_list_item(o) for o in rows[(no - 1) * size: no * size]], "totalCount": len(rows),
            "totalAmount": sum(sr_amount(o) for o in rows), "payAmount": sum(sr_amount(o) - o.get("refunded", 0) for o in rows),
            "marketingFlag": False}


@route("POST", "/cashier/trans/outer/selfrun/waimai/getOrderCountByStatus", login=True)
def sr_count(req):
    sr_tick(req)
    rows = req.of_shop("selfrunOrders")
    return [{"deliveryStatus": s, "count": sum(1 for o in rows if o["deliveryStatus"] == s)} for s in (1, 2, 3, 4, 5)]


@route("POST", "/cashier/trans/outer/selfrun/waimai/orderDetail", login=True)
def sr_order_detail(req):
    o = sr_order(req, req.b("id"))
    lines, amount = dish_lines(o["shopId"], o["dishes"]), sr_amount(o)
    dishes = [{"dishName": d["dishName"], "dishId": str(d["dishId"]), "id": "%s-%d" % (o["orderId"], n), "count": d["count"],
               "multiple": 1, "sizeName": d["sizeName"], "type": 0, "originalTotalPrice": d["price"] * d["count"],
               "totalPrice": d["price"] * d["count"], "flavorDetailList": [], "sideList": [], "unitName": d["unitName"]}
              for n, d in enumerate(lines)]
    paid = amount - o.get("refunded", 0)
    return {"orderId": o["orderId"], "orderState": 4, "refundFlag": "1" if o.get("refunded") else "0",
            "selfWaimaiOrderType": o["selfWaimaiOrderType"], "takeFoodFlag": 1 if o["deliveryStatus"] == 7 else 0,
            "deliveryStatus": o["deliveryStatus"], "deliveryStatusStr": SR_STATUS[o["deliveryStatus"]],
            "tradingDate": fmt(o_time(o, "created"), "%Y-%m-%d"), "payTime": fmt(o_time(o, "created")), "eatType": o["eatType"],
            "miniProgramType": 1, "paymentType": 1, "deliveryType": o.get("deliveryType", 0), "detailAddr": o.get("detailAddr"),
            "mapName": o.get("mapName"), "mapAddr": o.get("mapAddr"), "distance": o.get("distance", 0),
            "contactName": o["contactName"], "gender": o["gender"], "contactPhone": o["contactPhone"],
            "deliveryChannel": o.get("deliveryChannel"), "riderName": o.get("riderName"), "riderPhone": o.get("riderPhone"),
            "addressUrl": o.get("addressUrl"), "deliveryFee": o.get("deliveryFee", 0), "boxPrice": 0, "amount": paid,
            "originalAmount": amount, "salePriceSum": amount, "shouldReceiveAmount": amount, "receiveAmount": amount,
            "incomeAmount": paid, "payAmount": paid, "dishCount": sum(d["count"] for d in lines),
            "dishPrice": amount - o.get("deliveryFee", 0), "cashier": o.get("acceptedBy"), "operator": o.get("acceptedBy"),
            "createTime": fmt(o_time(o, "created")), "refundInfo": o.get("refunds"), "operationLog": [
                {"operationTime": l["createTime"], "operator": l["operator"], "operatorName": l["operator"], "operationTerminal": "收银机",
                 "operationContent": l["operation"], "operationType": "1"} for l in o.get("logs", [])],
            "dishList": dishes, "sourceTypeStr": "小程序"}


def sr_move(req, allowed, to, text, **changes):
    o = sr_order(req, req.b("orderId"))
    if o["deliveryStatus"] not in allowed:
        raise Refuse("订单当前为「%s」，不能%s" % (SR_STATUS[o["deliveryStatus"]], text))
    o["deliveryStatus"] = to
    o.update(changes)
    add_log(o, text, req.session["userAccount"])
    return o


@route("POST", "/cashier/order/outer/selfrun/waimai/manualConfirmOrder", login=True)
def sr_confirm(req):
    sr_move(req, (1,), 2, "商家接单", acceptedTs=time.time(), acceptedBy=req.session["userAccount"])
    return True


@route("POST", "/cashier/order/outer/selfrun/waimai/manualDinnerOut", login=True)
def sr_dining_out(req):
    o = sr_order(req, req.b("orderId"))
    sr_move(req, (2,), 3 if o["eatType"] == 1 else 4, "出餐完成")
    return True


@route("POST", "/cashier/order/outer/selfrun/waimai/selfTake", login=True)
def sr_self_take(req):
    o = sr_order(req, req.b("orderId"))
    if o["eatType"] != 1:
        raise Refuse("外卖订单不能自取")
    sr_move(req, (3,), 7, "顾客已取餐")
    return True


@route("POST", "/cashier/order/outer/selfrun/waimai/deliverByMerchant", login=True)
def sr_deliver_by_merchant(req):
    sr_move(req, (4,), 5, "商家自配送", deliveryType=0, deliveryChannel="商家自配送")
    return True


@route("POST", "/cashier/order/outer/selfrun/waimai/manualFinishOrder", login=True)
def sr_finish(req):
    sr_move(req, (5,), 7, "配送完成")
    return True


def sr_quotes(o):
    km = max(1, (o.get("distance", 0) + 999) // 1000)
    return [{"deliveryChannel": c, "deliveryAmount": base + per * km, "deliveryDistance": o.get("distance", 0),
             "orderId": "%s-D%d" % (o["orderId"], c)} for c, (_, base, per) in DELIVERY_CHANNELS.items()]


@route("POST", "/cashier/order/outer/selfrun/waimai/trialOrder", login=True)
def sr_trial(req):
    o = sr_order(req, req.b("orderId"))
    if o["eatType"] != 2 or o["deliveryStatus"] != 4:
        raise Refuse("只有待配送的外卖订单可以叫配送")
    return sr_quotes(o)


@route("POST", "/cashier/order/outer/selfrun/waimai/sendOrder", login=True)
def sr_send(req):
    o, shop = sr_order(req, req.b("orderId")), wm_shop(req)
    if o["eatType"] != 2 or o["deliveryStatus"] != 4:
        raise Refuse("只有待配送的外卖订单可以叫配送")
    chosen = [q for q in sr_quotes(o) if q["deliveryChannel"] in (req.b("channelList") or [])]
    if not chosen:
        raise Refuse("请选择配送方式")
    # the delivery goes to the cheapest of the chosen companies; the balance must cover it
    best = min(chosen, key=lambda q: q["deliveryAmount"])
    if shop["deliveryBalance"] < best["deliveryAmount"]:
        raise Refuse("配送值余额不足，请先充值")
    shop["deliveryBalance"] -= best["deliveryAmount"]
    sr_move(req, (4,), 5, "呼叫%s" % DELIVERY_CHANNELS[best["deliveryChannel"]][0], deliveryType=1,
            deliveryChannel=DELIVERY_CHANNELS[best["deliveryChannel"]][0], deliveryCost=best["deliveryAmount"],
            riderName="骑手%d" % best["deliveryChannel"], riderPhone="1770000000%d" % best["deliveryChannel"])
    return True


@route("POST", "/cashier/order/outer/selfrun/waimai/deliverValueRecharge", login=True)
def sr_recharge(req):
    """A pending delivery-balance top-up; it stays unpaid until paid (here only POST /__stub/rechargePay?orderId=...)."""
    shop, pay_type, amount = wm_shop(req), int(req.b("payType", 0)), int(req.b("payAmount", 0))
    if pay_type not in (2, 3):
        raise Refuse("不支持的支付方式")
    if amount <= 0:
        raise Refuse("请输入充值金额")
    order_id = "DV%s%s" % (fmt(time.time(), "%Y%m%d%H%M%S"), uuid.uuid4().hex[:6])
    shop.setdefault("recharges", []).append({"orderId": order_id, "amount": amount, "payType": pay_type, "paid": False})
    url = "%s__stub/rechargePay?orderId=%s" % (BASE_URL, order_id)
    ali = {"alipay_trade_precreate_response": {"code": "10000", "msg": "Success", "out_trade_no": order_id, "qr_code": url},
           "sign": ""}
    return {"orderId": order_id, "orderInfo": json.dumps(ali) if pay_type == 3 else None,
            "wechatParams": {"codeUrl": url} if pay_type == 2 else None}


@route("GET", "/cashier/merchant/outer/getBusinessSetting", login=True)
def sr_get_setting(req):
    shop = wm_shop(req)
    return dict(sr_setting(shop, int(req.q("eatType", "2"))), balance=shop["deliveryBalance"])


@route("POST", "/cashier/merchant/outer/updateWaimaiSetting", login=True)
def sr_update_setting(req):
    s = sr_setting(wm_shop(req), req.b("eatType"))
    if req.b("advanceOrderNoticeType") == 1 and int(req.b("advanceOrderNoticeTime", 0)) <= 0:
        raise Refuse("请设置预约单提醒时间")
    for key in ("autoReceiveOrder", "autoDiningOut", "advanceOrderNoticeType", "advanceOrderNoticeTime", "prepareMealTime"):
        if key in req.body:
            s[key] = int(req.body[key])
    return True


@route("POST", "/cashier/order/outer/refund/createCashierRefund", login=True)
def sr_refund(req):
    """Refund (cancel) of a self-run order; a full refund cancels it. An in-store order: see instore_refund."""
    if str(req.b("ordId")) in db.get("orders", {}):
        return instore_refund(req, shop_order(req, req.b("ordId")))
    o, amount = sr_order(req, req.b("ordId")), int(req.b("amount", 0))
    left = sr_amount(o) - o.get("refunded", 0)
    if o["deliveryStatus"] in (7, 8):
        raise Refuse("订单已结束，不能退款")
    if amount <= 0 or amount > left:
        raise Refuse("退款金额不正确")
    o["refunded"] = o.get("refunded", 0) + amount
    o.setdefault("refunds", []).append({"operator": req.session["userAccount"], "operatorName": req.session["userAccount"],
                                        "refundAmount": amount, "refundState": 5, "paymentType": 1, "createTime": fmt(time.time()),
                                        "refundTime": fmt(time.time()), "refundFlowNo": uuid.uuid4().hex[:16]})
    add_log(o, "退款%.2f元：%s" % (amount / 100, req.b("reason", "")), req.session["userAccount"])
    if amount == left:
        o["deliveryStatus"] = 8
    return True


@route("POST", "/cashier/order/outer/cashierPrintTicket", login=True)
def sr_print(req):
    if str(req.b("orderId")) in db.get("orders", {}):
        o = shop_order(req, req.b("orderId"))
        ticket = INSTORE_TICKETS.get(req.b("ticketType"))
        if ticket is None:
            raise Refuse("不支持的小票类型")
        picked = [str(d.get("id")) for d in req.b("dishList", None) or []]
        lines = [l for l in o["lines"] if not picked or l["id"] in picked]
        refunded = o.get("lineRefunds", {})
        if ticket == "退菜单":  # the units taken back by refunds
            lines = [dict(l, count=refunded[l["id"]]) for l in lines if refunded.get(l["id"])]
        bill_tickets(req, o["cart"], ticket, lines, o)
        return True
    o = sr_order(req, req.b("orderId"))
    if req.b("ticketType") not in SR_TICKETS:
        raise Refuse("不支持的小票类型")
    sr_tickets(req, o, SR_TICKETS[req.b("ticketType")])
    return True


def sr_tickets(req, o, ticket):
    """A self-run order's ticket: its customer and merchant copies (cash), kitchen copies and label."""
    lines, amount, fee = dish_lines(o["shopId"], o["dishes"]), sr_amount(o), o.get("deliveryFee", 0)
    head = {"shopName": req.shop["shopName"], "serialNo": o["takeNo"], "takeNo": o["takeNo"], "flowNo": o["takeNo"],
            "orderNo": o["orderId"], "orderTime": fmt(o_time(o, "created")), "remark": o.get("remark", ""),
            "orderDetailInfo": {"targetTime": fmt(o_time(o, "expect")), "contactName": o["contactName"], "gender": o["gender"],
                                "contactPhone": o["contactPhone"], "mapName": o.get("mapName"), "mapAddr": o.get("mapAddr"),
                                "detailAddr": o.get("detailAddr")}}
    if ticket in CASH_TICKETS:
        make = lambda st, mine: {"cashReceipt": dict(head, dishList=[dish_row(req, l) for l in mine], dishTotalPrices=amount - fee,
                                                     deliveryFee=fee, payAmountToTal=amount - o.get("refunded", 0))}
    elif ticket in KT_TICKETS:
        make = lambda st, mine: {"kitchenReceipt": dict(head, dishList=[dish_row(req, l) for l in mine], **stall_kitchen(st))}
    else:
        make = lambda st, mine: {"selfWaimai": True, "tagReceipt": {
            "type": 1, "eatTypeString": "自提" if o["eatType"] == 1 else "自营外卖", "flowNo": o["takeNo"], "tableNo": "",
            "takeNo": o["takeNo"], "sourceType": 0, "shopName": head["shopName"], "remark": head["remark"],
            "orderTime": head["orderTime"], "dishList": [dish_row(req, l) for l in mine]}}
    return ticket_tasks(req, ticket, make, lines, o["orderId"], o["takeNo"])


# ------------------------------------------------ new orders and refund requests (the platforms' side; test-only paths)

def new_waimai_order(shop_id, body):
    shop = next(s for s in db["waimaiShops"] if s["shopId"] == shop_id)
    source = int(body.get("orderSource", 1))
    if source not in PLATFORMS:
        raise Refuse("未知平台")
    shop["nextDaySeq"] = shop.get("nextDaySeq", 1) + 1
    picks = [tuple(p) for p in body.get("dishes") or [["d1001", 1]]]
    o = {"shopId": shop_id, "orderId": str(body.get("orderId") or "%d%012d" % (source * 11, random.randint(0, 10 ** 12))),
         "orderSource": source, "daySeq": shop["nextDaySeq"] - 1, "recipientName": body.get("recipientName", "王女士"),
         "recipientPhone": body.get("recipientPhone", "13700000000"), "recipientAddress": body.get("recipientAddress", "示例路1号"),
         "status": 1, "deliveryType": int(body.get("deliveryType", 2)), "pickType": int(body.get("pickType", 0)), "refundType": 0,
         "createdTs": time.time(), "expectTs": time.time() + int(body.get("expectMin", 40)) * 60, "dishes": picks,
         "elemeDeliveryLackFlag": 0, "jdRiderReceiveFailedFlag": 0}
    db["waimaiOrders"].append(o)
    add_log(o, "用户下单", "顾客")
    if shop["takeOrderSet"]["takeOrderType"] == 1:  # 自动接单
        o["status"] = 2
        add_log(o, "自动接单", "系统")
    else:
        wm_notice(o, 1, "%s外卖新订单" % PLATFORMS[source], "您有一个新的%s订单 #%d" % (PLATFORMS[source], o["daySeq"]),
                  voice={1: "21", 2: "22", 12: "24"}[source])
    return o


def stub_shop_id(req):
    return int(req.b("shopId", 0) or (req.session or {}).get("shopId") or db["shops"][0]["shopId"])


@route("POST", "/__stub/waimai/newOrder")
def stub_wm_new_order(req):
    """A platform order arrives for the shop (body: orderSource, dishes [[dishId, count]], deliveryType, pickType, ...)."""
    return wm_list_item(new_waimai_order(stub_shop_id(req), req.body))


@route("POST", "/__stub/waimai/event")
def stub_wm_event(req):
    """What the platform side does to an order: body {orderId, event: refund|fullRefund|deliveryLack|riderFailed}."""
    o = next((o for o in db.get("waimaiOrders", []) if o["orderId"] == str(req.b("orderId"))), None)
    if o is None:
        raise Refuse("订单不存在")
    event = req.b("event")
    if event in ("refund", "fullRefund"):
        _, total = wm_amounts(o)
        o.update(refundType=2 if event == "fullRefund" else 1, refundApplyTime=fmt(time.time()),
                 refundAmount=total if event == "fullRefund" else int(req.b("amount", total // 2)))
        add_log(o, "用户申请退款", "顾客")
        wm_notice(o, 2, "外卖退单", "#%d 用户申请退款" % o["daySeq"], voice="23")
    elif event == "deliveryLack" and o["orderSource"] == 2:
        o["elemeDeliveryLackFlag"] = 1
        wm_notice(o, 1, "饿了么运力不足", "#%d 运力不足，请选择自配送或取消" % o["daySeq"], voice="25")
    elif event == "riderFailed" and o["orderSource"] == 12:
        o["jdRiderReceiveFailedFlag"] = 1
        add_log(o, "骑手取货失败", "骑手")
    else:
        raise Refuse("不支持的事件")
    return True


@route("POST", "/__stub/selfrun/newOrder")
def stub_sr_new_order(req):
    """A self-run order arrives from the mini program (body: eatType 1 pickup / 2 takeaway, dishes, distance, ...)."""
    shop_id = stub_shop_id(req)
    shop = next(s for s in db["waimaiShops"] if s["shopId"] == shop_id)
    eat = int(req.b("eatType", 2))
    shop["nextTakeNo"] = shop.get("nextTakeNo", 1) + 1
    o = {"shopId": shop_id, "orderId": "SR%d%04d" % (int(time.time()), random.randint(0, 9999)), "takeNo": "%03d" % (shop["nextTakeNo"] - 1),
         "eatType": eat, "deliveryStatus": 1, "selfWaimaiOrderType": int(req.b("selfWaimaiOrderType", 1)),
         "contactName": req.b("contactName", "赵"), "gender": req.b("gender", "先生"), "contactPhone": req.b("contactPhone", "13600000000"),
         "detailAddr": req.b("detailAddr", "1号楼" if eat == 2 else None), "mapAddr": req.b("mapAddr", "示例路9号" if eat == 2 else None),
         "mapName": req.b("mapName", None), "distance": int(req.b("distance", 1800 if eat == 2 else 0)),
         "deliveryFee": 400 if eat == 2 else 0, "createdTs": time.time(), "expectTs": time.time() + 45 * 60,
         "dishes": [tuple(p) for p in req.b("dishes", None) or [["d1001", 1]]]}
    db["selfrunOrders"].append(o)
    add_log(o, "用户下单", "顾客")
    if sr_setting(shop, eat)["autoReceiveOrder"] == 1:
        o.update(deliveryStatus=2, acceptedTs=time.time(), acceptedBy="系统")
        add_log(o, "自动接单", "系统")
    push(shop_id, "16", "自营外卖新订单", "您有一个新的自营订单 %s" % o["takeNo"],
         {"payType": "82" if eat == 1 else "81", "orderId": o["orderId"], "transTime": fmt(time.time())})
    return sr_list_item(o)


@route("POST", "/__stub/vipPay")
def stub_vip_pay(req):
    """Pays a takeout-assistant purchase (the buyer's side: only a test or a person may call this)."""
    for shop in db.get("waimaiShops", []):
        p = next((p for p in shop["vipPayments"] if p["code"] == req.q("code")), None)
        if p:
            if p["paid"]:
                raise Refuse("已支付")
            v = vip_extend(shop, p["vipType"], 365, False)
            p.update(paid=True, payTime=fmt(time.time()), effectiveDate=fmt(time.time(), "%Y-%m-%d"), expireDate=v["expireDate"], state=1)
            return True
    raise Refuse("没有该订单")


@route("POST", "/__stub/rechargePay")
def stub_recharge_pay(req):
    """Pays a delivery-balance top-up (the payer's side)."""
    for shop in db.get("waimaiShops", []):
        r = next((r for r in shop.get("recharges", []) if r["orderId"] == req.q("orderId")), None)
        if r:
            if r["paid"]:
                raise Refuse("已支付")
            r["paid"] = True
            shop["deliveryBalance"] += r["amount"]
            return True
    raise Refuse("没有该订单")


@route("POST", "/__stub/platformAuth")
def stub_platform_auth(req):
    """Binds or unbinds the shop's platform accounts (done in the merchant app): body {shopId, meituan, eleme, jd}."""
    shop = next(s for s in db["waimaiShops"] if s["shopId"] == stub_shop_id(req))
    for key, field in (("meituan", "meituanBindStatus"), ("eleme", "elemeBindStatus"), ("jd", "jdWaimaiShopBindStatus")):
        if key in req.body:
            shop[field] = 1 if req.body[key] else 0
    return True


# ---------------------------------------------------------------- print centre: printers, stalls, ticket templates, print tasks

CASH_TICKETS = ["顾客单", "预结单", "结账单", "取餐单", "外卖顾客联", "外卖商家联", "交接单", "退款单", "自提顾客联", "自提商家联",
                "会员开卡单", "会员卡充值单", "会员卡消费单", "会员充值撤销单", "挂账还款凭证", "订金凭证", "订金退款凭证", "预订单",
                "寄存单", "排队单"]
KT_TICKETS = ["制作单", "退菜单", "催菜单", "起菜单", "转菜单", "转台单", "传菜单", "外卖后厨联", "外卖催菜联", "外卖退菜联", "自提后厨联"]
TAG_TICKETS = ["标签制作", "外卖标签"]
STALL_KEYS = {1: ("cashTicketList", CASH_TICKETS), 2: ("ktTicketList", KT_TICKETS), 3: ("tagTicketList", TAG_TICKETS)}
STALL_DETAIL = ("id", "stallName", "tableNos", "printOrderTypeList", "cashTicketList", "tagTicketList", "dishIdList", "preset",
                "kitchenPrintType", "mealSetPrintType", "ktTicketList", "meituanDishIdList", "elemeDishIdList", "reportTicketList",
                "jdDishIdList", "kitchenSeparateType", "cashDishPrintOrder", "cashMergeDishBehavior", "elemePtDishIdList")


def shop_tables(req):
    return req.of_shop("tables")


def stall_row(req, stall_id, stall_type=None):
    st = next((r for r in req.of_shop("stalls") if str(r["id"]) == str(stall_id)), None)
    if st is None or (stall_type and st.get("stallType") != stall_type):
        raise Refuse("档口不存在")
    return st


def stall_printers(req, stall_id):
    return [p for p in req.of_shop("printers") if stall_id in p.get("stallIds", [])]


def stall_view(req, st):
    key, names = STALL_KEYS[st["stallType"]]
    tickets = [n for n, on in zip(names, st.get(key) or []) if on]
    tables = set(st.get("tableNos") or [])
    all_tables = {t["tableNo"] for t in shop_tables(req)}
    if all_tables and all_tables <= tables:
        regions = "全部区域"
    else:
        regions = "、".join(r["regionalName"] for r in req.of_shop("tableRegions")
                           if any(t["regionalId"] == r["regionalId"] and t["tableNo"] in tables for t in shop_tables(req)))
    printers = stall_printers(req, st["id"])
    return {"id": st["id"], "stallType": st["stallType"], "stallName": st["stallName"], "preset": bool(st.get("preset")),
            "printerCount": len(printers), "printerName": printers[0]["printerName"] if printers else "",
            "regions": regions or "未设置", "ticketType": "、".join(tickets) or "未设置",
            "printerRealName": "、".join(p.get("printerRealName") or p["printerName"] for p in printers)}


@route("GET", "cashier/device/outer/stall/stallList", login=True)
def stall_list(req):
    rows = [st for st in req.of_shop("stalls") if st.get("stallType")]
    pick = lambda t: [stall_view(req, st) for st in rows if st["stallType"] == t]
    return {"stallList": pick(1), "ktStallList": pick(2), "tagStallList": pick(3)}


def stall_detail(req, stall_type):
    st = stall_row(req, req.q("stallId"), stall_type)
    return {k: st.get(k) for k in STALL_DETAIL}


@route("GET", "cashier/device/outer/stall/getCashStallDetail", login=True)
def cash_stall_detail(req):
    return stall_detail(req, 1)


@route("GET", "cashier/device/outer/stall/getKtStallDetail", login=True)
def kt_stall_detail(req):
    return stall_detail(req, 2)


@route("GET", "cashier/device/outer/stall/getTagStallDetail", login=True)
def tag_stall_detail(req):
    return stall_detail(req, 3)


def edit_stall(req, stall_type, fields):
    name = str(req.b("stallName")).strip()
    if not name:
        raise Refuse("请输入档口名称")
    if len(name) > 10:
        raise Refuse("档口名称不能超过10个字")
    if not req.b("tableNos", []):
        raise Refuse("请选择打印区域")
    sid = req.b("id", None)
    if any(r["stallName"] == name and r.get("stallType") == stall_type and str(r["id"]) != str(sid)
           for r in req.of_shop("stalls")):
        raise Refuse("档口名称已存在")
    if sid in (None, ""):
        st = {"shopId": req.shop_id, "id": max([r["id"] for r in db["stalls"]] + [0]) + 1, "stallType": stall_type,
              "preset": False}
        db["stalls"].append(st)
    else:
        st = stall_row(req, sid, stall_type)
    st["stallName"] = name
    for f in ("tableNos",) + fields:
        if f in req.body:
            st[f] = req.body[f]
    log("stall %s saved: %s" % (st["id"], name))
    return st["id"]


@route("POST", "cashier/device/outer/stall/editCashStall", login=True)
def edit_cash_stall(req):
    if not any(req.b("printOrderTypeList", [])):
        raise Refuse("请选择订单来源")
    return edit_stall(req, 1, ("printOrderTypeList", "cashTicketList", "reportTicketList", "cashDishPrintOrder",
                               "cashMergeDishBehavior"))


@route("POST", "cashier/device/outer/stall/editKtStall", login=True)
def edit_kt_stall(req):
    return edit_stall(req, 2, ("kitchenPrintType", "mealSetPrintType", "kitchenSeparateType", "ktTicketList", "dishIdList",
                               "meituanDishIdList", "elemeDishIdList", "jdDishIdList", "elemePtDishIdList",
                               "cashDishPrintOrder"))


@route("POST", "cashier/device/outer/stall/editTagStall", login=True)
def edit_tag_stall(req):
    return edit_stall(req, 3, ("tagTicketList", "dishIdList", "meituanDishIdList", "elemeDishIdList", "jdDishIdList",
                               "elemePtDishIdList"))


@route("POST", "cashier/device/outer/stall/delStall", login=True)
def del_stall(req):
    st = stall_row(req, req.b("id"))
    if st.get("preset"):
        raise Refuse("默认档口不能删除")
    db["stalls"].remove(st)
    for p in req.of_shop("printers"):
        if st["id"] in p.get("stallIds", []):
            p["stallIds"].remove(st["id"])
    return True


def printer_row(req, name, device=None):
    return next((p for p in req.of_shop("printers") if p["printerName"] == name
                 and (device is None or p["device"] == device)), None)


@route("POST", "cashier/device/outer/stall/bindPrinter", login=True)
def bind_printer(req):
    name, device = str(req.b("printerName")).strip(), str(req.b("syjDeviceId"))
    if not name:
        raise Refuse("打印机名称不能为空")
    stall_ids = [int(i) for i in req.b("stallIds", [])]
    for i in stall_ids:
        stall_row(req, i)
    p = printer_row(req, name, device)
    if p is None:
        p = {"shopId": req.shop_id, "device": device, "printerName": name}
        db["printers"].append(p)
    if "syjPrinterId" not in p:
        p["syjPrinterId"] = max([q.get("syjPrinterId", 0) for q in db["printers"]]) + 1
    p.update(stallIds=stall_ids, printerRealName=req.b("printerRealName") or name, printerType=req.b("printerType", 0),
             brand=req.b("brand", 0), paperType=req.b("paperType", 0), ipAddress=req.b("ipAddress", ""))
    log("printer %s bound to stalls %s" % (name, stall_ids))
    return True


@route("POST", "cashier/device/outer/stall/delPrinter", login=True)
def del_printer(req):
    p = printer_row(req, str(req.b("printerName")))
    if p is None:
        raise Refuse("打印机不存在")
    db["printers"].remove(p)
    return True


@route("POST", "cashier/device/outer/stall/updateSyjPrinter", login=True)
def update_printer(req):
    p = printer_row(req, str(req.b("oldPrinterName")))
    new = str(req.b("newPrinterName")).strip()
    if p is None:
        raise Refuse("打印机不存在")
    if not new:
        raise Refuse("打印机名称不能为空")
    if new != p["printerName"] and printer_row(req, new, p["device"]):
        raise Refuse("打印机名称重复，请更换")
    p.update(printerName=new, printerRealName=req.b("printerRealName") or new, printerType=req.b("printerType", 0),
             brand=req.b("brand", 0), paperType=req.b("paperType", 0))
    return True


@route("GET", "cashier/dish/outer/getRegionAndTableList", login=True)
def region_tables(req):
    out = []
    for r in req.of_shop("tableRegions"):
        tables = [dict({k: t[k] for k in ("id", "tableNo", "humanCount", "regionalId")}, qrCodeUrl="", qrCodeNo="",
                       used=False, regionalName=r["regionalName"]) for t in shop_tables(req) if t["regionalId"] == r["regionalId"]]
        out.append({"regionalName": r["regionalName"], "regionalId": r["regionalId"], "customTableInfoDetails": tables})
    return {"customTableInfos": out}


@route("POST", "/cashier/dish/outer/getDishList", login=True)
def dish_list_by_category(req):
    dishes = req.of_shop("dishes")
    return {"dishList": [{"categoryId": c["id"], "categoryName": c["categoryName"],
                          "cateDishList": [d for d in dishes if d["categoryId"] == c["id"]]}
                         for c in req.of_shop("categories")]}


@route("POST", "/cashier/combine/outer/waimai/getDishList", login=True)
def waimai_dish_list(req):
    channel = int(req.b("waimaiChannelCode", 0))
    dishes = [d for d in req.of_shop("waimaiDishes") if d["channel"] == channel]
    cats = []
    for d in dishes:
        if d["categoryName"] not in cats:
            cats.append(d["categoryName"])
    return {"dishList": [{"categoryId": str(i + 1), "categoryName": c,
                          "cateDishList": [{"dishId": d["dishId"], "dishName": d["dishName"], "dishAttr": d.get("dishAttr")}
                                           for d in dishes if d["categoryName"] == c]} for i, c in enumerate(cats)]}


@route("POST", "/cashier/combine/outer/waimai/getElemePtDishList", login=True)
def eleme_pt_dishes(req):
    return {"ptDishList": [{"id": d["dishId"], "name": d["dishName"]} for d in req.of_shop("waimaiDishes") if d["channel"] == 2]}


@route("GET", "cashier/device/outer/ticketTemplate/windows/list", login=True)
def ticket_templates(req):
    shop = req.shop
    return {"shopId": str(req.shop_id), "shopLogo": "", "shopAddress": shop.get("address", ""), "shopPhone": shop.get("phone", ""),
            "qrCode": "", "templateList": [t for t in req.of_shop("ticketTemplates")]}


@route("GET", "cashier/device/outer/ticketTemplate/detail", login=True)
def ticket_template_detail(req):
    cat, typ = int(req.q("ticketCategory", "0")), int(req.q("ticketType", "0"))
    t = next((t for t in req.of_shop("ticketTemplates") if t["ticketCategory"] == cat and t["ticketType"] == typ), None)
    if t is None:  # not yet set: the shop's details with no template of its own
        shop = req.shop
        return {"id": None, "shopId": str(req.shop_id), "ticketCategory": cat, "ticketType": typ, "shopLogo": "",
                "slogan": "", "shopAddress": shop.get("address", ""), "shopPhone": shop.get("phone", ""), "qrCode": "",
                "templateSetting": None}
    return t


def save_template(req, row):
    for k in ("ticketCategory", "ticketType", "slogan", "shopAddress", "shopPhone", "templateSetting"):
        if k in req.body:
            row[k] = req.body[k]
    return True


@route("POST", "cashier/device/outer/ticketTemplate/add", login=True)
def add_ticket_template(req):
    cat, typ = req.b("ticketCategory", None), req.b("ticketType", None)
    if cat is None or typ is None:
        raise Refuse("票据类型不能为空")
    if any(t["ticketCategory"] == cat and t["ticketType"] == typ for t in req.of_shop("ticketTemplates")):
        raise Refuse("该票据模板已存在")
    row = {"shopId": req.shop_id, "id": max([t["id"] for t in db["ticketTemplates"]] + [0]) + 1, "shopLogo": "", "qrCode": ""}
    db["ticketTemplates"].append(row)
    return save_template(req, row)


@route("POST", "cashier/device/outer/ticketTemplate/modify", login=True)
def edit_ticket_template(req):
    row = next((t for t in req.of_shop("ticketTemplates") if t["id"] == req.b("id")), None)
    if row is None:
        raise Refuse("票据模板不存在")
    return save_template(req, row)


@route("GET", "/cashier/device/outer/printerTask/getAllPrinter", login=True)
def task_printers(req):
    return [{"syjPrinterId": p["syjPrinterId"], "printerRealName": p.get("printerRealName") or p["printerName"]}
            for p in req.of_shop("printers") if "syjPrinterId" in p]


@route("GET", "/cashier/device/outer/printerTask/getAllTicketType", login=True)
def task_ticket_types(req):
    return [{"name": "全部票据", "key": ""}] + [{"name": n, "key": "%d_%d" % (t, i + 1)}
                                             for t, (_, names) in STALL_KEYS.items() for i, n in enumerate(names)]


@route("POST", "/cashier/device/outer/printerTask/list", login=True)
def task_list(req):
    rows = req.of_shop("printTasks")
    if req.b("syjPrinterId", None) is not None:
        rows = [t for t in rows if t["syjPrinterId"] == int(req.b("syjPrinterId"))]
    if req.b("ticketTypeStr", ""):
        rows = [t for t in rows if t["ticketType"] == req.b("ticketTypeStr")]
    kw = str(req.b("orderNoKeyword", "")).strip()
    if kw:
        rows = [t for t in rows if t["orderNo"].endswith(kw) or kw in (t["tableNo"], t["takeNo"], t["mealCardNo"])]
    rows = sorted(rows, key=lambda t: t["createTime"], reverse=True)
    no, size = int(req.b("pageNo", 1)), int(req.b("pageSize", 20))
    return {"list": rows[(no - 1) * size: no * size], "totalCount": len(rows)}


@route("POST", "/cashier/device/outer/printerTask/reprint", login=True)
def task_redo(req):
    task = next((t for t in req.of_shop("printTasks") if t["id"] == str(req.b("printerTaskId"))), None)
    if task is None:
        raise Refuse("打印任务不存在")
    if int(req.b("type", 0)) == 0 and task["printResult"] == 2:
        raise Refuse("打印成功的任务请补打")
    # The till drops an id it has taken before, so the ticket prints again as a new task under a new id.
    task_id = new_task_id()
    again = dict(task, id=task_id, createTime=now_str(), printResult=1, failReason="", redo=True, fetched=False,
                 content=task["content"] and json.dumps(dict(json.loads(task["content"]), id=task_id), ensure_ascii=False))
    db["printTasks"].append(again)
    push_task(req, again)
    return True


@route("GET", "/cashier/device/outer/printerTask/get", login=True)
def task_get(req):
    task = next((t for t in req.of_shop("printTasks") if t["id"] == req.q("printerTaskId")), None)
    if task is None:
        raise Refuse("打印任务不存在")
    task["fetched"] = True
    return {"id": task["id"], "shopId": str(task["shopId"]), "ticketTypeName": task["ticketTypeName"],
            "content": task["content"], "redo": task.get("redo", False)}


@route("POST", "/cashier/device/outer/printerTask/report", login=True)
def task_report(req):
    task = next((t for t in req.of_shop("printTasks") if t["id"] == str(req.b("printerTaskId"))), None)
    if task is None:
        raise Refuse("打印任务不存在")
    status = int(req.b("status", 2))
    task.update(printResult=2 if status == 2 else 3, failReason="" if status == 2 else str(req.b("failReason", "")))
    return True


@route("GET", "/cashier/device/outer/printerTask/queryNotReceived", login=True)
def task_not_received(req):
    """The tasks pushed to this device that it has not fetched (a push it missed)."""
    return {"notReceivedTaskIds": [int(t["id"]) for t in req.of_shop("printTasks")
                                   if t.get("device") == req.session["device"] and not t.get("fetched")]}


# ---------------------------------------------------------------- pushed printing: the tickets the program asks for
# A ticket (a bill's 制作单, 顾客单 and 预结单, a payment's 结账单, 订单's 打印小票, a refund's 退款单, ...) makes one print
# task per printer bound to a stall of its kind (cash, kitchen, label) whose ticket list ticks it; a kitchen or label
# stall takes only the lines of its dishes (all when it names none), and none when none is left. The task's content is
# the PrintData JSON that the program's template for the ticket reads (category = the kind, type = the ticket's place
# in its list; amounts in fen). It is listed in 打印任务 and pushed (type 64) to the printer's till (the device that
# bound it), which fetches it (printerTask/get), prints it on the printer named in it and reports the result
# (printerTask/report).

def ticket_tasks(req, ticket, make, lines=None, order_no="", take_no="", table_no=""):
    """The tasks of one ticket, their ids; make(stall, its lines) gives the content's receipt fields."""
    kind = next(k for k, (_, names) in STALL_KEYS.items() if ticket in names)
    key, names = STALL_KEYS[kind]
    at, ids = names.index(ticket), []
    for st in req.of_shop("stalls"):
        ticks = st.get(key) or []
        picked = [num(i) for i in st.get("dishIdList") or []] if kind != 1 else []
        mine = None if lines is None else [l for l in lines if not picked or num(l["dishId"]) in picked]
        if st.get("stallType") != kind or len(ticks) <= at or not ticks[at] or mine == []:
            continue
        for p in stall_printers(req, st["id"]):
            task_id = new_task_id()
            content = dict({"id": task_id, "shopId": str(req.shop_id), "category": kind, "type": at + 1,
                            "syjPrinterName": p["printerName"], "printCount": 1}, **make(st, mine))
            task = {"shopId": req.shop_id, "id": task_id, "createTime": now_str(), "orderNo": order_no, "takeNo": take_no,
                    "tableNo": table_no, "mealCardNo": "", "ticketTypeName": ticket, "ticketType": "%d_%d" % (kind, at + 1),
                    "syjPrinterId": p.get("syjPrinterId", 0), "syjPrinterName": p["printerName"],
                    "content": json.dumps(content, ensure_ascii=False), "failReason": "", "printResult": 1,
                    "device": p["device"]}
            db.setdefault("printTasks", []).append(task)
            push_task(req, task)
            ids.append(task_id)
    return ids


def new_task_id():
    db["next_print_task"] = db.get("next_print_task", 0) + 1
    return "%d%04d" % (int(time.time()), db["next_print_task"])


def push_task(req, task):
    """Tells the task's till to fetch it."""
    if task.get("device"):
        push(req.shop_id, "64", "打印任务", "%s %s" % (task["ticketTypeName"], task["orderNo"]),
             {"shopId": str(req.shop_id), "printerTaskId": task["id"]}, to_device=task["device"])


def stall_kitchen(st):
    """How a kitchen stall prints its tickets, as the kitchen templates read it."""
    return {"stallName": st["stallName"], "kitchenPrintType": st.get("kitchenPrintType") or 0,
            "mealSetPrintType": st.get("mealSetPrintType"), "kitchenSeparateType": st.get("kitchenSeparateType")}


def dish_category(req, dish_id):
    """(id, name) of a dish's category."""
    cat = next((d["categoryId"] for d in req.of_shop("dishes") if d["dishId"] == dish_id), None)
    return cat, next((c["categoryName"] for c in req.of_shop("categories") if c["id"] == cat), "")


def dish_row(req, line, exit_flag=False):
    """A cart line as the templates read a dish (DishData)."""
    cat, category = dish_category(req, line["dishId"])
    original, total = line_amounts(line)
    return {"dishName": line["dishName"], "count": line["count"], "multiple": line.get("multiple"), "size": line["sizeName"],
            "unitName": line.get("unitName", ""), "categoeyNo": str(cat), "categoryName": category,
            "flavor": [f["detailName"] for f in line.get("flavors", [])], "singlePrice": line["price"],
            "tagSinglePrice": line["price"], "dishType": 0,
            "dishAmount": total, "dishOriginalAmount": original, "weighDishFlag": bool(line.get("multiple")),
            "side": [{"sideName": x["sideName"], "sideCount": x["count"], "sideSinglePrice": x["price"],
                      "sideAmount": x["price"] * x["count"]} for x in line.get("sides", [])],
            "dishRemark": ";".join(r["content"] for r in line.get("remarks", [])),
            "packFlag": bool(line.get("packFlag")), "giveFlag": bool(line.get("give")), "exitFlag": exit_flag}


def bill_tickets(req, cart, ticket, lines, order=None, **more):
    """A ticket of a cart's bill (and its order): the cash ticket of the bill, or a kitchen or label ticket of the lines;
    more: what a refund adds to it."""
    order = order or (db["orders"].get(cart["orderId"]) if cart.get("orderId") else None)
    bill = cart.get("bill")
    table_no = ",".join(t["tableNo"] for t in shop_tables(req) if bill and table_qr(t) in bill["tables"])
    me = account_name(req.shop_id, req.session["userAccount"])
    head = {"shopName": req.shop["shopName"], "tableNo": table_no, "takeNo": cart["takeNo"], "flowNo": cart["takeNo"],
            "serialNo": cart["takeNo"], "orderNo": order["ordId"] if order else "", "typeString": "正餐" if bill else "快餐",
            "orderUser": account_name(req.shop_id, order["cashier"]) if order else me,
            "orderTime": order["createTime"] if order else (bill or {}).get("openTableTime", now_str()),
            "remark": ";".join(r["content"] for r in cart.get("wholeRemarks", []))}
    rows = lambda mine: [dish_row(req, l, ticket == "退菜单") for l in mine]
    if ticket in CASH_TICKETS:
        fee = service_fee(cart)
        if order:
            original, amount, zero = order["originalAmount"], order["amount"], order["zeroAmount"]
        else:
            original, _, amount = cart_totals(cart)
            zero = cart["zeroAmount"]
        payments = order["payments"] if order else []
        paid = [p for p in payments if p["paymentState"] == PAID]
        change = sum(p["payAmount"] for p in payments if p["paymentState"] == CHANGE)
        receipt = dict(head, guestsNum=str(bill["humanCount"]) if bill else "", cashier=me, member=cart.get("member") or "",
                       checkTime=paid[-1]["createTime"] if paid else "", dishList=rows(lines), dishTotalPrices=original,
                       serviceFee=fee if bill else None, discountAmount=(original + fee - amount - zero) or None,
                       amount=amount + zero, neglectSmallChanges=zero or None, sumPayable=amount,
                       payAmountToTal=sum(p["payAmount"] for p in paid), cashChange=change or None, printUser=me,
                       reversedFlag=bool(order and order.get("reversed")),
                       payInfoList=[{"paymentType": pay_code(p), "paymentTypeString": p["payType"], "amount": p["payAmount"],
                                     "type": 1} for p in paid], **more)
        make = lambda st, mine: {"cashReceipt": receipt}
    elif ticket in KT_TICKETS:
        make = lambda st, mine: {"kitchenReceipt": dict(head, dinerCount=str(bill["humanCount"]) if bill else "",
                                                        dishList=rows(mine), **stall_kitchen(st), **more)}
    else:
        make = lambda st, mine: {"tagReceipt": {"type": 1, "eatTypeString": head["typeString"], "flowNo": cart["takeNo"],
                                                "tableNo": table_no, "takeNo": cart["takeNo"], "sourceType": 1,
                                                "shopName": head["shopName"], "remark": head["remark"],
                                                "orderTime": head["orderTime"], "dishList": rows(mine)}}
    return ticket_tasks(req, ticket, make, lines, head["orderNo"], cart["takeNo"], table_no)


def kitchen_tasks(req, order):
    """A finished order's 制作单, of the lines not sent to the kitchen yet (a bill's 下单 sent its own)."""
    return bill_tickets(req, order["cart"], "制作单", [l for l in order["lines"] if not l.get("ordered")], order)


def check_ticket(req, order, flag):
    """A payment or finish that asks for it (打印结账单) prints the order's 结账单, once, when it is paid in full."""
    if not flag or order.get("checkPrinted") or order_json(order)["remainAmount"] > 0:
        return []
    order["checkPrinted"] = True
    return bill_tickets(req, order["cart"], "结账单", order["lines"], order)


# ---------------------------------------------------------------- purchases: market centre, order assistant
# Buying a service makes an unpaid order; these are payment services, so an order stays unpaid until a
# test's own call POST /__stub/payPurchase {"orderId": ...} pays it. Paying the market centre gives an
# activation code to claim (activation itself stays refused); paying the order assistant opens it.

def new_purchase(req, kind, amount, offer):
    order_id = "%s%d%04d" % ("MC" if kind == "market" else "OA", int(time.time()), len(db.setdefault("purchases", {})) + 1)
    db["purchases"][order_id] = {"orderId": order_id, "kind": kind, "shopId": req.shop_id, "amount": amount,
                                 "offer": offer, "state": "unpaid", "payTime": ""}
    return db["purchases"][order_id]


def pay_url(order_id):
    return "https://pay.stand-in.invalid/cashier?orderId=" + order_id


def shop_purchases(req, kind, state=None):
    return [o for o in db.setdefault("purchases", {}).values()
            if o["shopId"] == req.shop_id and o["kind"] == kind and (state is None or o["state"] == state)]


@route("GET", "cashier/order/outer/activation/code/queryPrice", login=True)
def market_query_price(req):
    offer = db["marketCenterOffer"]
    order = new_purchase(req, "market", offer["unitPrice"], offer)
    return {"unitPrice": offer["unitPrice"], "count": 1, "totalPrice": offer["unitPrice"], "payUrl": pay_url(order["orderId"]),
            "serviceName": offer["serviceName"], "originPrice": offer["originPrice"]}


@route("GET", "cashier/order/outer/activation/code/queryPayResult", login=True)
def market_pay_result(req):
    orders = shop_purchases(req, "market")
    if not orders:
        raise Refuse("没有待查询的购买订单")
    o = orders[-1]
    return {"payTime": o["payTime"], "appId": "com.talvilia.cashpos-win", "status": 1 if o["state"] == "paid" else 0,
            "shopId": req.shop_id, "totalAmount": o["amount"], "orderId": o["orderId"], "lsOrderId": None}


@route("GET", "cashier/merchant/outer/activeCode/merchant/onlineBuyRecordQuery", login=True)
def market_buy_records(req):
    return {"list": [{"activationCode": o["activationCode"], "buyPrice": o["amount"], "effectiveTime": None,
                      "expireTime": o["expireTime"], "receivedTime": "", "serviceName": o["offer"]["serviceName"], "status": 3}
                     for o in reversed(shop_purchases(req, "market", "paid"))]}


@route("GET", "/cashier/marketing/outer/orderAssistant/SKUList", login=True)
def order_assistant_skus(req):
    """Each SKU with the shop's unpaid order for it (made on first ask, kept until paid)."""
    out = []
    for sku in db["orderAssistantSkus"]:
        waiting = [o for o in shop_purchases(req, "assistant", "unpaid") if o["offer"]["id"] == sku["id"]]
        order = waiting[-1] if waiting else new_purchase(req, "assistant", sku["price"], sku)
        out.append({"id": sku["id"], "serviceName": sku["serviceName"], "underlinePrice": sku["underlinePrice"],
                    "price": sku["price"], "payUrl": pay_url(order["orderId"]), "orderId": order["orderId"]})
    return out


@route("GET", "/cashier/marketing/outer/orderAssistant/orderState", login=True)
def order_assistant_order_state(req):
    o = db.setdefault("purchases", {}).get(req.q("orderId"))
    if o is None or o["shopId"] != req.shop_id:
        raise Refuse("订单不存在")
    return {"state": 1 if o["state"] == "paid" else 0}


@route("GET", "/cashier/marketing/outer/orderAssistant/orderList", login=True)
def order_assistant_orders(req):
    return {"list": [{"validStartTime": o["validStartTime"], "orderServiceState": 1, "validEndTime": o["expireTime"],
                      "payTime": o["payTime"], "realPayAmount": o["amount"], "id": o["orderId"],
                      "serviceName": o["offer"]["serviceName"]} for o in reversed(shop_purchases(req, "assistant", "paid"))]}


@route("POST", "/__stub/payPurchase")
def stub_pay_purchase(req):
    """The shop pays a purchase order (a test's own call; nothing else pays)."""
    o = db.setdefault("purchases", {}).get(str(req.b("orderId")))
    if o is None or o["state"] != "unpaid":
        raise Refuse("没有等待付款的购买订单")
    now = time.time()
    o.update(state="paid", payTime=time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(now)))
    if o["kind"] == "market":
        o["activationCode"] = "".join(random.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(16))
        o["expireTime"] = time.strftime("%Y-%m-%d", time.localtime(now + 365 * 86400))
    else:
        state = find_shop(o["shopId"])["orderAssistant"]
        start = max(now, time.mktime(time.strptime(state["validEndTime"], "%Y-%m-%d"))) if state.get("validEndTime") else now
        end = start + o["offer"]["days"] * 86400
        o["validStartTime"] = time.strftime("%Y-%m-%d", time.localtime(start))
        o["expireTime"] = time.strftime("%Y-%m-%d", time.localtime(end))
        state.update(state="1", days=str(int((end - now) // 86400)), validEndTime=o["expireTime"])
    log("purchase %s paid (%s)" % (o["orderId"], o["kind"]))
    return True


# ---------------------------------------------------------------- web pages (URL_H5_BASE)
# The maker's web app can't be had: one plain page at the web app's path serves every #/route the
# program opens (the fragment never reaches the server; the page reads location.hash) and talks to the
# program through the JS bridge (window.yueHui.postMessage(json)).
# #/activation-code?token=... (the activation-code shop): no code can be bought here (the stand-in takes
# no payment); the page reads the shop's licence state (getActiveFlag with the token) and its close
# button hands it back to the program as {action: "ActiveResult", data: '{"activated": ...}'}.
# The other routes (reports, help centre, call number, queue, deposits, reservations, on-credit accounts) show
# buttons that call the program through the bridge; what the program sends back (window.onYueHuiMessage)
# is shown on the page.

H5_PREFIX = "/zzg-yard-restaurant-syj/"

H5_PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>收银台</title>
<style>body{margin:0;font:16px sans-serif}button{display:block;width:100%;height:50px;margin:0;font-size:16px}
h3,p{margin:8px}</style></head>
<body><div id="buttons"></div><h3 id="name"></h3><p id="query"></p><p id="answer"></p>
<script>
var hash = location.hash.replace(/^#/, "");
var path = hash.split("?")[0], query = hash.split("?")[1] || "";
function param(key) {
  var m = new RegExp("(^|&)" + key + "=([^&]*)").exec(query);
  return m ? decodeURIComponent(m[2]) : "";
}
function show(id, text) { document.getElementById(id).textContent = text; }
function button(text, onclick) {
  var b = document.createElement("button");
  b.textContent = text;
  b.onclick = onclick;
  document.getElementById("buttons").appendChild(b);
}
function post(message) { if (window.yueHui) yueHui.postMessage(JSON.stringify(message)); }
var PAGES = {
  "/activation-code": function () {
    document.title = "购买激活码";
    show("name", "购买激活码");
    var activated = false;
    var xhr = new XMLHttpRequest();
    xhr.open("POST", "/cashier/merchant/outer/activeCode/getActiveFlag");
    xhr.setRequestHeader("Content-Type", "application/json");
    xhr.setRequestHeader("token", param("token"));
    xhr.onload = function () {
      var rsp = JSON.parse(xhr.responseText);
      activated = rsp.code === 0 && rsp.data === true;
      show("query", rsp.code === 0 ? (activated ? "门店已激活" : "门店未激活，本环境不能在线购买激活码") : rsp.msg);
    };
    xhr.send('{"activationCodeType":1}');
    button("完成", function () {
      post({type: "closeWeb", param: {action: "ActiveResult", data: JSON.stringify({activated: activated})}});
    });
  }
};
// the pages whose buttons only call the program: [title, [[button, message, page title after the click]]]
var BRIDGE_PAGES = {
  "/syjReportForm": ["报表", []],
  "/helpCenter": ["帮助中心", []],
  "/pickupMeal": ["叫号取餐", [["叫号 012", {type: "callNumber", param: {digits: "0,1,2", callNumberRegion: 0}}],
                               ["订单详情", {type: "toOrderDetail", param: {orderId: "012", queryStateType: 1}}],
                               ["叫号设置", {type: "toOrderSet"}]]],
  "/customCall": ["自定义叫号", [["叫号 88", {type: "callNumber", param: {digits: "8,8", callNumberRegion: 1}}]]],
  "/queue": ["排队列表", [["叫号 A012", {type: "waitQueueCallNum", param: {digits: "A,0,1,2"}}]]],
  "/queue/history": ["历史排队", []],
  "/deposit": ["收订金", [["收取订金", {type: "depositReceived"}]]],
  "/depositOrder": ["订金明细", []],
  "/dinner-reservation": ["预订管理", [["添加预订", {type: "addBookOrder", param: {showAddTitle: true}}, "添加预订订单"],
                                       ["去点餐", {type: "goFullMeal", param: {bookShopCarId: "1"}}]]],
  "/dinner-reservation/detail": ["预订明细", []],
  "/account-personal": ["个人挂账", [["扫码还款 12.00", {type: "scanCodeForPay", param: {amount: 1200}}],
                                     ["挂账订单", {type: "toOrderDetailByType", param: {orderId: "1"}}]]],
  "/business-account": ["企业挂账", [["扫码还款 12.00", {type: "scanCodeForPay", param: {amount: 1200}}],
                                     ["挂账订单", {type: "toOrderDetailByType", param: {orderId: "1"}}]]]
};
Object.keys(BRIDGE_PAGES).forEach(function (p) {
  PAGES[p] = function () {
    var page = BRIDGE_PAGES[p];
    document.title = page[0];
    show("name", page[0]);
    show("query", query);
    page[1].forEach(function (b) {
      button(b[0], function () { if (b[2]) document.title = b[2]; post(b[1]); });
    });
  };
});
(PAGES[path] || function () { show("name", "未知页面 " + path); })();
window.onYueHuiMessage = function (m) { show("answer", "收到: " + JSON.stringify(m)); };
</script></body></html>
"""


# ---------------------------------------------------------------- sold out: a dish size's stock control

def sell_states(req):
    """The shop's sell-out control per size id (str), first taken from the sizes' seeded flags."""
    states = db.setdefault("sellOuts", {})
    if req.shop_id not in states:
        states[req.shop_id] = {
            str(s["id"]): {"sellOutFlag": s.get("sellOutFlag", False), "stockType": s.get("stockType", 1),
                           "sellOutCount": s.get("sellOutCount", 0), "sellOutPerDayCount": s.get("sellOutPerDayCount"),
                           "totalSellOutPerDayCount": s.get("totalSellOutPerDayCount")}
            for s in dish_sizes(req)}
    return states[req.shop_id]


def sized_dishes(req):
    """(dish, size, sell-out state) for every size of the shop's dishes, in menu order."""
    dishes = {num(d["dishId"]): d for d in req.of_shop("dishes")}
    states = sell_states(req)
    return [(dishes[s["dishId"]], s, states[str(s["id"])]) for s in dish_sizes(req) if s["dishId"] in dishes]


def unit_id(req, dish):
    return next((u["id"] for u in req.of_shop("units") if u["unitName"] == dish.get("unitName")), 0)


def remaining(state):
    """What is left to sell under the control: the per-day remainder for types 2 and 3, else the count."""
    return state["sellOutPerDayCount"] if state["stockType"] in (2, 3) else state["sellOutCount"]


@route("GET", "/cashier/dish/outer/dishListInSellout", login=True)
def dish_list_in_sellout(req):
    rows = sized_dishes(req)
    out = []
    for c in req.of_shop("categories"):
        infos = [{"dishId": d["dishId"], "dishName": d["dishName"], "unitId": unit_id(req, d), "unitName": d.get("unitName"),
                  "miniCopiesCount": d.get("miniCopiesCount", 1), "shortcutCode": d.get("shortcutCode", ""),
                  "weighDishFlag": d.get("weighDishFlag", False),
                  "size": {"sizeId": str(s["id"]), "sizeName": s["sizeName"], "sellOutFlag": st["sellOutFlag"],
                           "count": remaining(st) or 0}}
                 for d, s, st in rows if d["categoryId"] == c["id"]]
        out.append({"categoryId": c["id"], "categoryName": c["categoryName"], "dishInfoList": infos})
    return {"dishList": out}


def sellout_detail(req, d, s, st):
    return {"dishName": d["dishName"], "dishId": d["dishId"], "unitId": str(unit_id(req, d)), "unitName": d.get("unitName", ""),
            "sizeId": str(s["id"]), "sizeName": s["sizeName"], "sellOutCount": st["sellOutCount"],
            "miniCopiesCount": d.get("miniCopiesCount", 1), "weighDishFlag": d.get("weighDishFlag", False),
            "stockType": st["stockType"], "newSellOutCount": st["sellOutCount"],
            "sellOutPerDayCount": st["sellOutPerDayCount"], "totalSellOutPerDayCount": st["totalSellOutPerDayCount"]}


@route("GET", "/cashier/dish/outer/sellOutList", login=True)
def sell_out_list(req):
    rows = [sellout_detail(req, d, s, st) for d, s, st in sized_dishes(req) if st["sellOutFlag"]]
    no, size = int(req.q("pageNum", "1")), int(req.q("pageSize", "20"))
    return {"dishList": rows[(no - 1) * size: no * size], "total": len(rows), "allSellOutCount": len(rows)}


@route("GET", "/cashier/dish/outer/stockRealTimeList", login=True)
def stock_real_time_list(req):
    """The sizes under stock control (the seed's dishStocks) with what is left, page by page as sellOutList."""
    stock = {str(s["sizeId"]): s["numbers"] for s in req.of_shop("dishStocks")}
    rows = [{"dishName": d["dishName"], "dishId": d["dishId"], "unitId": str(unit_id(req, d)), "unitName": d.get("unitName", ""),
             "sizeId": str(s["id"]), "sizeName": s["sizeName"], "numbers": stock[str(s["id"])],
             "weighDishFlag": d.get("weighDishFlag", False)} for d, s, _ in sized_dishes(req) if str(s["id"]) in stock]
    no, size = int(req.q("pageNum", "1")), int(req.q("pageSize", "20"))
    return {"dishList": rows[(no - 1) * size: no * size], "total": len(rows)}


@route("GET", "/cashier/dish/outer/sellOutPanel", login=True)
def sell_out_panel(req):
    row = next((r for r in sized_dishes(req) if str(r[1]["id"]) == req.q("sizeId")), None)
    if row is None:
        raise Refuse("菜品规格不存在")
    d, s, st = row
    return {"unitName": d.get("unitName", ""), "miniCopiesCount": d.get("miniCopiesCount", 1), "sellOutCount": st["sellOutCount"],
            "dishName": d["dishName"], "sizeName": s["sizeName"], "stockType": st["stockType"],
            "sellOutPerDayCount": st["sellOutPerDayCount"], "totalSellOutPerDayCount": st["totalSellOutPerDayCount"]}


@route("POST", "/cashier/dish/outer/sellOut", login=True)
def sell_out(req):
    """Sets (sellOutFlag true) or lifts the control of the listed sizes: type 1 keeps a remaining count,
    type 2 a daily quota with today's remainder, type 3 both."""
    sizes = req.b("dishList", [])
    if not sizes:
        raise Refuse("请选择菜品")
    states = sell_states(req)
    ids = [str(s.get("sizeId")) for s in sizes]
    if any(i not in states for i in ids):
        raise Refuse("菜品规格不存在")
    flag, kind = bool(req.b("sellOutFlag", False)), int(req.b("stockType", 1))
    count, today, daily = int(req.b("sellOutCount", 0)), int(req.b("sellOutPerDayCount", 0)), int(req.b("totalSellOutPerDayCount", 0))
    if flag:
        if kind not in (1, 2, 3):
            raise Refuse("沽清方式不正确")
        if min(count, today, daily) < 0:
            raise Refuse("数量不能小于0")
        if kind in (2, 3) and today > daily:
            raise Refuse("今日剩余不能大于每日可售数量")
    for i in ids:
        states[i] = {"sellOutFlag": flag, "stockType": kind if flag else 1, "sellOutCount": count if flag and kind != 2 else 0,
                     "sellOutPerDayCount": today if flag and kind != 1 else None,
                     "totalSellOutPerDayCount": daily if flag and kind != 1 else None}
    return True


@route("POST", "/cashier/dish/outer/cancelSellOutAll", login=True)
def cancel_sell_out_all(req):
    states = sell_states(req)
    for i in states:
        states[i] = {"sellOutFlag": False, "stockType": 1, "sellOutCount": 0, "sellOutPerDayCount": None,
                     "totalSellOutPerDayCount": None}
    return True


@route("GET", "/cashier/dish/outer/longPressShowDishCard", login=True)
def long_press_dish_card(req):
    rows = [r for r in sized_dishes(req) if r[0]["dishId"] == req.q("dishId")]
    if not rows:
        raise Refuse("菜品不存在")
    infos = [{"sizeId": str(s["id"]), "sizeName": s["sizeName"], "dishName": d["dishName"], "sellOutCount": st["sellOutCount"],
              "sellOutPerDayCount": st["sellOutPerDayCount"], "totalSellOutPerDayCount": st["totalSellOutPerDayCount"],
              "unitName": d.get("unitName"), "weighDishFlag": d.get("weighDishFlag", False), "stockType": st["stockType"],
              "sellOutFlag": st["sellOutFlag"]} for d, s, st in rows]
    sold = all(i["sellOutFlag"] and (remaining(st) or 0) <= 0 for i, (_, _, st) in zip(infos, rows))
    return {"quickClearDishType": 2 if len(rows) > 1 else (1 if sold else 0), "dishListInfo": infos}


# ---------------------------------------------------------------- settings: shop hours, voice, call number,
# cashier devices, quick pay, remarks, scale barcode, second screen, queue

@route("GET", "/cashier/merchant/outer/getTradingTime", login=True)
def trading_time(req):
    return req.shop["tradingTime"]


@route("POST", "/cashier/merchant/outer/editShopTradingInfo", login=True)
def edit_trading_time(req):
    """The day-end hour changes once a day and takes effect the next day (latestDailyCheckoutTime)."""
    t = req.shop["tradingTime"]
    if t["modifyFlag"] == 1:
        raise Refuse("每日仅能修改一次")
    hour = req.b("dailyCheckoutTime", None)
    if not isinstance(hour, int) or not 0 <= hour <= 23:
        raise Refuse("日结时间不正确")
    t.update(latestDailyCheckoutTime=hour, modifyFlag=1, dailyTradingBeginTime=req.b("dailyTradingBeginTime", "00:00"),
             dailyTradingEndTime=req.b("dailyTradingEndTime", "23:59"))
    req.shop["checkoutTimeHistory"].append({"tradingDate": time.strftime("%Y-%m-%d"), "checkoutTime": "%02d:00" % hour,
                                            "tradingPeriod": "%s-%s" % (t["dailyTradingBeginTime"], t["dailyTradingEndTime"]),
                                            "remark": "修改日结时间"})
    return None


@route("POST", "/cashier/merchant/outer/getCheckoutTimeHistory", login=True)
def checkout_time_history(req):
    rows = list(reversed(req.shop["checkoutTimeHistory"]))
    no, size = max(1, int(req.b("pageNo", 1))), max(1, int(req.b("pageSize", 10)))
    return {"total": len(rows), "list": rows[(no - 1) * size: no * size], "pageNo": no, "pageSize": size}


VOICE_SWITCHES = ("scanPayVoiceSwitch", "receptionPayVoiceSwitch", "noticePayCodeVoiceSwitch", "cateringOrderVoiceSwitch",
                  "takeOutOrderVoiceSwitch", "waimaiOrderVoiceSwitch")


@route("POST", "/cashier/merchant/outer/editCashierVoiceSetting", login=True)
def edit_voice_setting(req):
    if not isinstance(req.body, dict) or not any(k in req.body for k in VOICE_SWITCHES):
        raise Refuse("语音设置为空")
    for k in VOICE_SWITCHES:
        if k in req.body:
            req.shop["voiceSetting"][k] = bool(req.body[k])
    return None


@route("GET", "/cashier/merchant/outer/getCashierCallNumberSetting", login=True)
def call_number_setting(req):
    return req.shop["callNumSetting"]


@route("POST", "/cashier/merchant/outer/editCashierCallNumberSetting", login=True)
def edit_call_number_setting(req):
    s = req.shop["callNumSetting"]
    ranges = {"callNumberBroadcastTimes": (1, 3), "callNumberPeriod": (0, 3), "callNumberRegion": (0, 3), "takeFlowNoRule": (0, 9)}
    for k, (lo, hi) in ranges.items():
        if k in req.body and not (isinstance(req.body[k], int) and lo <= req.body[k] <= hi):
            raise Refuse("叫号设置不正确")
    for k in ("callNumberSwitch", "callNumberMiniProgramSwitch"):
        if k in req.body:
            s[k] = bool(req.body[k])
    for k in ranges:
        if k in req.body:
            s[k] = req.body[k]
    return None


@route("GET", "/cashier/dish/outer/getSyjList", login=True)
def syj_list(req):
    """The shop's cashier devices; host marks the device of this login."""
    return [dict({k: v for k, v in d.items()}, host=d["sn"] == req.session.get("device")) for d in req.shop["syjDevices"]]


@route("POST", "/cashier/dish/outer/editSyjDevice", login=True)
def edit_syj_device(req):
    devices = req.shop["syjDevices"]
    dev = next((d for d in devices if d["id"] == req.b("id", None)), None)
    if dev is None:
        raise Refuse("收银机不存在")
    name = str(req.b("deviceName", "")).strip()
    if not name:
        raise Refuse("请输入收银机名称")
    if any(d is not dev and d["deviceName"] == name for d in devices):
        raise Refuse("收银机名称已存在")
    dev["deviceName"] = name
    if req.b("isMaster", False):
        master = dev
    elif dev["master"]:
        master = next((d for d in devices if d["id"] == req.b("newMasterSyjId", None) and d is not dev), None)
        if master is None:
            raise Refuse("请选择新的主收银机")
    else:
        master = next(d for d in devices if d["master"])
    for d in devices:
        d["master"] = d is master
    return None


@route("POST", "/cashier/order/outer/checkoutMethod/editQuickCheckout", login=True)
def edit_quick_pay(req):
    method = next((m for m in req.shop["payMethods"] if m["methodId"] == req.b("methodId", None) and m["state"] == "1"), None)
    if method is None:
        raise Refuse("支付方式不存在")
    state = req.b("quickState", None)
    if state not in (0, 1):
        raise Refuse("状态不正确")
    method["quickState"] = state
    return None


@route("GET", "/cashier/merchant/outer/getRemarkType", login=True)
def remark_types(req):
    return db["remarkTypes"]


def remark_row(req, remark_id):
    row = next((r for r in req.of_shop("remarks") if num(r["id"]) == remark_id), None)
    if row is None:
        raise Refuse("备注不存在")
    return row


def check_remark(req, kind, content, row=None):
    if not content.strip():
        raise Refuse("请输入备注内容")
    if len(content) > 20:
        raise Refuse("备注不能超过20个字")
    if any(r is not row and r["remarkType"] == kind and r["content"] == content for r in req.of_shop("remarks")):
        raise Refuse("备注已存在")


@route("POST", "/cashier/merchant/outer/addRemark", login=True)
def add_remark(req):
    kind, content = req.b("remarkType", None), str(req.b("content", ""))
    if kind not in [t["remarkType"] for t in db["remarkTypes"]]:
        raise Refuse("备注类型不存在")
    check_remark(req, kind, content)
    new_id = max([num(r["id"]) for r in db["remarks"]] + [0]) + 1
    db["remarks"].append({"shopId": req.shop_id, "id": "r%d" % new_id, "remarkType": kind, "content": content})
    return None


@route("POST", "/cashier/merchant/outer/editRemark", login=True)
def edit_remark(req):
    row = remark_row(req, req.b("id", None))
    content = str(req.b("content", ""))
    check_remark(req, row["remarkType"], content, row)
    row["content"] = content
    return None


@route("POST", "/cashier/merchant/outer/deleteRemark", login=True)
def delete_remark(req):
    db["remarks"].remove(remark_row(req, req.b("id", None)))
    return None


@route("POST", "cashier/merchant/outer/editBarcodeType", login=True)
def edit_barcode_type(req):
    kind = int(req.q("barcodeType", "0") or 0)
    if kind not in (1, 2, 3, 4):
        raise Refuse("条码类型不正确")
    req.shop["settings"]["barcodeType"] = kind
    return None


@route("POST", "/cashier/merchant/outer/updateCateringSecondaryScreenSetting", login=True)
def update_secondary_screen(req):
    s = req.shop["secondaryScreenSetting"]
    for k in ("nonOrderedCarouselPicShiftTime", "orderedCarouselPicShiftTime"):
        if k in req.body and not (isinstance(req.body[k], int) and 1 <= req.body[k] <= 60):
            raise Refuse("轮播时间不正确")
    for k in s:
        if k in req.body:
            s[k] = req.body[k]
    return None


@route("GET", "/cashier/merchant/outer/common/ossObjectPutInfo", login=True)
def oss_put_info(req):
    """Where to PUT an uploaded picture: the stand-in keeps it under /__oss/ and serves it back there."""
    ext = req.q("ext", "jpg")
    name = "%s.%s" % (uuid.uuid4().hex, ext)
    url = "http://%s/__oss/%s" % (db.get("host", "127.0.0.1"), name)
    return {"name": name, "contentType": "image/jpeg", "expires": int(time.time()) + 600, "url": url,
            "method": "PUT", "readUrl": url}


def queue_type(req, peoples):
    return next((t for t in req.shop["waitQueueTypes"] if t["minPeople"] <= peoples <= t["maxPeople"]), None)


@route("GET", "/cashier/merchant/outer/getWaitQueueManagerInfoList", login=True)
def wait_queue_list(req):
    out = []
    for t in req.shop["waitQueueTypes"]:
        rows = [q for q in req.shop["waitQueue"] if q["queueTypeId"] == t["queueTypeId"]]
        info = {"queueTypeId": t["queueTypeId"], "showName": t["showName"]}
        for state, key in (("waiting", "waiting"), ("dining", "dining"), ("passed", "passed")):
            mine = [q for q in rows if q["state"] == state]
            info[key + "TableNum"], info[key + "PeopleNum"] = len(mine), sum(q["peoples"] for q in mine)
        out.append(info)
    return out


@route("POST", "/cashier/merchant/outer/clearWaitQueue", login=True)
def clear_wait_queue(req):
    """Clears every queue (isAllClear) or the one of queueTypeId; numbering of a cleared queue starts again."""
    if req.b("isAllClear", False):
        req.shop["waitQueue"] = []
    else:
        kind = req.b("queueTypeId", None)
        if kind not in [t["queueTypeId"] for t in req.shop["waitQueueTypes"]]:
            raise Refuse("排队类型不存在")
        req.shop["waitQueue"] = [q for q in req.shop["waitQueue"] if q["queueTypeId"] != kind]
    return None


@route("POST", "/cashier/merchant/outer/takeNo", login=True)
def take_queue_no(req):
    """Self-service number taking: the party joins the waiting queue that fits its size."""
    try:
        peoples = int(str(req.b("peoples", "")).strip())
    except ValueError:
        raise Refuse("请输入就餐人数")
    phone = str(req.b("phone", ""))
    if phone:
        check_phone(phone)
    kind = queue_type(req, peoples)
    if peoples <= 0 or kind is None:
        raise Refuse("就餐人数不正确")
    prefix = "ABC"[(kind["queueTypeId"] - 1) % 3]
    taken = [q for q in req.shop["waitQueue"] if q["queueTypeId"] == kind["queueTypeId"]]
    no = "%s%03d" % (prefix, len(taken) + 1)
    req.shop["waitQueue"].append({"queueTypeId": kind["queueTypeId"], "queueNo": no, "peoples": peoples, "phone": phone,
                                  "state": "waiting"})
    return "取号成功，您的号码是%s" % no

# ---------------------------------------------------------------- ordering: menu, carts, orders, payment
#
# A cart is kept per shop and cart id; the quick-service (fast) cart has no id ("") and is one per logged-in
# cashier. Lines hold size, count (grams for a weighed dish, with multiple = grams per unit) and a manual
# discount (type 1 = percent of the line, type 2 = amount off per unit). Totals are computed from the lines.
# An order is made from the cart by its first payment; cash pays at once, scan pay (payType 9) stays paying
# (answered with code 1) until the test-only POST /__stub/scanPay/markPaid marks it paid.

PAY_CASH, PAY_SCAN = 11, 9
PAYING, PAID, CHANGE = 1, 5, 10


def menu_sizes(req, dish):
    """A dish's sizes: its seeded sizes, or one main size (id = dish number * 10) priced as the dish."""
    sizes = [s for s in dish_sizes(req) if s["dishId"] == num(dish["dishId"])]
    return sorted(sizes, key=lambda s: not s.get("mainFlag"))


def find_size(req, size_id):
    """A size by its id, or by a voucher's dishAndSizeId (dish id and size id joined)."""
    for d in req.of_shop("dishes"):
        for s in menu_sizes(req, d):
            if str(size_id) in (str(s["id"]), d["dishId"] + str(s["id"])):
                return d, s
    raise Refuse("菜品规格不存在")


def cart_key(req, shop_car_id):
    return "%s:%s" % (req.shop_id, shop_car_id or "fast:" + req.token)


def get_cart(req, shop_car_id=None, create=True):
    shop_car_id = req.b("shopCarId") if shop_car_id is None else shop_car_id
    carts = db.setdefault("carts", {})
    key = cart_key(req, shop_car_id)
    order = db.get("orders", {}).get(str(shop_car_id))
    if key not in carts and order and order["shopId"] == req.shop_id and order["state"] == 1:
        carts[key] = order["cart"]  # an unfinished order named by its id (订单's 去结账): its cart
    if key not in carts:
        if shop_car_id or not create:
            raise Refuse("购物车不存在")
        db["next_take_no"] = db.get("next_take_no", 0) + 1
        take_no = "%s%04d" % (req.shop.get("flowNoPrefix", ""), db["next_take_no"])
        carts[key] = new_cart(req, shop_car_id or "", take_no)
    return carts[key]


def new_cart(req, shop_car_id, take_no, **more):
    """An empty cart of the shop; more: what a bill's or an uploaded order's cart holds besides."""
    return dict({"shopCarId": shop_car_id, "shopId": req.shop_id, "takeNo": take_no, "lines": [], "nextLine": 1,
                 "wholePackFlag": False, "zeroAmount": 0, "orderId": None}, **more)


def line_amounts(line):
    """(original, after discount) of one line, in fen. Sides add to the unit price, a changed price replaces the
    size's, a given (free) line costs nothing."""
    qty = line["count"] / line["multiple"] if line.get("multiple") else line["count"]
    sides = sum(x["price"] * x["count"] for x in line.get("sides", []))
    original = round((line["price"] + sides) * qty)
    if line.get("give"):
        return original, 0
    total = original if line.get("manualPrice") is None else round((line["manualPrice"] + sides) * qty)
    disc = line.get("discount")
    if not disc:
        return original, total
    if disc["type"] == 1:
        return original, round(total * disc["value"] / 100)
    return original, max(0, total - round(disc["value"] * qty))


def service_fee_list(cart):
    """A dine-in bill's service fee items: the shop's rate (percent, kept on the bill's cart) of the ordered dishes."""
    rate = cart.get("serviceFeeRate")
    if not rate:
        return []
    amount = round(sum(line_amounts(l)[1] for l in cart["lines"] if l.get("ordered")) * rate / 100)
    return [{"id": 1, "type": 2, "typeStr": "按比例%d%%" % rate, "amount": amount}]


def service_fee(cart):
    """The service fee charged on a bill, unless switched off."""
    return sum(f["amount"] for f in service_fee_list(cart)) if cart.get("useServiceFee", True) else 0


def cart_totals(cart):
    original = sum(line_amounts(l)[0] for l in cart["lines"])
    after = sum(line_amounts(l)[1] for l in cart["lines"])
    return original, after, max(0, after - cart["zeroAmount"])


def cart_json(cart):
    original, after, amount = cart_totals(cart)
    lines = []
    for l in cart["lines"]:
        orig, total = line_amounts(l)
        sale = ([1 + l["discount"]["type"]] if l.get("discount") else []) + ([4] if l.get("give") else [])
        lines.append({"id": l["id"], "dishId": l["dishId"], "dishName": l["dishName"], "sizeId": l["sizeId"],
                      "sizeName": l["sizeName"], "type": 0, "count": l["count"], "multiple": l.get("multiple"),
                      "price": l["price"], "singlePrice": l["price"], "originalSinglePrice": l["price"],
                      "totalPrice": total, "originalTotalPrice": orig, "weighDishFlag": bool(l.get("multiple")),
                      "unitName": l.get("unitName", ""), "packFlag": l.get("packFlag", False),
                      "flavorDetailList": [{"id": f["id"], "detailName": f["detailName"]} for f in l["flavors"]],
                      "sideList": [dict(x, sideTotalPrice=x["price"] * x["count"]) for x in l.get("sides", [])],
                      "remarkInfoList": l.get("remarks", []), "mealSetInfoList": [], "saleTypeList": sale,
                      "alreadyOrderFlag": l.get("ordered", False), "necessityFlag": l.get("necessity", False),
                      "minNum": 1, "dishMake": l.get("dishMake"), "makeLabel": l.get("makeLabel"),
                      "manualPrice": l.get("manualPrice"), "tempDishFlag": l.get("temp", False),
                      "countList": l.get("countList") or ([{"qrCodeNo": l["qrCodeNo"], "tableNo": l["qrCodeNo"],
                                                             "count": l["count"], "originCount": l["count"]}]
                                                           if l.get("qrCodeNo") else None),
                      "categoryId": l.get("categoryId", 0)})
    return {"shopId": cart["shopId"], "takeNo": cart["takeNo"], "flowNo": cart["takeNo"], "amount": amount,
            "originalAmount": original, "manualDiscountSalePriceSum": original - after, "dishList": lines,
            "stockWarnDTOList": [], "wholePackFlag": cart["wholePackFlag"], "zeroFlag": cart["zeroAmount"] > 0,
            "zeroAmount": cart["zeroAmount"], "orderPriKey": cart["orderId"], "cutPriceFlag": False,
            "tempOrderNum": len(held_orders(cart)), "wholeRemarkInfoList": cart.get("wholeRemarks", []),
            "serviceFeePriceSum": service_fee(cart), "serviceFeeSaleList": service_fee_list(cart), "useServiceFee": cart.get("useServiceFee", True),
            "tableList": [bill_table(cart)] if cart["shopCarId"] in db.get("tableBills", {}) else None,
            "alreadSelectNcessityDishFlag": cart.get("mustConfirmed")}


def editable(cart):
    if cart["orderId"] and order_of(cart)["payments"]:
        raise Refuse("订单已有支付，不能修改菜品")
    return cart


@route("POST", "/cashier/dish/outer/getDishListForLess", login=True)
def dish_list_for_less(req):
    """The shop's menu by category; sold-out sizes are flagged."""
    cats = []
    for c in req.of_shop("categories"):
        dishes = []
        for d in req.of_shop("dishes"):
            if d["categoryId"] != c["id"] or not d.get("onSale", True):
                continue
            sizes = menu_sizes(req, d)
            main = sizes[0]
            must_flavor = any(r["dishId"] == num(d["dishId"]) and r.get("isMust") == 1 for r in req.of_shop("dishFlavorRels"))
            dishes.append({"dishId": d["dishId"], "dishName": d["dishName"], "price": main["price"],
                           "vipPrice": main.get("vipPrice", main["price"]), "mainSizeId": str(main["id"]),
                           "sizeId": str(main["id"]), "sizeName": main["sizeName"], "multiSizeFlag": len(sizes) > 1,
                           "chooseDetailFlag": len(sizes) > 1 or must_flavor or bool(dish_side_choices(req, d)),
                           "type": d.get("type", 0),
                           "weighDishFlag": d.get("weighDishFlag", False), "minNum": 1, "unitId": str(d.get("unitId", "")),
                           "unitName": d.get("unitName", ""), "stockFlag": all(s.get("sellOutFlag") for s in sizes),
                           "stockNum": 0, "shortcutCode": d.get("shortcutCode", ""), "pinYin": d.get("pinYin", ""),
                           "activityList": [], "mealSetInfoList": [], "barcodeList": []})
        cats.append({"categoryId": c["id"], "categoryName": c["categoryName"], "cateDishList": dishes})
    return {"len": str(sum(len(c["cateDishList"]) for c in cats)), "ver": "1", "dishList": cats}


@route("POST", "/cashier/dish/outer/getDish", login=True)
def get_dish(req):
    d = next((d for d in req.of_shop("dishes") if d["dishId"] == req.b("dishId")), None)
    if d is None:
        raise Refuse("菜品不存在")
    rels = [r for r in db.get("dishFlavorRels", []) if r["shopId"] == req.shop_id and r["dishId"] == num(d["dishId"])]
    groups = []
    for f in req.of_shop("flavors"):
        own = [r for r in rels if r["flavorId"] == f["id"]]
        details = {x["id"]: x for x in req.of_shop("flavorDetails") if x["flavorId"] == f["id"]}
        if own:  # as DishFlavorGroup reads a group: its rule from the dish's relations, its choices in detailList
            groups.append({"flavorName": f["flavorName"], "isMust": own[0]["isMust"], "isMulti": own[0]["isMulti"],
                           "maxFlavor": own[0]["maxFlavor"],
                           "defaultCheckDetailId": next((r["flavorDetailId"] for r in own if r["isDefault"] == 1), 0),
                           "detailList": [{"id": x["id"], "detailName": x["detailName"], "flavorId": f["id"],
                                           "flavorName": f["flavorName"], "extraPrice": x.get("extraPrice", 0),
                                           "price": x.get("extraPrice", 0), "extraPriceType": x.get("extraPriceType", 0),
                                           "isDefault": r["isDefault"]}
                                          for r in own for x in [details[r["flavorDetailId"]]]]})
    return {"dishId": d["dishId"], "dishName": d["dishName"], "type": 2 if d.get("type") == 1 else 0, "minNum": 1,
            "sizeList": [{"id": str(s["id"]), "sizeName": s["sizeName"], "price": s["price"],
                          "vipPrice": s.get("vipPrice", s["price"]), "sellOutFlag": s.get("sellOutFlag", False),
                          "sellOutCount": s.get("sellOutCount", 0)} for s in menu_sizes(req, d)],
            "flavorList": groups, "sideList": dish_side_choices(req, d), "changePriceFlag": True,
            "remarkConfList": [{"id": r["id"], "content": r["content"]} for r in req.of_shop("remarks") if r["remarkType"] == 0],
            "manualDiscountFlag": True, "weighDishFlag": d.get("weighDishFlag", False), "unitName": d.get("unitName", "")}


@route("POST", "/cashier/dish/outer/shoppingCar/getShoppingCar", login=True)
def get_shopping_car(req):
    cart = get_cart(req)  # first, so that an unfinished order named by its id is found and can be taken up
    return cart_json(take_up_reopened(req) or cart)


@route("POST", "/cashier/dish/outer/shoppingCar/addDish", login=True)
def add_dish(req):
    """Adds a size (with flavours) to the cart; the same size and flavours add up on one line, a weighed dish
    (count and multiple sent) always makes its own line."""
    cart = editable(get_cart(req))
    dish, size = find_size(req, req.b("sizeId"))
    if size.get("sellOutFlag"):
        raise Refuse("%s(%s)已估清" % (dish["dishName"], size["sizeName"]))
    flavor_ids = [str(x) for x in req.b("flavorDetailIdList", [])]
    flavors = [{"id": str(x["id"]), "detailName": x["detailName"], "extraPrice": x.get("extraPrice", 0)}
               for x in req.of_shop("flavorDetails") if str(x["id"]) in flavor_ids]
    if len(flavors) != len(flavor_ids):
        raise Refuse("做法不存在")
    price = size["price"] + sum(f["extraPrice"] for f in flavors)
    multiple = int(req.b("multiple", 0) or 0)
    count = int(req.b("count", 0) or 0) if multiple else 1
    if multiple and count <= 0:
        raise Refuse("请输入重量")
    same = None if multiple else next((l for l in cart["lines"] if l["sizeId"] == str(size["id"])
                                       and [f["id"] for f in l["flavors"]] == flavor_ids and plain_line(l)), None)
    if same:
        same["count"] += 1
    else:
        cart["lines"].append({"id": "L%d" % cart["nextLine"], "dishId": dish["dishId"], "dishName": dish["dishName"],
                              "sizeId": str(size["id"]), "sizeName": size["sizeName"], "price": price,
                              "count": count, "multiple": multiple or None, "unitName": dish.get("unitName", ""),
                              "flavors": flavors, "categoryId": dish.get("categoryId", 0),
                              "necessity": bool(req.b("isNecessityDish", False)), "qrCodeNo": req.b("qrCodeNo")})
        cart["nextLine"] += 1
    return cart_json(cart)


def cart_lines(cart, ids):
    lines = [l for l in cart["lines"] if l["id"] in [str(i) for i in ids]]
    if not lines or len(lines) != len(ids):
        raise Refuse("请选择购物车中的菜品")
    return lines


@route("POST", "/cashier/dish/outer/shoppingCar/editDishCount", login=True)
def edit_dish_count(req):
    """Sets the count of the given lines; 0 removes them."""
    cart = editable(get_cart(req))
    count = int(req.b("count", -1))
    if count < 0:
        raise Refuse("数量不能小于0")
    lines = cart_lines(cart, req.b("ids", []))
    for l in lines:
        if count == 0:
            cart["lines"].remove(l)
        else:
            l["count"] = count
            if req.b("multiple"):
                l["multiple"] = int(req.b("multiple"))
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/clearShoppingCar", login=True)
def clear_shopping_car(req):
    cart = editable(get_cart(req))
    cart.update(lines=[], zeroAmount=0, wholePackFlag=False)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/discountReduce", login=True)
def discount_reduce(req):
    """Type 1: the lines cost the given percent (1-99); type 2: the given fen off each unit, not below 0."""
    cart = editable(get_cart(req))
    kind, value = int(req.b("discountType", 0)), int(req.b("discountPrice", 0))
    if kind == 1 and not 0 < value < 100:
        raise Refuse("折扣需在1到99之间")
    if kind not in (1, 2) or value < 0:
        raise Refuse("优惠方式不正确")
    for l in cart_lines(cart, req.b("dishList", [])):
        if kind == 2 and value > l["price"]:
            raise Refuse("减免金额不能大于菜品单价")
        l["discount"] = {"type": kind, "value": value}
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/cancelDiscount", login=True)
def cancel_discount(req):
    cart = editable(get_cart(req))
    for l in cart_lines(cart, req.b("dishList", [])):
        l.pop("discount", None)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/wholePack", login=True)
def whole_pack(req):
    cart = editable(get_cart(req))
    cart["wholePackFlag"] = not cart["wholePackFlag"]
    for l in cart["lines"]:
        l["packFlag"] = cart["wholePackFlag"]
    return cart_json(cart)


def order_of(cart):
    return db["orders"][cart["orderId"]]


def order_json(order):
    cart = order["cart"]
    paid = sum(p["payAmount"] for p in order["payments"] if p["paymentState"] == PAID)
    remain = max(0, order["amount"] - paid)
    return {"ordId": order["ordId"], "amount": order["amount"], "originalAmount": order["originalAmount"],
            "remainAmount": remain, "zeroFlag": order["zeroAmount"] > 0, "zeroAmount": order["zeroAmount"],
            "orderState": order["state"], "payInfoList": [dict(p) for p in order["payments"]],
            "salePriceSum": sale_price_sum(order),
            "manualDiscountList": [], "manualReduceList": [], "couponList": [], "saleList": [],
            "printerTaskIds": [], "merchantId": "", "subMerchantId": "", "payWay": 0,
            "shopCarId": cart["shopCarId"], "takeNo": cart["takeNo"]}


def sale_price_sum(order):
    """The discounts of an order: what its dishes and service fee come to, less what it costs and the wiped zero."""
    return order["originalAmount"] + service_fee(order["cart"]) - order["amount"] - order["zeroAmount"]


def cart_for_order(req, key):
    """getOrderDetail is called with an order id or a cart id ("" = the fast cart)."""
    order = db.get("orders", {}).get(str(key))
    if order and order["shopId"] == req.shop_id:
        return order
    cart = get_cart(req, key or "")
    if not cart["orderId"]:
        raise Refuse("订单不存在")
    return order_of(cart)


@route("GET", "/cashier/dish/outer/shoppingCar/getOrderDetail", login=True)
def get_order_detail(req):
    """A cart with dishes and no order yet answers its own bill, as an order not made: nothing paid, no state."""
    key = req.q("ordId")
    cart = None if str(key) in db.get("orders", {}) else get_cart(req, key or "")
    if cart and cart["lines"] and not cart["orderId"]:
        return order_json(cart_order(req, cart, None, None))
    return order_json(cart_for_order(req, key))


def cart_order(req, cart, ord_id, state):
    """An order of the cart's totals and lines, with nothing paid."""
    original, _, amount = cart_totals(cart)
    return {"ordId": ord_id, "shopId": req.shop_id, "cart": cart, "amount": amount, "originalAmount": original,
            "zeroAmount": cart["zeroAmount"], "state": state, "payments": [], "lines": copy.deepcopy(cart["lines"]),
            "cashier": req.session["userAccount"], "createTime": now_str()}


def place_order(req, cart):
    """The cart's order, made on its first payment with the cart's totals."""
    if cart["orderId"]:
        return order_of(cart)
    if not cart["lines"]:
        raise Refuse("购物车为空")
    db["next_order_no"] = db.get("next_order_no", 0) + 1
    ord_id = "%s%08d" % (time.strftime("%Y%m%d"), db["next_order_no"])
    order = cart_order(req, cart, ord_id, 1)
    db.setdefault("orders", {})[ord_id] = order
    cart["orderId"] = ord_id
    return order


def add_payment(order, pay_type, amount, state):
    order["payments"].append({"id": "P%d" % (len(order["payments"]) + 1), "ordId": order["ordId"],
                              "payType": pay_name(pay_type), "payAmount": amount, "paymentState": state, "orderType": 1,
                              "realAmount": amount, "giftAmount": 0, "balance": 0, "couponType": 0,
                              "couponCancelState": False, "createTime": time.strftime("%Y-%m-%d %H:%M:%S")})


@route("POST", "/cashier/dish/outer/shoppingCar/createOrder", login=True)
def create_order(req):
    """Pays the fast cart's order. Cash over the remaining amount keeps the change as a change record (state and
    orderType 10, which the order pages show as 找零); scan pay stays paying (code 1) until it is marked paid."""
    cart = get_cart(req)
    order = place_order(req, cart)
    remain = order_json(order)["remainAmount"]
    pay_type, amount = int(req.b("payType", 0)), int(req.b("payAmount", 0))
    if remain <= 0:
        raise Refuse("订单已支付完成")
    if any(p["paymentState"] == PAYING for p in order["payments"]):
        raise Refuse("订单有支付正在进行中", 1)
    if pay_type == PAY_CASH:
        if amount <= 0:
            raise Refuse("请输入收款金额")
        add_payment(order, PAY_CASH, min(amount, remain), PAID)
        if amount > remain:
            add_payment(order, PAY_CASH, amount - remain, CHANGE)
            order["payments"][-1].update(realAmount=0, orderType=CHANGE)
    elif pay_type == PAY_SCAN:
        if not req.b("authCode"):
            raise Refuse("请扫描付款码")
        add_payment(order, PAY_SCAN, remain if amount <= 0 else min(amount, remain), PAYING)
        log("scan pay of order %s waits for the customer (mark it paid with /__stub/scanPay/markPaid)" % order["ordId"])
        raise Refuse("等待顾客支付", 1)
    else:
        raise Refuse("不支持的支付方式 %s" % pay_type)
    return order_json(order)


@route("POST", "/cashier/dish/outer/shoppingCar/wipeZero", login=True)
def wipe_zero(req):
    """Rounds off part of the amount (zeroFlag false takes it back); only before any payment, and not more
    than the amount."""
    cart = get_cart(req)
    flag, zero = bool(req.b("zeroFlag", False)), int(req.b("zeroAmount", 0) or 0)
    if cart["orderId"] and order_of(cart)["payments"]:
        raise Refuse("订单已有支付，不能抹零")
    _, after, _ = cart_totals(cart)
    if flag and not 0 < zero <= after:
        raise Refuse("抹零金额不能大于应收金额")
    cart["zeroAmount"] = zero if flag else 0
    order = place_order(req, cart)
    order["amount"] = cart_totals(cart)[2]
    order["zeroAmount"] = cart["zeroAmount"]
    return order_json(order)


@route("POST", "/cashier/dish/outer/shoppingCar/finishOrder", login=True)
def finish_order(req):
    """Closes a paid order; the fast cart starts afresh with a new take number."""
    order = cart_for_order(req, req.b("ordId"))
    if order_json(order)["remainAmount"] > 0 or any(p["paymentState"] == PAYING for p in order["payments"]):
        raise Refuse("订单还有未支付的金额")
    order["state"] = 5
    carts = db.get("carts", {})
    for key, cart in list(carts.items()):
        if cart is order["cart"]:
            del carts[key]
    log("order %s finished, paid %s" % (order["ordId"], order["amount"]))
    return {"printerTaskIds": kitchen_tasks(req, order)}


# ---------------------------------------------------------------- checkout: member, activities, group-buy vouchers,
# payment methods, free order (at the till)
#
# The bill of a cart, in this order: its lines (with manual discounts), the logged-in member's VIP price and level
# discount, the selected sale activity (full-reduce, or N-piece discount on the dishes chosen for it), the whole-order
# activity (type 1 = amount off, type 2 = percent kept), the member coupons chosen, then the wiped zero; a free order
# costs nothing. The cart keys are kept beside the ordering section's: member, vipPriceFlag, vipDiscountFlag,
# activityId, activityDishes, overall, coupons, free. Payments besides cash and scan pay: 4 member balance (password
# when the card has one, points on top), 26/27 Meituan/Douyin vouchers (seeded platform store), 30 bookkeeping (a
# charge account of the shop), 31 on-credit (customer limit and password), 32 prepaid deposit (订金).

PAY_NAMES = {4: "会员卡支付", 26: "美团券", 27: "抖音券", 30: "记账支付", 31: "挂账支付", 32: "订金支付",
             # the others as the program labels them (PayInfo.getPaymentTypeStr); any code not named is 其他
             1: "微信支付", 2: "支付宝", 3: "云闪付", 9: "在线支付", 11: "现金-人民币", 21: "团购券-美团", 22: "团购券-大众点评",
             23: "消费者主扫-微信", 24: "消费者主扫-支付宝", 25: "消费者主扫-云闪付", 33: "翼支付", 34: "积分支付"}


def cart_member(cart):
    phone = cart.get("member")
    return next((m for m in db["members"] if m["shopId"] == cart["shopId"] and m["phone"] == phone), None) if phone else None


def size_vip_price(cart, line):
    for s in db.get("dishSizes", []):
        if s["shopId"] == cart["shopId"] and str(s["id"]) == line["sizeId"]:
            return s.get("vipPrice", s["price"]) + line["price"] - s["price"]
    d = next((d for d in db["dishes"] if d["shopId"] == cart["shopId"] and num(d["dishId"]) * 10 == int(line["sizeId"])), {})
    return d.get("vipPrice", d.get("price", line["price"])) + line["price"] - d.get("price", line["price"])


def sale_activity(cart, activity_id):
    return next((a for a in db["saleActivities"] if a["shopId"] == cart["shopId"] and str(a["id"]) == str(activity_id)
                 and a.get("activityState") == 1), None)


def activity_off(cart, a, after):
    """What the activity takes off the bill; None when the cart doesn't reach it."""
    conf = a["activityRuleConfig"]
    if a["activityType"] == 4:
        reached = [r for r in conf["dishRuleConfigList"] if after >= r["fullAmount"]]
        return max(r["reduce"] for r in reached) if reached else None
    if a["activityType"] == 2:
        chosen = cart.get("activityDishes") or {}
        off = 0
        for size_id, count in chosen.items():
            line = next((l for l in cart["lines"] if l["sizeId"] == size_id), None)
            if line:
                off += round(line["price"] * (100 - conf["discount"]) / 100) * min(count, line["count"])
        return off if off else None
    return None


def coupon_template(cart, template_id):
    return next((c for c in db["couponTemplates"] if c["shopId"] == cart["shopId"] and c["templateId"] == template_id), None)


def bill(cart):
    original, after, _ = lines_totals(cart)
    b = {"original": original, "lines": after, "vip": 0, "activity": 0, "overall": 0, "coupons": 0}
    m = cart_member(cart)
    level = level_of(cart["shopId"], m["levelId"]) if m else None
    if level and level.get("vipPrice") and cart.get("vipPriceFlag"):
        b["vip"] = sum(round((l["price"] - size_vip_price(cart, l)) * (l["count"] / l["multiple"] if l.get("multiple") else l["count"]))
                       for l in cart["lines"] if not l.get("discount"))
    after -= b["vip"]
    if level and level.get("vipDiscount") and cart.get("vipDiscountFlag"):
        off = after - round(after * level["vipDiscount"] / 100)
        b["vip"] += off
        after -= off
    a = sale_activity(cart, cart.get("activityId")) if cart.get("activityId") else None
    off = activity_off(cart, a, after) if a else None
    if off is None:
        cart["activityId"] = None  # the cart no longer reaches it
    else:
        b["activity"] = min(off, after)
        after -= b["activity"]
    ov = cart.get("overall")
    if ov:
        b["overall"] = min(after, ov["value"]) if ov["type"] == 1 else after - round(after * ov["value"] / 100)
        after -= b["overall"]
    for c in cart.get("coupons") or []:
        t = coupon_template(cart, c["templateId"])
        b["coupons"] += int(t["faceValue"]) * c["num"]
    b["coupons"] = min(b["coupons"], after)
    after -= b["coupons"]
    b["after"] = after
    b["amount"] = 0 if cart.get("free") else max(0, after - cart["zeroAmount"])
    return b


lines_totals = cart_totals


def cart_totals(cart):
    b = bill(cart)
    return b["original"], b["after"], b["amount"]


_cart_json = cart_json


def cart_json(cart):
    j, b = _cart_json(cart), bill(cart)
    ov = cart.get("overall") or {}
    m = cart_member(cart)
    j.update(memberPhone=cart.get("member"), memberClass=(level_of(cart["shopId"], m["levelId"]) or {}).get("cardLevelName") if m else None,
             vipPriceFlag=bool(cart.get("member")), enjoyVipPriceFlag=bool(cart.get("vipPriceFlag")),
             enjoyVipDiscountFlag=bool(cart.get("vipDiscountFlag")), vipSalePriceSum=b["vip"] or None,
             manualDiscountSalePriceSum=(b["original"] - b["lines"]) or None, activityId=cart.get("activityId"),
             activitySalePriceSum=b["activity"] or None, overallActivityType=ov.get("type"), overallActivityValue=ov.get("value"),
             overallActivityReason=ov.get("reason"), overallActivityAmount=b["overall"] or None,
             freeOrderFlag=bool(cart.get("free")), freeOrderReason=(cart.get("free") or {}).get("reason"),
             freeOrderSalePriceSum=b["after"] if cart.get("free") else None,
             rechargeCardAvailable=bool(m))
    return j


_order_json = order_json


def order_json(order):
    j, cart = _order_json(order), order["cart"]
    b = bill(cart)
    j["remainAmount"] = max(0, j["remainAmount"] - order.get("pointsAmount", 0))
    j.update(pointsDeductAmount=order.get("pointsAmount", 0), vipSalePriceSum=b["vip"] or None,
             activitySalePriceSum=b["activity"] or None, overallActivityType=(cart.get("overall") or {}).get("type"),
             overallActivityAmount=b["overall"] or None,
             couponList=[{"couponId": c["templateId"], "couponName": coupon_template(cart, c["templateId"])["couponName"],
                          "availableFlag": True, "saleAmount": int(coupon_template(cart, c["templateId"])["faceValue"]) * c["num"]}
                         for c in cart.get("coupons") or []],
             cashierCustomerDeposit=next((dict(d) for d in db.get("customerDeposits", []) if d["depositId"] == order.get("depositId")), None))
    return j


def repriced(req, cart):
    """The cart after a change of its bill: an unpaid order follows it."""
    if cart["orderId"]:
        order = order_of(cart)
        order["amount"], order["zeroAmount"] = cart_totals(cart)[2], cart["zeroAmount"]
    return cart_json(cart)


def member_in(req):
    m = cart_member(get_cart(req))
    if m is None:
        raise Refuse("请先登录会员")
    return m


def grant_menu(req, account):
    """An account of the shop whose role holds the menu lets this cashier use it once."""
    role = next((r for r in db["roles"] if r["userRole"] == account["userRole"]), {})
    if account["shopId"] != req.shop_id or not (role.get("menus") == "all" or int(req.b("menuId", 0)) in role.get("menus", [])):
        raise Refuse("该账号没有此权限，无法授权")
    return True


@route("POST", "/cashier/merchant/outer/syjMenuPermissionCheck", login=True)
def menu_permission_check(req):
    account = next((a for a in db["accounts"] if a["userAccount"] == req.b("userName")), None)
    if account is None or md5(account["password"]) != str(req.b("passWord")).lower():
        raise Refuse("账号或密码错误")
    return grant_menu(req, account)


@route("POST", "/cashier/merchant/outer/syjMenuPermissionSmsCheck", login=True)
def menu_permission_sms_check(req):
    phone = str(req.b("mobile"))
    check_code(phone, req.b("code"), "login")
    account = next((a for a in req.of_shop("accounts") if a["phone"] == phone), None)
    if account is None:
        raise Refuse("该手机号在此门店下没有账号")
    del db["sms"][phone]
    return grant_menu(req, account)


@route("GET", "/cashier/marketing/outer/findMembershipByLast4", login=True)
def find_member_last4(req):
    """Members whose phone ends with the digits, or whose card number is them (a swiped card)."""
    text = req.q("phoneLast4").strip()
    if not text:
        raise Refuse("请输入手机号后四位或卡号")
    hits = [m for m in req.of_shop("members") if m["phone"].endswith(text) or text in (m["physicalCardNo"], m["membershipCardNo"])]
    return {"membershipInfos": [ship_info(req, m) for m in hits]}


@route("GET", "/cashier/marketing/outer/chain/findMembershipByFuzzyText", login=True)
def find_member_chain(req):
    """A chain's members (every shop of the merchant) by part of phone, name or card number."""
    text = req.q("fuzzyText").strip()
    if not text:
        raise Refuse("请输入查询内容")
    merchant = req.shop["merchantId"]
    rows = []
    for m in db["members"]:
        shop = find_shop(m["shopId"])
        if shop["merchantId"] == merchant and any(text in (m[k] or "") for k in ("phone", "vipName", "membershipCardNo")):
            rows.append({"vipName": m["vipName"], "membershipCardName": "电子卡", "phone": m["phone"],
                         "remainingAmount": m["realBalance"] + m["givingBalance"], "membershipCardNo": m["membershipCardNo"],
                         "cardLevelName": (level_of(m["shopId"], m["levelId"]) or {}).get("cardLevelName", ""),
                         "appliedShopNames": [shop["shopName"]], "enabled": m["shopId"] == req.shop_id,
                         "consumerAccountId": str(m["cardId"])})
    return {"rows": rows}


@route("POST", "/cashier/dish/outer/shoppingCar/memberLogin", login=True)
def cart_member_login(req):
    cart = editable(get_cart(req))
    m = member_by(req, phone=str(req.b("memberPhone")))
    if req.b("cardId") and str(req.b("cardId")) != str(m["cardId"]):
        raise Refuse("会员卡不符")
    level = level_of(req.shop_id, m["levelId"]) or {}
    cart.update(member=m["phone"], vipPriceFlag=bool(level.get("vipPrice")), vipDiscountFlag=bool(level.get("vipDiscount")), coupons=[])
    return repriced(req, cart)


@route("POST", "/cashier/dish/outer/shoppingCar/memberLogout", login=True)
def cart_member_logout(req):
    cart = editable(get_cart(req))
    if not cart.get("member"):
        raise Refuse("当前没有登录会员")
    cart.update(member=None, vipPriceFlag=False, vipDiscountFlag=False, coupons=[])
    return repriced(req, cart)


@route("GET", "/cashier/dish/outer/shoppingCar/getVipPreferential", login=True)
def vip_preferential(req):
    cart = get_cart(req, req.q("shopcartId"))
    m = cart_member(cart)
    level = (level_of(req.shop_id, m["levelId"]) if m else None) or {}
    found = []
    if level.get("vipPrice"):
        found.append({"discountName": "会员价", "type": "vipPriceFlag", "selected": bool(cart.get("vipPriceFlag")), "enjoyVipFlag": True})
    if level.get("vipDiscount"):
        found.append({"discountName": "会员%s折" % (level["vipDiscount"] / 10), "type": "vipDiscountFlag",
                      "selected": bool(cart.get("vipDiscountFlag")), "enjoyVipFlag": True})
    return {"share": bool(level.get("isShare")), "preferentialList": found}


@route("POST", "/cashier/dish/outer/shoppingCar/selectVipDiscount", login=True)
def select_vip_discount(req):
    cart = editable(get_cart(req))
    m = member_in(req)
    level = level_of(req.shop_id, m["levelId"]) or {}
    for flag, field in (("vipPriceFlag", "vipPrice"), ("vipDiscountFlag", "vipDiscount")):
        if flag in req.body:
            if req.b(flag) and not level.get(field):
                raise Refuse("该会员等级没有此优惠")
            cart[flag] = bool(req.b(flag))
    return repriced(req, cart)


def member_coupon_groups(req, cart, chosen):
    """The member's coupons by template, each with how many are chosen and whether the bill allows them."""
    m = member_in(req)
    before = bill(dict(cart, coupons=[]))["after"]
    groups = []
    for tid in sorted({c["templateId"] for c in m["coupons"] if c["available"]}):
        t = coupon_template(cart, tid)
        have = sum(1 for c in m["coupons"] if c["templateId"] == tid and c["available"])
        threshold = t["detail"].get("couponThreshold", 0) if t["detail"].get("couponThresholdFlag") else 0
        limit = t["detail"].get("singleOrderUseCountLimit", have)
        reasons = ["未满足使用门槛"] if before < threshold else []
        groups.append({"groupId": tid, "couponTypeDesc": "代金券", "couponName": t["couponName"], "thresholdAmountDesc": t["thresholdDesc"],
                       "couponOverlayFlagDesc": "", "faceValue": "%g" % (int(t["faceValue"]) / 100), "totalNum": have,
                       "availableNum": 0 if reasons else min(have, limit), "validTimeStr": t["validTimeDesc"],
                       "unavailableReasonList": reasons, "available": not reasons, "num": chosen.get(tid, 0)})
    return groups


def chosen_coupons(req):
    return {str(c.get("groupId")): int(c.get("num", 0)) for c in req.b("chooseCouponList", []) if int(c.get("num", 0)) > 0}


@route("POST", "/cashier/dish/outer/shoppingCar/listMemberCoupon", login=True)
def list_member_coupon(req):
    cart = get_cart(req)
    chosen = chosen_coupons(req) or {c["templateId"]: c["num"] for c in cart.get("coupons") or []}
    groups = member_coupon_groups(req, cart, chosen)
    amount = sum(int(coupon_template(cart, g["groupId"])["faceValue"]) * g["num"] for g in groups)
    return {"list": groups, "chooseSaleAmount": amount}


@route("POST", "/cashier/dish/outer/shoppingCar/chooseMemberCoupon", login=True)
def choose_member_coupon(req):
    cart = editable(get_cart(req))
    chosen = chosen_coupons(req)
    groups = {g["groupId"]: g for g in member_coupon_groups(req, cart, chosen)}
    for tid, n in chosen.items():
        g = groups.get(tid)
        if g is None or n > g["availableNum"]:
            raise Refuse("优惠券不可用或张数超过可用张数")
    cart["coupons"] = [{"templateId": tid, "num": n} for tid, n in chosen.items()]
    repriced(req, cart)
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/cancelMemberCoupon", login=True)
def cancel_member_coupon(req):
    cart = editable(get_cart(req))
    left = [c for c in cart.get("coupons") or [] if c["templateId"] != str(req.b("couponId"))]
    if len(left) == len(cart.get("coupons") or []):
        raise Refuse("该优惠券未使用")
    cart["coupons"] = left
    repriced(req, cart)
    return True


def points_value(req):
    return req.shop.get("pointsValue", 1)  # fen one point is worth


@route("GET", "/cashier/dish/outer/shoppingCar/availablePoints", login=True)
def available_points(req):
    """How many of the member's points the rest of the bill (less the balance to pay) can take."""
    cart = get_cart(req, req.q("ordId") if req.q("ordId") in db.get("carts", {}) else "")
    m = cart_member(cart)
    if m is None:
        raise Refuse("请先登录会员")
    remain = (order_json(order_of(cart))["remainAmount"] if cart["orderId"] else cart_totals(cart)[2]) - int(req.q("rechargeAmount", "0"))
    value = points_value(req)
    usable = max(0, min(m["points"], remain // value))
    wanted = usable if req.q("manualInputPointsFlag") == "1" else min(usable, int(float(req.q("points", "0"))))
    return {"availablePoints": str(usable), "availablePointsAmount": usable * value, "totalPoints": str(m["points"]),
            "points": str(wanted), "pointsAmount": wanted * value, "pointRounding": 1, "autoUsePoints": 0,
            "manualInputPointsFlag": req.q("manualInputPointsFlag", "0")}


@route("POST", "/cashier/dish/outer/shoppingCar/points-revokePay", login=True)
def points_revoke(req):
    order = cart_for_order(req, req.b("ordId"))
    if not order.get("pointsAmount"):
        raise Refuse("订单没有积分抵扣")
    m = cart_member(order["cart"])
    m["points"] += order["pointsAmount"] // points_value(req)
    order["pointsAmount"] = 0
    return True


@route("POST", "/cashier/marketing/outer/listAvailableActivity", login=True)
def list_available_activity(req):
    """The shop's running activities the cart reaches (full-reduce by amount, N-piece discount by its dishes), each
    with what it takes off this cart."""
    cart = get_cart(req)
    after = bill(dict(cart, activityId=None, overall=None, coupons=[]))["after"]
    found = []
    for a in req.of_shop("saleActivities"):
        running = a.get("activityState") == 1
        off = activity_off(dict(cart, activityDishes=activity_dishes(cart, a)), a, after) if running else None
        if off is not None:
            found.append({"activityId": str(a["id"]), "activityName": a["activityName"], "showName": a["showName"],
                          "activityType": a["activityType"], "activityDesc": a["showName"],
                          "startDate": a["activityStartDate"], "endDate": a["activityEndDate"],
                          "activityTimeType": a["activityTimeType"], "derateAmount": min(off, after)})
    return found


def activity_dishes(cart, a):
    """An N-piece discount's dishes: the first of the activity's sizes in the cart, up to its limit."""
    if a["activityType"] != 2:
        return {}
    conf, left, chosen = a["activityRuleConfig"], a["activityRuleConfig"]["sumLimit"], {}
    for l in cart["lines"]:
        if l["sizeId"] in conf["sizeIds"] and left > 0:
            chosen[l["sizeId"]] = min(l["count"], left)
            left -= chosen[l["sizeId"]]
    return chosen


@route("POST", "/cashier/dish/outer/shoppingCar/selectActivity", login=True)
def select_activity(req):
    """Chooses an activity for the cart; a part-paid order's rest takes it too."""
    cart = get_cart(req)
    a = sale_activity(cart, req.b("activityId"))
    if a is None or str(a["id"]) not in [x["activityId"] for x in list_available_activity(req)]:
        raise Refuse("该活动不可用")
    cart.update(activityId=str(a["id"]), activityDishes=activity_dishes(cart, a))
    return repriced(req, cart)


@route("POST", "/cashier/dish/outer/shoppingCar/clearActivity", login=True)
def clear_activity(req):
    cart = get_cart(req)
    cart.update(activityId=None, activityDishes={})
    return repriced(req, cart)


def n_discount_activity(cart):
    a = sale_activity(cart, cart.get("activityId")) if cart.get("activityId") else None
    if a is None or a["activityType"] != 2:
        raise Refuse("请先选择N件优惠活动")
    return a


@route("POST", "/cashier/dish/outer/shoppingCar/getAvailableDishListForActivity", login=True)
def n_discount_dishes(req):
    cart = get_cart(req)
    a = n_discount_activity(cart)
    conf, chosen = a["activityRuleConfig"], cart.get("activityDishes") or {}
    return {"sumLimit": conf["sumLimit"], "activityId": str(a["id"]), "activityName": a["activityName"],
            "dishList": [{"sizeId": l["sizeId"], "dishName": l["dishName"], "sizeName": l["sizeName"], "count": l["count"],
                          "chooseCount": chosen.get(l["sizeId"], 0), "price": l["price"],
                          "salePrice": round(l["price"] * conf["discount"] / 100)}
                         for l in cart["lines"] if l["sizeId"] in conf["sizeIds"]]}


@route("POST", "/cashier/dish/outer/shoppingCar/updateActivityRelDish", login=True)
def n_discount_update(req):
    cart = editable(get_cart(req))
    conf = n_discount_activity(cart)["activityRuleConfig"]
    chosen = {}
    for d in req.b("dishList", []):
        line = next((l for l in cart["lines"] if l["sizeId"] == str(d.get("sizeId")) and l["sizeId"] in conf["sizeIds"]), None)
        n = int(d.get("chooseCount", 0))
        if line is None or not 0 <= n <= line["count"]:
            raise Refuse("菜品不参与该活动或数量不正确")
        if n:
            chosen[line["sizeId"]] = n
    if sum(chosen.values()) > conf["sumLimit"]:
        raise Refuse("最多可选%d份" % conf["sumLimit"])
    cart["activityDishes"] = chosen
    repriced(req, cart)
    return True


def overall_cart(req):
    return editable(get_cart(req, req.b("assignShopCartId")))


@route("POST", "/cashier/dish/outer/shoppingCar/trialSelectOverallActivity", login=True)
def trial_overall(req):
    """The most a whole-order discount may take: the bill before it, less nothing."""
    cart = overall_cart(req)
    return {"maxDiscountValue": bill(dict(cart, overall=None, coupons=[]))["after"], "inValidSales": []}


@route("POST", "/cashier/dish/outer/shoppingCar/selectOverallActivity", login=True)
def select_overall(req):
    cart = overall_cart(req)
    kind, value = int(req.b("type", 0)), int(req.b("value", 0))
    most = bill(dict(cart, overall=None, coupons=[]))["after"]
    if kind == 1 and not 0 < value <= most:
        raise Refuse("减免金额不能大于可优惠金额")
    if kind == 2 and not 0 < value < 100:
        raise Refuse("折扣需在1到99之间")
    if kind not in (1, 2):
        raise Refuse("优惠方式不正确")
    cart["overall"] = {"type": kind, "value": value, "reason": str(req.b("reason"))}
    return repriced(req, cart)


@route("POST", "/cashier/dish/outer/shoppingCar/clearOverallActivity", login=True)
def clear_overall(req):
    cart = overall_cart(req)
    cart["overall"] = None
    return repriced(req, cart)


@route("POST", "/cashier/dish/outer/shoppingCar/checkFreeOrder", login=True)
def check_free_order(req):
    """The discounts a free order would drop."""
    cart, b = get_cart(req), bill(get_cart(req))
    names = [n for n, on in (("营销活动", b["activity"]), ("整单优惠", b["overall"]), ("手动折扣", b["original"] - b["lines"]),
                             ("会员优惠券", b["coupons"]), ("抹零", cart["zeroAmount"])) if on]
    return {"discountInfoList": names}


@route("POST", "/cashier/dish/outer/shoppingCar/confirmFreeOrder", login=True)
def confirm_free_order(req):
    """Closes the cart's order at nothing, with its reason; the fast cart starts afresh."""
    cart = editable(get_cart(req))
    if not str(req.b("reason")).strip():
        raise Refuse("请输入免单原因")
    if not cart["lines"]:
        raise Refuse("购物车为空")
    cart.update(activityId=None, activityDishes={}, overall=None, coupons=[], zeroAmount=0,
                free={"reason": str(req.b("reason")), "operator": req.session["userAccount"]})
    for l in cart["lines"]:
        l.pop("discount", None)
    order = place_order(req, cart)
    order.update(amount=0, zeroAmount=0, state=5, freeReason=str(req.b("reason")))
    if not cart["shopCarId"]:
        del db["carts"][cart_key(req, "")]
    log("order %s free: %s" % (order["ordId"], req.b("reason")))
    return {"printerTaskIds": [], "clearTableStatus": False}


@route("POST", "/cashier/dish/outer/shoppingCar/cancelFreeOrder", login=True)
def cancel_free_order(req):
    cart = get_cart(req)
    if not cart.get("free"):
        raise Refuse("该订单未免单")
    order = order_of(cart)
    if order["state"] == 5 and not cart["shopCarId"]:
        raise Refuse("订单已完成")
    cart["free"] = None
    order["state"] = 1
    return repriced(req, cart)


@route("GET", "/cashier/marketing/outer/getMeiTuanCouponInfo", login=True)
def meituan_coupon(req):
    return platform_coupons(req, 1)


@route("GET", "/cashier/marketing/outer/getDouYinCouponInfo", login=True)
def douyin_coupon(req):
    return platform_coupons(req, 2)


def platform_coupons(req, platform, code=None):
    """Group-buy vouchers are the platform's (Meituan/Douyin): this stand-in reads its seeded voucher store."""
    code = (req.q("couponCode") if code is None else code).strip()
    found = [c for c in req.of_shop("groupCoupons") if c["platformType"] == platform and c["couponCode"] == code]
    if not found:
        raise Refuse("券码不存在")
    if found[0]["used"]:
        raise Refuse("该券码已核销")
    return {"couponType": found[0]["couponType"],
            "couponList": [dict({k: v for k, v in c.items() if k not in ("shopId", "used")}, selected=True,
                                verifyToken=md5(c["couponCode"])) for c in found]}


def groupon_coupons(req):
    """The vouchers a pre-verify names (grouponType = platform), each refused as its query refuses it."""
    codes = [str(c.get("couponCode", "")) for c in req.b("couponList", [])] or [""]
    return [platform_coupons(req, int(req.b("grouponType", 1)), code)["couponList"][0] for code in codes]


@route("POST", "/cashier/dish/outer/shoppingCar/grouponVerifyFirstForFastJudge", login=True)
@route("POST", "/cashier/dish/outer/shoppingCar/grouponVerifyFirstForDinnerJudge", login=True)
def groupon_judge(req):
    """Before pre-verify: the dish size the voucher is for; a set meal (type 2) makes the program ask for its choice."""
    dish, size = find_size(req, groupon_coupons(req)[0]["dishAndSizeId"])
    return {"id": str(size["id"]), "dishId": dish["dishId"], "type": 2 if dish.get("type") == 1 else 1}


@route("POST", "/cashier/dish/outer/shoppingCar/grouponVerifyFirstForFast", login=True)
@route("POST", "/cashier/dish/outer/shoppingCar/grouponVerifyFirstForDinner", login=True)
def groupon_pre_verify(req):
    """Pre-verify: each voucher's dish (the size chosen for a set meal) goes into the cart and the vouchers, used from
    then on, pay for it (26 Meituan, 27 Douyin); on a dine-in bill the dishes go to the kitchen as 下单 sends them."""
    coupons, dinner = groupon_coupons(req), bool(req.b("shopCarId"))
    cart = editable(dine_in(req) if dinner else get_cart(req))
    new = []
    for c in coupons:
        dish, size = find_size(req, req.b("sizeId") or c["dishAndSizeId"])
        new.append({"id": "L%d" % (cart["nextLine"] + len(new)), "dishId": dish["dishId"], "dishName": dish["dishName"],
                    "sizeId": str(size["id"]), "sizeName": size["sizeName"], "price": size["price"], "count": 1,
                    "unitName": dish.get("unitName", ""), "flavors": [], "categoryId": dish.get("categoryId", 0)})
    cart["nextLine"] += len(new)
    cart["lines"] += new
    if dinner:
        order, tasks = to_kitchen(req, cart, new)
    else:
        order, tasks = place_order(req, cart), []
        refresh_order(cart)
    pay_type = 25 + int(req.b("grouponType", 1))
    add_payment(order, pay_type, pay_other(req, order, pay_type, 0, order_json(order)["remainAmount"]), PAID)
    order["payments"][-1].update(couponType=1)
    return dict(order_json(order), printerTaskIds=tasks)


@route("GET", "cashier/order/outer/onCredit/listAllOnCreditCustomer", login=True)
def on_credit_customers(req):
    text = req.q("query")
    return [dict({k: v for k, v in c.items() if k not in ("shopId", "customerPwd")},
                 availableOnCreditAmount=c["onCreditAmountLimit"] - c["usedOnCreditAmount"])
            for c in req.of_shop("onCreditCustomers") if text in c["customerName"] or text in c["phone"]]


@route("GET", "cashier/order/outer/deposit/selectCanUseDepositList", login=True)
def usable_deposits(req):
    text = req.q("search")
    return [{k: v for k, v in d.items() if k != "shopId"} for d in req.of_shop("customerDeposits")
            if d["state"] == 1 and (text in d["phone"] or text in d["customerName"] or text == d["paperTicketNo"])]


@route("GET", "/cashier/order/outer/deposit/depositDetail", login=True)
def deposit_detail(req):
    order = next((o for o in db.get("orders", {}).values() for p in o["payments"] if p["id"] == req.q("paymentId")), None)
    d = next((d for d in req.of_shop("customerDeposits") if order and d["depositId"] == order.get("depositId")), None)
    if d is None:
        raise Refuse("订金单不存在")
    return {k: v for k, v in d.items() if k != "shopId"}


@route("GET", "/cashier/order/outer/deposit/getDepositRefundTypeList", login=True)
def deposit_refund_types(req):
    """What the rest of a deposit goes back by at the finish: the method that took it (chargePayType) or cash (3)."""
    d = next((d for d in req.of_shop("customerDeposits") if d["depositId"] == req.q("depositId")), None)
    if d is None:
        raise Refuse("订金单不存在")
    return sorted({d["chargePayType"], 3})


def pay_other(req, order, pay_type, amount, remain):
    """The payment of one of the methods besides cash and scan pay; returns the amount it takes."""
    if pay_type == 4:
        cart = order["cart"]
        m = cart_member(cart)
        if m is None:
            raise Refuse("请先登录会员")
        check_member_password(m, req.b("password"))
        points = int(float(req.b("points", "0") or 0))
        if points:
            if points > m["points"]:
                raise Refuse("积分不足")
            value = min(points * points_value(req), remain)
            m["points"] -= value // points_value(req)
            order["pointsAmount"] = order.get("pointsAmount", 0) + value
            remain -= value
        amount = min(amount, remain)
        if amount > m["realBalance"] + m["givingBalance"]:
            raise Refuse("会员卡余额不足")
        real = min(amount, m["realBalance"])
        m["realBalance"] -= real
        m["givingBalance"] -= amount - real
        req.pay_extra = {"realAmount": real, "giftAmount": amount - real}
        if amount:
            m["cardLastPayTime"] = now_text()
            add_trans(req, m, "2", real, amount - real, "4", "订单 %s" % order["ordId"])
        return amount
    if pay_type in (26, 27):
        codes = [c.get("couponCode") for c in req.b("couponList", [])]
        store = [c for c in req.of_shop("groupCoupons") if c["platformType"] == pay_type - 25 and c["couponCode"] in codes]
        if not codes or len(store) != len(codes) or any(c["used"] for c in store):
            raise Refuse("券码不存在或已核销")
        for c in store:
            c["used"] = True
        return min(remain, sum(c["marketPrice"] for c in store))
    if pay_type == 32:
        d = next((d for d in req.of_shop("customerDeposits") if d["depositId"] == req.b("depositId") and d["state"] == 1), None)
        if d is None:
            raise Refuse("订金单不存在或已使用")
        if order.get("depositId"):
            raise Refuse("您已经有一笔订金支付")
        d.update(state=2, finishOrderId=order["ordId"], finishTime=now_text())
        order["depositId"] = d["depositId"]
        return min(amount, remain, d["amount"])
    if amount <= 0 or amount > remain:
        raise Refuse("支付金额不正确")
    if pay_type == 30:
        if req.b("chargeAccountName") not in [t["chargeAccountName"] for t in req.shop.get("chargeAccountTypes", []) if t["useStatus"]]:
            raise Refuse("记账方式不存在")
        return amount
    if pay_type == 31:
        c = next((c for c in req.of_shop("onCreditCustomers") if c["id"] == req.b("onCreditCustomerId")), None)
        if c is None:
            raise Refuse("挂账客户不存在")
        if c["pwdValidate"] and str(req.b("onCreditCustomerPwd")) != c["customerPwd"]:
            raise Refuse("挂账密码错误")
        if c["usedOnCreditAmount"] + amount > c["onCreditAmountLimit"]:
            raise Refuse("超出挂账额度")
        c["usedOnCreditAmount"] += amount
        return amount
    raise Refuse("不支持的支付方式 %s" % pay_type)


_create_order = ROUTES[("POST", "/cashier/dish/outer/shoppingCar/createOrder")][0]


def pay_refusals(fn):
    """A pay route's code 1 reads at the till as a payment still running (支付中); its other refusals answer code 2, a
    message to show."""
    def wrapped(req):
        try:
            return fn(req)
        except Refuse as e:
            if e.code == 1 and e.msg not in ("等待顾客支付", "订单有支付正在进行中"):
                e.code = 2
            raise
    return wrapped


@route("POST", "/cashier/dish/outer/shoppingCar/createOrder", login=True)
@pay_refusals
def create_order_any(req):
    """Cash and scan pay as before; the other methods take their part here. A quick payment (quickPayFlag) that
    covers the rest closes the order at once and makes its kitchen tickets, as finishOrder does; a payment that
    asks for it (printTicket) prints the 结账单 of an order it pays in full."""
    pay_type = int(req.b("payType", 0))
    if pay_type in (PAY_CASH, PAY_SCAN):
        _create_order(req)
        order = order_of(get_cart(req))
    else:
        order = place_order(req, get_cart(req))
        remain = order_json(order)["remainAmount"]
        if remain <= 0:
            raise Refuse("订单已支付完成")
        if any(p["paymentState"] == PAYING for p in order["payments"]):
            raise Refuse("订单有支付正在进行中", 1)
        taken = pay_other(req, order, pay_type, int(req.b("payAmount", 0)), remain)
        if taken:
            add_payment(order, pay_type, taken, PAID)
            order["payments"][-1].update(couponType=1 if pay_type in (26, 27) else 0,
                                         chargeAccountName=req.b("chargeAccountName"), onCreditCustomerId=req.b("onCreditCustomerId"),
                                         **getattr(req, "pay_extra", {}))
    tasks = check_ticket(req, order, req.b("printTicket"))
    if req.b("quickPayFlag") and order_json(order)["remainAmount"] == 0:
        close_order(req, order)
        tasks = kitchen_tasks(req, order) + tasks
    return dict(order_json(order), printerTaskIds=tasks)


def close_order(req, order):
    """A paid order is done: the fast cart starts afresh and the member coupons of the bill are used up."""
    order["state"] = 5
    m = cart_member(order["cart"])
    for c in order["cart"].get("coupons") or []:
        for _ in range(c["num"]):
            m["coupons"].remove(next(x for x in m["coupons"] if x["templateId"] == c["templateId"] and x["available"]))
    carts = db.get("carts", {})
    for key, cart in list(carts.items()):
        if cart is order["cart"]:
            del carts[key]


_finish_order = ROUTES[("POST", "/cashier/dish/outer/shoppingCar/finishOrder")][0]


@route("POST", "/cashier/dish/outer/shoppingCar/finishOrder", login=True)
def finish_order_any(req):
    """Closes the order; the rest of a deposit that paid part of it goes back as the cashier chose (depositRefund); its
    结账单 is printed if asked (printFlag) and not printed yet."""
    order = cart_for_order(req, req.b("ordId"))
    done = _finish_order(req)
    done["printerTaskIds"] += check_ticket(req, order, req.b("printFlag"))
    close_order(req, order)
    back = req.b("depositRefund") or {}
    d = next((d for d in req.of_shop("customerDeposits") if d["depositId"] == order.get("depositId") == back.get("depositId")), None)
    used = sum(p["payAmount"] for p in order["payments"] if p["payType"] == PAY_NAMES[32] and p["paymentState"] == PAID)
    if d and d["amount"] > used:
        d.update(refundAmount=d["amount"] - used, refundType=back.get("paymentType"), refundTime=now_str(),
                 refundBy=req.session["userAccount"])
    return done


@route("POST", "/cashier/dish/outer/shoppingCar/localData/syncShoppingCar", login=True)
def sync_shopping_car(req):
    """The cart kept offline (local database) comes online: its lines replace the server cart's."""
    cart = editable(get_cart(req))
    synced = req.b("syncShoppingCar", {}) or {}
    lines = []
    for d in synced.get("dishList") or []:
        dish, size = find_size(req, d.get("sizeId"))
        ids = [str(f.get("id")) for f in d.get("flavorDetailList") or []]
        flavors = [{"id": str(x["id"]), "detailName": x["detailName"], "extraPrice": x.get("extraPrice", 0)}
                   for x in req.of_shop("flavorDetails") if str(x["id"]) in ids]
        lines.append({"id": "L%d" % (cart["nextLine"] + len(lines)), "dishId": dish["dishId"], "dishName": dish["dishName"],
                      "sizeId": str(size["id"]), "sizeName": size["sizeName"], "flavors": flavors, "unitName": dish.get("unitName", ""),
                      "price": size["price"] + sum(f["extraPrice"] for f in flavors), "count": int(d.get("count") or 1),
                      "multiple": d.get("multiple")})
    cart["nextLine"] += len(lines)
    cart.update(lines=lines, zeroAmount=0, activityId=None, overall=None)
    return repriced(req, cart)


@route("POST", "/cashier/dish/outer/shoppingCar/cancelOrderPayment", login=True)
def cancel_order_payment(req):
    """Cancels one payment of an unfinished order: a waiting scan pay is dropped, a paid one is given back to
    where it came from (card balance, on-credit account, deposit, vouchers)."""
    order = cart_for_order(req, req.b("shopCarId"))
    pay = next((p for p in order["payments"] if p["id"] == req.b("paymentId") and p["paymentState"] in (PAID, PAYING)), None)
    if pay is None:
        raise Refuse("支付记录不存在")
    if order["state"] == 5:
        raise Refuse("订单已完成，不能取消支付")
    kind, amount = pay["payType"], pay["payAmount"]
    if pay["paymentState"] == PAID and kind == PAY_NAMES[4]:
        m = cart_member(order["cart"])
        m["realBalance"] += pay["realAmount"]
        m["givingBalance"] += pay["giftAmount"]
        add_trans(req, m, "5", pay["realAmount"], pay["giftAmount"], "4", "取消支付 %s" % order["ordId"])
    elif pay["paymentState"] == PAID and kind == PAY_NAMES[31]:
        c = next(c for c in req.of_shop("onCreditCustomers") if c["id"] == pay["onCreditCustomerId"])
        c["usedOnCreditAmount"] -= amount
    elif pay["paymentState"] == PAID and kind == PAY_NAMES[32]:
        d = next(d for d in req.of_shop("customerDeposits") if d["depositId"] == order.pop("depositId", None))
        d.update(state=1, finishOrderId="", finishTime="")
    elif pay["paymentState"] == PAID and kind in (PAY_NAMES[26], PAY_NAMES[27]):
        raise Refuse("团购券已核销，不能取消")
    order["payments"].remove(pay)
    return True


# ---------------------------------------------------------------- tables: the dine-in floor
#
# The shop's regions and tables are the print centre's "tableRegions"/"tables" (a table's qrCodeNo is "Q<id>").
# A bill on a table is a cart of the ordering section (db["carts"], keyed by shop and shopCarId) plus a row in
# db["tableBills"]: its tables (more than one when tables are united), guests, member, lock and share/union numbers.
# A bill's state: 1 to order (no dishes yet), 2 to settle (dishes, not fully paid), 3 to clear (paid or finished);
# a table with no bill is empty (0). Clearing a paid bill frees its tables.

def table_qr(t):
    return "Q%s" % t["id"]


def tables_changed(req):
    """Tells the shop's other devices to fetch the floor again (order-refresh push, table list)."""
    push(req.shop_id, "256", "台位刷新", "", {"shopId": req.shop_id, "businessType": 1})


def find_table(req, qr_code_no):
    t = next((t for t in shop_tables(req) if table_qr(t) == str(qr_code_no)), None)
    if t is None:
        raise Refuse("桌台不存在")
    return t


def table_bills(req, qr_code_no=None):
    bills = [b for b in db.setdefault("tableBills", {}).values() if b["shopId"] == req.shop_id]
    return [b for b in bills if qr_code_no is None or qr_code_no in b["tables"]]


def find_bill(req, shop_car_id):
    bill = db.setdefault("tableBills", {}).get(str(shop_car_id))
    if bill is None or bill["shopId"] != req.shop_id:
        raise Refuse("桌台订单不存在")
    return bill


def bill_cart(req, bill):
    return db.setdefault("carts", {}).get(cart_key(req, bill["shopCarId"]))


def bill_state(req, bill):
    """(state, unpaid amount in fen) of a bill."""
    cart = bill_cart(req, bill)
    if cart is None:
        return 3, 0
    if cart["orderId"] and order_json(order_of(cart))["remainAmount"] <= 0:
        return 3, 0
    if not cart["lines"]:
        return 1, 0
    return 2, cart_totals(cart)[2]


def car_json(req, bill, table, seq=None):
    state, unpaid = bill_state(req, bill)
    return {"actualHumanCount": bill["humanCount"], "humanCount": bill["humanCount"], "lockFlag": bill["lockFlag"],
            "reversePayFlag": False, "tableState": state, "unpayAmount": unpaid if state == 2 else None,
            "memberFlag": bool(bill["memberPhone"]), "openTableTime": bill["openTableTime"],
            "seq": bill["unionSeq"] if bill["unionSeq"] else seq, "shopCarId": bill["shopCarId"],
            "shareTableNoPrefix": table["tableNo"], "shareTableFullName": "%s-%s" % (table["tableNo"], seq or 1),
            "miniProgramFlag": False, "tableTimeDisplay": False}


def table_json(req, t):
    bills = sorted(table_bills(req, table_qr(t)), key=lambda b: b["openNo"])
    if not bills:
        cars = [{"humanCount": t["humanCount"], "tableState": 0, "shareTableNoPrefix": t["tableNo"]}]
    else:
        cars = [car_json(req, b, t, i + 1) for i, b in enumerate(bills)]
    return {"unionFlag": any(len(b["tables"]) > 1 for b in bills), "shareFlag": len(bills) > 1,
            "qrCodeNo": table_qr(t), "tableNo": t["tableNo"], "carList": cars}


@route("POST", "/cashier/dish/outer/getTableList", login=True)
def get_table_list(req):
    """The shop's tables by region with their bills; keyword narrows to tables whose number holds it."""
    key = str(req.b("keyword", "")).strip().upper()
    regions = []
    for r in req.of_shop("tableRegions"):
        tables = [table_json(req, t) for t in shop_tables(req)
                  if t["regionalId"] == r["regionalId"] and key in t["tableNo"].upper()]
        regions.append({"regionalName": r["regionalName"], "tableList": tables})
    open_bills = [(b, bill_state(req, b)) for b in table_bills(req)]
    unpaid = [(b, s) for b, s in open_bills if s[0] in (1, 2)]
    return {"regionList": regions, "unpayAmount": sum(s[1] for _, s in unpaid),
            "unpayCustomerNum": sum(b["humanCount"] for b, _ in unpaid), "unpayTableNum": len(unpaid), "tableTimeDisplay": 0}


def guest_count(req, key="customerNum"):
    try:
        count = int(str(req.b(key, "")).strip())
    except ValueError:
        raise Refuse("请输入就餐人数")
    if not 1 <= count <= 999:
        raise Refuse("就餐人数需在1到999之间")
    return count


def member_phone(req):
    """The member named by a full phone or its last four digits ("" for none); an unknown one is refused."""
    text = str(req.b("memberPhone", "")).strip()
    if not text:
        return ""
    found = [m for m in req.of_shop("members") if m["phone"] == text or (len(text) == 4 and m["phone"].endswith(text))]
    if len(found) != 1:
        raise Refuse("会员不存在")
    return found[0]["phone"]


def open_bill(req, tables, humans, phone):
    """A new bill (and its cart) on the given tables."""
    db["next_shop_car_no"] = db.get("next_shop_car_no", 0) + 1
    shop_car_id = "TC%d%04d" % (req.shop_id, db["next_shop_car_no"])
    db["next_take_no"] = db.get("next_take_no", 0) + 1
    take_no = "%s%04d" % (req.shop.get("flowNoPrefix", ""), db["next_take_no"])
    bill = {"shopCarId": shop_car_id, "shopId": req.shop_id, "tables": list(tables), "humanCount": humans,
            "memberPhone": phone, "lockFlag": False, "lockUser": "", "unionSeq": None, "openNo": db["next_shop_car_no"],
            "openTableTime": now_str()}
    db.setdefault("carts", {})[cart_key(req, shop_car_id)] = new_cart(
        req, shop_car_id, take_no, serviceFeeRate=req.shop.get("serviceFeeRate", 0),
        bill=bill)  # its order stays 正餐 on these tables once they are cleared
    db.setdefault("tableBills", {})[shop_car_id] = bill
    return bill


@route("POST", "/cashier/dish/outer/openTable", login=True)
def open_table(req):
    """Opens an empty table with a guest count and an optional member."""
    t = find_table(req, req.b("qrCodeNo"))
    if table_bills(req, table_qr(t)):
        raise Refuse("桌台%s已开台" % t["tableNo"])
    humans, phone = guest_count(req), member_phone(req)
    bill = open_bill(req, [table_qr(t)], humans, phone)
    log("table %s opened: bill %s, %d guests" % (t["tableNo"], bill["shopCarId"], humans))
    tables_changed(req)
    return {"shopCarId": bill["shopCarId"], "humanCount": str(humans), "memberNum": phone, "tableNo": t["tableNo"]}


@route("POST", "/cashier/dish/outer/shareTable", login=True)
def share_table(req):
    """Opens another bill on the table of an open bill (拼桌)."""
    target = find_bill(req, req.b("targetShopCarId"))
    if len(target["tables"]) > 1:
        raise Refuse("联台不能拼桌")
    bill = open_bill(req, target["tables"], guest_count(req), member_phone(req))
    tables_changed(req)
    return {"shopCarId": bill["shopCarId"]}


def unlocked(bill):
    if bill["lockFlag"]:
        raise Refuse("桌台已锁，请先解锁")
    return bill


@route("POST", "/cashier/dish/outer/turnTable", login=True)
def turn_table(req):
    """Moves a bill to another table (an occupied one becomes a shared table)."""
    bill = unlocked(find_bill(req, req.b("outShopCarId")))
    t = find_table(req, req.b("inQrCodeNo"))
    if table_qr(t) in bill["tables"]:
        raise Refuse("不能转到本桌台")
    if len(bill["tables"]) > 1 or any(len(b["tables"]) > 1 for b in table_bills(req, table_qr(t))):
        raise Refuse("联台不能转台")
    bill["tables"] = [table_qr(t)]
    tables_changed(req)
    return {"shopCarId": bill["shopCarId"], "printerTaskIds": []}


@route("POST", "/cashier/dish/outer/mergeTable", login=True)
def merge_table(req):
    """Merges a bill's dishes and guests into another open bill; the merged bill and its table go."""
    out, into = find_bill(req, req.b("outShopCarId")), find_bill(req, req.b("inShopCarId"))
    if out is into:
        raise Refuse("不能合并到同一订单")
    for b in (out, into):
        unlocked(b)
        cart = bill_cart(req, b)
        if cart is None or (cart["orderId"] and order_of(cart)["payments"]):
            raise Refuse("已支付的订单不能并台")
    into["humanCount"] += out["humanCount"]
    taken_in(req, out, bill_cart(req, into))
    tables_changed(req)
    return {"printerTaskIds": []}


def taken_in(req, bill, dst):
    """A bill taken into another (并台, 联台): its lines go to the other's cart, whose order follows it; the bill goes with
    its cart, and its order is cancelled as 撤单 leaves one."""
    src = bill_cart(req, bill)
    for line in src["lines"]:
        line["id"] = "L%d" % dst["nextLine"]
        dst["nextLine"] += 1
        dst["lines"].append(line)
    if src["orderId"]:
        order_of(src)["state"] = 7
    del db["carts"][cart_key(req, bill["shopCarId"])]
    del db["tableBills"][bill["shopCarId"]]
    refresh_order(dst)


@route("POST", "/cashier/dish/outer/unionTable", login=True)
def union_table(req):
    """Unites tables under one bill (联台): the first open bill takes the others' dishes, or a new bill is opened."""
    tables = [find_table(req, q) for q in req.b("qrCodeNoList", [])]
    qrs = list(dict.fromkeys(table_qr(t) for t in tables))
    if len(qrs) < 2:
        raise Refuse("请至少选择两个桌台")
    humans = guest_count(req)
    if humans < len(qrs):
        raise Refuse("联台总人数需大于等于桌台数")
    bills = [b for q in qrs for b in table_bills(req, q)]
    if any(len(b["tables"]) > 1 for b in bills) or any(len(table_bills(req, q)) > 1 for q in qrs):
        raise Refuse("联台或拼桌的桌台不能联台")
    for b in bills:
        unlocked(b)
        if bill_state(req, b)[0] == 3:
            raise Refuse("已结账的桌台不能联台")
    main = bills[0] if bills else open_bill(req, qrs, humans, "")
    for b in bills[1:]:
        taken_in(req, b, bill_cart(req, main))
    db["next_union_seq"] = db.get("next_union_seq", 0) + 1
    main.update(tables=qrs, humanCount=humans, unionSeq=db["next_union_seq"])
    tables_changed(req)
    return True


@route("POST", "/cashier/dish/outer/cancelUnionTable", login=True)
def cancel_union_table(req):
    """Undoes a union: the bill stays on its first table, the others are free again."""
    bill = find_bill(req, req.b("shopCarId"))
    if len(bill["tables"]) < 2:
        raise Refuse("该桌台未联台")
    bill.update(tables=bill["tables"][:1], unionSeq=None)
    tables_changed(req)
    return True


@route("POST", "/cashier/dish/outer/clearTable", login=True)
def clear_table(req):
    """Clears a paid (or still empty) bill off its tables."""
    bill = find_bill(req, req.b("shopCarId"))
    state, _ = bill_state(req, bill)
    if state == 2:
        raise Refuse("桌台还有未结账的菜品")
    db.setdefault("carts", {}).pop(cart_key(req, bill["shopCarId"]), None)
    del db["tableBills"][bill["shopCarId"]]
    tables_changed(req)
    return True


@route("POST", "/cashier/dish/outer/clockTable", login=True)
def lock_table(req):
    bill = find_bill(req, req.b("shopCarId"))
    bill.update(lockFlag=True, lockUser=req.session["userAccount"])
    tables_changed(req)
    return True


@route("POST", "/cashier/dish/outer/isOperator", login=True)
def is_operator(req):
    """Checks the logged-in cashier's password (md5 from the client) before an unlock."""
    account = next(a for a in db["accounts"] if a["userAccount"] == req.session["userAccount"])
    if md5(account["password"]) != str(req.b("password")).lower():
        raise Refuse("密码错误")
    return True


@route("POST", "/cashier/dish/outer/unClockTable", login=True)
def unlock_table(req):
    bill = find_bill(req, req.b("shopCarId"))
    bill.update(lockFlag=False, lockUser="")
    tables_changed(req)
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/transferDish", login=True)
def transfer_dish(req):
    """Moves count units of the given lines of a bill's cart into another open bill's cart (转菜)."""
    src, dst = editable(get_cart(req)), editable(get_cart(req, str(req.b("newShopCarId"))))
    if src is dst:
        raise Refuse("不能转到同一订单")
    count = int(req.b("count", 1) or 1)
    for line in cart_lines(src, req.b("dishList", [])):
        moved = min(count, line["count"]) if not line.get("multiple") else line["count"]
        if moved <= 0:
            raise Refuse("转菜数量不正确")
        copy_line = dict(copy.deepcopy(line), id="L%d" % dst["nextLine"], count=moved)
        dst["nextLine"] += 1
        dst["lines"].append(copy_line)
        line["count"] -= moved
        if line["count"] <= 0:
            src["lines"].remove(line)
    refresh_order(src)
    refresh_order(dst)
    tables_changed(req)
    return cart_json(src)



# ---------------------------------------------------------------- ordering: dine-in bills, cart line edits, held orders, reverse checkout
#
# A dine-in (isFullOrder = 1) cart is a table bill of the tables part (openTable). placePreOrder (下单) sends its new
# lines to the kitchen: they are marked ordered, the bill's order is made or brought up to date and the
# kitchen/customer tickets asked for are printed (see pushed printing). Kitchen actions: 叫起 (dishMake 1) on
# any line, 起菜 only on a called-up line, 催菜 and 划菜 (dishMake 4) only on ordered lines; an ordered line is taken back
# by refundDish (退菜), not by deleting it. Held orders (挂单) keep the fast cart's lines and take number until they are
# recalled into an empty fast cart. A payment of an unfinished order can be revoked (撤销); a reverse checkout (反结账,
# the orders section's cancelPay) reopens a finished order under its order id, which the order page then takes up as
# the cashier's fast cart. An unfinished order named by its id (订单's 去结账) is its cart: a table's bill stays the
# table's, a quick order's is taken up as the fast cart.

_checkout_totals = cart_totals


def cart_totals(cart):
    """The checkout section's bill totals plus a dine-in bill's service fee."""
    original, after, amount = _checkout_totals(cart)
    return original, after, amount + (0 if cart.get("free") else service_fee(cart))


def dine_in(req, shop_car_id=None):
    """The dine-in cart named in the request: a table bill of the tables part."""
    cart = get_cart(req, req.b("shopCarId") if shop_car_id is None else shop_car_id, create=False)
    if cart["shopCarId"] not in db.get("tableBills", {}):
        raise Refuse("不是堂食账单")
    return cart


def bill_table(cart):
    """The bill's (first) table with its guest count."""
    bill = db["tableBills"][cart["shopCarId"]]
    t = next((t for t in db.get("tables", []) if t["shopId"] == cart["shopId"] and table_qr(t) == bill["tables"][0]), {})
    return {"tableNo": t.get("tableNo", ""), "qrCodeNo": bill["tables"][0], "humanCount": bill["humanCount"],
            "actualHumanCount": bill["humanCount"], "regionalName": "", "openTableTime": bill["openTableTime"]}


def one_line(cart, line_id):
    return cart_lines(cart, [line_id])[0]


def plain_line(line):
    return not (line.get("discount") or line.get("give") or line.get("ordered") or line.get("sides")
                or line.get("remarks") or line.get("manualPrice") is not None or line.get("temp"))


def not_ordered(lines, what):
    if any(l.get("ordered") for l in lines):
        raise Refuse("已下单的菜品不能%s" % what)
    return lines


def ordered_only(lines, what):
    if not all(l.get("ordered") for l in lines):
        raise Refuse("未下单的菜品不能%s" % what)
    return lines


def new_line(cart, line, **changes):
    """A copy of a line under the next line id (split, give part, transfer)."""
    copy_ = dict(copy.deepcopy(line), id="L%d" % cart["nextLine"], **changes)
    cart["nextLine"] += 1
    return copy_


def refresh_order(cart):
    """Brings the bill's order up to the cart's totals while nothing is paid."""
    if cart.get("orderId"):
        order = order_of(cart)
        if not any(p["paymentState"] == PAID for p in order["payments"]):
            original, _, amount = cart_totals(cart)
            order.update(amount=amount, originalAmount=original, zeroAmount=cart["zeroAmount"],
                         lines=copy.deepcopy(cart["lines"]))


def must_dishes(req, kind):
    return [{"dishId": d["dishId"], "dishName": d["dishName"], "price": d["price"], "sizeId": str(num(d["dishId"]) * 10),
             "mainSizeId": str(num(d["dishId"]) * 10), "minNum": 1, "unitName": d.get("unitName", "")}
            for d in req.of_shop("dishes") if d.get("mustType") == kind]


@route("POST", "/cashier/dish/outer/shoppingCar/placePreOrder", login=True)
def place_pre_order(req):
    """下单: the new lines go to the kitchen."""
    cart = editable(dine_in(req))
    new = [l for l in cart["lines"] if not l.get("ordered")]
    if not new:
        raise Refuse("没有新加的菜品")
    if (must_dishes(req, 1) or must_dishes(req, 2)) and not cart.get("mustConfirmed"):
        raise Refuse("请先确认必点菜品")
    order, tasks = to_kitchen(req, cart, new)
    return dict(order_json(order), printerTaskIds=tasks)


def to_kitchen(req, cart, new):
    """The new lines of a bill go to the kitchen: its order follows the cart and the tickets asked for are queued."""
    for l in new:
        l.update(ordered=True, placeOrderTime=now_str(), operatorName=req.session["userAccount"])
    order = place_order(req, cart)
    refresh_order(cart)
    tasks = bill_tickets(req, cart, "制作单", new) if req.b("makeOrderFlag", False) else []
    if req.b("customerOrderFlag", False):
        tasks += bill_tickets(req, cart, "顾客单", [l for l in cart["lines"] if l.get("ordered")])
    return order, tasks


@route("POST", "/cashier/dish/outer/shoppingCar/preOrderPay", login=True)
@pay_refusals
def pre_order_pay(req):
    """Pays a dine-in bill's order by the fast cart's payment rules; the bill's page sends the member card password as
    pwd, the deposit as an object and 打印结账单 as printTicketFlag; a reopened (反结账) bill is paid here too."""
    if not get_cart(req, create=False).get("bill"):
        raise Refuse("不是堂食账单")
    req.body.setdefault("password", req.b("pwd"))
    req.body.setdefault("printTicket", req.b("printTicketFlag"))
    req.body["depositId"] = (req.b("deposit") or {}).get("depositId", "")
    return create_order_any(req)


@route("GET", "/cashier/dish/outer/getNeedDishList", login=True)
def get_need_dish_list(req):
    cart = dine_in(req, req.q("shopCarId"))
    t = bill_table(cart)
    return {"cashierDishsByEveryOne": must_dishes(req, 1), "cashierDishsByTableOnlyOne": must_dishes(req, 2),
            "alreadSelectNcessityDishFlag": bool(cart.get("mustConfirmed")), "alreadSelectFixedDishAddFlag": True,
            "qrCodeNo": t["qrCodeNo"], "tableNo": t["tableNo"], "actualHumanCount": t["actualHumanCount"],
            "selectPersonNum": t["humanCount"], "selectTableNum": 1}


@route("GET", "/cashier/dish/outer/changeNcessityDishFlag", login=True)
def confirm_must_dish(req):
    """Confirms the required dishes: one of each per-person dish per guest, one of each per-table dish."""
    cart = dine_in(req, req.q("shopCarId"))
    for kind, need in ((1, bill_table(cart)["humanCount"]), (2, 1)):
        for d in must_dishes(req, kind):
            if sum(l["count"] for l in cart["lines"] if l["dishId"] == d["dishId"]) < need:
                raise Refuse("%s需点%d份" % (d["dishName"], need))
    cart["mustConfirmed"] = True
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/printAdvanceStatement", login=True)
def print_advance_statement(req):
    cart = dine_in(req)
    return {"printerTaskIds": bill_tickets(req, cart, "预结单", ordered_only(cart["lines"] or [{}], "打印预结单"))}


@route("POST", "/cashier/dish/outer/shoppingCar/reprintMakeTicket", login=True)
def reprint_make_ticket(req):
    cart = dine_in(req)
    lines = ordered_only(cart_lines(cart, req.b("dishList", [])), "补打制作单")
    return {"printerTaskIds": bill_tickets(req, cart, "制作单", lines)}


@route("POST", "/cashier/dish/outer/shoppingCar/reprintCustomerTicket", login=True)
def reprint_customer_ticket(req):
    cart = dine_in(req)
    return {"printerTaskIds": bill_tickets(req, cart, "顾客单", ordered_only(cart["lines"] or [{}], "打印顾客单"))}


@route("POST", "/cashier/dish/outer/shoppingCar/openOrCloseServiceFee", login=True)
def open_or_close_service_fee(req):
    cart = editable(dine_in(req))
    cart["useServiceFee"] = bool(req.b("useServiceFeeFlag", True))
    refresh_order(cart)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/modifyTableCustomerNum", login=True)
def modify_table_customer_num(req):
    cart = dine_in(req)
    n = int(req.b("customerNum", 0))
    if n <= 0:
        raise Refuse("就餐人数需大于0")
    db["tableBills"][cart["shopCarId"]]["humanCount"] = n
    tables_changed(req)
    return True


def close_bill(req, cart):
    log("table %s closed" % bill_table(cart)["tableNo"])
    del db["carts"][cart_key(req, cart["shopCarId"])]
    if db.get("tableBills", {}).pop(cart["shopCarId"], None):
        tables_changed(req)


@route("POST", "/cashier/dish/outer/cancelTable", login=True)
def cancel_table(req):
    """撤台: a table with nothing sent to the kitchen is freed."""
    cart = dine_in(req)
    if any(l.get("ordered") for l in cart["lines"]):
        raise Refuse("已下单的桌台请撤单")
    close_bill(req, cart)
    return True


@route("POST", "/cashier/dish/outer/cancelOrderedTable", login=True)
def cancel_ordered_table(req):
    """撤单: the bill's order, if it has one, is cancelled (nothing may be paid) and the table freed."""
    cart = editable(dine_in(req))
    ordered = [l for l in cart["lines"] if l.get("ordered")]
    if not ordered:
        raise Refuse("没有已下单的菜品，请撤台")
    if cart["orderId"]:  # lines moved in by 转菜 are sent with no order yet
        order_of(cart).update(state=7, reduceStock=bool(req.b("reduceStock", False)))
    if req.b("printFlag", False):
        bill_tickets(req, cart, "退菜单", ordered)
    close_bill(req, cart)
    return True


def picked_lines(req, key="dishList"):
    cart = dine_in(req)
    return cart, cart_lines(cart, req.b(key, []))


@route("POST", "/cashier/dish/outer/shoppingCar/waitForCall", login=True)
def wait_for_call(req):
    cart, lines = picked_lines(req)
    for l in lines:
        l["dishMake"] = 1 if req.b("waitFlag", False) else None
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/makeDish", login=True)
def make_dish(req):
    """起菜: a called-up line is released to the kitchen."""
    cart, lines = picked_lines(req)
    if any(l.get("dishMake") != 1 for l in lines):
        raise Refuse("只有叫起的菜品才能起菜")
    for l in lines:
        l["dishMake"] = None
    ordered = [l for l in lines if l.get("ordered")]
    return dict(cart_json(cart), printerTaskIds=bill_tickets(req, cart, "起菜单", ordered) if ordered else [])


@route("POST", "/cashier/dish/outer/shoppingCar/urgeDish", login=True)
def urge_dish(req):
    cart, lines = picked_lines(req)
    for l in ordered_only(lines, "催菜"):
        l["urged"] = l.get("urged", 0) + 1
        l["makeLabel"] = "催%d" % l["urged"]
    return dict(cart_json(cart), printerTaskIds=bill_tickets(req, cart, "催菜单", lines))


@route("POST", "/cashier/dish/outer/shoppingCar/rowDish", login=True)
def row_dish(req):
    """划菜: an ordered line is marked served (or not)."""
    cart, lines = picked_lines(req)
    for l in ordered_only(lines, "划菜"):
        l["dishMake"] = 4 if req.b("rowFlag", False) else None
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/allocateTableDish", login=True)
def allocate_table_dish(req):
    """Shares a line of a joined bill among its tables; the shares must add up to the line's count."""
    cart = dine_in(req)
    line = one_line(cart, req.b("id"))
    shares = req.b("allocationList", [])
    if sum(int(a.get("count", 0)) for a in shares) != line["count"]:
        raise Refuse("分配数量与菜品数量不一致")
    line["countList"] = [{"qrCodeNo": a.get("qrCodeNo", ""), "tableNo": a.get("tableNo", ""), "count": int(a["count"]),
                          "originCount": line["count"]} for a in shares]
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/editSizeAndFlavor", login=True)
def edit_size_and_flavor(req):
    cart = editable(get_cart(req))
    line = not_ordered([one_line(cart, req.b("id"))], "修改规格口味")[0]
    dish, size = find_size(req, req.b("sizeId"))
    if dish["dishId"] != line["dishId"]:
        raise Refuse("规格不属于该菜品")
    if size.get("sellOutFlag"):
        raise Refuse("%s(%s)已估清" % (dish["dishName"], size["sizeName"]))
    ids = [str(x) for x in req.b("flavorDetailIdList", [])]
    flavors = [{"id": str(x["id"]), "detailName": x["detailName"], "extraPrice": x.get("extraPrice", 0)}
               for x in req.of_shop("flavorDetails") if str(x["id"]) in ids]
    if len(flavors) != len(ids):
        raise Refuse("做法不存在")
    line.update(sizeId=str(size["id"]), sizeName=size["sizeName"], flavors=flavors,
                price=size["price"] + sum(f["extraPrice"] for f in flavors))
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/editSide", login=True)
def edit_side(req):
    """A line's sides (加料): each must be related to the dish and within its count limit."""
    cart = editable(get_cart(req))
    line = not_ordered([one_line(cart, req.b("id"))], "修改配菜")[0]
    sides = []
    for x in req.b("sideList", []):
        if int(x.get("count", 0)) <= 0:
            continue
        rel = next((r for r in req.of_shop("dishSideRels") if str(r["dishSideId"]) == str(x.get("id"))
                    and r["dishId"] == num(line["dishId"])), None)
        side = next((s for s in req.of_shop("sides") if rel and s["id"] == rel["dishSideId"]), None)
        if side is None:
            raise Refuse("配菜不存在")
        if rel.get("sideLimitCountFlag") and int(x["count"]) > rel["sideLimitCount"]:
            raise Refuse("%s最多加%d份" % (side["dishName"], rel["sideLimitCount"]))
        sides.append({"id": str(side["id"]), "sideName": side["dishName"], "count": int(x["count"]), "price": side["price"]})
    line["sides"] = sides
    return cart_json(cart)


def dish_side_choices(req, dish):
    """The sides a dish may take (its dish detail), with their count limits."""
    rels = [r for r in req.of_shop("dishSideRels") if r["dishId"] == num(dish["dishId"])]
    return [{"id": str(x["id"]), "count": 0, "sideName": x["dishName"], "price": x["price"], "sideTotalPrice": 0,
             "limitCountFlag": bool(r.get("sideLimitCountFlag")), "limitCount": r.get("sideLimitCount", 1)}
            for r in rels for x in req.of_shop("sides") if x["id"] == r["dishSideId"]]


def remark_infos(req):
    infos = [{"id": str(r.get("id") or ""), "content": r.get("content") or ""} for r in req.b("remarkList", [])]
    return infos + ([{"id": "", "content": req.b("inputRemark")}] if req.b("inputRemark") else [])


@route("POST", "/cashier/dish/outer/shoppingCar/editDishRemark", login=True)
def edit_dish_remark(req):
    cart = get_cart(req)
    for l in cart_lines(cart, req.b("ids", [])):
        l["remarks"] = remark_infos(req)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/editDishWholeRemark", login=True)
def edit_dish_whole_remark(req):
    cart = get_cart(req)
    cart["wholeRemarks"] = remark_infos(req)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/packDish", login=True)
def pack_dish(req):
    cart = editable(get_cart(req))
    for l in cart_lines(cart, req.b("ids", [])):
        l["packFlag"] = bool(req.b("packFlag", False))
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/separateDish", login=True)
def separate_dish(req):
    """拆分: one unit of a line becomes a line of its own."""
    cart = editable(get_cart(req))
    line = not_ordered([one_line(cart, req.b("id"))], "拆分")[0]
    if line.get("multiple") or line["count"] <= 1:
        raise Refuse("数量为1的菜品不能拆分")
    line["count"] -= 1
    cart["lines"].insert(cart["lines"].index(line) + 1, new_line(cart, line, count=1))
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/giveDish", login=True)
def give_dish(req):
    """赠菜: count units of each line are given free (split off when fewer than the line); giveFlag false takes
    it back. A line with a discount or changed price is given only when coverFlag says to replace it."""
    cart = editable(get_cart(req))
    lines = cart_lines(cart, req.b("idList", []))
    if not req.b("giveFlag", False):
        for l in lines:
            l.update(give=False, giveRemark="")
        return cart_json(cart)
    count = int(req.b("count", 0))
    for l in lines:
        if not 0 < count <= l["count"]:
            raise Refuse("赠送数量不能大于菜品数量", 2)  # code 1 is the discount conflict the till asks to cover
        if (l.get("discount") or l.get("manualPrice") is not None) and not req.b("coverFlag", False):
            raise Refuse("菜品已有优惠，赠送将覆盖原优惠")
    for l in lines:
        l.pop("discount", None)
        l["manualPrice"] = None
        given = l if count == l["count"] else new_line(cart, l, count=count)
        if given is not l:
            l["count"] -= count
            cart["lines"].insert(cart["lines"].index(l) + 1, given)
        given.update(give=True, giveRemark=req.b("remark"))
    refresh_order(cart)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/editPrice", login=True)
def edit_price(req):
    """特价: a line's unit price is replaced (its discount goes)."""
    cart = editable(get_cart(req))
    line = one_line(cart, req.b("id"))
    price = int(req.b("price", -1))
    if price < 0:
        raise Refuse("价格不能小于0")
    line.pop("discount", None)
    line.update(manualPrice=price, give=False)
    refresh_order(cart)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/refundDish", login=True)
def refund_dish(req):
    """退菜: units of ordered lines are taken back (a line not yet ordered is simply deleted)."""
    cart = editable(get_cart(req))
    lines = cart_lines(cart, req.b("ids", []))
    if not all(l.get("ordered") for l in lines):
        raise Refuse("未下单的菜品请直接删除")
    count = int(req.b("count", 1))
    for l in lines:
        if not 0 < count <= l["count"]:
            raise Refuse("退菜数量不能大于已点数量")
    for l in lines:
        l["count"] -= count
        cart.setdefault("refunds", []).append({"dishName": l["dishName"], "count": count, "remark": req.b("remark"),
                                               "reduceStock": bool(req.b("reduceStock", False))})
        if l["count"] == 0:
            cart["lines"].remove(l)
    if req.b("printFlag", False):
        bill_tickets(req, cart, "退菜单", [dict(l, count=count) for l in lines], refundReason=req.b("remark") or "")
    refresh_order(cart)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/updateWeighDishCount", login=True)
def update_weigh_dish_count(req):
    cart = editable(get_cart(req))
    line = one_line(cart, req.b("id"))
    if not line.get("multiple"):
        raise Refuse("不是称重菜品")
    grams = int(float(req.b("count", 0) or 0))
    if grams <= 0:
        raise Refuse("请输入重量")
    line["count"] = grams
    refresh_order(cart)
    return cart_json(cart)


@route("POST", "/cashier/dish/outer/shoppingCar/addOrEditTempDish", login=True)
def add_or_edit_temp_dish(req):
    """临时菜: a dish typed in at the till (shop setting tempDishSwitch), added or edited by its line id."""
    cart = editable(get_cart(req))
    if not req.shop["settings"].get("tempDishSwitch"):
        raise Refuse("未开启临时菜功能")
    name, price, count = str(req.b("dishName")).strip(), int(req.b("price", -1)), int(req.b("count", 0))
    if not name or price < 0 or count <= 0:
        raise Refuse("请填写菜名、价格和数量")
    if not any(c["id"] == int(req.b("categoryId", 0)) for c in req.of_shop("categories")):
        raise Refuse("分类不存在")
    unit = next((u["unitName"] for u in req.of_shop("units") if u["id"] == int(req.b("unitId", 0))), "")
    fields = {"dishName": name, "price": price, "count": count, "categoryId": int(req.b("categoryId")), "unitName": unit,
              "stallIdList": req.b("stallIdList", [])}
    if req.b("id"):
        line = not_ordered([one_line(cart, req.b("id"))], "修改")[0]
        if not line.get("temp"):
            raise Refuse("不是临时菜")
        line.update(fields)
    else:
        cart["lines"].append(dict(fields, id="L%d" % cart["nextLine"], dishId="temp%d" % cart["nextLine"], sizeId="",
                                  sizeName="", flavors=[], temp=True))
        cart["nextLine"] += 1
    return cart_json(cart)


def held_orders(cart):
    return [h for h in db.get("heldOrders", []) if h["shopId"] == cart["shopId"]]


@route("POST", "/cashier/dish/outer/shoppingCar/saveToOrder", login=True)
def save_to_order(req):
    """挂单: the cashier's fast cart is put aside; a new fast cart (new take number) starts."""
    cart = editable(get_cart(req, ""))
    if not cart["lines"]:
        raise Refuse("购物车为空")
    db["next_held"] = db.get("next_held", 0) + 1
    db.setdefault("heldOrders", []).append({"ordId": "H%d" % db["next_held"], "shopId": req.shop_id,
                                            "amount": cart_totals(cart)[2], "saveTime": now_str(), "cart": cart})
    del db["carts"][cart_key(req, "")]
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/getTempOrderList", login=True)
def get_temp_order_list(req):
    return [{"ordId": h["ordId"], "amount": h["amount"], "saveTime": h["saveTime"],
             "dishList": [{"dishName": l["dishName"], "sizeName": l["sizeName"], "count": l["count"],
                           "saleTotalPrice": line_amounts(l)[1]} for l in h["cart"]["lines"]]}
            for h in reversed(db.get("heldOrders", [])) if h["shopId"] == req.shop_id]


def held_order(req):
    h = next((h for h in db.get("heldOrders", []) if h["shopId"] == req.shop_id and h["ordId"] == req.b("ordId")), None)
    if h is None:
        raise Refuse("存单不存在")
    return h


@route("POST", "/cashier/dish/outer/shoppingCar/delTempOrder", login=True)
def del_temp_order(req):
    db["heldOrders"].remove(held_order(req))
    return True


@route("POST", "/cashier/dish/outer/shoppingCar/popOrderToCar", login=True)
def pop_order_to_car(req):
    """取单: a held order comes back as the fast cart, which must be empty."""
    h = held_order(req)
    if get_cart(req, "")["lines"]:
        raise Refuse("购物车中有菜品，请先结账或挂单")
    db["heldOrders"].remove(h)
    db["carts"][cart_key(req, "")] = h["cart"]
    return cart_json(h["cart"])


@route("POST", "/cashier/dish/outer/shoppingCar/editTakeNo", login=True)
def edit_take_no(req):
    """The table-card (take) number of a cart; not one another open cart of the shop holds."""
    cart = get_cart(req)
    take_no = str(req.b("takeNo")).strip()
    if not take_no:
        raise Refuse("请输入牌号")
    if any(c is not cart and c["shopId"] == req.shop_id and c["takeNo"] == take_no for c in db["carts"].values()):
        raise Refuse("牌号%s已被使用" % take_no)
    cart["takeNo"] = take_no
    return cart_json(cart)


def take_up_reopened(req):
    """A reopened or unfinished quick-service order asked for by its id becomes the cashier's fast cart (the requests
    that follow name no cart); lines already in the fast cart are put aside as a held order."""
    carts = db.get("carts", {})
    cart = carts.get(cart_key(req, req.b("shopCarId")))
    if not req.b("shopCarId") or not cart or cart.get("orderId") != req.b("shopCarId") \
            or cart["shopCarId"] in db.get("tableBills", {}):  # a table's bill stays the table's
        return None
    fast = carts.get(cart_key(req, ""))
    if fast is not None and fast is not cart and fast["lines"]:
        save_to_order(req)
    carts[cart_key(req, "")] = cart
    return cart


@route("POST", "/cashier/dish/outer/shoppingCar/revokePay", login=True)
def revoke_pay(req):
    """撤销: one payment of an unfinished order is taken back (cash takes its change record with it)."""
    order = cart_for_order(req, req.b("shopCarId"))
    if order["state"] == 5:
        raise Refuse("订单已完成，请先反结账")
    pay = next((p for p in order["payments"] if p["id"] == str(req.b("id"))), None)
    if pay is None or pay["paymentState"] == CHANGE:
        raise Refuse("支付记录不存在")
    if pay["paymentState"] == PAYING:
        raise Refuse("支付中的记录请取消支付")
    order["payments"] = [p for p in order["payments"] if p is not pay
                         and not (p["paymentState"] == CHANGE and p["payType"] == pay["payType"])]
    log("payment %s of order %s revoked" % (pay["id"], order["ordId"]))
    return order_json(order)


# ---------------------------------------------------------------- test-only

@route("GET", "/")
def root(req):
    """Answers the program's network probe (NetworkUtil) when it is pointed here."""
    return "backend stand-in"


@route("GET", "/__stub/sms")
def stub_sms(req):
    sent = db["sms"].get(req.q("phone"))
    if not sent:
        raise Refuse("没有发给该手机号的验证码")
    return sent["code"]


@route("GET", "/__stub/captcha")
def stub_captcha(req):
    shown = db["captchas"].get(req.q("sess"))
    if not shown:
        raise Refuse("没有该图形验证码")
    return shown["code"]


@route("POST", "/__stub/pay")
def stub_pay(req):
    """The customer pays a scan-code payment that is waiting (a test's own call; nothing else pays)."""
    pay = db["scanPays"].get(str(req.b("code")))
    if not pay:
        raise Refuse("没有等待付款的付款码")
    pay["state"] = "paid"
    return True


@route("POST", "/__stub/scanPay/markPaid")
def stub_scan_pay_paid(req):
    """Test-only: the customer paid the waiting scan payment of an order."""
    order = db.get("orders", {}).get(str(req.b("ordId")))
    paying = [p for p in (order or {}).get("payments", []) if p["paymentState"] == PAYING]
    if not paying:
        raise Refuse("没有等待支付的扫码支付")
    paying[0]["paymentState"] = PAID
    return True


@route("GET", "/__stub/orders")
def stub_orders(req):
    """Test-only: the orders taken online so far (all shops)."""
    return [dict(order_json(o), state=o["state"], shopId=o["shopId"]) for o in db.get("orders", {}).values()]


@route("GET", "/__stub/offlineOrders")
def stub_offline_orders(req):
    """The offline orders uploaded so far (all shops)."""
    return db.get("offlineOrders", [])


@route("POST", "/__stub/reset")
def stub_reset(req):
    load_seed()
    return True


# ---------------------------------------------------------------- orders: list and detail, reprint,
# full refund and cancelled payment (反结账) with a manager's authorization, partial refund by dish, call-number orders
#
# Works on the order records the ordering section keeps in db["orders"] (made by the first payment, closed by
# finishOrder). An order's list state: 1 unsettled, 2 settled (finished), 3 refunded in full, 4 cancelled. Refunds are
# kept on the order ("refunds"), dish by dish for a partial refund ("lineRefunds": line id -> count). A shop whose
# setting operationAuthorize is on asks a manager's authorization (account + password, or an SMS code to a manager's
# phone) before each refund or cancelled payment; an authorization serves the one operation that follows it.

ORDER_STATES = {1: "未结账", 2: "已结账", 3: "已退款", 4: "已撤单"}
REFUND_MENU = 4010301


def o_state(o):
    if o["state"] == 7:  # 撤单, or its bill taken by 并台 or 联台
        return 4
    if o["state"] != 5:
        return 1
    return 3 if o_refunded(o) >= o_paid(o) > 0 else 2


def pay_name(code):
    """The name a payment of this type code is kept under (其他 for a code not named)."""
    return PAY_NAMES.get(int(code or 0), "其他")


def pay_code(p):
    """A payment's type code, from the name it is kept under."""
    return next((k for k, v in PAY_NAMES.items() if v == p["payType"]), 0)


def o_paid(o):
    return sum(p["payAmount"] for p in o["payments"] if p["paymentState"] == PAID)


def o_refunded(o):
    return sum(r["refundAmount"] for r in o.get("refunds", []))


def o_epoch(o):
    return time.mktime(time.strptime(o["createTime"], TIME_FMT))


def epoch_arg(value):
    """List filters send epoch milliseconds or seconds."""
    v = int(value or 0)
    return v / 1000 if v > 10 ** 11 else v


def shop_order(req, order_id):
    o = db.get("orders", {}).get(str(order_id))
    if o is None or o["shopId"] != req.shop_id:
        raise Refuse("订单不存在")
    return o


def o_log(req, o, text):
    account = next(a for a in db["accounts"] if a["userAccount"] == req.session["userAccount"])
    o.setdefault("logs", []).append({"operationContent": text, "operationTime": now_str(), "operator": account["userAccount"],
                                     "operatorName": account["userName"], "operationTerminal": "收银机"})


def line_refundable(o, line):
    return line["count"] - o.get("lineRefunds", {}).get(line["id"], 0)


def o_list_item(o):
    state = o_state(o)
    paid = [p for p in o["payments"] if p["paymentState"] == PAID]
    refunded = o_refunded(o)
    return {"orderId": o["ordId"], "takeNo": o["cart"]["takeNo"], "flowNo": o["cart"]["takeNo"], "orderState": state,
            "orderStateStr": ORDER_STATES[state], "time": o["createTime"], "payType": pay_code(paid[0]) if paid else None,
            "amount": o["amount"], "orderType": 1, "orderTag": [1] + ([4] if o.get("reversed") else []),
            "refundFlag": 0 if not refunded else (2 if refunded >= o_paid(o) else 1), "subOrderList": None}


@route("POST", "/cashier/trans/outer/orderList", login=True)
def order_list(req):
    """The shop's orders, newest first, filtered by list state (0 all), order or payment time, and order or take number or
    the member's phone."""
    state, key = int(req.b("orderState", 0) or 0), str(req.b("key", "")).strip()
    start, end = epoch_arg(req.b("startTime", 0)), epoch_arg(req.b("endTime", 0))
    eat = int(req.b("eatType", 0) or 0)
    rows = [o for o in db.get("orders", {}).values() if o["shopId"] == req.shop_id
            and (state == 0 or o_state(o) == state) and (eat in (0, 1))
            and (not end or start <= o_epoch(o) <= end)
            and (not key or key in o["ordId"] or key in (o["cart"]["takeNo"], o["cart"].get("member")))]
    rows.sort(key=lambda o: o["ordId"], reverse=True)
    no, size = max(1, int(req.b("pageNo", 1))), max(1, int(req.b("size", 20)))
    return {"list": [o_list_item(o) for o in rows[(no - 1) * size: no * size]], "orderTotal": len(rows),
            "payableAmount": sum(o["amount"] for o in rows), "payedAmount": sum(o_paid(o) - o_refunded(o) for o in rows),
            "totalAmount": sum(o["amount"] for o in rows)}


def o_dish(o, line):
    orig, total = line_amounts(line)
    left = line_refundable(o, line)
    return {"id": line["id"], "dishId": line["dishId"], "dishName": line["dishName"], "sizeName": line["sizeName"],
            "count": line["count"], "displayCount": line["count"], "unitName": line.get("unitName", ""),
            "totalPrice": total, "originalTotalPrice": orig, "exitFlag": left <= 0, "packFlag": line.get("packFlag", False),
            "flavorDetailList": [{"id": f["id"], "detailName": f["detailName"]} for f in line["flavors"]], "type": 0}


@route("POST", "/cashier/trans/outer/orderDetail", login=True)
def order_detail(req):
    o = shop_order(req, req.b("orderId"))
    state = o_state(o)
    account = next((a for a in db["accounts"] if a["userAccount"] == o["cashier"]), {})
    pays = [{"amount": p["payAmount"], "paymentType": pay_code(p), "payDiscount": 0, "incomeAmount": p["realAmount"],
             "payTime": p["createTime"], "operatorName": account.get("userName", ""), "state": p["paymentState"],
             "flowNo": p["id"], "realAmount": p["realAmount"], "givingAmount": 0, "balance": 0, "detailInfo": [],
             "orderType": p["orderType"]} for p in o["payments"]]
    finished = [p["createTime"] for p in o["payments"] if p["paymentState"] == PAID]
    bill = o["cart"].get("bill")  # a table bill's order: 正餐, with its tables, guests and service fee
    regions = {r["regionalId"]: r["regionalName"] for r in req.of_shop("tableRegions")}
    tables = [{"tableNo": t["tableNo"], "region": regions.get(t["regionalId"], "")}
              for t in shop_tables(req) if bill and table_qr(t) in bill["tables"]]
    return {"id": o["ordId"], "dishList": [o_dish(o, l) for l in o["lines"]], "orderState": state,
            "orderStateStr": ORDER_STATES[state], "createTime": o["createTime"], "payTime": finished[-1] if finished else o["createTime"],
            "cateringType": 1 if bill else 0, "tableInfo": tables or None, "humanCount": bill and bill["humanCount"],
            "serviceFee": service_fee(o["cart"]) if bill else None, "eatType": 0, "sourceType": 1,
            "takeNo": o["cart"]["takeNo"], "cashier": o["cashier"],
            "orderPerson": o["cashier"], "orderPersonName": account.get("userName"),
            "cashierName": account.get("userName"), "orderAmount": o["amount"], "originalAmount": o["originalAmount"],
            "shouldReceiveAmount": o["amount"], "payAmount": o_paid(o), "incomeAmount": o_paid(o) - o_refunded(o),
            "zeroAmount": o["zeroAmount"], "salePriceSum": sale_price_sum(o),
            "payInfo": pays, "refundInfo": o.get("refunds", []), "operationLog": o.get("logs", []),
            "reason": o.get("cancelReason"), "freeOrderFlag": False, "memberPhone": o["cart"].get("member")}


@route("POST", "/cashier/merchant/outer/isNeedAuthorize", login=True)
def is_need_authorize(req):
    return bool(req.shop["settings"].get("operationAuthorize")) and not req.session.get("authorizedBy")


def grant(req, account):
    allowed = next((r["menus"] for r in db["roles"] if r["userRole"] == account["userRole"]), [])
    if account["shopId"] != req.shop_id or not (allowed == "all" or REFUND_MENU in allowed):
        raise Refuse("该账号无授权权限")
    req.session["authorizedBy"] = account["userAccount"]
    log("operation authorized by %s" % account["userAccount"])
    return True


@route("POST", "/cashier/merchant/outer/syjAuthorize", login=True)
def syj_authorize(req):
    account = next((a for a in db["accounts"] if a["userAccount"] == req.b("userName")), None)
    if account is None or md5(account["password"]) != str(req.b("passWord")).lower():
        raise Refuse("账号或密码错误")
    return grant(req, account)


@route("POST", "/cashier/merchant/outer/syjSmsAuthorize", login=True)
def syj_sms_authorize(req):
    phone = str(req.b("mobile"))
    check_code(phone, req.b("code"), "login")
    account = next((a for a in req.of_shop("accounts") if a["phone"] == phone), None)
    if account is None:
        raise Refuse("该手机号在此门店下没有账号")
    del db["sms"][phone]
    return grant(req, account)


def use_authorization(req):
    """A refund or cancelled payment in a shop that asks authorization takes the session's authorization."""
    if req.shop["settings"].get("operationAuthorize"):
        if not req.session.get("authorizedBy"):
            raise Refuse("该操作需要授权")
        return req.session.pop("authorizedBy")
    return req.session["userAccount"]


def add_refund(req, o, amount, payment_type, reason, by):
    o.setdefault("refunds", []).append({"createTime": now_str(), "refundTime": now_str(), "operator": by,
                                        "operatorName": by, "paymentType": payment_type, "refundAmount": amount,
                                        "refundState": 5, "refundFlowNo": uuid.uuid4().hex[:16], "reason": reason})


INSTORE_TICKETS = {"1-1": "顾客单", "1-3": "结账单", "2-1": "制作单", "2-2": "退菜单", "3-1": "标签制作"}


def refund_tickets(req, o, refund, lines, dish_flag, cash_flag):
    """A refund's 退菜单 (its lines, each with the count taken back) and 退款单, where asked."""
    if dish_flag:
        bill_tickets(req, o["cart"], "退菜单", lines, o, refundReason=refund["reason"])
    if cash_flag:
        bill_tickets(req, o["cart"], "退款单", o["lines"], o, refundAmount=refund["refundAmount"], refundReason=refund["reason"],
                     refundCashAmount=refund["refundAmount"] if refund["paymentType"] == PAY_CASH else None)


def instore_refund(req, o):
    """Full refund of a settled order: what was paid and not refunded yet, back to its first payment type."""
    amount = int(req.b("amount", 0) or 0)
    if o_state(o) != 2:
        raise Refuse("订单未结账或已退款，不能退款")
    if amount <= 0 or amount != o_paid(o) - o_refunded(o):
        raise Refuse("退款金额不正确")
    by = use_authorization(req)
    paid = next(p for p in o["payments"] if p["paymentState"] == PAID)
    add_refund(req, o, amount, pay_code(paid), req.b("reason", ""), by)
    left = [dict(l, count=line_refundable(o, l)) for l in o["lines"] if line_refundable(o, l) > 0]
    o["lineRefunds"] = {l["id"]: l["count"] for l in o["lines"]}
    o_log(req, o, "整单退款%.2f元：%s" % (amount / 100, req.b("reason", "")))
    refund_tickets(req, o, o["refunds"][-1], left, req.b("printCashierTicket", False), req.b("printTicket", False))
    return True


@route("POST", "/cashier/order/outer/cancelPay/order", login=True)
def cancel_pay_order(req):
    """Cancels the payments of a settled, unrefunded order (反结账): it goes back to unsettled, its cart back to
    the shop's carts under the order id, for the cashier to change and pay it again."""
    o = shop_order(req, req.b("orderId"))
    if o_state(o) != 2 or o_refunded(o):
        raise Refuse("只有已结账且未退款的订单可以反结账")
    use_authorization(req)
    o.update(payments=[], state=1, reversed=True, cancelReason=req.b("remark", ""), checkPrinted=False)
    o["cart"]["shopCarId"] = o["ordId"]
    db.setdefault("carts", {})[cart_key(req, o["ordId"])] = o["cart"]
    o_log(req, o, "反结账：%s" % req.b("remark", ""))
    return True


@route("GET", "/cashier/dish/outer/shoppingCar/getCashierRemarkList", login=True)
def cashier_remark_list(req):
    kind = int(req.q("type", "0") or 0)
    return [{"id": r["id"], "content": r["content"]} for r in req.of_shop("cashierRemarks") if r["type"] == kind]


@route("POST", "/cashier/dish/outer/shoppingCar/checkPartRefundDish", login=True)
def check_part_refund_dish(req):
    o = shop_order(req, req.b("ordId"))
    if o_state(o) != 2 or not any(line_refundable(o, l) > 0 for l in o["lines"]):
        raise Refuse("该订单没有可退菜品")
    return True


def part_refund_amount(o, picks):
    """The refund of the picked dish lines ({id, count}): each line's paid price per unit times the count."""
    total, lines = 0, []
    for pick in picks:
        line = next((l for l in o["lines"] if l["id"] == str(pick.get("id"))), None)
        count = int(pick.get("count", 0) or 0)
        if line is None:
            raise Refuse("菜品不存在")
        if count < 0 or count > line_refundable(o, line):
            raise Refuse("%s最多可退%d" % (line["dishName"], line_refundable(o, line)))
        if count:
            paid = line_amounts(line)[1] * o["amount"] // max(1, cart_totals_of(o))
            price = paid * count // line["count"]
            total += price
            lines.append({"id": line["id"], "count": count, "totalPrice": price})
    left = o_paid(o) - o_refunded(o)
    return min(total, left), lines


def cart_totals_of(o):
    return sum(line_amounts(l)[1] for l in o["lines"])


@route("POST", "/cashier/dish/outer/shoppingCar/editPartRefundDishList", login=True)
def edit_part_refund_dish_list(req):
    o = shop_order(req, req.b("ordId"))
    amount, lines = part_refund_amount(o, req.b("refundDishCountList", []))
    return {"amount": amount, "serviceFeeAmount": None, "refundDishList": lines}


@route("POST", "/cashier/dish/outer/shoppingCar/partRefundDish", login=True)
def part_refund_dish(req):
    o = shop_order(req, req.b("ordId"))
    if o_state(o) != 2:
        raise Refuse("订单未结账或已退款，不能退款")
    amount, lines = part_refund_amount(o, req.b("refundDishCountList", []))
    if not lines:
        raise Refuse("请选择需退菜品")
    if req.b("amount", None) is not None and int(req.b("amount")) != amount:
        raise Refuse("退款金额已变化，请重新选择")
    if int(req.b("paymentType", 0) or 0) not in {pay_code(p) for p in o["payments"] if p["paymentState"] == PAID}:
        raise Refuse("退款方式不正确")
    by = use_authorization(req)
    for l in lines:
        o.setdefault("lineRefunds", {})[l["id"]] = o.get("lineRefunds", {}).get(l["id"], 0) + l["count"]
    add_refund(req, o, amount, int(req.b("paymentType")), req.b("reason", ""), by)
    o_log(req, o, "部分退款%.2f元：%s" % (amount / 100, req.b("reason", "")))
    taken = [dict(next(x for x in o["lines"] if x["id"] == l["id"]), count=l["count"]) for l in lines]
    refund_tickets(req, o, o["refunds"][-1], taken, req.b("printRefundDishFlag", False), req.b("printCashierFlag", False))
    return True


@route("GET", "/cashier/order/outer/refund/selectPayTypeList", login=True)
def select_pay_type_list(req):
    o = shop_order(req, req.q("ordId"))
    types = []
    for p in o["payments"]:
        if p["paymentState"] == PAID and pay_code(p) not in types:
            types.append(pay_code(p))
    return [{"id": i + 1, "paymentType": t} for i, t in enumerate(types)]


@route("POST", "/cashier/trans/outer/getCallNumberOrderList", login=True)
def call_number_order_list(req):
    """Settled orders waiting to be picked up (queryStateType 0) or picked up (1), by take or order number."""
    kind, key = int(req.b("queryStateType", 0) or 0), str(req.b("searchNo", "")).strip()
    rows = [o for o in db.get("orders", {}).values() if o["shopId"] == req.shop_id and o_state(o) == 2
            and int(o.get("takeFoodFlag", 0)) == kind and (not key or key in o["cart"]["takeNo"] or key in o["ordId"])]
    rows.sort(key=lambda o: o["ordId"])
    no, size = max(1, int(req.b("pageNum", 1))), max(1, int(req.b("pageSize", 20)))
    return {"orderList": [{"orderId": o["ordId"], "takeNo": o["cart"]["takeNo"], "dishNums": sum(l["count"] for l in o["lines"]),
                           "amount": o["amount"], "eatType": 1, "eatTypeStr": "堂食",
                           "payTime": o["payments"][-1]["createTime"] if o["payments"] else o["createTime"]}
                          for o in rows[(no - 1) * size: no * size]], "total": len(rows)}


@route("POST", "/cashier/trans/outer/editOrderTakeFoodFlag", login=True)
def edit_order_take_food_flag(req):
    body = req.body if isinstance(req.body, list) else []
    if not body:
        raise Refuse("请选择订单")
    orders = [shop_order(req, e.get("orderId")) for e in body]
    for o, e in zip(orders, body):
        o["takeFoodFlag"] = int(e.get("takeFoodFlag", 1))
        o_log(req, o, "已取餐" if o["takeFoodFlag"] else "取消取餐")
    return True


def wm_created_in(req, o):
    """The orders page's takeout tab filters platform orders by their creation time (startTime/endTime)."""
    start, end = parse_time(req.b("startTime", None)), parse_time(req.b("endTime", None))
    return (start is None or o_time(o, "created") >= start) and (end is None or o_time(o, "created") <= end)


@route("POST", "/cashier/combine/outer/waimai/getOrderSummary", login=True)
def wm_order_summary(req):
    """Count and sums of the platform orders the takeout tab lists (same filters as getOrderList)."""
    status, source = req.b("status", None), int(req.b("orderSource", 3) or 3)
    key = str(req.b("commonCondition", "")).strip()
    rows = [o for o in req.of_shop("waimaiOrders") if wm_in_list(o, status) and (source == 3 or o["orderSource"] == source)
            and wm_created_in(req, o) and (not key or key in o["orderId"] or key in o["recipientPhone"])]
    total = sum(wm_amounts(o)[1] for o in rows)
    paid = sum(wm_amounts(o)[1] for o in rows if o["status"] != 6)
    return {"count": len(rows), "sumOrderAmount": "%.2f" % (total / 100), "sumOrderAmountByNum": total,
            "sumPayAmount": "%.2f" % (paid / 100), "sumPayAmountByNum": paid}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self, method):
        url = urlsplit(self.path)
        path = "/" + url.path.lstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        db["host"] = self.headers.get("Host") or db.get("host")
        if path.startswith("/__oss/"):
            return self.oss(method, path, raw)
        if method == "GET" and path.startswith(H5_PREFIX):
            return self.reply_html(H5_PAGE)
        entry = ROUTES.get((method, path))
        if entry is None:
            log("NO ENDPOINT %s %s" % (method, path))
            return self.reply(404, {"code": 404, "msg": "stand-in has no endpoint %s %s" % (method, path),
                                    "data": None, "msgId": None})
        handler, needs_login = entry
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            body = {}
        req = Req(parse_qs(url.query), body, self.headers.get("token") or "")
        with LOCK:
            try:
                if needs_login:
                    # The token header is checked when sent; a call without one works on the latest login.
                    token = req.token or db["last_token"]
                    req.session = db["sessions"].get(token)
                    req.token = token
                    if req.session is None:
                        raise Refuse("登录已失效，请重新登录", 401)
                data = handler(req)
                rsp = {"code": 0, "msg": "success", "data": copy.deepcopy(data), "msgId": uuid.uuid4().hex}
            except Refuse as e:
                rsp = {"code": e.code, "msg": e.msg, "data": None, "msgId": uuid.uuid4().hex}
        log("%s %s -> %s %s" % (method, path, rsp["code"], rsp["msg"]))
        self.reply(200, rsp)

    def reply(self, status, obj):
        out = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def reply_html(self, html):
        out = html.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def oss(self, method, path, raw):
        """The picture store behind ossObjectPutInfo: PUT keeps a file, GET gives it back."""
        files = db.setdefault("ossFiles", {})
        if method == "PUT":
            files[path] = raw
            log("PUT %s (%d bytes)" % (path, len(raw)))
            return self.reply(200, {"code": 0, "msg": "success", "data": None, "msgId": None})
        if path not in files:
            return self.reply(404, {"code": 404, "msg": "no file %s" % path, "data": None, "msgId": None})
        self.send_response(200)
        self.send_header("Content-Type", "image/jpeg")
        self.send_header("Content-Length", str(len(files[path])))
        self.end_headers()
        self.wfile.write(files[path])

    def do_GET(self):
        self.handle_any("GET")

    def do_PUT(self):
        self.handle_any("PUT")

    def do_POST(self):
        self.handle_any("POST")

    def log_message(self, fmt, *args):
        pass  # one line per call is printed by handle_any


def main():
    global seed_file, BASE_URL
    ap = argparse.ArgumentParser(description="Stand-in for the cashier's cloud backend")
    ap.add_argument("--port", type=int, default=int(os.environ.get("FS_STUB_PORT", "18080")))
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--seed", default=seed_file)
    args = ap.parse_args()
    seed_file = args.seed
    load_seed()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    BASE_URL = "http://%s:%d/" % (args.host, args.port)
    log("backend stand-in on http://%s:%d/ (seed %s, %d endpoints)" % (args.host, args.port, seed_file, len(ROUTES)))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
