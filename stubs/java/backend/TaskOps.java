/*
 * Stand-in backend operations of the tasks (demands): the task types and the hall's filter
 * conditions, posting a task (checked against the SMS code sent to its contact phone), the hall's
 * list with its filters and sorts, the detail, bidding (with the bid deposit through a pay
 * channel), the poster's first payment, matching a bidder, the bidder's check request, passing the
 * check (with the balance payment) and cancelling. Tables: "demands" (TaskInfo fields, and the
 * MainPageStar fields cover, title, bak1, targetType, targetObject) and "bids" (UserInfo fields of
 * the bidder, with bidId, demandId, bidReason, bidDatetime, depositAmount).
 *
 * States: this stand-in has no auditor, so a saved task is "audited" (open for bids) at once; then
 * "matched" (the poster picked a bidder), "applyCheck" (the picked bidder asks for the check),
 * "checkPass" (the poster passed it), or "canceled" (by the poster before a match).
 * Money: the poster pays half the reward (the first payment) before picking a bidder and the rest
 * (the balance) when passing the check; then the picked bidder gets the reward. Bid deposits go
 * back to the bidders who are not picked when the task is matched, to everyone when it is
 * cancelled, and to the picked one when the check is passed. A payment that comes in when the
 * task has moved on (paid twice, or cancelled meanwhile) goes back to the payer's balance.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TaskOps {

    /** Task types (PostTypeInfo): id, name. */
    private static final String[][] TYPES = {{"1", "平面模特"}, {"2", "礼仪主持"}, {"3", "演出表演"}, {"4", "网络直播"}, {"5", "其他"}};
    /** The hall's reward ranges: id ("from-to", an open end left empty), name. */
    private static final String[][] AMOUNTS = {{"", "不限"}, {"0-500", "500以下"}, {"500-2000", "500-2000"}, {"2000-", "2000以上"}};
    private static final String[][] SEXES = {{"", "不限"}, {"1", "限男性"}, {"0", "限女性"}};
    private static final String[][] STATES = {{"", "全部"}, {"audited", "竞选中"}, {"matched", "已定标"},
            {"applyCheck", "待验收"}, {"checkPass", "完成"}};
    private static final String[][] OTHER_STATES = {{"waitAudit", "待审核"}, {"canceled", "已取消"}};
    /** Bidders shown in a task's bidder preview (userMiniDtos). */
    private static final int PREVIEW_SIZE = 3;

    private final Backend backend;

    TaskOps(Backend backend) {
        this.backend = backend;
        backend.register("content-app-demand-type", call -> {
            JsonArray types = new JsonArray();
            for (String[] type : TYPES) {
                types.add(column(type[0], type[1]));
            }
            return types;
        });
        backend.register("content-app-demand-condition", call -> conditions());
        backend.register("content-app-demand-list", this::hall);
        backend.register("content-demand-save", this::save);
        backend.register("content-demand-detail", call -> shown(demand(call), call.user));
        backend.register("content-app-demand-bid-list", call -> bidders(demand(call), call));
        backend.register("content-app-my-demand-bid-list", call -> bidders(own(call), call));
        backend.register("content-app-my-demand-list", call -> {
            String userId = Backend.str(call.requireUser(), "userId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject task : newestFirst(backend.table("demands"))) {
                if (Backend.str(task, "userId").equals(userId)) {
                    mine.add(shown(task, call.user));
                }
            }
            return Backend.page(mine, call.intParam("page", 1), call.intParam("pageSize", 10));
        });
        backend.register("content-app-my-bidDemand-list", call -> {
            JsonObject user = call.requireUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject task : newestFirst(backend.table("demands"))) {
                if (bidOf(task, user) != null) {
                    mine.add(shown(task, user));
                }
            }
            return Backend.page(mine, call.intParam("page", 1), call.intParam("pageSize", 10));
        });
        backend.register("content-demand-preBid", call -> {
            JsonObject task = demand(call);
            checkBidder(task, call.requireUser());
            return due(task, number(task, "bidDepositAmount"));
        });
        backend.register("content-demand-bid", this::bid);
        backend.register("content-demand-preMatch", call -> {
            JsonObject task = own(call);
            inState(task, "audited");
            return due(task, firstDue(task));
        });
        backend.register("content-demand-depositForm", call -> {
            JsonObject task = own(call);
            JsonObject form = due(task, "applyCheck".equals(Backend.str(task, "status")) ? balanceDue(task) : firstDue(task));
            form.add("payChannelList", PayOps.forConsume());
            return form;
        });
        backend.register("content-demand-depositOrder", call -> {
            JsonObject task = own(call);
            inState(task, "audited");
            double first = firstDue(task);
            JsonObject poster = call.user;
            return demandOrder(task, pay(call, first, () -> {
                if (!"audited".equals(Backend.str(task, "status")) || number(task, "depositFlag") == 1) {
                    backend.payments.credit(poster, first);
                    return;
                }
                task.addProperty("depositFlag", 1);
                task.addProperty("depositAmount", first);
                task.addProperty("depositDatetime", System.currentTimeMillis());
            }));
        });
        backend.register("content-demand-balanceOrder", call -> {
            JsonObject task = own(call);
            inState(task, "applyCheck");
            JsonObject poster = call.user;
            double balance = balanceDue(task);
            return demandOrder(task, pay(call, balance, () -> {
                if (!"applyCheck".equals(Backend.str(task, "status"))) {
                    backend.payments.credit(poster, balance);
                    return;
                }
                task.addProperty("balancePaidFlag", 1);
                pass(task);
            }));
        });
        backend.register("content-demand-match", this::match);
        backend.register("content-demand-applyCheck", call -> {
            JsonObject task = demand(call);
            inState(task, "matched");
            if (!Backend.str(task, "matchUserId").equals(Backend.str(call.requireUser(), "userId"))) {
                throw new Backend.Refusal(1016, "您不是该任务的中标人");
            }
            setState(task, "applyCheck");
            return null;
        });
        backend.register("content-demand-checkPass", call -> {
            JsonObject task = own(call);
            inState(task, "applyCheck");
            double balance = balanceDue(task);
            if (balance == 0) {
                pass(task);
            }
            // what is still to pay before the check passes: the app pays it, then the order passes it
            return due(task, balance);
        });
        backend.register("content-app-demand-cancel", call -> {
            JsonObject task = own(call);
            inState(task, "waitAudit", "audited");
            setState(task, "canceled");
            for (JsonObject bid : bidsOf(task)) {
                refund(bid);
            }
            if (number(task, "depositFlag") == 1) {
                backend.payments.credit(call.user, number(task, "depositAmount"));
                task.addProperty("depositFlag", 0);
            }
            return null;
        });
    }

    // ---------------------------------------------------------------------------------- lists

    /** The hall (TaskInfo) and the demand list (MainPageStar): every task but the cancelled, filtered and sorted. */
    private Object hall(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        String type = call.param("demandType", "");
        String amount = call.param("demandAmount", "");
        String sex = call.param("limitSex", "");
        String status = call.param("status", "");
        for (JsonObject task : newestFirst(backend.table("demands"))) {
            if (!"canceled".equals(Backend.str(task, "status"))
                    && (type.isEmpty() || type.equals(Backend.str(task, "demandType")))
                    && (amount.isEmpty() || inRange(number(task, "minAmount"), amount))
                    && (sex.isEmpty() || sex.equals(Backend.str(task, "limitSex")))
                    && (status.isEmpty() || status.equals(Backend.str(task, "status")))) {
                found.add(shown(task, call.user));
            }
        }
        sort(found, "bidCount", call.param("orderBySellCount", ""));
        sort(found, "minAmount", call.param("orderByPrice", ""));
        return Backend.page(found, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    private static void sort(List<JsonObject> list, String field, String order) {
        if (order.equals("asc") || order.equals("desc")) {
            Comparator<JsonObject> by = Comparator.comparingDouble(task -> number(task, field));
            list.sort(order.equals("asc") ? by : by.reversed());
        }
    }

    /** "from-to" with an open end left empty: from <= amount < to. */
    private static boolean inRange(double value, String range) {
        String[] ends = range.split("-", -1);
        return (ends[0].isEmpty() || value >= Double.parseDouble(ends[0]))
                && (ends.length < 2 || ends[1].isEmpty() || value < Double.parseDouble(ends[1]));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> tasks) {
        List<JsonObject> sorted = new ArrayList<>(tasks);
        Collections.reverse(sorted);
        return sorted;
    }

    /** FilterInfo records: the condition's id is the parameter the hall sends, its first child the default. */
    private JsonArray conditions() {
        JsonArray filters = new JsonArray();
        List<String[]> types = new ArrayList<>();
        types.add(new String[]{"", "不限"});
        Collections.addAll(types, TYPES);
        filters.add(filter("demandType", "任务类型", types.toArray(new String[0][])));
        filters.add(filter("demandAmount", "任务赏金", AMOUNTS));
        filters.add(filter("limitSex", "性别要求", SEXES));
        filters.add(filter("status", "任务状态", STATES));
        return filters;
    }

    private static JsonObject filter(String id, String name, String[][] children) {
        JsonObject filter = column(id, name);
        JsonArray columns = new JsonArray();
        for (String[] child : children) {
            columns.add(column(child[0], child[1]));
        }
        filter.add("children", columns);
        return filter;
    }

    private static JsonObject column(String id, String name) {
        JsonObject column = new JsonObject();
        column.addProperty("id", id);
        column.addProperty("name", name);
        return column;
    }

    /** Bidders of the task (UserInfo records), earliest first. */
    private Object bidders(JsonObject task, Backend.Call call) {
        List<JsonObject> bids = new ArrayList<>();
        for (JsonObject bid : bidsOf(task)) {
            bids.add(bid.deepCopy());
        }
        return Backend.page(bids, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    // ---------------------------------------------------------------------------------- posting

    private Object save(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        String title = call.param("demandTitle");
        String content = call.param("demandContent");
        String typeName = name(TYPES, call.param("demandType"));
        if (typeName == null) {
            throw new Backend.Refusal(1003, "请选择任务类型");
        }
        double reward = amount(call.param("minAmount"), "请正确输入任务赏金");
        double bidDeposit = call.params.containsKey("bidDepositAmount") ? amount(call.param("bidDepositAmount"), "请正确输入投标保证金") : 0;
        long end = endOfDay(call.param("endDatetime"));
        String phone = call.param("contactPhone");
        String sent = backend.sentCodes.get("phone:" + phone);
        if (sent == null || !sent.equals(call.param("validateCode"))) {
            throw new Backend.Refusal(1002, "验证码错误");
        }
        backend.sentCodes.remove("phone:" + phone);

        JsonObject task = new JsonObject();
        long id = backend.nextId("demands");
        long now = System.currentTimeMillis();
        task.addProperty("demandId", id);
        task.addProperty("demandType", call.param("demandType"));
        task.addProperty("demandTypeString", typeName);
        task.addProperty("demandTitle", title);
        task.addProperty("demandContent", content);
        task.addProperty("demandSummary", content);
        task.addProperty("demandCover", call.param("demandCover", ""));
        task.addProperty("minAmount", reward);
        task.addProperty("maxAmount", reward);
        int sex = "0".equals(call.param("limitSex", "")) ? 0 : "1".equals(call.param("limitSex", "")) ? 1 : 2;
        task.addProperty("limitSex", sex);
        task.addProperty("limitSexString", sex == 2 ? "不限" : name(SEXES, String.valueOf(sex)));
        task.addProperty("bidDepositAmount", bidDeposit);
        task.addProperty("startDatetime", now);
        task.addProperty("createDatetime", now);
        task.addProperty("endDatetime", end);
        task.addProperty("contactPhone", phone);
        task.addProperty("bidCount", 0);
        task.add("userMiniDtos", new JsonArray());
        task.addProperty("depositFlag", 0);
        task.addProperty("depositAmount", 0);
        for (String field : new String[]{"userId", "displayName", "avatar", "intro", "vipLevel", "grade", "signedFlag", "vFlag"}) {
            if (user.has(field)) {
                task.add(field, user.get(field).deepCopy());
            }
        }
        task.addProperty("createUserId", Backend.str(user, "userId"));
        // the MainPageStar fields of the task
        task.addProperty("cover", Backend.str(task, "demandCover"));
        task.addProperty("title", title);
        task.addProperty("bak1", content);
        task.addProperty("targetType", "demand");
        task.addProperty("targetObject", String.valueOf(id));
        setState(task, "audited");
        backend.table("demands").add(task);
        return shown(task, user);
    }

    private static double amount(String text, String message) throws Backend.Refusal {
        try {
            double value = Double.parseDouble(text);
            if (value >= 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Refusal(1003, message);
    }

    /** "2024-5-1" or "2024/05/01": the end of that day, in milliseconds. */
    private static long endOfDay(String date) throws Backend.Refusal {
        try {
            String[] parts = date.trim().split("[-/]");
            LocalDate day = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            return day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000;
        } catch (RuntimeException e) {
            throw new Backend.Refusal(1003, "请正确选择截止日期");
        }
    }

    // ---------------------------------------------------------------------------------- bidding and matching

    private void checkBidder(JsonObject task, JsonObject user) throws Backend.Refusal {
        inState(task, "audited");
        if (Backend.str(task, "userId").equals(Backend.str(user, "userId"))) {
            throw new Backend.Refusal(1014, "不能竞选自己发布的任务");
        }
        if (bidOf(task, user) != null) {
            throw new Backend.Refusal(1015, "您已参加竞选");
        }
    }

    /** Joins the campaign: at once when no bid deposit is due, else when its order is paid. */
    private Object bid(Backend.Call call) throws Backend.Refusal {
        JsonObject task = demand(call);
        JsonObject user = call.requireUser();
        checkBidder(task, user);
        String reason = call.param("bidReason");
        double deposit = number(task, "bidDepositAmount");
        return pay(call, deposit, () -> {
            if ("audited".equals(Backend.str(task, "status")) && bidOf(task, user) == null) {
                addBid(task, user, reason, deposit);
            } else {
                backend.payments.credit(user, deposit);
            }
        });
    }

    private void addBid(JsonObject task, JsonObject user, String reason, double deposit) {
        JsonObject bid = new JsonObject();
        for (String field : new String[]{"userId", "displayName", "nickName", "avatar", "intro", "vipLevel", "grade", "sex", "age"}) {
            if (user.has(field)) {
                bid.add(field, user.get(field).deepCopy());
            }
        }
        bid.addProperty("bidId", backend.nextId("bids"));
        bid.add("demandId", task.get("demandId"));
        bid.addProperty("bidReason", reason);
        bid.addProperty("bidDatetime", System.currentTimeMillis());
        bid.addProperty("depositAmount", deposit);
        bid.addProperty("depositFlag", deposit > 0 ? 1 : 0);
        backend.table("bids").add(bid);
        task.addProperty("bidCount", bidsOf(task).size());
        JsonArray preview = task.getAsJsonArray("userMiniDtos");
        if (preview.size() < PREVIEW_SIZE) {
            JsonObject mini = new JsonObject();
            for (String field : new String[]{"userId", "displayName", "avatar"}) {
                if (bid.has(field)) {
                    mini.add(field, bid.get(field).deepCopy());
                }
            }
            preview.add(mini);
        }
    }

    private Object match(Backend.Call call) throws Backend.Refusal {
        JsonObject task = own(call);
        inState(task, "audited");
        if (firstDue(task) > 0) {
            throw new Backend.Refusal(1012, "请先支付任务首付");
        }
        JsonObject picked = null;
        for (JsonObject bid : bidsOf(task)) {
            if (Backend.str(bid, "bidId").equals(call.param("bidId"))) {
                picked = bid;
            }
        }
        if (picked == null) {
            throw new Backend.Refusal(1017, "该竞选不存在");
        }
        task.addProperty("matchBidId", Backend.str(picked, "bidId"));
        task.addProperty("matchUserId", Backend.str(picked, "userId"));
        task.addProperty("matchUserName", Backend.str(picked, "displayName"));
        setState(task, "matched");
        for (JsonObject bid : bidsOf(task)) {
            if (bid != picked) {
                refund(bid);
            }
        }
        return null;
    }

    /** The check passes: the picked bidder gets the reward and the bid deposit back. */
    private void pass(JsonObject task) {
        setState(task, "checkPass");
        JsonObject artist = backend.users.byId(Backend.str(task, "matchUserId"));
        if (artist != null) {
            backend.payments.credit(artist, number(task, "minAmount"));
        }
        for (JsonObject bid : bidsOf(task)) {
            if (Backend.str(bid, "bidId").equals(Backend.str(task, "matchBidId"))) {
                refund(bid);
            }
        }
    }

    private void refund(JsonObject bid) {
        JsonObject bidder = backend.users.byId(Backend.str(bid, "userId"));
        if (number(bid, "depositFlag") == 1 && bidder != null) {
            backend.payments.credit(bidder, number(bid, "depositAmount"));
            bid.addProperty("depositFlag", 0);
        }
    }

    // ---------------------------------------------------------------------------------- paying

    /** Half the reward, while the first payment is not made. */
    private static double firstDue(JsonObject task) {
        return number(task, "depositFlag") == 1 ? 0 : Math.round(number(task, "minAmount") * 50) / 100.0;
    }

    /** The reward less the first payment, while the balance is not paid. */
    private static double balanceDue(JsonObject task) {
        return number(task, "balancePaidFlag") == 1 ? 0 : number(task, "minAmount") - number(task, "depositAmount");
    }

    /** The poster's latest order on the task is its demandOrderCode. */
    private static JsonObject demandOrder(JsonObject task, JsonObject order) {
        if (order != null) {
            task.addProperty("demandOrderCode", Backend.str(order, "orderCode"));
        }
        return order;
    }

    /** An order of the amount through the call's channel; nothing to pay runs paid at once and answers no order. */
    private JsonObject pay(Backend.Call call, double amount, Runnable paid) throws Backend.Refusal {
        if (amount <= 0) {
            paid.run();
            return null;
        }
        return backend.payments.order(call.requireUser(), amount, call.param("payChannelCode", ""), paid);
    }

    /** What is due on the task (a TaskInfo / PayTypeDemandInfo): its bidDepositAmount is the amount. */
    private static JsonObject due(JsonObject task, double amount) {
        JsonObject due = new JsonObject();
        due.add("demandId", task.get("demandId"));
        due.add("demandTitle", task.get("demandTitle"));
        due.add("minAmount", task.get("minAmount"));
        due.addProperty("bidDepositAmount", amount);
        return due;
    }

    // ---------------------------------------------------------------------------------- records

    private JsonObject demand(Backend.Call call) throws Backend.Refusal {
        String id = call.param("demandId");
        for (JsonObject task : backend.table("demands")) {
            if (Backend.str(task, "demandId").equals(id)) {
                return task;
            }
        }
        throw new Backend.Refusal(1013, "任务不存在");
    }

    /** The call's task, which the caller must have posted. */
    private JsonObject own(Backend.Call call) throws Backend.Refusal {
        JsonObject task = demand(call);
        if (!Backend.str(task, "userId").equals(Backend.str(call.requireUser(), "userId"))) {
            throw new Backend.Refusal(1018, "这不是您发布的任务");
        }
        return task;
    }

    private static void inState(JsonObject task, String... states) throws Backend.Refusal {
        for (String state : states) {
            if (state.equals(Backend.str(task, "status"))) {
                return;
            }
        }
        throw new Backend.Refusal(1019, "任务" + Backend.str(task, "statusString") + "，不能进行此操作");
    }

    private static void setState(JsonObject task, String state) {
        task.addProperty("status", state);
        task.addProperty("statusString", name(STATES, state) != null ? name(STATES, state) : name(OTHER_STATES, state));
    }

    private List<JsonObject> bidsOf(JsonObject task) {
        List<JsonObject> bids = new ArrayList<>();
        for (JsonObject bid : backend.table("bids")) {
            if (Backend.str(bid, "demandId").equals(Backend.str(task, "demandId"))) {
                bids.add(bid);
            }
        }
        return bids;
    }

    private JsonObject bidOf(JsonObject task, JsonObject user) {
        for (JsonObject bid : bidsOf(task)) {
            if (user != null && Backend.str(bid, "userId").equals(Backend.str(user, "userId"))) {
                return bid;
            }
        }
        return null;
    }

    /** A copy of the task for the viewer: whether and why the viewer bid. */
    private JsonObject shown(JsonObject task, JsonObject viewer) {
        JsonObject copy = task.deepCopy();
        JsonObject bid = bidOf(task, viewer);
        copy.addProperty("demandBidUserFlag", bid == null ? 0 : 1);
        if (bid != null) {
            copy.add("bidReason", bid.get("bidReason"));
        }
        return copy;
    }

    private static String name(String[][] pairs, String id) {
        for (String[] pair : pairs) {
            if (pair[0].equals(id)) {
                return pair[1];
            }
        }
        return null;
    }

    private static double number(JsonObject record, String field) {
        JsonElement value = record.get(field);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
