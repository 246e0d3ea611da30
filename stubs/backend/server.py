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
    return [{"id": r["id"], "content": r["content"]} for r in req.of_shop("remarks") if r["remarkType"] == kind]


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


# ---------------------------------------------------------------- item deposits (寄存): tickets, their items and flows

TIME_FMT = "%Y-%m-%d %H:%M:%S"
DISH_STATE_OPEN = 2  # an opened bottle: its count is in hundredths and it is taken out whole


def now_str():
    return time.strftime(TIME_FMT)


def parse_time(text):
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
    lo, hi = parse_time(start), parse_time(end)
    if lo is not None and hi is not None and lo > hi:
        lo, hi = hi, lo
    t = parse_time(value)
    return (lo is None or t >= lo) and (hi is None or t <= hi)


def account_name(shop_id, user_account):
    a = next((a for a in db["accounts"] if a["userAccount"] == user_account and a["shopId"] == shop_id), None)
    return a["userName"] if a else ""


def ticket_status(t):
    """1 寄存中, 2 已取完, 3 已过期 (items left after the expiry time)."""
    if all(d["count"] <= 0 for d in t["dishes"]):
        return 2
    return 3 if parse_time(t["expireTime"]) < time.time() else 1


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
         "depositRemark": req.b("depositRemark") or "", "dishes": [], "flows": [], "printCount": 0}
    for i, d in enumerate(dishes):
        dish = {"dishId": info_id * 100 + i + 1, "dishName": d.get("dishName", ""), "unitName": d.get("unitName", ""),
                "count": int(d["count"]), "dishState": int(d.get("dishState") or 1), "source": d.get("source"),
                "extInfo": d.get("extInfo")}
        t["dishes"].append(dish)
        add_flow(req, t, dish, 1, dish["count"], t["waiterName"], t["depositRemark"])
    if req.b("printTicketFlag"):
        t["printCount"] += 1
    db.setdefault("depositTickets", []).append(t)
    return True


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
        t["printCount"] += 1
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


def turn_orders(turn, day=""):
    """The orders this cashier took in the turn (the uploaded ones the stand-in keeps), optionally of one day."""
    end = turn.get("endTime") or now_str()
    rows = []
    for o in db.get("offlineOrders", []):
        order = o["order"]
        created = order.get("createTime") or order.get("payTime") or ""
        if o["shopId"] != turn["shopId"] or not created or not (turn["startTime"] <= created <= end):
            continue
        if order.get("cashier") not in (None, "", turn["userAccount"]):
            continue
        if day and not created.startswith(day):
            continue
        rows.append(o)
    return rows


def turn_sums(turn, day=""):
    orders = turn_orders(turn, day)
    settled = [o for o in orders if o["order"].get("orderState") in (4, 5)]
    unsettled = [o for o in orders if o["order"].get("orderState") not in (4, 5)]
    by_method = {}
    for o in settled:
        for p in o["payList"]:
            sign = 1 if (p.get("orderType") or 0) % 2 == 1 else -1
            m = by_method.setdefault(p.get("paymentType") or 9, {"payMethod": p.get("paymentType") or 9, "payCount": 0,
                                                                  "payAmountSum": 0.0, "operatingIncome": 0.0,
                                                                  "chargeAccountName": p.get("chargeAccountName") or ""})
            m["payCount"] += 1
            m["payAmountSum"] += sign * (p.get("amount") or 0)
            m["operatingIncome"] += sign * (p.get("amount") or 0)
    cash = sum(m["payAmountSum"] for k, m in by_method.items() if k == 11)
    return settled, unsettled, list(by_method.values()), cash


def turn_days(turn):
    start = parse_time(turn["startTime"])
    end = parse_time(turn.get("endTime")) or time.time()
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
                                       "endTime": None, "backupAmount": backup, "prints": 0})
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
    settled, unsettled, _, _ = turn_sums(turn)
    return {"isTurn": True, "notSettledOrderCount": len(unsettled), "notSettledBackOrderCount": 0, "id": turn["id"],
            "startTime": turn["startTime"], "endTime": "", "settledOrderCount": len(settled),
            "crossSettlementDateFlag": cross_day(turn), "unTurnCount": len(others), "userName": turn["userName"]}


@route("POST", "/cashier/merchant/outer/turn/endTurnDetail", login=True)
def end_turn_detail(req):
    turn = shop_turn(req, req.b("id"))
    day = str(req.b("statisticsDate") or "")
    settled, unsettled, totals, cash = turn_sums(turn, day)
    amount = sum(t["payAmountSum"] for t in totals)
    per_type = {}
    for o in settled:
        s = per_type.setdefault(o["order"].get("sourceType") or 2, {"orderType": o["order"].get("sourceType") or 2,
                                                                    "orderCount": 0, "orderAmount": 0})
        s["orderCount"] += 1
        s["orderAmount"] += o["order"].get("amount") or 0
    days = turn_days(turn)
    return {"cashAmount": cash, "currentTurnTotalList": totals, "days": days,
            "notSettledBackOrderAmount": 0.0, "notSettledBackOrderCount": 0,
            "notSettledOrderAmount": str(sum(o["order"].get("amount") or 0 for o in unsettled)),
            "notSettledOrderCount": len(unsettled), "onlineAmount": amount - cash, "preferentialStatisticsList": [],
            "membershipStatistics": [], "settledAmount": amount, "settledOrderCount": len(settled),
            "totalCount": len(settled) + len(unsettled), "crossSevenDays": len(days) > 7,
            "totalOperatingIncome": amount, "totalRechargeIncome": 0.0, "backupAmount": turn["backupAmount"],
            "id": str(turn["id"]), "handCash": turn["backupAmount"] + cash, "depositStatisticsList": [],
            "startTime": turn["startTime"], "endTime": turn.get("endTime"),
            "orderStatisticsList": list(per_type.values()),
            "turnDetailOnCreditStatistics": {"onCreditPaymentCount": 0, "onCreditPaymentAmount": 0}}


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
        turn["prints"] += 1
    if req.b("logoutFlag") and turn["userAccount"] == req.session["userAccount"]:
        db["sessions"].pop(req.token, None)
        if db["last_token"] == req.token:
            db["last_token"] = None
    return True


@route("POST", "/cashier/merchant/outer/turn/printerTurnDetail", login=True)
def print_turn(req):
    turn = shop_turn(req, req.b("id"))
    turn["prints"] += 1
    return True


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
        settled, _, totals, _ = turn_sums(t)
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
        _, _, totals, _ = turn_sums(t)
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

    def do_GET(self):
        self.handle_any("GET")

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
