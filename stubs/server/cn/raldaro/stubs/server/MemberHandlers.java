// Stand-in for the app's REST backend: members, their cards and their balance, points and growth logs.
package cn.raldaro.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * user/list, user/add, user/find/edit/info, user/update, user/find/detail, user/freeze,
 * user/card/list, user/card/open/add, user/card/open/list, user/card/open/freeze,
 * user/log/change/money, user/log/change/score, user/log/change/wealth, user/log/money,
 * user/log/score, user/log/wealth, user/order/list, user/login and user/reg.
 *
 * Tables: member (amount with two decimals, score and wealth whole numbers, userLevel = levelId
 * with its levelName, ageGroup = ageGroupId with its ageGroupName, freeze 1 = frozen), memberCard
 * (card types; validMonths > 0 gives an opened card an end date), memberOpenCard,
 * memberMoneyLog, memberScoreLog, memberWealthLog. Orders are read from the table "order".
 */
public class MemberHandlers {
    /** changeType of the tools dialogs: balance 5/9, growth 6/10, points 8/14 (add/deduct). */
    static final int MONEY_ADD = 5, MONEY_DEDUCT = 9, WEALTH_ADD = 6, WEALTH_DEDUCT = 10, SCORE_ADD = 8, SCORE_DEDUCT = 14;

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("user/list", b -> list(state, b));
        routes.put("user/add", b -> add(state, b));
        routes.put("user/find/edit/info", b -> withMember(state, b, m -> Reply.ok(editInfo(m))));
        routes.put("user/update", b -> update(state, b));
        routes.put("user/find/detail", b -> withMember(state, b, m -> Reply.ok(detail(m))));
        routes.put("user/freeze", b -> withMember(state, b, m -> setFreeze(m, b)));
        routes.put("user/card/list", b -> cardList(state, b));
        routes.put("user/card/open/add", b -> withMember(state, b, m -> openCard(state, m, b)));
        routes.put("user/card/open/list", b -> withMember(state, b, m -> openCardList(state, m)));
        routes.put("user/card/open/freeze", b -> withMember(state, b, m -> freezeCard(state, m, b)));
        routes.put("user/log/change/money", b -> withMember(state, b, m -> changeMoney(state, m, b)));
        routes.put("user/log/change/score", b -> withMember(state, b, m -> changeScore(state, m, b)));
        routes.put("user/log/change/wealth", b -> withMember(state, b, m -> changeWealth(state, m, b)));
        routes.put("user/log/money", b -> withMember(state, b, m -> log(state, m, b, "memberMoneyLog",
                "id", "storeId", "memberId", "chargeChannel", "inTime", "totalAmount", "reason", "chargeType",
                "chargeAmount", "giveAmount", "inputUser")));
        routes.put("user/log/score", b -> withMember(state, b, m -> log(state, m, b, "memberScoreLog",
                "score", "scoreTypeName", "reason", "inTime")));
        routes.put("user/log/wealth", b -> withMember(state, b, m -> log(state, m, b, "memberWealthLog",
                "wealth", "scoreTypeName", "reason", "inTime")));
        routes.put("user/order/list", b -> withMember(state, b, m -> orderList(state, m, b)));
        routes.put("user/login", b -> login(state, b));
        routes.put("user/reg", b -> reg(state, b));
    }

    interface MemberAction {
        Reply run(JsonObject member);
    }

    /** Runs an action on the request's member (storeId, memberId), or refuses an unknown one. */
    static Reply withMember(State state, JsonObject b, MemberAction action) {
        JsonObject member = member(state, num(b, "storeId"), num(b, "memberId"));
        return member == null ? Reply.fail(400, "会员不存在") : action.run(member);
    }

    public static JsonObject member(State state, long storeId, long memberId) {
        return state.row("member", storeId, "memberId", memberId);
    }

    public static JsonObject memberByMobile(State state, long storeId, String mobile) {
        for (JsonObject m : state.rows("member", storeId)) {
            if (str(m, "mobile").equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    // ---- shapes of the models ----

    /** MemberInfo: userLevel carries the level's name. */
    static JsonObject info(JsonObject m) {
        JsonObject o = Rows.pick(m, "memberId", "cardNo", "mobile", "fullName", "nickName", "gender",
                "freeze", "personalityNeeds");
        o.addProperty("userLevel", str(m, "levelName"));
        o.addProperty("amount", Rows.money(m, "amount"));
        o.addProperty("score", num(m, "score"));
        return o;
    }

    /** MemberDetailInfo: amount, score and wealth as text. */
    static JsonObject detail(JsonObject m) {
        JsonObject o = Rows.pick(m, "memberId", "cardNo", "mobile", "fullName", "nickName", "gender",
                "birthday", "ageGroupName", "levelName", "freeze", "personalityNeeds", "physicalFeatures");
        o.addProperty("amount", Rows.money(m, "amount").toPlainString());
        o.addProperty("score", String.valueOf(num(m, "score")));
        o.addProperty("wealth", String.valueOf(num(m, "wealth")));
        return o;
    }

    /** MemberAddViewModel: the edit form's fields, with the level and age group as ids. */
    static JsonObject editInfo(JsonObject m) {
        return Rows.pick(m, "storeId", "memberId", "cardNo", "mobile", "fullName", "gender", "birthday",
                "ageGroup", "userLevel", "memberSource", "personalityNeeds", "physicalFeatures");
    }

    // ---- level and age group ----

    /** The level whose growth range holds the wealth (the highest reached one above every range). */
    static JsonObject levelFor(State state, long storeId, long wealth) {
        JsonObject best = null;
        for (JsonObject level : state.rows("level", storeId)) {
            if (num(level, "minWealth") <= wealth && (best == null || num(level, "minWealth") > num(best, "minWealth"))) {
                best = level;
            }
        }
        return best;
    }

    /** Sets userLevel/levelName from the member's growth value. */
    static void applyLevel(State state, JsonObject m) {
        setLevel(m, levelFor(state, num(m, "storeId"), num(m, "wealth")));
    }

    static void setLevel(JsonObject m, JsonObject level) {
        m.addProperty("userLevel", num(level, "levelId"));
        m.addProperty("levelName", str(level, "levelName"));
    }

    static void setAgeGroup(State state, JsonObject m, long ageGroupId) {
        JsonObject group = state.row("ageGroup", num(m, "storeId"), "ageGroupId", ageGroupId);
        m.addProperty("ageGroup", group == null ? 0 : ageGroupId);
        m.addProperty("ageGroupName", str(group, "ageGroupName"));
    }

    static String staffName(State state, long storeId, long staffId) {
        return str(state.row("staff", storeId, "staffId", staffId), "fullName");
    }

    // ---- members ----

    /** Members whose mobile, card number, name or nickname contains the keyword; a page when asked. */
    static Reply list(State state, JsonObject b) {
        String keyword = str(b, "keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : state.rows("member", num(b, "storeId"))) {
            if (keyword.isEmpty() || str(m, "mobile").contains(keyword) || str(m, "cardNo").contains(keyword)
                    || str(m, "fullName").contains(keyword) || str(m, "nickName").contains(keyword)) {
                found.add(info(m));
            }
        }
        return Reply.ok(Rows.array(Rows.slice(found, b)));
    }

    /** Checks the form fields shared by user/add and user/update; null when they are fine. */
    static Reply checkForm(State state, JsonObject b, long memberId) {
        String mobile = str(b, "mobile");
        if (!Rows.isMobile(mobile)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        JsonObject other = memberByMobile(state, num(b, "storeId"), mobile);
        if (other != null && num(other, "memberId") != memberId) {
            return Reply.fail(400, "该手机号已是本店会员");
        }
        long gender = num(b, "gender");
        if (gender != 0 && gender != 1) {
            return Reply.fail(400, "请选择性别");
        }
        return null;
    }

    /** Writes the form fields (user/add, user/update) into a member row. */
    static void applyForm(State state, JsonObject m, JsonObject b) {
        String mobile = str(b, "mobile");
        m.addProperty("mobile", mobile);
        m.addProperty("cardNo", str(b, "cardNo").isEmpty() ? (str(m, "cardNo").isEmpty() ? mobile : str(m, "cardNo")) : str(b, "cardNo"));
        m.addProperty("fullName", str(b, "fullName").isEmpty() ? mobile : str(b, "fullName"));
        m.addProperty("gender", num(b, "gender"));
        m.addProperty("birthday", str(b, "birthday"));
        setAgeGroup(state, m, num(b, "ageGroup"));
        m.addProperty("memberSource", num(b, "memberSource"));
        m.addProperty("personalityNeeds", str(b, "personalityNeeds"));
        m.addProperty("physicalFeatures", str(b, "physicalFeatures"));
        // A level picked on the form is kept; 0 (or an unknown id) leaves the level the growth value gives.
        JsonObject level = state.row("level", num(m, "storeId"), "levelId", num(b, "userLevel"));
        if (level != null) {
            setLevel(m, level);
        }
    }

    /** A new member row (not yet stored) with zero balance, points and growth, at the lowest level. */
    static JsonObject newMember(State state, long storeId, String mobile) {
        JsonObject m = new JsonObject();
        m.addProperty("memberId", state.nextId("member", "memberId"));
        m.addProperty("storeId", storeId);
        m.addProperty("cardNo", mobile);
        m.addProperty("mobile", mobile);
        m.addProperty("fullName", mobile);
        m.addProperty("nickName", "");
        m.addProperty("gender", 0);
        m.addProperty("birthday", "");
        m.addProperty("ageGroup", 0);
        m.addProperty("ageGroupName", "");
        m.addProperty("memberSource", 0);
        m.addProperty("personalityNeeds", "");
        m.addProperty("physicalFeatures", "");
        m.addProperty("amount", Rows.money(BigDecimal.ZERO));
        m.addProperty("score", 0);
        m.addProperty("wealth", 0);
        m.addProperty("freeze", 0);
        m.addProperty("inTime", Rows.now());
        applyLevel(state, m);
        return m;
    }

    static Reply add(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        Reply refused = checkForm(state, b, 0);
        if (refused != null) {
            return refused;
        }
        JsonObject m = newMember(state, storeId, str(b, "mobile"));
        applyForm(state, m, b);
        state.table("member").add(m);
        return Reply.ok(num(m, "memberId"));
    }

    static Reply update(State state, JsonObject b) {
        JsonObject m = member(state, num(b, "storeId"), num(b, "memberId"));
        if (m == null) {
            return Reply.fail(400, "会员不存在");
        }
        Reply refused = checkForm(state, b, num(m, "memberId"));
        if (refused != null) {
            return refused;
        }
        applyForm(state, m, b);
        return Reply.ok(true);
    }

    /** isFrozen 2 freezes, 1 unfreezes (the app sends the opposite of the current state). */
    static Reply setFreeze(JsonObject row, JsonObject b) {
        long isFrozen = num(b, "isFrozen");
        if (isFrozen != 1 && isFrozen != 2) {
            return Reply.fail(400, "冻结状态错误");
        }
        row.addProperty("freeze", isFrozen == 2 ? 1 : 0);
        return Reply.ok(true);
    }

    // ---- cards ----

    static Reply cardList(State state, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject card : state.rows("memberCard", num(b, "storeId"))) {
            list.add(Rows.pick(card, "cardId", "cardName", "openCardType", "cardValidityTime", "openFee"));
        }
        return Reply.ok(list);
    }

    static Reply openCard(State state, JsonObject m, JsonObject b) {
        long storeId = num(m, "storeId");
        JsonObject card = state.row("memberCard", storeId, "cardId", num(b, "cardId"));
        if (card == null) {
            return Reply.fail(400, "请选择会员卡类型");
        }
        String cardNo = str(b, "cardNo").trim();
        if (cardNo.isEmpty()) {
            return Reply.fail(400, "请输入会员卡号");
        }
        for (JsonObject open : state.rows("memberOpenCard", storeId)) {
            if (str(open, "cardNo").equals(cardNo)) {
                return Reply.fail(400, "该会员卡号已被使用");
            }
            if (num(open, "memberId") == num(m, "memberId") && num(open, "cardId") == num(card, "cardId")) {
                return Reply.fail(400, "该会员已开通" + str(card, "cardName"));
            }
        }
        JsonObject open = Rows.pick(card, "cardId", "cardName", "cardValidityTime", "discount", "isRecharge",
                "useAllStore", "useCondition");
        open.addProperty("id", state.nextId("memberOpenCard", "id"));
        open.addProperty("storeId", storeId);
        open.addProperty("memberId", num(m, "memberId"));
        open.addProperty("cardNo", cardNo);
        open.addProperty("freeze", 0);
        open.addProperty("inTime", Rows.now());
        long months = num(card, "validMonths");
        if (months > 0) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, (int) months);
            open.addProperty("cardValidityTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        }
        state.table("memberOpenCard").add(open);
        return Reply.ok(true);
    }

    static Reply openCardList(State state, JsonObject m) {
        JsonArray list = new JsonArray();
        for (JsonObject open : state.rows("memberOpenCard", num(m, "storeId"))) {
            if (num(open, "memberId") == num(m, "memberId")) {
                list.add(Rows.pick(open, "id", "cardId", "cardNo", "cardName", "cardValidityTime", "discount",
                        "freeze", "isRecharge", "useAllStore", "useCondition"));
            }
        }
        return Reply.ok(list);
    }

    static Reply freezeCard(State state, JsonObject m, JsonObject b) {
        JsonObject open = state.row("memberOpenCard", num(m, "storeId"), "id", num(b, "id"));
        if (open == null || num(open, "memberId") != num(m, "memberId")) {
            return Reply.fail(400, "会员卡不存在");
        }
        return setFreeze(open, b);
    }

    // ---- balance, points and growth ----

    /**
     * Adds (add) or deducts the charged and given amounts to the balance and writes the log line;
     * the caller has checked that a deduction is covered.
     */
    public static void changeMoney(State state, JsonObject m, BigDecimal charge, BigDecimal give, boolean add,
                                   long channel, long type, String reason, String inputUser) {
        BigDecimal total = Rows.money(charge.add(give));
        BigDecimal amount = Rows.money(m, "amount");
        m.addProperty("amount", Rows.money(add ? amount.add(total) : amount.subtract(total)));
        JsonObject log = new JsonObject();
        log.addProperty("id", state.nextId("memberMoneyLog", "id"));
        log.addProperty("storeId", num(m, "storeId"));
        log.addProperty("memberId", num(m, "memberId"));
        log.addProperty("chargeChannel", channel);
        log.addProperty("chargeType", type);
        log.addProperty("chargeAmount", Rows.signed(Rows.money(charge), add));
        log.addProperty("giveAmount", Rows.signed(Rows.money(give), add));
        log.addProperty("totalAmount", Rows.signed(total, add));
        log.addProperty("reason", reason);
        log.addProperty("inputUser", inputUser);
        log.addProperty("inTime", Rows.now());
        state.table("memberMoneyLog").add(log);
    }

    /** Adds or deducts points (table memberScoreLog, key score) or growth (memberWealthLog, wealth). */
    public static void changePoints(State state, JsonObject m, String key, long value, boolean add,
                                    long type, String reason, String inputUser) {
        changePoints(state, m, key, value, add, type, add ? "增加" : "扣减", reason, inputUser);
    }

    /** As above with the log line's type name (the tools dialogs' changes are 手动增加/手动扣减). */
    static void changePoints(State state, JsonObject m, String key, long value, boolean add,
                             long type, String typeName, String reason, String inputUser) {
        m.addProperty(key, num(m, key) + (add ? value : -value));
        String table = "score".equals(key) ? "memberScoreLog" : "memberWealthLog";
        JsonObject log = new JsonObject();
        log.addProperty("id", state.nextId(table, "id"));
        log.addProperty("storeId", num(m, "storeId"));
        log.addProperty("memberId", num(m, "memberId"));
        log.addProperty(key, (add ? "+" : "-") + value);
        log.addProperty("changeType", type);
        log.addProperty("scoreTypeName", typeName);
        log.addProperty("reason", reason);
        log.addProperty("inputUser", inputUser);
        log.addProperty("inTime", Rows.now());
        state.table(table).add(log);
        if ("wealth".equals(key)) {
            applyLevel(state, m);
        }
    }

    static Reply changeMoney(State state, JsonObject m, JsonObject b) {
        long type = num(b, "changeType");
        if (type != MONEY_ADD && type != MONEY_DEDUCT) {
            return Reply.fail(400, "请选择操作方式");
        }
        BigDecimal charge = Rows.decimal(b, "chargeAmount");
        BigDecimal give = Rows.decimal(b, "giveAmount");
        if (charge == null || give == null) {
            return Reply.fail(400, "请输入正确的金额");
        }
        if (charge.add(give).signum() == 0) {
            return Reply.fail(400, "调整金额不能为0");
        }
        if (str(b, "reason").trim().isEmpty()) {
            return Reply.fail(400, "请输入调整原因");
        }
        boolean add = type == MONEY_ADD;
        if (!add && Rows.money(m, "amount").compareTo(charge.add(give)) < 0) {
            return Reply.fail(400, "会员余额不足，当前余额" + Rows.money(m, "amount"));
        }
        changeMoney(state, m, charge, give, add, num(b, "changeChannel"), type, str(b, "reason"),
                staffName(state, num(m, "storeId"), num(b, "staffId")));
        return Reply.ok(true);
    }

    static Reply changeScore(State state, JsonObject m, JsonObject b) {
        return points(state, m, b, "score", "changeScore", SCORE_ADD, SCORE_DEDUCT, "积分");
    }

    static Reply changeWealth(State state, JsonObject m, JsonObject b) {
        return points(state, m, b, "wealth", "changeWealth", WEALTH_ADD, WEALTH_DEDUCT, "成长值");
    }

    static Reply points(State state, JsonObject m, JsonObject b, String key, String bodyKey,
                        int addType, int deductType, String name) {
        long type = num(b, "changeType");
        if (type != addType && type != deductType) {
            return Reply.fail(400, "请选择操作方式");
        }
        BigDecimal value = Rows.decimal(b, bodyKey);
        if (value == null || value.signum() == 0 || value.stripTrailingZeros().scale() > 0) {
            return Reply.fail(400, "请输入正确的" + name + "（正整数）");
        }
        if (str(b, "reason").trim().isEmpty()) {
            return Reply.fail(400, "请输入调整原因");
        }
        boolean add = type == addType;
        if (!add && num(m, key) < value.longValue()) {
            return Reply.fail(400, "会员" + name + "不足，当前" + name + num(m, key));
        }
        changePoints(state, m, key, value.longValue(), add, type, add ? "手动增加" : "手动扣减", str(b, "reason"),
                staffName(state, num(m, "storeId"), num(b, "staffId")));
        return Reply.ok(true);
    }

    /** One page of the member's log lines in a table, newest first, in the shape of its model. */
    static Reply log(State state, JsonObject m, JsonObject b, String table, String... keys) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : Rows.newestFirst(state, table, num(m, "storeId"), "memberId", num(m, "memberId"))) {
            lines.add(Rows.pick(line, keys));
        }
        return Rows.page(lines, b);
    }

    /** The member's settled orders (orderState 1 in the table "order"), newest first. */
    static Reply orderList(State state, JsonObject m, JsonObject b) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : Rows.newestFirst(state, "order", num(m, "storeId"), "memberId", num(m, "memberId"))) {
            if (num(order, "orderState") == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("orderNo", str(order, "orderNo"));
                o.addProperty("orderPrice", Rows.money(order, "orderPrice").toPlainString());
                o.addProperty("peopleNum", String.valueOf(num(order, "peopleNum")));
                o.addProperty("inTime", str(order, "inTime"));
                orders.add(o);
            }
        }
        return Rows.page(orders, b);
    }

    // ---- customer login and registration ----

    static Reply login(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        String mobile = str(b, "mobile");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        JsonObject m = memberByMobile(state, storeId, mobile);
        if (m == null) {
            return Reply.fail(400, "该手机号还不是本店会员，请先注册");
        }
        if (num(m, "freeze") == 1) {
            return Reply.fail(400, "该会员已冻结，请联系店员");
        }
        // The code is asked for only where the store has guests verify their mobile by text message.
        boolean byCode = num(state.first("canteenConfig", storeId), "isShopperSendMsg") == 1;
        if (byCode && !state.useCode(mobile, str(b, "mobileCode"))) {
            return Reply.fail(400, "验证码错误或已失效");
        }
        return Reply.ok(num(m, "memberId"));
    }

    static Reply reg(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        String mobile = str(b, "mobile");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        if (!Rows.isMobile(mobile)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if (str(b, "fullName").trim().isEmpty()) {
            return Reply.fail(400, "请输入姓名");
        }
        if (memberByMobile(state, storeId, mobile) != null) {
            return Reply.fail(400, "该手机号已注册会员，请直接登录");
        }
        if (!state.useCode(mobile, str(b, "mobileCode"))) {
            return Reply.fail(400, "验证码错误或已失效");
        }
        JsonObject m = newMember(state, storeId, mobile);
        m.addProperty("fullName", str(b, "fullName").trim());
        m.addProperty("gender", num(b, "gender") == 1 ? 1 : 0);
        state.table("member").add(m);
        return Reply.ok(num(m, "memberId"));
    }
}
