/*
 * Tests the shop and cart flow. Goods are listed, and a good is added to the cart from its detail
 * page. The cart sums ticked rows by price and count, removes a row on a confirmed long press and
 * refuses to buy with nothing ticked. Buying passes the selection and total to the submit screen,
 * and WeChat pay results either clear the cart or show failure. Cart rows are seeded straight into
 * the shoppingcar table, real user and order ids come from the backend through call, and pay
 * results arrive as a hand-built WeChat response intent.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.musicscore.Activity.GoodsActivity;
import com.example.musicscore.Activity.ShopActivity;
import com.example.musicscore.Activity.ShoppingCarActivity;
import com.example.musicscore.Activity.SumitActivity;
import com.example.musicscore.db.DatabaseHelper;
import com.example.musicscore.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class ShopTest extends AppTest {

    private static SQLiteDatabase db() {
        // Opens the same database name and version the cart screen is shown to read, so seeded
        // rows appear there; each call makes a new helper.
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), "shoppingcar.db", null, 1).getWritableDatabase();
    }

    private static void seed(String uid, String goodsId, String price, String name) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("goods_id", goodsId);
        v.put("Count", 1);
        v.put("price", price);
        // The cast selects ContentValues.put(String, String), because a bare null matches several
        // overloads and would not compile.
        v.put("image", (String) null);
        v.put("good_name", name);
        db().insert("shoppingcar", null, v);
    }

    private static long cartRows(String uid) {
        // Counts the stored rows for one uid, whatever the screen shows.
        return DatabaseUtils.queryNumEntries(db(), "shoppingcar", "uid = ?", new String[]{uid});
    }

    private static ShoppingCarActivity cart(String uid) {
        // Here uid is a String extra, unlike the int that GridActTest passes to GridAct.
        return Robolectric.buildActivity(ShoppingCarActivity.class, new Intent().putExtra("uid", uid)).setup().get();
    }

    private static View row(ShoppingCarActivity cart, int position) {
        ListView list = cart.findViewById(R.id.shoppingcarlist);
        // A fresh view from the adapter; clicks on its children still change the cart, as the
        // tests below rely on.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Registers and logs in a fresh user; returns the backend's user_id. */
    private static String user(String mobile) throws Exception {
        // Registers the mobile first so the login with the same password that follows can succeed.
        call("name=u&mobile=" + mobile + "&email=u@example.com&password=pw&hobby=", 500);
        // The login reply is JSON, and its user_id becomes the cart uid.
        return new JSONObject(call("mobile=" + mobile + "&password=pw", 400)).getString("user_id");
    }

    /** WXPayEntryActivity started by WeChat with its pay result. */
    private static WXPayEntryActivity payResult(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the response fields, errCode among them, into the extras of the intent.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXPayEntryActivity.appid, pkg = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum is MD5 over characters 1 to 8 of the content, SDK version, package and
        // fixed suffix joined together.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((content + sdk + pkg + "mMcShCsTr").substring(1, 9).getBytes());
        Intent intent = new Intent().putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void shopListsGoodsAndDetailAddsToCart() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("uid", "7")).setup().get();
        ListView goods = shop.findViewById(R.id.goodslist);
        // Goods load asynchronously, and three items are expected.
        waitFor(() -> goods.getAdapter().getCount() == 3);
        // Position 1 is the second good, which the detail page is expected to show as 节拍器 at
        // ￥48.50.
        goods.performItemClick(null, 1, 1);
        GoodsActivity detail = next(shop);
        waitFor(() -> !text(detail, R.id.goodname_goods).isEmpty());
        assertEquals("节拍器", text(detail, R.id.goodname_goods));
        assertEquals("￥48.50", text(detail, R.id.price_goods));
        click(detail, R.id.addshoppingcar);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A new cart for the same uid "7" holds exactly the added row.
        ShoppingCarActivity cart = cart("7");
        assertEquals(1, ((ListView) cart.findViewById(R.id.shoppingcarlist)).getAdapter().getCount());
        assertEquals("节拍器", ((TextView) row(cart, 0).findViewById(R.id.goodname)).getText().toString());
    }

    @Test
    public void cartSumsSelectedRowsAndCounts() {
        seed("8", "1", "35.00", "钢琴谱架");
        seed("8", "2", "48.50", "节拍器");
        ShoppingCarActivity cart = cart("8");
        View first = row(cart, 0);
        first.findViewById(R.id.isselect).performClick();
        // Ticking only the first row gives 35.00 x 1 = 35.0.
        assertEquals("35.0", text(cart, R.id.SumPrice));
        first.findViewById(R.id.add_o).performClick();
        assertEquals("2", ((TextView) first.findViewById(R.id.count)).getText().toString());
        // add_o raises its count to 2, giving 35.00 x 2 = 70.0.
        assertEquals("70.0", text(cart, R.id.SumPrice));
        click(cart, R.id.select_allBtn);
        // Select all adds the second row: 70.0 + 48.50 = 118.5.
        assertEquals("118.5", text(cart, R.id.SumPrice));
        click(cart, R.id.select_allBtn);
        // A second select-all unticks everything, and this path writes "0.00" with two decimals,
        // unlike the one-decimal sums above.
        assertEquals("0.00", text(cart, R.id.SumPrice));
    }

    @Test
    public void cartLongPressRemovesRowAndEmptyBuyIsRefused() {
        seed("9", "1", "35.00", "钢琴谱架");
        seed("9", "3", "129.00", "蓝牙翻页踏板");
        // Goods 3 seeded twice gives two separate rows with the same goods_id and name.
        seed("9", "3", "129.00", "蓝牙翻页踏板");
        ShoppingCarActivity cart = cart("9");
        ListView list = cart.findViewById(R.id.shoppingcarlist);
        View ticked = row(cart, 1);
        ticked.findViewById(R.id.isselect).performClick();
        assertEquals("129.0", text(cart, R.id.SumPrice));
        // The listener is called directly on the ticked row at position 1.
        list.getOnItemLongClickListener().onItemLongClick(list, ticked, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The removed row was the only ticked one, so the sum drops to 0.0.
        assertEquals("0.0", text(cart, R.id.SumPrice));
        assertEquals("钢琴谱架", ((TextView) row(cart, 0).findViewById(R.id.goodname)).getText().toString());
        // Only one of the two goods 3 rows is deleted, so three seeded rows become two, both in
        // the list and in the table.
        assertEquals(2, cartRows("9"));
        click(cart, R.id.buy_Btn);
        assertEquals("请勾选您想购买的商品", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, buying starts no screen.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void buysFromCartAndSubmitsTheOrder() throws Exception {
        // A real backend user id, so an order can be created for it on submit.
        String uid = user("13766880001");
        seed(uid, "1", "35.00", "钢琴谱架");
        ShoppingCarActivity cart = cart(uid);
        row(cart, 0).findViewById(R.id.isselect).performClick();
        click(cart, R.id.buy_Btn);
        // peekNextStartedActivity leaves the intent queued, so next(cart) can still open the
        // submit screen from it.
        Intent buy = shadowOf(cart).peekNextStartedActivity();
        // sumprice travels as a float, 35 here from one ticked row at 35.00 x 1, and submitlist
        // holds the ticked rows.
        assertEquals(35f, buy.getFloatExtra("sumprice", 0), 0.001);
        assertEquals(1, ((List<?>) buy.getSerializableExtra("submitlist")).size());
        assertEquals(uid, buy.getStringExtra("uid"));
        SumitActivity submit = next(cart);
        assertEquals("￥35.0", text(submit, R.id.sumprice_sumit));
        // The test waits for order_id to be stored, then expects the toast saying WeChat pay could
        // not be started.
        click(submit, R.id.submit_Btn);
        SharedPreferences order = submit.getSharedPreferences("ordermessage", Context.MODE_PRIVATE);
        waitFor(() -> order.contains("order_id"));
        assertEquals(uid, order.getString("uid", null));
        assertEquals("无法调起微信支付，请确认已安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidResultClearsCartAndMarksOrderPaid() throws Exception {
        String uid = user("13766880002");
        // Creates an order for goods 1, count 1, totalling 35.0 directly on the backend.
        String orderId = new JSONObject(call("user_id=" + uid + "&goods=1:1&total=35.0", 1300)).getString("order_id");
        // commit writes synchronously, so the pay entry activity started next sees order_id and
        // uid.
        RuntimeEnvironment.getApplication().getSharedPreferences("ordermessage", Context.MODE_PRIVATE).edit()
                .putString("order_id", orderId).putString("uid", uid).commit();
        seed(uid, "1", "35.00", "钢琴谱架");
        // errCode 0 is the WeChat SDK's success code.
        payResult(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Success empties the stored cart of this uid.
        assertEquals(0, cartRows(uid));
        // The order update is expected to be logged under tag "message"; the wait allows for the
        // network round trip.
        waitFor(() -> ShadowLog.getLogsForTag("message").stream().anyMatch(l -> "修改成功".equals(l.msg)));
    }

    @Test
    public void cancelledResultShowsFailure() throws Exception {
        // -2 is the WeChat SDK's user-cancel code, and the screen is expected to show the failure
        // view and hide the success view.
        WXPayEntryActivity pay = payResult(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.failcontent).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.successcontent).getVisibility());
    }
}
