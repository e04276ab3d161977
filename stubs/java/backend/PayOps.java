/*
 * Stand-in backend operations shared by the paying pages: the pay channels.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class PayOps {

    PayOps(Backend backend) {
        backend.register("order-paychannel-listForConsume", call -> forConsume());
        backend.register("order-paychannel-listForRecharge", call -> channels("alipay", "支付宝", "weixinpay", "微信支付"));
    }

    /** The channels a user pays a purchase with (the balance among them), for answers that carry them. */
    static JsonArray forConsume() {
        return channels("balance", "余额支付", "alipay", "支付宝", "weixinpay", "微信支付");
    }

    /** PayTypeInfo records from code/name pairs. */
    private static JsonArray channels(String... codesAndNames) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            JsonObject channel = new JsonObject();
            channel.addProperty("code", codesAndNames[i]);
            channel.addProperty("name", codesAndNames[i + 1]);
            list.add(channel);
        }
        return list;
    }
}
