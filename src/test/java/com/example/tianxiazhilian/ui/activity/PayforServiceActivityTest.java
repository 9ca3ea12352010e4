/*
 * Drives a purchase through the app screens under Robolectric. A service with one coupon is
 * created through a stub endpoint and its detail page is opened. The buy button's intent is fed
 * into PayforServiceActivity, and the test checks the coupon list, description and price it shows.
 * The first pay tap leaves the page open with the unpaid status. After PaymentClient.markPaid, the
 * second tap finishes it. The same payment page is then reached through the coupon's own card
 * page, which must show the same single-coupon price.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.payment.service.PaymentClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.tianxiazhilian.ui.activity.ServiceDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying from a service's page or a coupon's page: what is bought is shown, and only a paid answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class PayforServiceActivityTest {

    @Test
    public void purchaseShowsWhatIsBoughtAndEndsOnlyWhenPaid() throws Exception {
        // The System.nanoTime suffix gives each run its own service name.
        String name = "购买测试" + System.nanoTime();
        // The posted fields describe exactly one coupon, with face value 500 and sale price 300.
        // The reply's "object" is the created service, which carries that coupon in its
        // couponList.
        JSONObject service = new JSONObject(Screens.post("http://app.example/stub/service", "name", name,
                "category_id", "category_good_lxtc", "coupon_type", "COUPON", "coupon_face", "500", "coupon_price", "300",
                "coupon_description", "抵扣500元")).getJSONObject("object");
        // Index 0 is the only coupon posted above. Its id is the key markPaid records as paid
        // further down.
        String couponId = service.getJSONArray("couponList").getJSONObject(0).getString("id");
        ServiceDetailActivity page = ServiceDetailActivityTest.open(service.getString("id"));

        // The click does not open the payment page itself; it starts an intent on the detail page.
        page.findViewById(R.id.service_buy).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call on the
        // same page returns the card page's intent instead.
        Intent buy = shadowOf(page).getNextStartedActivity();
        // A purchase from the detail page carries "select", while the card page below sends "pay".
        assertEquals("select", buy.getStringExtra("buy"));
        PayforServiceActivity pay = Robolectric.buildActivity(PayforServiceActivity.class, buy).setup().get();
        // One radio button per coupon: one coupon was posted, so one child is expected.
        assertEquals(1, ((RadioGroup) pay.findViewById(R.id.payfor_coupons)).getChildCount());
        assertEquals("抵扣500元", text(pay, R.id.payfor_description));
        // The amount due is the coupon_price of 300, not the face value of 500.
        assertEquals("应付金额：￥300", text(pay, R.id.payfor_price));

        // markPaid has not been called yet, so this tap must only show the unpaid status.
        pay.findViewById(R.id.payfor_pay).performClick(); // the billing service answers unpaid
        assertEquals("订单未支付", text(pay, R.id.payfor_status));
        // The page has not called finish(), so the user can retry from the same screen.
        assertFalse(pay.isFinishing());
        // Records the coupon as paid so the next pay tap gets a paid answer.
        PaymentClient.markPaid(couponId);
        pay.findViewById(R.id.payfor_pay).performClick();
        assertTrue(pay.isFinishing());

        // the coupon's own page buys that coupon alone
        ListView coupons = (ListView) page.findViewById(R.id.sevice_list_rmark);
        // getView with a null convertView builds row 0 afresh. Its click handler starts the
        // coupon's card page from the detail page.
        coupons.getAdapter().getView(0, null, coupons).performClick();
        ServiceCardDetailActivity card = Robolectric.buildActivity(ServiceCardDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.mybuyservice_consume).performClick();
        // Taken from the card page's own queue, not the detail page's.
        Intent single = shadowOf(card).getNextStartedActivity();
        assertEquals("pay", single.getStringExtra("buy"));
        PayforServiceActivity payOne = Robolectric.buildActivity(PayforServiceActivity.class, single).setup().get();
        // Buying a single coupon still charges its sale price of 300.
        assertEquals("应付金额：￥300", text(payOne, R.id.payfor_price));
    }
}
