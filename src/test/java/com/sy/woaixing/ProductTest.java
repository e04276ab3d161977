/*
 * Runs the app's service flows end to end under Robolectric against the test backend: the hall's
 * service list, posting and withdrawing a service, buying and paying, order steps on both sides,
 * comments and complaints. Users are built straight into the backend's tables by user(), and
 * server state is set up through api(), which posts forms to backend.url() as the app would. The
 * UI is then driven by the view ids of the app's pages. Helpers such as post() and order() read
 * the backend's tables, so a test can check the server state after each tap as well as the texts
 * shown on screen.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.page.activity.order.AppealAct;
import com.sy.woaixing.page.activity.order.CommentAct;
import com.sy.woaixing.page.activity.order.HisProductAct;
import com.sy.woaixing.page.activity.order.MyProductAct;
import com.sy.woaixing.page.activity.order.OrderDetailAct;
import com.sy.woaixing.page.activity.order.OrderProductAct;
import com.sy.woaixing.page.activity.order.PostProductAct;
import com.sy.woaixing.page.activity.order.ProductAct;
import com.sy.woaixing.page.activity.order.ProductBuyAct;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.page.activity.order.ProductOrderConfirmAct;
import com.sy.woaixing.page.activity.order.ProductTypeListAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.page.fragment.order.ProductListFragment;
import com.sy.woaixing.page.fragment.order.ProductManageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import lib.frame.bean.EventBase;
import lib.frame.view.recyclerView.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends AppTest {

    private static final String PASSWORD = "secret1";
    /**
     * Counts the users made in this test instance. Each user() call increments it first, which
     * gives every user a distinct phone number.
     */
    private int phones;

    /** A user who signs in with a phone and PASSWORD; verified or not, with a balance. */
    private JsonObject user(String name, boolean verified, double balance) {
        // The returned object is the backend's own record. Tests change it in place (balance,
        // intro), and the backend sees those changes on later calls, as the balance assertions
        // rely on.
        JsonObject user = backend.users.create(name);
        // The number is padded to four digits: the first user gets 13800000001, the second
        // 13800000002. Past 9999 users the suffix grows longer than four digits.
        user.addProperty("phone", "1380000" + String.format("%04d", ++phones));
        user.addProperty("password", PASSWORD);
        user.addProperty("userToken", Backend.newToken());
        user.addProperty("verifyFlag", verified ? 1 : 0);
        user.addProperty("balance", balance);
        return user;
    }

    /** Calls the backend the way the app does, as the user; the whole answer. */
    private JsonObject api(JsonObject user, String apiCode, String... keysAndValues) throws IOException {
        // The api code and token are written into the form without URL encoding. Only the values
        // from keysAndValues pass through URLEncoder, so those two must hold no form-special
        // characters.
        StringBuilder form = new StringBuilder("api_code=" + apiCode + "&user_token=" + Backend.str(user, "userToken"));
        // keysAndValues alternates key, value, key, value. An odd count makes the last key read
        // keysAndValues[i + 1] past the end of the array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()).openConnection();
        // Turning on output makes HttpURLConnection send the form as a POST body. The whole reply
        // body is then parsed as one JSON object, so a reply that is not an object fails in
        // getAsJsonObject.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static int code(JsonObject answer) {
        // Reads the numeric "code" field of a reply. The tests treat 0 as success and compare
        // every other value exactly.
        return answer.get("code").getAsInt();
    }

    /** A service the seller posts; its id. */
    private String post(JsonObject seller, String type, String title, double price) throws IOException {
        // The post must succeed (code 0), or the test stops here. The end date and cover name are
        // fixed for every service made this way.
        assertEquals(0, code(api(seller, "content-product-add", "productType", type, "productTitle", title,
                "productDescription", title + "，欢迎预约", "minPrice", "" + price, "endDatetime", "2030-1-1", "productCover", "cover.jpg")));
        // The id is taken from the last row of the products table. This assumes the backend
        // appends each new product at the end.
        List<JsonObject> products = backend.table("products");
        return Backend.str(products.get(products.size() - 1), "productId");
    }

    /** An order of count of the service, bought with the SMS code, paid through the channel unless null; its code. */
    private String order(JsonObject buyer, String productId, int count, String channel) throws IOException {
        // The SMS code must be requested first. The buy call then reads it back from
        // backend.sentCodes under "phone:" plus the buyer's phone, the same key the UI tests use.
        api(buyer, "common-sendSmsCode", "phone", Backend.str(buyer, "phone"), "countryCode", "86");
        JsonObject answer = api(buyer, "order-app-buy-product", "productId", productId, "buyCount", "" + count, "orderRemark", "",
                "contactPhone", Backend.str(buyer, "phone"), "validateCode", backend.sentCodes.get("phone:" + Backend.str(buyer, "phone")), "countryCode", "86");
        // The order code is read from results without checking the reply code, so a refused
        // purchase fails here with a missing field.
        String orderCode = answer.getAsJsonObject("results").get("orderCode").getAsString();
        // With a null channel the order stays unpaid. Any other channel must pay with code 0,
        // which for "balance" needs enough balance for price times count.
        if (channel != null) {
            assertEquals(0, code(api(buyer, "order-app-submit-pay", "orderCode", orderCode, "payChannelCode", channel)));
        }
        return orderCode;
    }

    private String status(String orderCode) {
        // Finds the first order row with this code and returns its status. It returns "none" when
        // no row matches, so a missing order compares unequal to every real status.
        return backend.table("productOrders").stream().filter(order -> Backend.str(order, "orderCode").equals(orderCode))
                .map(order -> Backend.str(order, "status")).findFirst().orElse("none");
    }

    private static double balance(JsonObject user) {
        return user.get("balance").getAsDouble();
    }

    private MainAct start() {
        // The launched app's first started page is taken as the main screen. The cast happens in
        // next() through the return type.
        launch();
        later(1500);
        return next();
    }

    /** Signs the user in on the login page, then starts the app again: its main screen. */
    private MainAct signIn(JsonObject user) {
        // Starts once so that a session exists, then records the pages that are open before
        // logout. This lets them be destroyed below.
        start();
        List<Activity> open = app.getActivities();
        app.logout();
        // a device destroys the pages that logging out finishes, so they stop listening to events
        for (Activity page : open) {
            new Instrumentation().callActivityOnDestroy(page);
        }
        // Logging out is expected to lead to the login page as the next started activity.
        // Otherwise the cast throws.
        View login = ((LoginAct) next()).getWindow().getDecorView();
        type(login, R.id.a_login_account, Backend.str(user, "phone"));
        type(login, R.id.a_login_psw, PASSWORD);
        click(login, R.id.a_login);
        String userId = Backend.str(user, "userId");
        // Both checks are needed. The stored current user must be this user, so a session left
        // over from a different user does not count as signed in.
        until(() -> app.isLoggedIn() && userId.equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        // Starting again yields a fresh main screen built for the signed-in user.
        return start();
    }

    /** The hall's services tab. */
    private static View services(MainAct main) {
        // Switches to the hall tab, then to its services sub-tab. The returned root also holds the
        // hall's list, option bar and filter block.
        View root = main.getWindow().getDecorView();
        click(root, R.id.a_main_tab_hall);
        click(root, R.id.fm_hall_service);
        return root;
    }

    /** My orders of services: the my tab's "服务订单". */
    private OrderProductAct myOrders(MainAct main) {
        View root = main.getWindow().getDecorView();
        // The my tab's order entry opens the orders page, which holds both the bought and the sold
        // lists as fragments.
        click(root, R.id.a_main_tab_my);
        click(root, R.id.fm_my_order);
        return next();
    }

    /** The bought (ProductListFragment) or sold (ProductManageFragment) list of the orders page. */
    private static RecyclerView orders(OrderProductAct page, Class<? extends Fragment> kind) {
        // Scans the page's attached fragments for the first one of the requested class and takes
        // its list by the shared base_list id.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.base_list);
                // Returns only once the list shows at least one item. A kind whose list stays
                // empty never gets past this condition.
                until(() -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        // Reached only when the orders page has no fragment of that kind.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    private static View item(RecyclerView list, int position) {
        // Scrolls only when no view holder exists yet for that position. The check is then
        // repeated, since scrolling lays out the row later.
        until(() -> {
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Returns the row's view. It is valid only while the row stays bound, so callers look it
        // up again after the list changes.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the view id in the list's items, for its first count items. */
    private static List<String> texts(RecyclerView list, int id, int count) {
        // Requires the adapter to hold exactly count items, not merely at least count. A list with
        // extra rows makes the condition false and never returns.
        until(() -> list.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(text(item(list, i), id));
        }
        return texts;
    }

    private static String toastAfterClick(View root, int id) {
        // Clears earlier toasts first. Otherwise a toast from a previous click would satisfy the
        // check before this click's toast appears.
        ShadowToast.reset();
        click(root, id);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the latest dialog's left button (its "确定" here). */
    private static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
    }

    /** From the hall's post button to the service form. */
    private PostProductAct openPostForm(MainAct main) {
        View root = services(main);
        click(root, R.id.fm_hall_post);
        // The post button opens a dialog that asks what to post. Tapping its service option leads
        // to the service form, returned by next().
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_post_type_service).performClick();
        idle();
        return next();
    }

    /** Fills the form with a type, title, text, price and a picked cover, uploaded. */
    private void fillPostForm(PostProductAct post, String title) throws IOException {
        View page = page(post);
        click(page, R.id.a_post_product_type);
        // The type picker opens as its own page. Tapping its row at position 1 returns the choice
        // to the form, which then shows 演出.
        RecyclerView types = ((ProductTypeListAct) next()).findViewById(R.id.a_task_type_list_list);
        item(types, 1).performClick();
        idle();
        assertEquals("演出", text(page, R.id.a_post_product_type_str));
        type(page, R.id.a_post_product_title, title);
        type(page, R.id.a_post_product_content, "十年主持经验");
        // Committing before a cover is picked is refused with 请选择封面. This shows the cover check
        // runs after the title and content checks, which pass here.
        assertEquals("请选择封面", toastAfterClick(page, R.id.a_post_product_commit));
        // the album picker's answer: the picked image
        File image = new File(app.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 400 by 300 JPEG into the app's cache. The form can then read and
            // upload the path that the event below hands it.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Posts on the default EventBus the event the form receives from the album picker. Its
        // type 5 and a one-path list are what the form expects.
        EventBus.getDefault().post(new EventBase(5, Collections.singletonList(image.getPath())));
        // the cover counts once its upload has finished
        until(() -> "请输入服务价格".equals(toastAfterClick(page, R.id.a_post_product_commit)));
        // The price is typed last and the form is left unsubmitted, so each caller decides how the
        // commit should end.
        type(page, R.id.a_post_product_min_amount, "500");
    }

    @Test
    public void hallListsTheServicesOnSaleAndItsFilterAndSortNarrowAndOrderThem() throws Exception {
        JsonObject seller = user("小美", true, 0);
        // Posted in order 商演主持 300, 直播连麦 50, 直播带货 800, 平面模特 1200. The third is withdrawn below and
        // must not appear.
        post(seller, "2", "商演主持", 300);
        post(seller, "1", "直播连麦", 50);
        String withdrawn = post(seller, "1", "直播带货", 800);
        post(seller, "3", "平面模特", 1200);
        // Moves 直播带货 back to waitAudit, which takes it off sale.
        assertEquals(0, code(api(seller, "content-product-waitAudit", "productId", withdrawn)));

        View root = services(start());
        RecyclerView list = root.findViewById(R.id.fm_hall_product_list);
        // The hall shows the three services on sale newest first: 平面模特, 直播连麦, 商演主持. The withdrawn
        // 直播带货 is left out.
        assertEquals(Arrays.asList("平面模特", "直播连麦", "商演主持"), texts(list, R.id.item_product_title, 3));
        assertEquals("发布人：小美", text(item(list, 0), R.id.item_product_detail));

        // price: ascending, then descending
        click(root, R.id.fm_hall_product_option_credit_content);
        until(() -> texts(list, R.id.item_product_title, 3).equals(Arrays.asList("直播连麦", "商演主持", "平面模特")));
        click(root, R.id.fm_hall_product_option_credit_content);
        until(() -> texts(list, R.id.item_product_title, 3).equals(Arrays.asList("平面模特", "商演主持", "直播连麦")));

        // the filter's conditions come from the backend: type 直播, then also under 100
        click(root, R.id.fm_hall_product_option_fliter_content);
        View filter = root.findViewById(R.id.fm_hall_product_fliter_block);
        until(() -> filter.getVisibility() == View.VISIBLE);
        RecyclerView conditions = filter.findViewById(R.id.block_fliter_product_list);
        assertEquals("服务类型", text(item(conditions, 0), R.id.item_filter_tite));
        // Picks the second option of the first condition (服务类型). Only 直播连麦 remains, since the
        // other type-1 service was withdrawn.
        item((RecyclerView) item(conditions, 0).findViewById(R.id.item_filter_list), 1).performClick();
        click(filter, R.id.block_fliter_product_commit);
        // Committing hides the filter block at once, before the list reloads.
        assertEquals(View.GONE, filter.getVisibility());
        until(() -> texts(list, R.id.item_product_title, 1).equals(Collections.singletonList("直播连麦")));

        click(root, R.id.fm_hall_product_option_fliter_content);
        // The second pass keeps the same conditions list. It picks the third option of the first
        // condition and of the second condition, and expects only 商演主持 to remain.
        item((RecyclerView) item(conditions, 0).findViewById(R.id.item_filter_list), 2).performClick();
        item((RecyclerView) item(conditions, 1).findViewById(R.id.item_filter_list), 2).performClick();
        click(filter, R.id.block_fliter_product_commit);
        until(() -> texts(list, R.id.item_product_title, 1).equals(Collections.singletonList("商演主持")));
    }

    @Test
    public void theHallsFilterAsksOnceForConditionsTheBackendHasNoneOf() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Replaces the backend's condition handler with one that counts calls and answers with an
        // empty array.
        backend.register("content-app-product-condition", call -> {
            asked.incrementAndGet();
            return new JsonArray();
        });
        View root = services(start());
        click(root, R.id.fm_hall_product_option_fliter_content);
        // Two answered() calls leave room for a second request. The count of 1 shows that an empty
        // answer is not fetched again.
        answered();
        answered();
        assertEquals(1, asked.get());
        // With no conditions the filter block stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.fm_hall_product_fliter_block).getVisibility());
    }

    @Test
    public void postingAServiceChecksItsFieldsUploadsTheCoverAndShowsItInMyServicesToEditAndWithdraw() throws Exception {
        JsonObject seller = user("阿杰", true, 0);
        MainAct main = signIn(seller);
        PostProductAct post = openPostForm(main);
        // The form's checks run in order: title, then content, then (inside fillPostForm) cover,
        // then price. Each refusal is a toast.
        assertEquals("请输入标题", toastAfterClick(page(post), R.id.a_post_product_commit));
        type(page(post), R.id.a_post_product_title, "婚礼主持");
        assertEquals("请输入内容", toastAfterClick(page(post), R.id.a_post_product_commit));
        fillPostForm(post, "婚礼主持");
        assertEquals("服务发布成功", toastAfterClick(page(post), R.id.a_post_product_commit));
        // A successful post closes the form.
        assertTrue(post.isFinishing());

        JsonObject product = backend.table("products").get(0);
        assertEquals("婚礼主持", Backend.str(product, "productTitle"));
        // The type picked at position 1 (演出) is stored as "2", and the typed 500 becomes minPrice.
        assertEquals("2", Backend.str(product, "productType"));
        assertEquals(500, product.get("minPrice").getAsDouble(), 0);
        // the cover is the uploaded file, as the app's file host serves it
        assertTrue(backend.files.containsKey(Backend.str(product, "productCover").replace(backend.url() + "files/", "")));

        // my services: the orders page's "我的服务"
        OrderProductAct orders = myOrders(main);
        // My services is opened from the right button of the orders page's action bar.
        orders.findViewById(R.id.a_order_service_actionbar).findViewById(R.id.wg_action_bar_right).performClick();
        MyProductAct mine = next();
        RecyclerView list = mine.findViewById(R.id.a_my_product_list);
        assertEquals(Collections.singletonList("婚礼主持"), texts(list, R.id.item_product_my_title, 1));
        // A freshly posted service is shown as on sale (已上架).
        assertEquals(Collections.singletonList("已上架"), texts(list, R.id.item_product_my_tag, 1));

        // edit: the form comes filled, a new title is saved
        item(list, 0).findViewById(R.id.item_product_my_btn_2).performClick();
        PostProductAct edit = next();
        assertEquals("婚礼主持", text(page(edit), R.id.a_post_product_title));
        type(page(edit), R.id.a_post_product_title, "婚礼司仪");
        assertEquals("服务发布成功", toastAfterClick(page(edit), R.id.a_post_product_commit));
        assertEquals("婚礼司仪", Backend.str(product, "productTitle"));
        // Editing changes the existing row in place. The products table still holds one service,
        // now titled 婚礼司仪.
        assertEquals(1, backend.table("products").size());

        // withdrawn for audit: gone from the list and from the hall
        item(list, 0).findViewById(R.id.item_product_my_btn_1).performClick();
        idle();
        // Toasts are cleared before confirming, so only the withdrawal's own toast can satisfy the
        // check.
        ShadowToast.reset();
        confirmDialog();
        until(() -> "服务下架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("waitAudit", Backend.str(product, "status"));
        // The backend's list of services on sale is empty afterwards, the same list the hall
        // reads.
        assertEquals(0, api(seller, "content-app-product-list").getAsJsonArray("results").size());
    }

    @Test
    public void serviceDetailShowsTheServiceItsSellerAndTheSellersOtherServices() throws Exception {
        JsonObject seller = user("小美", true, 0);
        // Set directly on the backend record. The detail page then shows it as 个人介绍：专业主持.
        seller.addProperty("intro", "专业主持");
        post(seller, "2", "商演主持", 300);
        post(seller, "1", "直播连麦", 50);
        View root = services(start());
        RecyclerView list = root.findViewById(R.id.fm_hall_product_list);
        texts(list, R.id.item_product_title, 2);
        // Row 0 is 直播连麦, the newer of the two services.
        item(list, 0).performClick();
        ProductDetailAct detail = next();
        until(() -> text(page(detail), R.id.a_product_detail_title).equals("直播连麦"));
        // The price 50 is shown as a double with the currency sign, giving ￥50.0.
        assertEquals("￥50.0", text(page(detail), R.id.a_product_detail_money));
        assertEquals("直播连麦，欢迎预约", text(page(detail), R.id.a_product_detail_description));
        assertEquals("小美", text(page(detail), R.id.a_product_detail_poster_name));
        assertEquals("个人介绍：专业主持", text(page(detail), R.id.a_product_detail_poster_info));
        View others = detail.findViewById(R.id.a_product_detail_others);
        assertEquals(View.VISIBLE, others.getVisibility());
        // The other services block lists the seller's remaining service, 商演主持, in its first slot.
        assertEquals("商演主持", text(others.findViewById(R.id.block_other_product_0), R.id.item_other_product_title));

        // more: the seller's services
        click(others, R.id.block_other_product_more);
        HisProductAct his = next();
        // The seller's page lists both services, newest first.
        assertEquals(Arrays.asList("直播连麦", "商演主持"), texts(his.findViewById(R.id.a_his_product_list), R.id.item_product_title, 2));
    }

    @Test
    public void buyingCreatesTheOrderAndTheBalancePaysItOnlyWhenItCovers() throws Exception {
        JsonObject seller = user("小美", true, 0);
        // The buyer is unverified and has 100 in balance. Buying is still allowed, but paying 2 ×
        // 60 = 120 needs more.
        JsonObject buyer = user("大刘", false, 100);
        post(seller, "2", "商演主持", 60);
        View root = services(signIn(buyer));
        item(root.<RecyclerView>findViewById(R.id.fm_hall_product_list), 0).performClick();
        ProductDetailAct detail = next();
        // The buy button appears only once the detail has loaded for a signed-in user who is not
        // the seller.
        until(() -> detail.findViewById(R.id.a_product_detail_buy).getVisibility() == View.VISIBLE);
        click(page(detail), R.id.a_product_detail_buy);

        ProductBuyAct buy = next();
        View form = page(buy);
        // Raising the count from 1 to 2 doubles the 60 price, so the total reads ￥120.0.
        click(form, R.id.a_product_buy_count_add);
        assertEquals("￥120.0", text(form, R.id.a_product_buy_total_count));
        type(form, R.id.a_product_buy_remark, "周六下午");
        // Without a phone the order is refused with 请输入手机号.
        assertEquals("请输入手机号", toastAfterClick(form, R.id.a_product_buy_commit));
        type(form, R.id.a_product_buy_account, Backend.str(buyer, "phone"));
        assertEquals("验证码已发送，请查收。", toastAfterClick(form, R.id.a_product_buy_get_code));
        type(form, R.id.a_product_buy_code, backend.sentCodes.get("phone:" + Backend.str(buyer, "phone")));
        click(form, R.id.a_product_buy_commit);
        // A successful buy closes the form and opens the order confirmation page.
        until(buy::isFinishing);

        ProductOrderConfirmAct confirm = next();
        View page = page(confirm);
        assertEquals("￥120.0", text(page, R.id.a_product_order_confirm_total_count));
        assertEquals("小美", text(page, R.id.a_product_order_confirm_artist_name));
        assertEquals("周六下午", text(page, R.id.a_product_order_confirm_content));
        RecyclerView channels = confirm.findViewById(R.id.a_product_order_confirm_list);
        // The channels are listed in this order, with balance first. Balance is also the one
        // chosen when the page opens.
        assertEquals(Arrays.asList("余额支付", "支付宝", "微信支付"), texts(channels, R.id.item_vip_selecte_title, 3));
        JsonObject order = backend.table("productOrders").get(0);
        // The order was stored with the count of 2 chosen on the form.
        assertEquals(2, order.get("number").getAsInt());

        // the balance is chosen first: short, then enough
        assertEquals("余额不足", toastAfterClick(page, R.id.a_product_order_confirm_commit));
        // A refused balance payment leaves the order audited and the balance at 100.
        assertEquals("audited", Backend.str(order, "status"));
        assertEquals(100, balance(buyer), 0);
        buyer.addProperty("balance", 150);
        assertEquals("订单支付成功", toastAfterClick(page, R.id.a_product_order_confirm_commit));
        assertEquals("paid", Backend.str(order, "status"));
        // Raising the balance to 150 lets the payment go through: 150 − 120 leaves 30.
        assertEquals(30, balance(buyer), 0);
    }

    @Test
    public void payChannelsComeBackUnpaidAndTheOrderWaitsForThem() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 0);
        // The order is created unpaid through the API, so the buyer's list starts with it.
        String orderCode = order(buyer, post(seller, "2", "商演主持", 60), 1, null);
        OrderProductAct orders = myOrders(signIn(buyer));
        View item = item(orders(orders, ProductListFragment.class), 0);
        assertEquals("未支付", text(item, R.id.item_product_buy_user));
        // For an unpaid order the row's second button leads to payment.
        item.findViewById(R.id.item_product_buy_btn_1).performClick();
        ProductOrderConfirmAct confirm = next();
        RecyclerView channels = confirm.findViewById(R.id.a_product_order_confirm_list);
        texts(channels, R.id.item_vip_selecte_title, 3);

        item(channels, 1).performClick();
        // The 支付宝 and 微信支付 channels come back without a payment, so the page reports 支付未完成 for
        // both.
        assertEquals("支付未完成", toastAfterClick(page(confirm), R.id.a_product_order_confirm_commit));
        item(channels, 2).performClick();
        assertEquals("支付未完成", toastAfterClick(page(confirm), R.id.a_product_order_confirm_commit));
        // Paying by 微信支付 also shows 请先安装微信.
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        // Neither attempt changes the order, which stays audited.
        assertEquals("audited", status(orderCode));

        // the channel reports the latest payment
        JsonObject order = backend.table("productOrders").get(0);
        // Marking the payment done on the backend's payment record is enough to turn the order to
        // paid. No page needs to ask again.
        backend.payments.markPaid(Backend.str(order, "payOrderCode"));
        assertEquals("paid", status(orderCode));
    }

    @Test
    public void soldOrdersAskAgainForAPageThatFailedToLoad() throws Exception {
        JsonObject seller = user("小美", true, 0);
        // A balance of 1200 pays exactly for twelve orders of 100 each.
        JsonObject buyer = user("大刘", false, 1200);
        String service = post(seller, "2", "商演主持", 100);
        for (int i = 0; i < 12; i++) {
            order(buyer, service, 1, "balance");
        }
        RecyclerView sold = orders(myOrders(signIn(seller)), ProductManageFragment.class);
        // The first page of the sold list holds 10 of the 12 orders.
        until(() -> sold.getAdapter().getItemCount() == 10);
        // The real handler is kept so it can be put back after the refusal.
        Backend.Op list = backend.op("order-user-server-list");
        backend.register("order-user-server-list", call -> {
            throw new Backend.Refusal(500, "服务器忙");
        });
        // Scrolling to the end asks for the next page, and the backend answers with a 500 refusal.
        sold.scrollBy(0, 100000);
        answered();
        // pulled up again, the page that failed comes
        backend.register("order-user-server-list", list);
        // Scrolling up a little and back down asks again. The page that failed is loaded, bringing
        // the list to all 12.
        sold.scrollBy(0, -100);
        sold.scrollBy(0, 100000);
        answered();
        assertEquals(12, sold.getAdapter().getItemCount());
    }

    @Test
    public void theSellerAcceptsAndAsksForTheCheckAndTheBuyerCompletes() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 500);
        // The buyer buys 2 × 100 and pays from the 500 balance.
        String orderCode = order(buyer, post(seller, "2", "商演主持", 100), 2, "balance");

        RecyclerView sold = orders(myOrders(signIn(seller)), ProductManageFragment.class);
        // The seller's row shows the order as paid and names the buyer.
        assertEquals("订单已支付", text(item(sold, 0), R.id.item_product_buy_user));
        assertEquals("购买人：大刘", text(item(sold, 0), R.id.item_product_buy_detail));
        // The seller's second button accepts the order, and the third asks for the check. Each
        // step is checked both in the backend's status and in the row's text.
        item(sold, 0).findViewById(R.id.item_product_buy_btn_1).performClick();
        until(() -> "accepted".equals(status(orderCode)) && text(item(sold, 0), R.id.item_product_buy_user).equals("订单已确认"));
        item(sold, 0).findViewById(R.id.item_product_buy_btn_2).performClick();
        until(() -> "applyCheck".equals(status(orderCode)) && text(item(sold, 0), R.id.item_product_buy_user).equals("已申请验收"));

        RecyclerView bought = orders(myOrders(signIn(buyer)), ProductListFragment.class);
        assertEquals("艺人已完成", text(item(bought, 0), R.id.item_product_buy_user));
        // The buyer's first button completes the order once the check has been asked for. The row
        // then waits for a comment.
        item(bought, 0).findViewById(R.id.item_product_buy_btn_0).performClick();
        until(() -> "completed".equals(status(orderCode)) && text(item(bought, 0), R.id.item_product_buy_user).equals("未评价"));
        // Completion pays the seller the order's 2 × 100 = 200.
        assertEquals(200, balance(seller), 0);

        // the detail shows the order as it is now
        item(bought, 0).performClick();
        OrderDetailAct detail = next();
        // The detail page is loaded fresh and shows the completed state, with its second button
        // offering a comment.
        until(() -> text(page(detail), R.id.a_order_detail_status).equals("未评价"));
        assertEquals("订单编号：" + orderCode, text(page(detail), R.id.a_order_detail_code));
        assertEquals("评价", text(page(detail), R.id.a_order_detail_btn2));
    }

    @Test
    public void theDetailPageCancelsForTheBuyerAndRejectsForTheSellerWithTheMoneyBack() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 500);
        String productId = post(seller, "2", "商演主持", 100);
        // Two orders of one service: one left unpaid, one paid from the balance. The paid one was
        // made last, so it shows first.
        String unpaid = order(buyer, productId, 1, null);
        String paid = order(buyer, productId, 1, "balance");

        RecyclerView bought = orders(myOrders(signIn(buyer)), ProductListFragment.class);
        // Position 1 is the older, unpaid order, as the 未支付 status below checks.
        item(bought, 1).performClick();
        OrderDetailAct detail = next();
        until(() -> text(page(detail), R.id.a_order_detail_status).equals("未支付"));
        assertEquals("取消订单", text(page(detail), R.id.a_order_detail_btn2));
        click(page(detail), R.id.a_order_detail_btn2);
        // Cancelling updates both the backend and the open detail page. The list row behind it
        // follows.
        until(() -> "canceled".equals(status(unpaid)) && text(page(detail), R.id.a_order_detail_status).equals("您已取消订单"));
        until(() -> text(item(bought, 1), R.id.item_product_buy_user).equals("您已取消订单"));

        RecyclerView sold = orders(myOrders(signIn(seller)), ProductManageFragment.class);
        item(sold, 0).performClick();
        OrderDetailAct sellerDetail = next();
        // The seller's sold list shows only the paid order. Its detail offers 拒绝.
        until(() -> text(page(sellerDetail), R.id.a_order_detail_status).equals("已支付"));
        assertEquals("拒绝", text(page(sellerDetail), R.id.a_order_detail_btn2));
        click(page(sellerDetail), R.id.a_order_detail_btn2);
        until(() -> "rejected".equals(status(paid)) && text(page(sellerDetail), R.id.a_order_detail_status).equals("已拒绝"));
        // Rejecting returns the 100 paid, so the buyer is back to 500.
        assertEquals(500, balance(buyer), 0);
    }

    @Test
    public void bothSidesCommentACompletedOrderAndTheCommentShowsOnTheUsersPage() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 500);
        String productId = post(seller, "2", "商演主持", 100);
        String orderCode = order(buyer, productId, 1, "balance");
        // The order is walked to completed through the API: accept, ask for the check, complete.
        api(seller, "order-accept-productOrder", "orderCode", orderCode);
        api(seller, "content-product-applyCheck", "orderCode", orderCode);
        api(buyer, "order-complete-productOrder", "orderCode", orderCode);

        MainAct main = signIn(buyer);
        RecyclerView bought = orders(myOrders(main), ProductListFragment.class);
        // On a completed order the row's third button reads 评价.
        assertEquals("评价", text(item(bought, 0), R.id.item_product_buy_btn_2));
        item(bought, 0).findViewById(R.id.item_product_buy_btn_2).performClick();
        CommentAct comment = next();
        // An empty comment is refused with 请输入评价内容.
        assertEquals("请输入评价内容", toastAfterClick(page(comment), R.id.a_comment_commit));
        type(page(comment), R.id.a_comment_input, "主持得很好");
        assertEquals("评价成功", toastAfterClick(page(comment), R.id.a_comment_commit));
        assertTrue(comment.isFinishing());
        // After the buyer comments, the row reads 订单已完成.
        until(() -> text(item(bought, 0), R.id.item_product_buy_user).equals("订单已完成"));

        // on the seller's page, reached from the service's detail
        item(services(main).<RecyclerView>findViewById(R.id.fm_hall_product_list), 0).performClick();
        ProductDetailAct detail = next();
        until(() -> text(page(detail), R.id.a_product_detail_title).equals("商演主持"));
        click(page(detail), R.id.a_product_detail_poster);
        UserMainAct sellerPage = next();
        RecyclerView comments = sellerPage.findViewById(R.id.fm_user_main_comment_list);
        // The buyer's comment shows on the seller's user page, reached from the service's detail,
        // with the buyer's name.
        assertEquals(Collections.singletonList("主持得很好"), texts(comments, R.id.item_user_main_comment_content, 1));
        assertEquals("大刘", text(item(comments, 0), R.id.item_user_main_comment_name));

        // the seller's comment on the buyer
        RecyclerView sold = orders(myOrders(signIn(seller)), ProductManageFragment.class);
        item(sold, 0).findViewById(R.id.item_product_buy_btn_2).performClick();
        CommentAct sellerComment = next();
        type(page(sellerComment), R.id.a_comment_input, "准时付款");
        assertEquals("评价成功", toastAfterClick(page(sellerComment), R.id.a_comment_commit));
        // The seller's comment is read back through the buyer's own comment list.
        JsonObject onBuyer = api(buyer, "user-app-my-orderCommentList").getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("准时付款", Backend.str(onBuyer, "commentContent"));
        // No star is picked on the page, yet the stored seller star is expected to be 5.
        assertEquals(5, onBuyer.get("sellerCommentStar").getAsInt());
    }

    @Test
    public void theBuyerComplainsAboutAnAcceptedOrder() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 500);
        String orderCode = order(buyer, post(seller, "2", "商演主持", 100), 1, "balance");
        // Only accepted orders are appealed here. The order is paid, then accepted through the
        // API.
        api(seller, "order-accept-productOrder", "orderCode", orderCode);

        RecyclerView bought = orders(myOrders(signIn(buyer)), ProductListFragment.class);
        // For an accepted order the buyer's second button opens the appeal page.
        item(bought, 0).findViewById(R.id.item_product_buy_btn_1).performClick();
        AppealAct appeal = next();
        assertEquals("请输入申诉内容", toastAfterClick(page(appeal), R.id.a_appeal_commit));
        type(page(appeal), R.id.a_appeal_input, "艺人联系不上");
        click(page(appeal), R.id.a_appeal_commit);
        // Submitting the appeal shows a confirmation dialog. The appeal is sent only after the
        // dialog is confirmed.
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        assertTrue(appeal.isFinishing());
        JsonObject order = backend.table("productOrders").get(0);
        assertEquals(1, order.get("complaintFlag").getAsInt());
        // The backend flags the order and stores the appeal text as its first complaint.
        assertEquals("艺人联系不上", Backend.str(order.getAsJsonArray("complaints").get(0).getAsJsonObject(), "complaintContent"));
        until(() -> text(item(bought, 0), R.id.item_product_buy_user).equals("订单有疑问，已提交申诉"));
    }

    @Test
    public void anUnverifiedUserIsSentToVerificationWhenPostingAService() throws Exception {
        MainAct main = signIn(user("阿杰", false, 0));
        PostProductAct post = openPostForm(main);
        fillPostForm(post, "婚礼主持");
        click(page(post), R.id.a_post_product_commit);
        // An unverified user's commit closes the form and starts the verification page instead of
        // posting.
        until(post::isFinishing);
        assertEquals(VerificationAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Nothing is stored, so the products table stays empty.
        assertEquals(0, backend.table("products").size());
    }

    @Test
    public void theServiceListsPublishButtonSendsAnUnverifiedUserToVerification() {
        signIn(user("阿杰", false, 0));
        // no page of the app opens this one
        app.openActivity(ProductAct.class);
        ProductAct products = next();
        // The action bar's right button of this page sends the unverified user to verification.
        click(products.findViewById(R.id.a_service_actionbar), R.id.wg_action_bar_right);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(VerificationAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachOrderStepIsTakenOnlyByItsSideFromItsStates() throws Exception {
        JsonObject seller = user("小美", true, 0);
        JsonObject buyer = user("大刘", false, 1000);
        JsonObject other = user("路人", false, 0);
        String productId = post(seller, "2", "商演主持", 100);
        // A seller buying their own service is expected to be answered with 1034.
        assertEquals(1034, code(api(seller, "order-app-buy-product", "productId", productId, "buyCount", "1",
                "contactPhone", Backend.str(seller, "phone"), "validateCode", "000000", "countryCode", "86")));
        // The buyer's order of 2 × 100 is left unpaid, so each step can be tried from the first
        // state.
        String orderCode = order(buyer, productId, 2, null);
        // Reused as the varargs pair for every call that only needs the order code.
        String[] order = {"orderCode", orderCode};

        // Before payment, the order's detail is refused to a third user, and paying, accepting and
        // cancelling are refused to the seller.
        assertEquals(1041, code(api(other, "order-product-detail", order)));
        assertEquals(1041, code(api(seller, "order-app-submit-pay", "orderCode", orderCode, "payChannelCode", "balance")));
        assertEquals(1042, code(api(seller, "order-accept-productOrder", order)));
        assertEquals(1041, code(api(seller, "order-cancel-productOrder", order)));
        // The buyer pays 2 × 100, leaving 1000 − 200 = 800. A second payment and a cancel after
        // payment are then refused.
        assertEquals(0, code(api(buyer, "order-app-submit-pay", "orderCode", orderCode, "payChannelCode", "balance")));
        assertEquals(800, balance(buyer), 0);
        assertEquals(1042, code(api(buyer, "order-app-submit-pay", "orderCode", orderCode, "payChannelCode", "balance")));
        assertEquals(1042, code(api(buyer, "order-cancel-productOrder", order)));
        // The buyer cannot accept. Completing and asking for the check are refused until the
        // seller accepts.
        assertEquals(1041, code(api(buyer, "order-accept-productOrder", order)));
        assertEquals(1042, code(api(buyer, "order-complete-productOrder", order)));
        assertEquals(1042, code(api(seller, "content-product-applyCheck", order)));
        assertEquals(0, code(api(seller, "order-accept-productOrder", order)));
        // Commenting is refused before completion, and only the seller may ask for the check.
        assertEquals(1042, code(api(buyer, "order-buyer-post-comment", "orderCode", orderCode, "commentContent", "好", "commentStar", "5")));
        assertEquals(1041, code(api(buyer, "content-product-applyCheck", order)));
        assertEquals(0, code(api(seller, "content-product-applyCheck", order)));
        // Only the buyer completes, which pays the seller 200. The buyer may then comment once,
        // and a second comment is refused.
        assertEquals(1041, code(api(seller, "order-complete-productOrder", order)));
        assertEquals(0, code(api(buyer, "order-complete-productOrder", order)));
        assertEquals(200, balance(seller), 0);
        assertEquals(0, code(api(buyer, "order-buyer-post-comment", "orderCode", orderCode, "commentContent", "好", "commentStar", "5")));
        assertEquals(1043, code(api(buyer, "order-buyer-post-comment", "orderCode", orderCode, "commentContent", "好", "commentStar", "5")));
        // The seller's public comment list now holds that one comment.
        assertEquals(1, api(other, "user-app-his-orderCommentList", "userId", Backend.str(seller, "userId")).getAsJsonArray("results").size());

        // a task's order (a record of the demands table): its poster comments once its check passed
        backend.table("demands").add(JsonParser.parseString(String.format("{demandOrderCode: 'D1', demandTitle: '礼仪主持', "
                + "createUserId: '%s', matchUserId: '%s', status: 'checkPass'}", Backend.str(buyer, "userId"), Backend.str(seller, "userId"))).getAsJsonObject());
        // The matched seller cannot comment on it. The creator can, once, and a repeat is refused.
        assertEquals(1041, code(api(seller, "order-buyer-post-comment", "orderCode", "D1", "commentContent", "好", "commentStar", "4")));
        assertEquals(0, code(api(buyer, "order-buyer-post-comment", "orderCode", "D1", "commentContent", "好", "commentStar", "4")));
        assertEquals(1043, code(api(buyer, "order-buyer-post-comment", "orderCode", "D1", "commentContent", "好", "commentStar", "4")));
        // The task's comment joins the product order's comment in the seller's list, making 2.
        assertEquals(2, api(other, "user-app-his-orderCommentList", "userId", Backend.str(seller, "userId")).getAsJsonArray("results").size());
    }
}
