/*
 * Stand-in backend operations of the products (services) and orders: service types and the
 * hall's filter, posting, editing and listing services, a service's detail, buying, paying and
 * fulfilling a service order, comments (on service orders and on tasks) and complaints on
 * service orders, and the comments on a user's orders (the user pages' comment lists).
 *
 * Tables: "products" (ProductInfo records of services), "productOrders" (ProductInfo records of
 * orders, with sellerInfo and buyerInfo), "comments" (CommentInfo records, one per comment).
 * An order moves audited (created, unpaid) -> paid -> accepted -> applyCheck -> completed, or to
 * canceled (by the buyer, before paying) or rejected (by the seller, after paying: the buyer gets
 * the money back). The buyer's money goes to the seller's balance when the buyer completes it.
 * An order keeps the code of its latest payment (payOrderCode), for Payments.markPaid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ProductOps {

    /** Service types: id, name. */
    private static final String[][] TYPES = {{"1", "直播"}, {"2", "演出"}, {"3", "模特"}, {"4", "代言"}, {"5", "其他"}};
    /** The hall's price ranges: "min-max" (either end may be empty), name. */
    private static final String[][] PRICES = {{"", "不限"}, {"0-100", "100元以下"}, {"100-500", "100-500元"},
            {"500-1000", "500-1000元"}, {"1000-", "1000元以上"}};
    private static final String[][] STATUS_NAMES = {{"waitAudit", "待审核"}, {"audited", "待支付"}, {"paid", "已支付"},
            {"accepted", "已接单"}, {"applyCheck", "待验收"}, {"completed", "已完成"}, {"rejected", "已拒绝"}, {"canceled", "已取消"}};

    private final Backend backend;

    ProductOps(Backend backend) {
        this.backend = backend;
        backend.register("content-app-product-type", call -> types());
        backend.register("content-app-product-condition", call -> conditions());
        backend.register("content-app-product-list", this::hallList);
        backend.register("content-product-getById", call -> {
            JsonObject product = product(call.param("productId"));
            JsonObject shown = shown(product);
            JsonArray others = new JsonArray();
            for (JsonObject other : newestFirst(backend.table("products"))) {
                if (other != product && onSale(other) && Backend.str(other, "userId").equals(Backend.str(product, "userId"))) {
                    others.add(shown(other));
                }
            }
            shown.add("otherProductList", others);
            return shown;
        });
        backend.register("content-product-add", call -> save(call, null));
        backend.register("content-product-update", call -> save(call, own(call, product(call.param("productId")))));
        backend.register("content-product-waitAudit", call -> {
            JsonObject product = own(call, product(call.param("productId")));
            product.addProperty("status", "waitAudit");
            product.addProperty("statusString", "待审核");
            return null;
        });
        backend.register("content-app-my-product-list", call -> {
            String me = Backend.str(call.requireUser(), "userId");
            return Backend.page(products(p -> Backend.str(p, "userId").equals(me)), call.intParam("page", 1), call.intParam("pageSize", 10));
        });
        backend.register("content-app-his-product-list", call -> {
            String userId = call.param("userId");
            return Backend.page(products(p -> onSale(p) && Backend.str(p, "userId").equals(userId)),
                    call.intParam("page", 1), call.intParam("pageSize", 10));
        });

        backend.register("order-app-buy-product", this::buy);
        backend.register("order-app-submit-pay", this::pay);
        backend.register("order-buy-product-list", call -> orders(call, "buyerId"));
        backend.register("order-user-server-list", call -> orders(call, "sellerId"));
        backend.register("order-product-detail", call -> {
            JsonObject order = order(call.param("orderCode"));
            side(call, order);
            return shownOrder(order, call.requireUser());
        });
        backend.register("order-cancel-productOrder", call -> {
            // the app's two order lists both send the buyer's cancel: the second finds it done
            JsonObject order = order(call.param("orderCode"));
            if (!"canceled".equals(Backend.str(order, "status")) || !"buyerId".equals(side(call, order))) {
                move(call, "buyerId", "canceled", "audited", "waitAudit");
            }
            return null;
        });
        backend.register("order-accept-productOrder", call -> {
            move(call, "sellerId", "accepted", "paid");
            return null;
        });
        backend.register("order-reject-productOrder", call -> {
            JsonObject order = move(call, "sellerId", "rejected", "paid");
            backend.payments.credit(backend.users.byId(Backend.str(order, "buyerId")), order.get("total").getAsDouble());
            return null;
        });
        backend.register("content-product-applyCheck", call -> {
            move(call, "sellerId", "applyCheck", "accepted");
            return null;
        });
        backend.register("order-complete-productOrder", call -> {
            JsonObject order = move(call, "buyerId", "completed", "accepted", "applyCheck");
            order.addProperty("completedDatetime", System.currentTimeMillis());
            backend.payments.credit(backend.users.byId(Backend.str(order, "sellerId")), order.get("total").getAsDouble());
            JsonObject product = find("products", "productId", Backend.str(order, "productId"));
            if (product != null) {
                product.addProperty("sellCount", product.get("sellCount").getAsInt() + 1);
            }
            return null;
        });

        Backend.Op earlierBuyerComment = backend.op("order-buyer-post-comment");
        Backend.Op earlierSellerComment = backend.op("order-seller-post-comment");
        backend.register("order-buyer-post-comment", call -> comment(call, "buyer", earlierBuyerComment));
        backend.register("order-seller-post-comment", call -> comment(call, "seller", earlierSellerComment));
        Backend.Op earlierBuyerComplaint = backend.op("order-app-buyer-create-complaint");
        Backend.Op earlierSellerComplaint = backend.op("order-app-seller-create-complaint");
        backend.register("order-app-buyer-create-complaint", call -> complain(call, "buyerId", earlierBuyerComplaint));
        backend.register("order-app-seller-create-complaint", call -> complain(call, "sellerId", earlierSellerComplaint));
        backend.register("user-app-my-orderCommentList", call -> commentsAbout(Backend.str(call.requireUser(), "userId"), call));
        backend.register("user-app-his-orderCommentList", call -> commentsAbout(call.param("userId"), call));
    }

    // ---------------------------------------------------------------------------------- services

    private static JsonArray types() {
        JsonArray list = new JsonArray();
        for (String[] type : TYPES) {
            JsonObject item = new JsonObject();
            item.addProperty("id", type[0]);
            item.addProperty("name", type[1]);
            list.add(item);
        }
        return list;
    }

    /** FilterInfo records: the type and the price range, each starting with "不限" (id ""). */
    private static JsonArray conditions() {
        JsonArray filters = new JsonArray();
        List<String[]> types = new ArrayList<>();
        types.add(new String[]{"", "不限"});
        types.addAll(Arrays.asList(TYPES));
        filters.add(filter("productType", "服务类型", types));
        filters.add(filter("productPrice", "价格区间", Arrays.asList(PRICES)));
        return filters;
    }

    private static JsonObject filter(String id, String name, List<String[]> options) {
        JsonObject filter = new JsonObject();
        filter.addProperty("id", id);
        filter.addProperty("name", name);
        JsonArray children = new JsonArray();
        for (String[] option : options) {
            JsonObject child = new JsonObject();
            child.addProperty("id", option[0]);
            child.addProperty("name", option[1]);
            children.add(child);
        }
        filter.add("children", children);
        return filter;
    }

    private static String typeName(String id) throws Backend.Refusal {
        for (String[] type : TYPES) {
            if (type[0].equals(id)) {
                return type[1];
            }
        }
        throw new Backend.Refusal(1003, "服务类型不存在");
    }

    /** The services on sale, narrowed by type and price range, sorted by buy count or price (asc/desc), else newest first. */
    private Object hallList(Backend.Call call) throws Backend.Refusal {
        String type = call.param("productType", "");
        double[] range = range(call.param("productPrice", ""));
        List<JsonObject> found = products(p -> onSale(p) && (type.isEmpty() || type.equals(Backend.str(p, "productType")))
                && p.get("minPrice").getAsDouble() >= range[0] && p.get("minPrice").getAsDouble() < range[1]);
        sort(found, "buyCount", call.param("orderByBuyCount", ""));
        sort(found, "minPrice", call.param("orderByPrice", ""));
        return Backend.page(found, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    private static double[] range(String text) throws Backend.Refusal {
        if (text.isEmpty()) {
            return new double[]{0, Double.MAX_VALUE};
        }
        String[] ends = text.split("-", -1);
        try {
            return new double[]{ends[0].isEmpty() ? 0 : Double.parseDouble(ends[0]),
                    ends.length < 2 || ends[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(ends[1])};
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(1003, "价格区间不正确");
        }
    }

    private static void sort(List<JsonObject> records, String field, String direction) {
        Comparator<JsonObject> by = Comparator.comparingDouble(record -> record.get(field).getAsDouble());
        if ("asc".equals(direction)) {
            records.sort(by);
        } else if ("desc".equals(direction)) {
            records.sort(by.reversed());
        }
    }

    private static boolean onSale(JsonObject product) {
        return "audited".equals(Backend.str(product, "status"));
    }

    /** The services that pass the test, newest first, as the app shows them. */
    private List<JsonObject> products(java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : newestFirst(backend.table("products"))) {
            if (test.test(product)) {
                found.add(shown(product));
            }
        }
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.reverse(sorted);
        return sorted;
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonObject record : backend.table(table)) {
            if (Backend.str(record, field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private JsonObject product(String productId) throws Backend.Refusal {
        JsonObject product = find("products", "productId", productId);
        if (product == null) {
            throw new Backend.Refusal(1031, "服务不存在");
        }
        return product;
    }

    private static JsonObject own(Backend.Call call, JsonObject product) throws Backend.Refusal {
        if (!Backend.str(product, "userId").equals(Backend.str(call.requireUser(), "userId"))) {
            throw new Backend.Refusal(1032, "只能修改自己的服务");
        }
        return product;
    }

    /** Verified: the user's latest record in "verifications" is audited; with none, the user's verifyFlag is 1. */
    private boolean verified(JsonObject user) {
        JsonObject latest = null;
        for (JsonObject verification : backend.table("verifications")) {
            if (Backend.str(verification, "userId").equals(Backend.str(user, "userId"))) {
                latest = verification;
            }
        }
        if (latest != null) {
            return "audited".equals(Backend.str(latest, "status"));
        }
        return user.has("verifyFlag") && user.get("verifyFlag").getAsInt() == 1;
    }

    /** Adds a service (product null) or changes the caller's service; only a verified user may. */
    private Object save(Backend.Call call, JsonObject product) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        if (!verified(user)) {
            throw new Backend.Refusal(1023, "请先完成实名认证");
        }
        String type = call.param("productType");
        String title = call.param("productTitle");
        String description = call.param("productDescription");
        String cover = call.param("productCover");
        double minPrice;
        try {
            minPrice = Double.parseDouble(call.param("minPrice"));
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(1003, "请正确输入服务价格");
        }
        long end;
        try {
            end = new SimpleDateFormat("yyyy-M-d").parse(call.param("endDatetime")).getTime();
        } catch (ParseException e) {
            throw new Backend.Refusal(1003, "请正确选择截止日期");
        }
        if (product == null) {
            product = new JsonObject();
            product.addProperty("productId", backend.nextId("products"));
            product.addProperty("createDatetime", System.currentTimeMillis());
            product.addProperty("createUserId", Backend.str(user, "userId"));
            product.addProperty("userId", Backend.str(user, "userId"));
            product.addProperty("status", "audited");
            product.addProperty("statusString", "已上架");
            product.addProperty("buyCount", 0);
            product.addProperty("sellCount", 0);
            backend.table("products").add(product);
        }
        product.addProperty("productType", type);
        product.addProperty("productTypeString", typeName(type));
        product.addProperty("productTitle", title);
        product.addProperty("title", title);
        product.addProperty("productDescription", description);
        product.addProperty("productSummary", description);
        product.addProperty("productCover", cover);
        product.addProperty("minPrice", minPrice);
        product.addProperty("endDatetime", end);
        return null;
    }

    /** Another user as the app shows them: without password, tokens, balance and contacts. */
    static JsonObject others(JsonObject user) {
        JsonObject shown = Backend.publicUser(user);
        for (String field : new String[]{"userToken", "pushToken", "balance", "phone", "email"}) {
            shown.remove(field);
        }
        return shown;
    }

    /** The service with its seller's current name, avatar, introduction and levels. */
    private JsonObject shown(JsonObject product) {
        JsonObject seller = backend.users.byId(Backend.str(product, "userId"));
        if (seller != null) {
            for (String field : new String[]{"displayName", "avatar", "intro", "age", "grade", "vipLevel", "signedFlag", "vFlag", "verifyFlag"}) {
                if (seller.has(field)) {
                    product.add(field, seller.get(field).deepCopy());
                }
            }
        }
        JsonObject shown = product.deepCopy();
        if (seller != null) {
            shown.add("sellerInfo", others(seller));
        }
        return shown;
    }

    // ---------------------------------------------------------------------------------- orders

    /** A new unpaid order of the caller for the service; the phone's SMS code is checked and used up. */
    private Object buy(Backend.Call call) throws Backend.Refusal {
        JsonObject buyer = call.requireUser();
        JsonObject product = shown(product(call.param("productId")));
        if (!onSale(product)) {
            throw new Backend.Refusal(1033, "该服务已下架");
        }
        if (Backend.str(product, "userId").equals(Backend.str(buyer, "userId"))) {
            throw new Backend.Refusal(1034, "不能购买自己的服务");
        }
        int count = call.intParam("buyCount", 0);
        if (count < 1) {
            throw new Backend.Refusal(1003, "请正确输入购买数量");
        }
        String phone = call.param("contactPhone");
        String key = "phone:" + phone;
        if (!call.param("validateCode").equals(backend.sentCodes.get(key))) {
            throw new Backend.Refusal(1002, "验证码错误");
        }
        backend.sentCodes.remove(key);

        double price = product.get("minPrice").getAsDouble();
        JsonObject order = new JsonObject();
        order.addProperty("orderCode", "P" + (100000 + backend.nextId("productOrders")));
        for (String field : new String[]{"productId", "productTitle", "title", "productCover", "productType", "productTypeString"}) {
            order.add(field, product.get(field).deepCopy());
        }
        order.addProperty("price", price);
        order.addProperty("productPrice", price);
        order.addProperty("number", count);
        order.addProperty("buyCount", count);
        order.addProperty("total", price * count);
        order.addProperty("downpayment", price * count);
        order.addProperty("orderPrice", price * count);
        order.addProperty("orderRemark", call.param("orderRemark", ""));
        order.addProperty("buyerPhone", phone);
        order.addProperty("contactPhone", phone);
        order.addProperty("orderDatetime", System.currentTimeMillis());
        order.addProperty("sellerId", Backend.str(product, "userId"));
        order.addProperty("buyerId", Backend.str(buyer, "userId"));
        order.addProperty("complaintFlag", 0);
        order.addProperty("buyerCommented", 0);
        order.addProperty("sellerCommented", 0);
        status(order, "audited");
        backend.table("productOrders").add(order);
        return shownOrder(order, buyer);
    }

    /**
     * Pays the caller's unpaid order through the channel: the balance pays at once (refused when
     * short), a pay channel when it reports the order paid. A payment arriving for an order paid
     * meanwhile goes back to the buyer's balance.
     */
    private Object pay(Backend.Call call) throws Backend.Refusal {
        JsonObject order = order(call.param("orderCode"));
        if (!"buyerId".equals(side(call, order))) {
            throw new Backend.Refusal(1041, "无权操作该订单");
        }
        state(order, "audited");
        JsonObject buyer = call.requireUser();
        double total = order.get("total").getAsDouble();
        JsonObject payment = backend.payments.order(buyer, total, call.param("payChannelCode"), () -> {
            if ("audited".equals(Backend.str(order, "status"))) {
                status(order, "paid");
                JsonObject product = find("products", "productId", Backend.str(order, "productId"));
                if (product != null) {
                    product.addProperty("buyCount", product.get("buyCount").getAsInt() + order.get("number").getAsInt());
                }
            } else {
                backend.payments.credit(buyer, total);
            }
        });
        order.addProperty("payOrderCode", Backend.str(payment, "orderCode"));
        return payment;
    }

    private JsonObject order(String orderCode) throws Backend.Refusal {
        JsonObject order = find("productOrders", "orderCode", orderCode);
        if (order == null) {
            throw new Backend.Refusal(1040, "订单不存在");
        }
        return order;
    }

    /** "buyerId" or "sellerId": the caller's side of the order; refused when neither. */
    private static String side(Backend.Call call, JsonObject order) throws Backend.Refusal {
        String me = Backend.str(call.requireUser(), "userId");
        if (me.equals(Backend.str(order, "buyerId"))) {
            return "buyerId";
        } else if (me.equals(Backend.str(order, "sellerId"))) {
            return "sellerId";
        }
        throw new Backend.Refusal(1041, "无权操作该订单");
    }

    private static void state(JsonObject order, String... allowed) throws Backend.Refusal {
        if (!Arrays.asList(allowed).contains(Backend.str(order, "status"))) {
            throw new Backend.Refusal(1042, "订单当前状态不能进行该操作");
        }
    }

    private static void status(JsonObject order, String status) {
        order.addProperty("status", status);
        for (String[] name : STATUS_NAMES) {
            if (name[0].equals(status)) {
                order.addProperty("statusString", name[1]);
            }
        }
    }

    /** Moves the order to the status, when the caller is on the side and the order in one of the states. */
    private JsonObject move(Backend.Call call, String side, String status, String... from) throws Backend.Refusal {
        JsonObject order = order(call.param("orderCode"));
        if (!side.equals(side(call, order))) {
            throw new Backend.Refusal(1041, "无权操作该订单");
        }
        state(order, from);
        status(order, status);
        return order;
    }

    /** The caller's orders on the side ("buyerId" bought, "sellerId" sold), newest first. */
    private Object orders(Backend.Call call, String side) throws Backend.Refusal {
        JsonObject me = call.requireUser();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : newestFirst(backend.table("productOrders"))) {
            if (Backend.str(order, side).equals(Backend.str(me, "userId"))) {
                found.add(shownOrder(order, me));
            }
        }
        return Backend.page(found, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    /** The order as the viewer sees it: both users as they are now, commentedFlag of the viewer's side. */
    private JsonObject shownOrder(JsonObject order, JsonObject viewer) {
        JsonObject shown = order.deepCopy();
        JsonObject seller = backend.users.byId(Backend.str(order, "sellerId"));
        JsonObject buyer = backend.users.byId(Backend.str(order, "buyerId"));
        shown.add("sellerInfo", others(seller));
        shown.add("buyerInfo", others(buyer));
        shown.addProperty("sellerName", Backend.str(seller, "displayName"));
        boolean isBuyer = Backend.str(viewer, "userId").equals(Backend.str(order, "buyerId"));
        shown.add("commentedFlag", order.get(isBuyer ? "buyerCommented" : "sellerCommented"));
        shown.remove("buyerCommented");
        shown.remove("sellerCommented");
        shown.remove("complaints");
        return shown;
    }

    // ---------------------------------------------------------------------------------- comments

    /**
     * The caller's comment, as buyer or seller, on a completed service order or a task whose check
     * passed (read from the tasks' "demands": its poster buys, its matched artist sells), once a
     * side. Other order codes go to the operation registered before this one, if any.
     */
    private Object comment(Backend.Call call, String side, Backend.Op earlier) throws Backend.Refusal {
        String orderCode = call.param("orderCode");
        JsonObject order = find("productOrders", "orderCode", orderCode);
        JsonObject task = find("demands", "demandOrderCode", orderCode);
        if (order == null && task == null && earlier != null) {
            return earlier.run(call);
        } else if (order == null && task == null) {
            throw new Backend.Refusal(1040, "订单不存在");
        }
        JsonObject me = call.requireUser();
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orderCode", orderCode);
            order.add("title", task.get("demandTitle"));
            order.add("total", task.get("minAmount"));
            order.add("orderDatetime", task.get("createDatetime"));
            order.addProperty("sellerId", Backend.str(task, "matchUserId"));
            order.addProperty("buyerId", Backend.str(task, "createUserId"));
            order.addProperty("status", "checkPass".equals(Backend.str(task, "status")) ? "completed" : "");
            order.addProperty(side + "Commented", 0);
            for (JsonObject earlierComment : backend.table("comments")) {
                if (orderCode.equals(Backend.str(earlierComment, "orderCode")) && Backend.str(me, "userId").equals(Backend.str(earlierComment, "userId"))) {
                    order.addProperty(side + "Commented", 1);
                }
            }
        }
        if (!(side + "Id").equals(side(call, order))) {
            throw new Backend.Refusal(1041, "无权操作该订单");
        }
        state(order, "completed");
        if (order.get(side + "Commented").getAsInt() == 1) {
            throw new Backend.Refusal(1043, "您已评价过该订单");
        }
        String content = call.param("commentContent");
        int star = call.intParam("commentStar", 0);
        if (star < 1 || star > 5) {
            throw new Backend.Refusal(1003, "请选择评分");
        }
        JsonObject seller = backend.users.byId(Backend.str(order, "sellerId"));
        JsonObject buyer = backend.users.byId(Backend.str(order, "buyerId"));
        long now = System.currentTimeMillis();
        JsonObject comment = new JsonObject();
        comment.addProperty("orderCode", orderCode);
        comment.addProperty("orderTitle", Backend.str(order, "title"));
        comment.add("orderPrice", order.get("total"));
        comment.add("orderDatetime", order.get("orderDatetime"));
        comment.addProperty("sellerId", Long.parseLong(Backend.str(order, "sellerId")));
        comment.addProperty("buyerId", Long.parseLong(Backend.str(order, "buyerId")));
        comment.addProperty("sellerDisplayName", Backend.str(seller, "displayName"));
        comment.addProperty("sellUserIcon", Backend.str(seller, "avatar"));
        comment.addProperty("buyerDisplayName", Backend.str(buyer, "displayName"));
        comment.addProperty("userId", Backend.str(me, "userId"));
        comment.addProperty("displayName", Backend.str(me, "displayName"));
        comment.addProperty("userIcon", Backend.str(me, "avatar"));
        comment.addProperty("commentContent", content);
        comment.addProperty("commentStar", star);
        comment.addProperty("commentDatetime", now);
        comment.addProperty("createDatetime", now);
        comment.addProperty(side + "CommentContent", content);
        comment.addProperty(side + "CommentStar", star);
        comment.addProperty(side + "CommentDatetime", now);
        backend.table("comments").add(comment);
        order.addProperty(side + "Commented", 1);
        return null;
    }

    /** The comments on orders of the user made by the other side, newest first. */
    private Object commentsAbout(String userId, Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : newestFirst(backend.table("comments"))) {
            boolean party = userId.equals(Backend.str(comment, "sellerId")) || userId.equals(Backend.str(comment, "buyerId"));
            if (party && !userId.equals(Backend.str(comment, "userId"))) {
                found.add(comment.deepCopy());
            }
        }
        return Backend.page(found, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    /**
     * A complaint of the caller, on the side, about a paid service order; kept with the order.
     * Other order types go to the operation registered before this one, if any.
     */
    private Object complain(Backend.Call call, String side, Backend.Op earlier) throws Backend.Refusal {
        if (!"product".equals(call.param("orderType", "")) && earlier != null) {
            return earlier.run(call);
        }
        JsonObject order = order(call.param("orderCode"));
        if (!side.equals(side(call, order))) {
            throw new Backend.Refusal(1041, "无权操作该订单");
        }
        state(order, "paid", "accepted", "applyCheck", "completed");
        JsonObject complaint = new JsonObject();
        complaint.addProperty("userId", Backend.str(call.requireUser(), "userId"));
        complaint.addProperty("complaintContent", call.param("complaintContent"));
        complaint.addProperty("createDatetime", System.currentTimeMillis());
        if (!order.has("complaints")) {
            order.add("complaints", new JsonArray());
        }
        order.getAsJsonArray("complaints").add(complaint);
        order.addProperty("complaintFlag", 1);
        return null;
    }
}
