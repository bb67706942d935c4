/*
 * Stand-in for the app's backend (tests only): module User (accounts, sessions, SMS / e-mail codes,
 * profile, binding) and module user (wallet, points, sign-in, tasks, real name, points mall).
 *
 * The bind / change / unbind calls reach the server through dialogs that hand their values on in
 * varying orders, so those handlers tell the values apart by content: a phone number or e-mail
 * address is the account, a value equal to the code sent to that account is the code, and any other
 * value must be the account password.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class UserApi {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String today() {
        return LocalDate.now(ZONE).toString();
    }

    static void register(Server sv) {
        sv.signed("User/saveImei", r -> {
            JsonObject o = new JsonObject();
            String uuid = r.str("uuid");
            o.addProperty("imei", "yw" + Integer.toHexString((uuid.isEmpty() ? r.token : uuid).hashCode() & 0x7fffffff));
            return o;
        });
        sv.signed("User/login", UserApi::login);
        sv.signed("User/sendMsg", UserApi::sendMsg);
        sv.signed("User/sendEmailCode", r -> {
            String email = r.str("email");
            if (!isEmail(email)) {
                throw Req.fail("请输入正确的邮箱地址");
            }
            issueCode(r.s, email, "e-mail");
            r.msg = "验证码已发送";
            return result("验证码已发送至邮箱");
        });
        sv.signed("User/ajaxCheckPhone", r -> {
            String phone = r.str("phone");
            if (!isPhone(phone)) {
                throw Req.fail("请输入正确的手机号");
            }
            if (r.s.userByAccount(phone) != null) {
                throw Req.fail("该手机号已注册");
            }
            r.msg = "该手机号可正常注册";
            return new JsonObject();
        });
        sv.signed("User/register", UserApi::registerUser);
        sv.signed("User/resetPwdByPhone", r -> {
            String phone = r.str("phone");
            Store.User u = isPhone(phone) ? r.s.userByAccount(phone) : null;
            if (u == null || !phone.equals(u.mobile)) {
                throw Req.fail("该手机号未注册");
            }
            checkPassword(r.str("pwd"));
            if (!r.s.takeCode(phone, r.str("code"))) {
                throw Req.fail("验证码错误或已过期");
            }
            u.password = r.str("pwd");
            r.msg = "密码重置成功";
            return new JsonObject();
        });
        sv.signed("User/logout", r -> {
            r.s.tokens.remove(r.token);
            r.msg = "注销成功";
            return new JsonObject();
        });
        sv.signed("User/updateUserInfo", UserApi::updateUserInfo);
        sv.signed("User/getPhoneAndEmailInfo", r -> {
            Store.User u = r.user();
            JsonObject o = new JsonObject();
            o.addProperty("mobile", u.mobile);
            o.addProperty("email", u.email);
            o.addProperty("bind_phone", u.mobile.isEmpty() ? 0 : 1);
            o.addProperty("bind_email", u.email.isEmpty() ? 0 : 1);
            return o;
        });
        sv.signed("User/accountBind", UserApi::accountBind);
        sv.signed("User/accountChange", UserApi::accountChange);
        sv.signed("User/accountUnbind", UserApi::accountUnbind);
        sv.signed("User/bindEmailAndPhone", UserApi::bindEmailAndPhone);
        sv.signed("User/paymentPasswordBind", r -> {
            Store.User u = r.user();
            if (u.mobile.isEmpty()) {
                throw Req.fail("请先绑定手机号");
            }
            Values v = new Values(r, "phone", "phoneCode", "passWord");
            if (!u.mobile.equals(v.account)) {
                throw Req.fail("手机号与绑定手机不一致");
            }
            v.requireCode(u.mobile);
            String pwd = v.rest.isEmpty() ? "" : v.rest.get(0);
            if (pwd.length() != 6) {
                throw Req.fail("支付密码必须为6位数");
            }
            u.paymentPassword = 1;
            r.msg = "设置成功";
            return new JsonObject();
        });
        sv.signed("user/membersIdcard", r -> {
            Store.User u = r.user();
            String name = r.str("name"), card = r.str("idcard");
            if (!name.matches("[\\u4e00-\\u9fa5]{2,6}")) {
                throw Req.fail("请输入2-6位中文姓名");
            }
            if (!card.matches("\\d{17}[\\dXx]|\\d{15}")) {
                throw Req.fail("请输入正确的身份证号码");
            }
            u.idName = name;
            u.idCard = card.toUpperCase();
            u.idType = 1;
            r.msg = "认证成功";
            return u.idcard();
        });
        sv.signed("user/getYBBalance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", r.user().gold);
            return o;
        });
        sv.signed("user/getYwScore", r -> score(r.user()));
        sv.signed("user/getIntegrationConfigList", UserApi::tasks);
        sv.signed("user/receiveYwIntegration", UserApi::receive);
        sv.signed("user/getScoreTransactionRecord", r -> Store.array(r.page(reversed(r.user().scoreLog))));
        sv.signed("user/YbTransactionRecord", r -> Store.array(r.page(reversed(r.user().goldLog))));
        sv.signed("user/getIntegrationExchangeConfigList", r -> r.s.data.getAsJsonObject("exchange"));
        sv.signed("user/exchangeIntegration", UserApi::exchange);
        // The seeded players ("rich_list") ranked with the accounts; worship = the caller did it today.
        // Type 1 (周榜) ranks the points earned since this Monday, type 0 the points held.
        sv.signed("user/getRichList", r -> {
            Store.User me = r.userOrNull();
            boolean week = "1".equals(r.str("type"));
            long monday = LocalDate.now(ZONE).with(DayOfWeek.MONDAY).atStartOfDay(ZONE).toEpochSecond();
            List<JsonObject> all = new ArrayList<>();
            for (Store.User u : r.s.users) {
                JsonObject o = new JsonObject();
                o.addProperty("mid", u.id);
                o.addProperty("nickname", u.nickname.isEmpty() ? u.loginName : u.nickname);
                o.addProperty("logo", u.logo);
                o.addProperty("amount", String.valueOf(week ? earnedSince(u, monday) : u.score));
                all.add(o);
            }
            for (JsonObject o : Store.list(r.s.data.getAsJsonArray("rich_list"))) {
                JsonObject c = o.deepCopy();
                JsonElement weekly = c.remove("week_amount");
                if (week) {
                    c.add("amount", weekly);
                }
                all.add(c);
            }
            all.sort((a, b) -> Integer.parseInt(b.get("amount").getAsString()) - Integer.parseInt(a.get("amount").getAsString()));
            JsonArray a = new JsonArray();
            for (JsonObject o : all) {
                o.addProperty("integration_id", "117");
                o.addProperty("worship", me != null && me.receivedTasks.contains("117:" + today() + ":" + o.get("mid").getAsString()) ? 1 : 0);
                a.add(o);
            }
            return a;
        });
        sv.signed("user/rechargeNumber", r -> {
            r.user();
            return r.s.data.getAsJsonObject("recharge");
        });
        sv.signed("user/generateOrder", UserApi::generateOrder);
        // The UnionPay transaction number of an order of the user (the order stays unpaid).
        sv.signed("user/appConsume", r -> {
            JsonObject order = r.user().orders.get(r.str("orderId"));
            if (order == null) {
                throw Req.fail("订单不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("tn", "TN" + order.get("orderid").getAsString());
            return o;
        });
        // Y-coin exchange codes (data.json "card_vouchers": code -> coins), each good once.
        sv.signed("user/exchangeCardVoucher", r -> {
            Store.User u = r.user();
            JsonElement coins = r.s.data.getAsJsonObject("card_vouchers").remove(r.str("exchange_code").trim().toUpperCase());
            if (coins == null) {
                throw Req.fail("兑换码无效或已被使用");
            }
            u.gold = String.valueOf(Integer.parseInt(u.gold) + coins.getAsInt());
            JsonObject rec = new JsonObject();
            rec.addProperty("recordTime", java.time.LocalDateTime.now(ZONE).withNano(0).toString().replace('T', ' '));
            rec.addProperty("recordName", "兑换码兑换");
            rec.addProperty("recordOrder", "CV" + r.s.newId());
            rec.addProperty("recordAmount", "+" + coins.getAsInt());
            rec.addProperty("recordType", 1);
            u.goldLog.add(rec);
            r.msg = "兑换成功，获得" + coins.getAsInt() + "Y币";
            JsonObject o = new JsonObject();
            o.addProperty("amount", coins.getAsInt());
            return o;
        });
        // A logged-out caller gets the hub with the sign task but no user's figures.
        sv.signed("user/getZhuanQianInfo", r -> {
            Store.User u = r.userOrNull();
            JsonObject sign = Store.list(r.s.data.getAsJsonObject("tasks").getAsJsonArray("1")).get(0);
            JsonObject info = new JsonObject();
            if (u != null) {
                info.addProperty("yw_score", String.valueOf(u.score));
                info.addProperty("sign_times", u.signDays.size());
                info.addProperty("sign_today", u.signDays.contains(today()) ? 1 : 0);
            }
            info.addProperty("amount", sign.get("amount").getAsLong());
            info.addProperty("watch_amount", sign.get("watch_amount").getAsLong());
            info.addProperty("double_reward", sign.get("double_reward").getAsInt());
            info.addProperty("integration_id", sign.get("id").getAsString());
            JsonObject o = r.s.data.getAsJsonObject("zhuanqian").deepCopy();
            o.add("user_info", info);
            return o;
        });
        sv.signed("User/getCouponPromote", UserApi::couponPromote);
        sv.signed("User/saveShare", r -> {
            Store.User u = r.userOrNull();
            if (u != null) {
                u.receivedTasks.add("share:" + today());
            }
            return new JsonObject();
        });
    }

    /** An unpaid Y-coin order: the way must be in the payment list, the yuan amount within its limit and the coin range. */
    private static JsonElement generateOrder(Req r) {
        Store.User u = r.user();
        JsonObject recharge = r.s.data.getAsJsonObject("recharge");
        JsonObject way = null;
        for (JsonObject p : Store.list(recharge.getAsJsonArray("payments"))) {
            if (p.get("payment").getAsString().equals(r.str("pay_way"))) {
                way = p;
            }
        }
        if (way == null) {
            throw Req.fail("不支持的支付方式");
        }
        int amount;
        try {
            amount = Integer.parseInt(r.str("amount"));
        } catch (NumberFormatException e) {
            throw Req.fail("充值金额不正确");
        }
        int coins = amount * recharge.get("proportion").getAsInt();
        if (amount <= 0 || coins < recharge.get("minNumber").getAsInt()) {
            throw Req.fail("Y币数量不能低于" + recharge.get("minNumber").getAsInt());
        }
        if (coins > recharge.get("maxNumber").getAsInt()) {
            throw Req.fail("Y币数量不能高于" + recharge.get("maxNumber").getAsInt());
        }
        if (amount > way.get("limit").getAsInt()) {
            throw Req.fail("超出该支付方式的单笔上限" + way.get("limit").getAsInt() + "元");
        }
        String time = java.time.LocalDateTime.now(ZONE).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        JsonObject o = new JsonObject();
        o.addProperty("orderid", "YB" + time + r.s.newId());
        o.addProperty("pay_way", r.str("pay_way"));
        o.addProperty("amount", amount);
        o.addProperty("pays", amount);
        o.addProperty("product_name", coins + "Y币");
        o.addProperty("create_time", time);
        u.orders.put(o.get("orderid").getAsString(), o);
        r.msg = "下单成功";
        return o;
    }

    // ---------------------------------------------------------------- accounts

    private static JsonElement login(Req r) {
        String type = r.str("type"), name = r.str("username"), pwd = r.str("pwd");
        if (name.isEmpty() || pwd.isEmpty()) {
            throw Req.fail("请输入账号和密码");
        }
        Store.User u = r.s.userByAccount(name);
        switch (type) {
            case "normal":
                if (u == null) {
                    throw Req.fail("账号不存在");
                }
                if (!u.password.equals(pwd)) {
                    throw Req.fail("密码错误");
                }
                break;
            case "phone":
                if (u == null || !name.equals(u.mobile)) {
                    throw Req.fail("该手机号未注册，请先注册");
                }
                if (!r.s.takeCode(name, pwd)) {
                    throw Req.fail("验证码错误或已过期");
                }
                u.lastPhoneCode = pwd;
                break;
            case "phone2token":
                if (u == null || !name.equals(u.mobile) || !pwd.equals(u.lastPhoneCode)) {
                    throw Req.fail("登录已失效，请重新登录");
                }
                break;
            default:
                throw Req.fail("不支持的登录方式");
        }
        r.msg = "登录成功";
        return u.toJson(r.s.newToken(u));
    }

    private static JsonElement registerUser(Req r) {
        String phone = r.str("username"), pwd = r.str("password");
        if (!isPhone(phone)) {
            throw Req.fail("请输入正确的手机号");
        }
        if (r.s.userByAccount(phone) != null) {
            throw Req.fail("该手机号已注册");
        }
        checkPassword(pwd);
        if (!r.s.takeCode(phone, r.str("code"))) {
            throw Req.fail("验证码错误或已过期");
        }
        Store.User u = new Store.User();
        u.id = r.s.newId();
        u.loginName = phone;
        u.mobile = phone;
        u.password = pwd;
        r.s.users.add(u);
        r.msg = "注册成功";
        return u.toJson(r.s.newToken(u));
    }

    private static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 30) {
            throw Req.fail("请输入6-30个字符的密码");
        }
    }

    /** Pages: 1 forgot password, 2 phone login, 3 register, 5 bind, 8 real name; others unchecked. */
    private static JsonElement sendMsg(Req r) {
        String phone = r.str("phone");
        if (!isPhone(phone)) {
            throw Req.fail("请输入正确的手机号");
        }
        Store.User owner = r.s.userByAccount(phone);
        boolean registered = owner != null && phone.equals(owner.mobile);
        switch (r.str("page")) {
            case "1":
            case "2":
                if (!registered) {
                    throw Req.fail("该手机号未注册");
                }
                break;
            case "3":
                if (owner != null) {
                    throw Req.fail("该手机号已注册");
                }
                break;
            case "5":
            case "8":
                if (owner != null && owner != r.userOrNull()) {
                    throw Req.fail("该手机号已被其他账号绑定");
                }
                break;
            default:
                break;
        }
        issueCode(r.s, phone, "SMS page " + r.str("page"));
        r.msg = "发送成功";
        return result("验证码已发送");
    }

    private static void issueCode(Store s, String account, String what) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(account, code);
        System.out.println("[stub] " + what + " code for " + account + ": " + code);
    }

    private static JsonObject result(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("result", text);
        return o;
    }

    private static JsonElement updateUserInfo(Req r) {
        Store.User u = r.user();
        if (r.p.has("nickname")) {
            String n = r.str("nickname");
            if (n.isEmpty() || n.length() > 16) {
                throw Req.fail("昵称需为1-16个字符");
            }
            u.nickname = n;
        }
        if (r.p.has("sex")) {
            u.sex = r.str("sex");
        }
        if (r.p.has("qq")) {
            if (!r.str("qq").matches("\\d{5,12}")) {
                throw Req.fail("请输入正确的QQ号");
            }
            u.qq = r.str("qq");
        }
        if (r.p.has("logo")) {
            u.logo = r.str("logo");
        }
        if (r.p.has("birthday")) {
            try {
                u.birthday = LocalDate.parse(r.str("birthday")).atStartOfDay(ZONE).toEpochSecond();
            } catch (RuntimeException e) {
                throw Req.fail("生日格式不正确");
            }
        }
        r.msg = "修改成功";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- binding

    /** The values of a bind-style call, sorted by what they look like (see the file comment). */
    static final class Values {
        final List<String> accounts = new ArrayList<>();
        final List<String> rest = new ArrayList<>();
        String account = "";
        private final Req r;

        Values(Req r, String... keys) {
            this.r = r;
            for (String k : keys) {
                String v = r.str(k);
                if (v.matches("\\d?")) {
                    continue; // empty, or the single-digit type
                }
                if (isPhone(v) || isEmail(v)) {
                    accounts.add(v);
                } else {
                    rest.add(v);
                }
            }
            if (!accounts.isEmpty()) {
                account = accounts.get(0);
            }
        }

        /** Removes the code that was sent to this account from the other values, or refuses. */
        void requireCode(String acc) {
            for (String v : rest) {
                if (r.s.takeCode(acc, v)) {
                    rest.remove(v);
                    return;
                }
            }
            throw Req.fail("验证码错误或已过期");
        }

        /** Whatever is left must be the account password. */
        void requirePassword(Store.User u) {
            for (String v : rest) {
                if (!v.equals(u.password)) {
                    throw Req.fail("密码错误");
                }
            }
        }
    }

    private static void bindAccount(Req r, Store.User u, String acc) {
        Store.User owner = r.s.userByAccount(acc);
        if (owner != null && owner != u) {
            throw Req.fail(isPhone(acc) ? "该手机号已被其他账号绑定" : "该邮箱已被其他账号绑定");
        }
        if (isPhone(acc)) {
            u.mobile = acc;
        } else {
            u.email = acc;
        }
    }

    private static JsonElement accountBind(Req r) {
        Store.User u = r.user();
        Values v = new Values(r, "type", "account", "psw", "code");
        if (v.account.isEmpty()) {
            throw Req.fail("请输入正确的手机号或邮箱");
        }
        v.requireCode(v.account);
        v.requirePassword(u);
        bindAccount(r, u, v.account);
        r.msg = "绑定成功";
        return new JsonObject();
    }

    private static JsonElement accountChange(Req r) {
        Store.User u = r.user();
        if ("3".equals(r.str("type")) && r.p.has("newpsw")) {
            if (!u.password.equals(r.str("psw"))) {
                throw Req.fail("原密码错误");
            }
            checkPassword(r.str("newpsw"));
            u.password = r.str("newpsw");
            r.msg = "密码修改成功";
            return new JsonObject();
        }
        Values v = new Values(r, "type", "oldAccount", "newAccount", "oldcode", "code", "psw");
        String old = null, neu = null;
        for (String a : v.accounts) {
            if (a.equals(u.mobile) || a.equals(u.email)) {
                old = a;
            } else {
                neu = a;
            }
        }
        if (old == null) {
            throw Req.fail("原账号与绑定账号不一致");
        }
        if (neu == null || isPhone(neu) != isPhone(old)) {
            throw Req.fail("请输入正确的新手机号或邮箱");
        }
        v.requireCode(old);
        v.requireCode(neu);
        v.requirePassword(u);
        bindAccount(r, u, neu);
        r.msg = "更换成功";
        return new JsonObject();
    }

    private static JsonElement accountUnbind(Req r) {
        Store.User u = r.user();
        Values v = new Values(r, "type", "account", "code", "psw");
        String acc = v.account;
        if (acc.isEmpty() || !(acc.equals(u.mobile) || acc.equals(u.email))) {
            throw Req.fail("账号与绑定账号不一致");
        }
        v.requireCode(acc);
        v.requirePassword(u);
        if (acc.equals(u.mobile)) {
            if (u.loginName.equals(u.mobile) && u.email.isEmpty()) {
                throw Req.fail("手机号是唯一的登录方式，不能解绑");
            }
            u.mobile = "";
        } else {
            u.email = "";
        }
        r.msg = "解绑成功";
        return new JsonObject();
    }

    private static JsonElement bindEmailAndPhone(Req r) {
        Store.User u = r.user();
        Values v = new Values(r, "email", "phone", "phoneCode", "emailCode");
        String email = null, phone = null;
        for (String a : v.accounts) {
            if (isEmail(a)) {
                email = a;
            } else {
                phone = a;
            }
        }
        if (email == null) {
            throw Req.fail("请输入正确的邮箱地址");
        }
        v.requireCode(email);
        if (phone != null) {
            v.requireCode(phone);
            bindAccount(r, u, phone);
        }
        bindAccount(r, u, email);
        r.msg = "绑定成功";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- points

    static JsonObject score(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("yw_score", String.valueOf(u.score));
        return o;
    }

    static void addScore(Store.User u, int amount, String title, String orderId) {
        u.score += amount;
        JsonObject o = new JsonObject();
        o.addProperty("amount", String.valueOf(Math.abs(amount)));
        o.addProperty("title", title);
        o.addProperty("create_time", System.currentTimeMillis() / 1000);
        o.addProperty("type", amount >= 0 ? 1 : 2);
        o.addProperty("order_id", orderId);
        u.scoreLog.add(o);
    }

    /** Points the user earned (score log entries of type 1) since the given time in seconds. */
    private static int earnedSince(Store.User u, long since) {
        int sum = 0;
        for (JsonObject o : u.scoreLog) {
            if (o.get("type").getAsInt() == 1 && o.get("create_time").getAsLong() >= since) {
                sum += o.get("amount").getAsInt();
            }
        }
        return sum;
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> out = new ArrayList<>(l);
        Collections.reverse(out);
        return out;
    }

    /** Whether a task's condition holds for the user ("rule" in data.json). */
    private static boolean available(Store.User u, JsonObject t) {
        String rule = t.get("rule").getAsString();
        switch (rule) {
            case "sign":
            case "video":
            case "worship":
                return true;
            case "sign_today":
                return u.signDays.contains(today());
            case "share_today":
                return u.receivedTasks.contains("share:" + today());
            case "bind_phone":
                return !u.mobile.isEmpty();
            case "nickname":
                return !u.nickname.isEmpty();
            case "logo":
                return !u.logo.isEmpty();
            case "realname":
                return u.idType == 1;
            default:
                if (rule.startsWith("signs:")) {
                    return u.signDays.size() >= Integer.parseInt(rule.substring(6));
                }
                return false;
        }
    }

    /** Daily tasks (and the sign button) can be taken once a day, the others once. */
    private static String receiveKey(JsonObject t) {
        return t.get("id").getAsString() + (t.has("daily") && t.get("daily").getAsBoolean() ? ":" + today() : "");
    }

    private static JsonObject taskJson(Store.User u, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("rule");
        o.remove("daily");
        o.addProperty("available", available(u, t) ? 1 : 0);
        o.addProperty("receive", u.receivedTasks.contains(receiveKey(t)) ? 1 : 0);
        return o;
    }

    private static JsonElement tasks(Req r) {
        Store.User u = r.user();
        String type = r.str("type");
        if ("1".equals(type)) {
            JsonObject o = new JsonObject();
            JsonArray log = new JsonArray();
            List<String> days = new ArrayList<>(u.signDays);
            Collections.sort(days);
            int longest = 0, run = 0;
            LocalDate prev = null;
            for (String d : days) {
                JsonObject day = new JsonObject();
                day.addProperty("time", d);
                log.add(day);
                LocalDate cur = LocalDate.parse(d);
                run = prev != null && prev.plusDays(1).equals(cur) ? run + 1 : 1;
                longest = Math.max(longest, run);
                prev = cur;
            }
            o.add("sign_log", log);
            o.addProperty("cumulative_sign", days.size());
            o.addProperty("uninterrupted_sign", longest);
            o.addProperty("today_has_sign", u.signDays.contains(today()) ? 1 : 0);
            JsonArray list = new JsonArray();
            for (JsonObject t : Store.list(r.s.data.getAsJsonObject("tasks").getAsJsonArray("1"))) {
                list.add(taskJson(u, t));
            }
            o.add("list", list);
            return o;
        }
        JsonArray group = r.s.data.getAsJsonObject("tasks").getAsJsonArray(type);
        if (group == null) {
            throw Req.fail("任务类型不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : Store.list(group)) {
            out.add(taskJson(u, t));
        }
        return out;
    }

    private static JsonObject findTask(Store s, String id) {
        for (java.util.Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("tasks").entrySet()) {
            for (JsonObject t : Store.list(e.getValue().getAsJsonArray())) {
                if (t.get("id").getAsString().equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JsonElement receive(Req r) {
        Store.User u = r.user();
        JsonObject t = findTask(r.s, r.str("integration_id"));
        if (t == null) {
            throw Req.fail("任务不存在");
        }
        boolean sign = "sign".equals(t.get("rule").getAsString());
        if (sign && u.signDays.contains(today())) {
            throw Req.fail("今天已经签到过了");
        }
        if (!sign && !available(u, t)) {
            throw Req.fail("任务尚未完成");
        }
        boolean repeatable = "video".equals(t.get("rule").getAsString());
        String key = receiveKey(t) + ("worship".equals(t.get("rule").getAsString()) ? ":" + r.str("extra") : "");
        if (!repeatable && u.receivedTasks.contains(key)) {
            throw Req.fail("奖励已领取");
        }
        if (!repeatable) {
            u.receivedTasks.add(key);
        }
        if (sign) {
            u.signDays.add(today());
        }
        boolean doubled = "1".equals(r.str("double_reward")) && t.get("double_reward").getAsInt() == 1;
        int amount = doubled ? t.get("watch_amount").getAsInt() : t.get("amount").getAsInt();
        addScore(u, amount, t.get("title").getAsString(), "");
        r.msg = (sign ? "签到成功，" : "领取成功，") + "积分+" + amount;
        return score(u);
    }

    private static JsonElement exchange(Req r) {
        Store.User u = r.user();
        String id = r.str("integration_id");
        JsonObject ex = r.s.data.getAsJsonObject("exchange");
        for (String kind : new String[]{"currency", "coupon", "special"}) {
            for (JsonObject item : Store.list(ex.getAsJsonArray(kind))) {
                if (!item.get("id").getAsString().equals(id)) {
                    continue;
                }
                if (u.mobile.isEmpty()) {
                    throw Req.fail("积分兑换，请先绑定手机号");
                }
                int points = item.get("points").getAsInt();
                if (u.score < points) {
                    throw Req.fail("积分不足");
                }
                String order = "EX" + r.s.newId();
                addScore(u, -points, "兑换" + (item.has("title") ? item.get("title").getAsString() : item.get("amount").getAsString() + "Y币"), order);
                if (kind.equals("currency")) {
                    int gold = Integer.parseInt(u.gold) + item.get("amount").getAsInt();
                    u.gold = String.valueOf(gold);
                    JsonObject rec = new JsonObject();
                    rec.addProperty("recordTime", java.time.LocalDateTime.now(ZONE).withNano(0).toString().replace('T', ' '));
                    rec.addProperty("recordName", "积分兑换");
                    rec.addProperty("recordOrder", order);
                    rec.addProperty("recordAmount", "+" + item.get("amount").getAsString());
                    rec.addProperty("recordType", 1);
                    u.goldLog.add(rec);
                } else if (kind.equals("coupon")) {
                    u.cashCoupons.add(cashCoupon(r.s, item.get("title").getAsString(), item.get("amount").getAsString(),
                            "满" + item.get("sill").getAsString() + "元可用", null));
                }
                r.msg = "兑换成功";
                JsonObject o = score(u);
                o.addProperty("order_id", order);
                return o;
            }
        }
        throw Req.fail("兑换项目不存在");
    }

    /** A cash coupon held by a user, valid for 30 days (CashCoupunBean keys). */
    static JsonObject cashCoupon(Store s, String name, String money, String info, JsonObject game) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.newId());
        c.addProperty("name", name);
        c.addProperty("money", money);
        c.addProperty("info", info);
        c.addProperty("category", game == null ? 1 : 2);
        c.addProperty("activateState", 1);
        c.addProperty("icon", game == null ? s.base + "/img/coupon.png" : game.get("largeIcon").getAsString());
        c.addProperty("time", LocalDate.now(ZONE).plusDays(30).toString());
        c.addProperty("expires", LocalDate.now(ZONE).plusDays(30).toString());
        if (game != null) {
            c.add("gameInfo", game);
        }
        return c;
    }

    private static JsonElement couponPromote(Req r) {
        Store.User u = r.user();
        JsonObject promote = r.s.data.getAsJsonObject("promote");
        if (!promote.get("ads_id").getAsString().equals(r.str("promote_id"))) {
            throw Req.fail("活动不存在");
        }
        String key = "promote:" + r.str("promote_id");
        JsonObject o = new JsonObject();
        if ("1".equals(r.str("is_check"))) {
            o.addProperty("status", u.receivedTasks.contains(key) ? 2 : 1);
            return o;
        }
        if (u.receivedTasks.contains(key)) {
            throw Req.fail("您已经领取过了");
        }
        u.receivedTasks.add(key);
        for (JsonObject v : Store.list(promote.getAsJsonArray("extra_info"))) {
            u.cashCoupons.add(cashCoupon(r.s, v.get("title").getAsString(), v.get("amount").getAsString(),
                    "满" + v.get("sill").getAsString() + "元可用", null));
        }
        r.msg = "领取成功";
        o.addProperty("status", 2);
        return o;
    }
}
