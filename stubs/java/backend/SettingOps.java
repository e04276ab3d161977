/*
 * Stand-in backend operations of the settings and account pages: what the account has
 * bound (phone, e-mail, WeChat/Weibo/QQ ids) and changing it, the password, withdrawal accounts
 * and withdrawals from the balance, and the accounts on live platforms.
 * Tables: "payAccounts" (PayAccountInfo), "withdrawals" (the request's fields), "livePlatforms"
 * (LivePlatformInfo); every record also has the owner's userId (a number, as PayAccountInfo has it).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SettingOps {

    /** The live platforms the server knows, by thirdpartyCode. */
    private static final Map<String, String> LIVE_PLATFORMS = new LinkedHashMap<>();
    /** Withdrawal account kinds, by thirdpartyCode: PayAccountInfo.accountType 1 Alipay, 2 WeChat, 3 QQ, 4 bank card. */
    private static final Map<String, String> ACCOUNT_TYPES = new LinkedHashMap<>();

    static {
        LIVE_PLATFORMS.put("douyu", "斗鱼");
        LIVE_PLATFORMS.put("huya", "虎牙");
        LIVE_PLATFORMS.put("inke", "映客");
        LIVE_PLATFORMS.put("huajiao", "花椒");
        LIVE_PLATFORMS.put("yy", "YY");
        ACCOUNT_TYPES.put("alipay", "1");
        ACCOUNT_TYPES.put("wechat", "2");
        ACCOUNT_TYPES.put("qq", "3");
        ACCOUNT_TYPES.put("bank", "4");
    }

    private final Backend backend;
    /** "phone:<userId>" / "email:<userId>": the user proved the old one with its code and may bind a new one. */
    private final Set<String> checked = new HashSet<>();

    SettingOps(Backend backend) {
        this.backend = backend;
        backend.register("user-account-security", this::accountSecurity);
        backend.register("user-password-change", this::changePassword);
        backend.register("user-app-phone-check", call -> checkOld(call, "phone", call.param("oldPhone")));
        backend.register("user-phone-bind", call -> bind(call, "phone", call.param("phone"), false));
        backend.register("user-app-phone-bind", call -> bind(call, "phone", call.param("phone"), true));
        backend.register("user-app-email-check", call -> checkOld(call, "email", call.param("oldEmail")));
        backend.register("user-email-bind", call -> bind(call, "email", call.param("email"), false));
        backend.register("user-app-email-bind", call -> bind(call, "email", call.param("email"), true));
        backend.register("user-update-sns-data", this::updateSns);
        backend.register("user-withdrawal-addUserPayAccount", this::addPayAccount);
        backend.register("user-app-my-payAccount", call -> payAccounts(call.requireUser()));
        backend.register("user-withdrawal-getUserPayAccount", call -> {
            List<JsonObject> accounts = payAccounts(call.requireUser());
            return accounts.isEmpty() ? null : accounts.get(0);
        });
        backend.register("user-withdrawal-addUserWithdrawApply", this::withdraw);
        backend.register("user-app-my-LiveThirdpartyAccounts", this::livePlatforms);
        backend.register("user-app-save-my-LiveThirdpartyAccounts", this::saveLivePlatform);
    }

    private Object accountSecurity(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject account = new JsonObject();
        for (String field : new String[]{"phone", "email", "wechat", "weibo", "qq"}) {
            account.addProperty(field, Backend.str(user, field));
        }
        account.addProperty("status", 0);
        return account;
    }

    private Object changePassword(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        if (!Backend.str(user, "password").equals(call.param("oldPassword"))) {
            throw new Backend.Refusal(1007, "原密码错误");
        }
        user.addProperty("password", call.param("newPassword"));
        return Backend.publicUser(user);
    }

    /** The code sent to "<kind>:<value>" is used up by a successful check. */
    private void checkCode(String key, String code) throws Backend.Refusal {
        String sent = backend.sentCodes.get(key);
        if (sent == null || !sent.equals(code)) {
            throw new Backend.Refusal(1002, "验证码错误");
        }
        backend.sentCodes.remove(key);
    }

    /** First step of a change: the bound phone or e-mail with the code sent to it. */
    private Object checkOld(Backend.Call call, String kind, String old) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        if (Backend.str(user, kind).isEmpty() || !Backend.str(user, kind).equals(old)) {
            throw new Backend.Refusal(1008, kind.equals("phone") ? "原手机号不正确" : "原邮箱不正确");
        }
        checkCode(kind + ":" + old, call.param("oldValidatecode"));
        checked.add(kind + ":" + Backend.str(user, "userId"));
        return null;
    }

    /**
     * Binds the phone or e-mail with the code sent to it: a first bind when none is bound, a
     * change only after the old one was checked.
     */
    private Object bind(Backend.Call call, String kind, String value, boolean change) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        String label = kind.equals("phone") ? "手机号" : "邮箱";
        if (change ? !checked.contains(kind + ":" + Backend.str(user, "userId")) : !Backend.str(user, kind).isEmpty()) {
            throw new Backend.Refusal(1009, "请先验证原" + label);
        }
        JsonObject holder = backend.users.byAccount(value);
        if (holder != null && holder != user) {
            throw new Backend.Refusal(1004, "该" + label + "已被绑定");
        }
        checkCode(kind + ":" + value, call.param("validateCode"));
        checked.remove(kind + ":" + Backend.str(user, "userId"));
        user.addProperty(kind, value);
        return null;
    }

    private Object updateSns(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        for (String field : new String[]{"wechat", "weibo", "qq"}) {
            String value = call.param(field, "");
            if (!value.isEmpty()) {
                user.addProperty(field, value);
            }
        }
        return null;
    }

    private static long userId(JsonObject user) {
        return Long.parseLong(Backend.str(user, "userId"));
    }

    /** The user's withdrawal accounts, the latest first. */
    private List<JsonObject> payAccounts(JsonObject user) {
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject account : backend.table("payAccounts")) {
            if (account.get("userId").getAsLong() == userId(user)) {
                accounts.add(0, account);
            }
        }
        return accounts;
    }

    private Object addPayAccount(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        String code = call.param("thirdpartyCode");
        if (!ACCOUNT_TYPES.containsKey(code)) {
            throw new Backend.Refusal(1012, "不支持的账户类型");
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", backend.nextId("payAccounts"));
        account.addProperty("userId", userId(user));
        account.addProperty("accountType", ACCOUNT_TYPES.get(code));
        account.addProperty("thirdpartyCode", code);
        account.addProperty("openId", call.param("openId"));
        account.addProperty("openName", call.param("openName"));
        for (String bak : new String[]{"bak1", "bak2", "bak3"}) {
            if (call.params.containsKey(bak)) {
                account.addProperty(bak, call.params.get(bak));
            }
        }
        backend.table("payAccounts").add(account);
        return Backend.publicUser(user);
    }

    /** A withdrawal to one of the user's accounts; the amount leaves the balance at once. */
    private Object withdraw(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        double amount;
        try {
            amount = Double.parseDouble(call.param("applyAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            throw new Backend.Refusal(1003, "请正确输入提现金额");
        }
        JsonObject to = null;
        for (JsonObject account : payAccounts(user)) {
            if (Backend.str(account, "thirdpartyCode").equals(call.param("accountType"))
                    && Backend.str(account, "openId").equals(call.param("accountId"))) {
                to = account;
                break;
            }
        }
        if (to == null) {
            throw new Backend.Refusal(1013, "提现账户不存在");
        }
        backend.payments.charge(user, amount);
        JsonObject withdrawal = new JsonObject();
        long id = backend.nextId("withdrawals");
        withdrawal.addProperty("id", id);
        withdrawal.addProperty("userId", userId(user));
        withdrawal.addProperty("applyAmount", amount);
        withdrawal.addProperty("accountType", Backend.str(to, "thirdpartyCode"));
        withdrawal.addProperty("accountId", Backend.str(to, "openId"));
        withdrawal.addProperty("accountName", call.param("accountName", Backend.str(to, "openName")));
        withdrawal.addProperty("status", "waitAudit");
        withdrawal.addProperty("createDate", System.currentTimeMillis());
        backend.table("withdrawals").add(withdrawal);
        return String.valueOf(id);
    }

    private JsonObject livePlatform(JsonObject user, String code) {
        for (JsonObject record : backend.table("livePlatforms")) {
            if (record.get("userId").getAsLong() == userId(user) && Backend.str(record, "thirdpartyCode").equals(code)) {
                return record;
            }
        }
        return null;
    }

    /** Every platform, with the user's account on it where one is bound. */
    private Object livePlatforms(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> platform : LIVE_PLATFORMS.entrySet()) {
            JsonObject record = livePlatform(user, platform.getKey());
            if (record == null) {
                record = new JsonObject();
                record.addProperty("thirdpartyCode", platform.getKey());
                record.addProperty("thirdpartyCodeName", platform.getValue());
            }
            list.add(record);
        }
        return list;
    }

    private Object saveLivePlatform(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        String code = call.param("thirdpartyCode");
        if (!LIVE_PLATFORMS.containsKey(code)) {
            throw new Backend.Refusal(1014, "不支持的直播平台");
        }
        JsonObject record = livePlatform(user, code);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", backend.nextId("livePlatforms"));
            record.addProperty("userId", userId(user));
            record.addProperty("thirdpartyCode", code);
            record.addProperty("thirdpartyCodeName", LIVE_PLATFORMS.get(code));
            backend.table("livePlatforms").add(record);
        }
        record.addProperty("openId", call.param("openId"));
        record.addProperty("openName", call.param("openName"));
        return null;
    }
}
