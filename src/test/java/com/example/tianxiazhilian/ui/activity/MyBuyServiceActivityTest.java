/*
 * Tests the "my orders" screen reached from the person tab. Each test registers a fresh user,
 * creates orders through a stub endpoint, and puts the phone and token into prefs so the app
 * treats that user as logged in. The list is read through its wrapped MyBuyServiceAdapter, and
 * rows are found by order id, so row positions do not matter. The paging test loads two pages,
 * refreshes, and loads again; the rest follow one order into its detail screen to check its
 * fields, the shop call and using the order.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.MyBuyServiceAdapter;
import com.example.tianxiazhilian.entity.Order;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.ui.fragment.ServiceFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.tianxiazhilian.ui.activity.ServiceDetailActivityTest.tapDialog;
import static com.example.tianxiazhilian.ui.activity.ServiceDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders from the person tab: the list page by page, an order's page, calling its shop, using a paid order. */
@RunWith(RobolectricTestRunner.class)
public class MyBuyServiceActivityTest {

    private static final String API = "https://api.example/us/api/client/";

    /**
     * Set by openFromPersonTab; rows, row, rowStatus and openOrder all read it, so they work only
     * after a screen has been opened.
     */
    private ListView list;

    /** A new user with count orders of service s1 (coupon cp1) in the given status, logged in through the prefs. */
    private static String userWithOrders(int count, String status) throws Exception {
        // Builds an 11-character phone number from "158" and nanoTime mod 10^8, padded to 8
        // digits; for example, a nanoTime ending in 12345678 gives "15812345678".
        String phone = "158" + String.format("%08d", System.nanoTime() % 100000000L);
        Screens.post(API + "user/register", "phone", phone, "password", "pw123456");
        // The login reply returns the token in object.password, and that token goes into prefs as
        // AUTH.
        String token = new JSONObject(Screens.post(API + "user/login", "phone", phone, "password", "pw123456"))
                .getJSONObject("object").getString("password");
        String id = null;
        // Creates count orders and returns the id of the last one; with a count of 0 it returns
        // null.
        for (int i = 0; i < count; i++) {
            id = new JSONObject(Screens.post("http://app.example/stub/order", "phone", phone, "service_id", "s1",
                    "coupon_id", "cp1", "status", status)).getJSONObject("object").getString("id");
        }
        SharedPrefsHelper.putString2(RuntimeEnvironment.getApplication(), "phoneNo", phone);
        SharedPrefsHelper.putString2(RuntimeEnvironment.getApplication(), "AUTH", token);
        return id;
    }

    private MyBuyServiceActivity openFromPersonTab() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        main.findViewById(R.id.rl_me).performClick();
        // Idling the main looper lets the person tab finish attaching its views before
        // person_order is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_order).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyBuyServiceActivity orders = Robolectric.buildActivity(MyBuyServiceActivity.class, intent).setup().get();
        list = (ListView) orders.findViewById(R.id.mybuyservice_listview);
        return orders;
    }

    private MyBuyServiceAdapter rows() {
        // The list wraps its adapter in a HeaderViewListAdapter because of the footer; unwrapping
        // it gives the orders only.
        return (MyBuyServiceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Linear search by order id. It returns -1 when the order is absent, and rowStatus and
     * openOrder would then fail on getView(-1), so callers must know the row exists.
     */
    private int row(String orderId) {
        for (int i = 0; i < rows().getCount(); i++) {
            if (((Order) rows().getItem(i)).getOrderId().equals(orderId)) return i;
        }
        return -1;
    }

    private String rowStatus(String orderId) {
        View v = rows().getView(row(orderId), null, list);
        return ((TextView) v.findViewById(R.id.mybuyserviceListadapter_status)).getText().toString();
    }

    private MyBuyServiceDetailActivity openOrder(MyBuyServiceActivity orders, String orderId) {
        // The row's order view is what starts the detail screen; the started intent is then built
        // into that activity.
        rows().getView(row(orderId), null, list).findViewById(R.id.order).performClick();
        return Robolectric.buildActivity(MyBuyServiceDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    @Test
    public void ordersPageOnAndAPaidOrderIsUsedAfterConfirming() throws Exception {
        // 21 orders means the first page holds 20 and a load-more brings in the 21st, which is the
        // one returned.
        String last = userWithOrders(21, "PAID");
        MyBuyServiceActivity orders = openFromPersonTab();
        assertTrue(Screens.await(() -> rows().getCount() == 20, 20000));
        // The footer is the last item of the header-wrapped adapter, after the 20 order rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        assertTrue(Screens.await(() -> rows().getCount() == 21, 20000));
        ServiceFragmentTest.pull(list); // refresh replaces with page 1; the next page is page 2
        // If the page counter had not reset, the later footer click would ask for page 3 and the
        // count would stay at 20.
        assertTrue(Screens.await(() -> rows().getCount() == 20, 20000));
        footer.performClick();
        assertTrue(Screens.await(() -> rows().getCount() == 21, 20000));
        // A PAID order is shown in the list as "待消费".
        assertEquals("待消费", rowStatus(last));

        MyBuyServiceDetailActivity order = openOrder(orders, last);
        assertEquals(last, text(order, R.id.mybuyservice_order_number));
        assertEquals("美国本科申请全程服务", text(order, R.id.mybuyservice_content));
        assertEquals("3000元代金券", text(order, R.id.mybuyservice_type));
        assertEquals("新东方前途出国重庆分公司", text(order, R.id.mybuyservice_people));
        assertEquals("待消费", text(order, R.id.mybuyservice_status));

        order.findViewById(R.id.telphone).performClick();
        // The call goes through a confirm dialog; only after "确定" is tapped does the dial intent
        // start, with the shop's number in a tel: URI.
        tapDialog("确定");
        assertEquals("tel:023-63000001", shadowOf(order).getNextStartedActivity().getDataString());

        order.findViewById(R.id.mybuyservice_consume).performClick();
        tapDialog("确定");
        // Once the use is confirmed, the detail status changes to "已消费" and the use button is
        // hidden.
        assertTrue(Screens.await(() -> text(order, R.id.mybuyservice_status).equals("已消费"), 20000));
        assertEquals(View.GONE, order.findViewById(R.id.mybuyservice_consume).getVisibility());
        // The list screen is still open, and its row for the same order changes to "已使用"; the
        // row(last) >= 0 guard keeps rowStatus from reading a missing row while the list reloads.
        assertTrue(Screens.await(() -> row(last) >= 0 && rowStatus(last).equals("已使用"), 20000));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void theUseButtonIsShownForPaidOrdersOnly() throws Exception {
        // A single order created as USED, so the detail screen should offer no use button.
        String used = userWithOrders(1, "USED");
        MyBuyServiceActivity orders = openFromPersonTab();
        assertTrue(Screens.await(() -> rows().getCount() == 1, 20000));
        assertEquals("已使用", rowStatus(used));
        MyBuyServiceDetailActivity order = openOrder(orders, used);
        assertEquals("已使用", text(order, R.id.mybuyservice_status));
        assertEquals(View.GONE, order.findViewById(R.id.mybuyservice_consume).getVisibility());
    }
}
