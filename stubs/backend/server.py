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
  GET  /zzg-yard-restaurant-syj/  the web pages (URL_H5_BASE): one plain page for every #/route, calling the JS bridge
  POST /__stub/pay {"code": ...}  the customer pays a scan-code payment that waits unpaid (scan pay answers unpaid otherwise)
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
    return [{k: m[k] for k in ("methodId", "name", "state")} for m in req.shop["payMethods"]]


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


@route("GET", "/cashier/merchant/outer/getCashierCallNumberSetting", login=True)
def call_num_setting(req):
    return req.shop["callNumSetting"]


@route("POST", "/cashier/merchant/outer/editCashierCallNumberSetting", login=True)
def save_call_num_setting(req):
    setting = req.shop["callNumSetting"]
    for key in setting:
        if key not in ("id", "shopId") and key in req.body:
            setting[key] = req.body[key]
    return True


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


# ---------------------------------------------------------------- members (parts 004/032): list, card opening, recharge and revoke,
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
                consumeCount=sum(1 for t in trans if t["transType"] == "2"))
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
    dishes = [d for d in ((order.get("dishInfo") or {}).get("dishList") or []) if not d.get("exitFlag")]
    if not dishes:
        raise Refuse("订单没有菜品")
    paid = sum((p.get("amount") or 0) * (1 if (p.get("orderType") or 0) % 2 == 1 else -1) for p in pays)
    amount = order.get("amount") or 0
    free = (order.get("dishInfo") or {}).get("freeOrderFlag")
    if order.get("orderState") in (4, 5) and not free and paid < amount:
        raise Refuse("支付金额与订单金额不符")
    db["next_order_no"] = db.get("next_order_no", 0) + 1
    new_id = "%s%08d" % (time.strftime("%Y%m%d"), db["next_order_no"])
    db.setdefault("offlineOrders", []).append({"id": str(order.get("id")), "newId": new_id, "shopId": req.shop_id,
                                                "order": order, "payList": pays, "paid": paid})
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
    task.update(printResult=1, failReason="", redo=True)  # queued again: printing until the device reports
    return True


@route("GET", "/cashier/device/outer/printerTask/get", login=True)
def task_get(req):
    task = next((t for t in req.of_shop("printTasks") if t["id"] == req.q("printerTaskId")), None)
    if task is None:
        raise Refuse("打印任务不存在")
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


# ---------------------------------------------------------------- web pages (URL_H5_BASE)
# The maker's web app can't be had: one plain page at the web app's path serves every #/route the
# program opens (the fragment never reaches the server; the page reads location.hash) and talks to the
# program through the JS bridge (window.yueHui.postMessage(json)).
# #/activation-code?token=... (the activation-code shop): no code can be bought here (the stand-in takes
# no payment); the page reads the shop's licence state (getActiveFlag with the token) and its close
# button hands it back to the program as {action: "ActiveResult", data: '{"activated": ...}'}.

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
(PAGES[path] || function () { show("name", "未知页面 " + path); })();
window.onYueHuiMessage = function (m) { show("answer", "收到: " + JSON.stringify(m)); };
</script></body></html>
"""


# ---------------------------------------------------------------- sold out (part 039): a dish size's stock control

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


# ---------------------------------------------------------------- settings (parts 002/040): shop hours, voice, call number,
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


@route("GET", "/cashier/merchant/outer/getCateringSecondaryScreenSetting", login=True)
def secondary_screen(req):
    return req.shop["secondaryScreen"]


@route("POST", "/cashier/merchant/outer/updateCateringSecondaryScreenSetting", login=True)
def update_secondary_screen(req):
    s = req.shop["secondaryScreen"]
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


@route("GET", "/__stub/offlineOrders")
def stub_offline_orders(req):
    """The offline orders uploaded so far (all shops)."""
    return db.get("offlineOrders", [])


@route("POST", "/__stub/reset")
def stub_reset(req):
    load_seed()
    return True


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
    global seed_file
    ap = argparse.ArgumentParser(description="Stand-in for the cashier's cloud backend")
    ap.add_argument("--port", type=int, default=int(os.environ.get("FS_STUB_PORT", "18080")))
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--seed", default=seed_file)
    args = ap.parse_args()
    seed_file = args.seed
    load_seed()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    log("backend stand-in on http://%s:%d/ (seed %s, %d endpoints)" % (args.host, args.port, seed_file, len(ROUTES)))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
