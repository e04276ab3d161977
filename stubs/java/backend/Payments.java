/*
 * Part of the backend stand-in: orders paid from the user's balance or through a pay channel.
 * A channel payment stays unpaid (the pay stand-ins answer unpaid) until a test's own call to
 * markPaid; only a paid order moves money.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Payments {

    private final Backend backend;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Runnable> onPaid = new HashMap<>();

    Payments(Backend backend) {
        this.backend = backend;
    }

    public static double balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsDouble() : 0;
    }

    /** Takes the amount from the balance; refused with 1010 when the balance is short. */
    public void charge(JsonObject user, double amount) throws Backend.Refusal {
        if (balance(user) < amount) {
            throw new Backend.Refusal(1010, "余额不足");
        }
        user.addProperty("balance", balance(user) - amount);
    }

    public void credit(JsonObject user, double amount) {
        user.addProperty("balance", balance(user) + amount);
    }

    /**
     * An order of the amount for the user, paid by channel "balance" at once (then paid runs),
     * or by "alipay"/"weixinpay" later: the answer carries the orderString the app hands to that
     * channel (an OrderInfo).
     */
    public JsonObject order(JsonObject user, double amount, String channel, Runnable paid) throws Backend.Refusal {
        JsonObject order = new JsonObject();
        String code = "O" + backend.nextId("orders") + "" + (System.currentTimeMillis() % 100000);
        order.addProperty("orderCode", code);
        order.addProperty("amount", amount);
        order.addProperty("userId", Backend.str(user, "userId"));
        switch (channel == null ? "" : channel) {
            case "balance":
                charge(user, amount);
                order.addProperty("status", "paid");
                paid.run();
                break;
            case "alipay":
                order.addProperty("status", "unpaid");
                // This orderString carries no sign parameter, unlike a real Alipay app order
                // string, which must be signed.
                order.addProperty("orderString", "app_id=stand-in&out_trade_no=" + code + "&total_amount=" + amount);
                break;
            case "weixinpay":
                JsonObject request = new JsonObject();
                request.addProperty("appid", "YOUR_WECHAT_APP_ID");
                request.addProperty("partnerid", "stand-in");
                request.addProperty("prepayid", code);
                request.addProperty("package", "Sign=WXPay");
                request.addProperty("noncestr", Backend.newToken());
                request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // A random token here, unlike WeChat Pay, where sign is a signature computed over
                // the other fields.
                request.addProperty("sign", Backend.newToken());
                order.addProperty("status", "unpaid");
                order.addProperty("orderString", request.toString());
                break;
            default:
                throw new Backend.Refusal(1011, "不支持的支付方式");
        }
        orders.put(code, order);
        if (!"paid".equals(Backend.str(order, "status"))) {
            onPaid.put(code, paid);
        }
        return order;
    }

    public JsonObject get(String orderCode) {
        return orders.get(orderCode);
    }

    /** For tests only: the pay channel reports the order paid. */
    public void markPaid(String orderCode) {
        JsonObject order = orders.get(orderCode);
        Runnable paid = onPaid.remove(orderCode);
        if (order != null && paid != null) {
            order.addProperty("status", "paid");
            paid.run();
        }
    }
}
