/*
 * Drives the service detail screen for the service with id s1 under Robolectric. open builds the
 * activity with that id in the "urlId" extra and waits for the title to fill. text reads views by
 * id, and tapDialog with find presses a dialog button by its label. The first test checks the
 * loaded fields, banner and coupons, then follows the call dialog, the shop row and the first
 * coupon into the intents they start, building each target from its intent. The second test walks
 * the three tabs, reads the HTML each WebView was last given, and toggles the shadow network to
 * reach the offline reload path.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.ui.fragment.ApplyRelatedFragment;
import com.example.tianxiazhilian.ui.fragment.MajorIntroFragment;
import com.example.tianxiazhilian.ui.fragment.SchoolIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A service's page: banner, title, price, shop, coupons, the three HTML tabs, calling the shop, shop and coupon pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {

    /**
     * Returns only after the title TextView is non-empty, so every later assertion sees the
     * fetched service; the test fails if Screens.await reports false within its 20000 limit.
     */
    static ServiceDetailActivity open(String serviceId) throws Exception {
        Intent intent = new Intent().putExtra("urlId", serviceId);
        // setup() runs create, start and resume, so the page has begun loading before the wait
        // below.
        ServiceDetailActivity page = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        assertTrue(Screens.await(() -> !text(page, R.id.service_title).isEmpty(), 20000));
        return page;
    }

    /**
     * Casts the view with that id to TextView; a missing id or a non-text view throws instead of
     * returning a value.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button of the latest dialog that reads label. */
    static void tapDialog(String label) {
        // Only the dialog Robolectric saw last is searched, so tapDialog must follow the click
        // that opened it with no other dialog in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(button);
        button.performClick();
    }

    /**
     * Depth-first search that checks the node before its children, children in index order, and
     * returns the first exact text match; null means no TextView in the tree carries exactly that
     * label.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void servicePageShowsItsServiceAndLeadsToShopCallAndCoupon() throws Exception {
        ServiceDetailActivity page = open("s1");
        assertEquals("美国本科申请全程服务", text(page, R.id.service_title));
        assertEquals("价格  38000", text(page, R.id.service_price));
        assertEquals("新东方前途出国重庆分公司", text(page, R.id.service_jigou));
        assertEquals(2, ((com.example.tianxiazhilian.viewflow.wiget.ViewFlow) page.findViewById(R.id.serviceviewflow)).getViewsCount());
        ListView coupons = (ListView) page.findViewById(R.id.sevice_list_rmark);
        assertEquals(2, coupons.getAdapter().getCount());

        // Tapping the phone row only opens a confirmation dialog; the call intent is expected only
        // after the dialog's button is pressed.
        page.findViewById(R.id.service_tel).performClick();
        tapDialog("确定");
        // getNextStartedActivity removes the intent from the queue, so each later read sees only
        // what the next tap started.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023-63000001", call.getDataString());

        page.findViewById(R.id.service_rel_jigou).performClick();
        Intent shopIntent = shadowOf(page).getNextStartedActivity();
        // The shop screen is built from the exact intent the page started, so its fields show
        // which extras the page passed on.
        ServiceSupposterActivity shop = Robolectric.buildActivity(ServiceSupposterActivity.class, shopIntent).setup().get();
        assertEquals("新东方前途出国重庆分公司", text(shop, R.id.servicesupposter_people));
        assertEquals("023-63000001", text(shop, R.id.servicesupposter_phone));
        assertEquals("重庆市重庆市渝中区解放碑民族路188号环球金融中心20楼", text(shop, R.id.servicesupposter_address));
        assertTrue(text(shop, R.id.servicesupposter_about).startsWith("专业留学申请"));

        // The click goes to a freshly built row view, so the row itself must handle it for a start
        // to be queued.
        coupons.getAdapter().getView(0, null, coupons).performClick();
        Intent couponIntent = shadowOf(page).getNextStartedActivity();
        ServiceCardDetailActivity coupon = Robolectric.buildActivity(ServiceCardDetailActivity.class, couponIntent).setup().get();
        assertEquals("3000元代金券", text(coupon, R.id.servicecard_detail_type));
        assertEquals("￥2000", text(coupon, R.id.servicecard_detail_money));
        assertEquals("美国本科申请全程服务", text(coupon, R.id.servicecard_detail_content));
        assertEquals("抵扣3000元服务费", text(coupon, R.id.servicecard_detail_instruction));
    }

    /**
     * Reads the data string last passed to loadData on that WebView; this throws if the WebView
     * was never given data.
     */
    private static String html(View tab, int webViewId) {
        return shadowOf((WebView) tab.findViewById(webViewId)).getLastLoadData().data;
    }

    @Test
    public void htmlTabsShowTheirPagesAndReloadOnTap() throws Exception {
        ServiceDetailActivity page = open("s1");
        // Idling the main looper lets pending fragment work finish before getCurrentFragment is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof SchoolIntroFragment);
        assertTrue(html(page.getCurrentFragment().getView(), R.id.si_intro).contains("费用说明"));

        page.findViewById(R.id.rbtn_shuoming).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof MajorIntroFragment);
        assertTrue(html(page.getCurrentFragment().getView(), R.id.yz_intro).contains("服务内容"));

        // offline, the third tab shows the reload text; a tap once back online loads it
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored after the offline part.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the shadow ConnectivityManager report no connection before
        // the third tab is opened.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.rbtn_shixiang).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof ApplyRelatedFragment);
        View tab = page.getCurrentFragment().getView();
        View status = tab.findViewById(R.id.ll_load);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(((TextView) tab.findViewById(R.id.tv_load)).getText().toString().contains("轻触屏幕重新加载"));
        // Null load data shows the WebView was given no content while offline.
        assertEquals(null, shadowOf((WebView) tab.findViewById(R.id.sx_intro)).getLastLoadData());

        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf((WebView) tab.findViewById(R.id.sx_intro)).performSuccessfulPageLoadClientCallbacks(); // the page will load
        // With the network restored, clicking the reload area must load the HTML within the click,
        // since the next assertion reads it before any looper idle.
        status.performClick();
        assertTrue(html(tab, R.id.sx_intro).contains("注意事项"));
        // The switch from the reload status to the data area is checked only after queued
        // main-thread work has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_data).getVisibility());
        assertEquals(View.GONE, status.getVisibility());
    }
}
