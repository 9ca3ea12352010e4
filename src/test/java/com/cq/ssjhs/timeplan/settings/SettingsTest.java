/*
 * Reaches the shell's SettingActivity the way a user does, from the app's SheZhi screen. It checks
 * the page's rows, its cache-size display and cleaning, and the Navigator its presenter holds.
 * open and next come from AccountTest: open returns the built screen, and next returns the
 * activity of the given class that the previous screen started. The cache test writes a
 * one-megabyte file under the cache directory, then watches the size text before and after the
 * confirm dialog. The router test builds SettingActivity directly and also checks UrlBuilder's
 * output and how PageRoutes groups its routes.
 */
package com.cq.ssjhs.timeplan.settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.cq.ssjhs.timeplan.answer.AnswerActivity;
import com.cq.ssjhs.timeplan.browser.BrowserActivity;
import com.cq.ssjhs.timeplan.money.MoneyActivity;
import com.cq.ssjhs.timeplan.router.Navigator;
import com.cq.ssjhs.timeplan.router.PageRoutes;
import com.cq.ssjhs.timeplan.router.UrlBuilder;
import com.cq.ssjhs.timeplan.settings.about.AboutActivity;
import com.example.tianxiazhilian.ui.activity.SheZhi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.example.tianxiazhilian.myselfactivity.AccountTest.next;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's settings page, reached from the app's settings (我们), and the router its presenter uses. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Writes a file of zero bytes of the given length into dir, creating dir if needed.
     */
    private static File fill(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    private static SettingActivity openSettings() throws Exception {
        SheZhi app = open(SheZhi.class, null);
        // The myself_women row is the one that starts the settings page.
        app.findViewById(R.id.myself_women).performClick();
        return next(app, SettingActivity.class);
    }

    private static String cacheText(SettingActivity page) {
        return ((TextView) page.findViewById(R.id.cache)).getText().toString();
    }

    @Test
    public void cacheSizeShownAndCleanedOnlyOnConfirm() throws Exception {
        // the program's home screen has set Glide up on the main thread (as Glide requires) before
        Glide.get(RuntimeEnvironment.getApplication());
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        // 1024 * 1024 bytes under cache/ must show as 1.00MB, so the figure is in megabytes with
        // two decimals.
        File own = fill(new File(cacheDir, "cache"), "a.bin", 1024 * 1024);
        SettingActivity page = openSettings();
        // The text is polled because it may be filled in only after the page is shown.
        assertTrue(Screens.await(() -> cacheText(page).equals("1.00MB"), 20000));

        // asking first: nothing is deleted until the dialog is confirmed, and cancel keeps it all
        page.findViewById(R.id.clean_cache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(own.exists() && cacheDir.exists());
        // Cancel leaves the file in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(own.exists());

        page.findViewById(R.id.clean_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the figure drops to 0.00MB, a toast appears, and the file is gone.
        assertTrue(Screens.await(() -> cacheText(page).equals("0.00MB"), 20000));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(own.exists());
    }

    @Test
    public void rowsOpenTheirPagesAndAnswer() throws Exception {
        SettingActivity page = openSettings();
        // The version-check row answers with the up-to-date toast.
        page.findViewById(R.id.check).performClick();
        assertEquals("已经是最新的版本啦！", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.about).performClick();
        AboutActivity about = next(page, AboutActivity.class);
        // The about page's version line ends with the build's VERSION_NAME.
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString()
                .endsWith(com.cq.ssjhs.timeplan.BuildConfig.VERSION_NAME));
        // private_content starts MoneyActivity and introduction starts AnswerActivity.
        page.findViewById(R.id.private_content).performClick();
        next(page, MoneyActivity.class);
        page.findViewById(R.id.introduction).performClick();
        next(page, AnswerActivity.class);

        // the menu group stays hidden and the hardware switch only flips (both presenter calls do nothing)
        SettingsFragment fragment = (SettingsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The logout item exists in the toolbar menu but is not visible.
        assertFalse(fragment.getToolbar().getMenu().findItem(R.id.logout).isVisible());
        Switch hardware = (Switch) page.findViewById(R.id.hard_ware_switch);
        hardware.performClick();
        assertTrue(hardware.isChecked());
        // Flipping the switch starts no activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void routerOpensAboutAndBrowserShowsToastsAndExits() throws Exception {
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) page.getSupportFragmentManager().getFragments().get(0);
        SettingsPresenter presenter = (SettingsPresenter) fragment.getPresenter();
        Navigator router = presenter.getRouter();

        // Called on the presenter directly, onCheckVersionClicked starts AboutActivity.
        presenter.onCheckVersionClicked();
        next(page, AboutActivity.class);
        router.openBrowser("http://app.example/web/index.html", "留学助手");
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The started intent is replayed into a built BrowserActivity to check that the title and
        // URL reach the page.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("留学助手", browser.getTitle().toString());
        assertEquals("http://app.example/web/index.html",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

        router.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // showToast takes either a string or a resource id; showFormattedToast fills the
        // template's argument, giving 3.00MB here.
        router.showToast(R.string.cache_cleared_failure);
        assertEquals("清除缓存失败", ShadowToast.getTextOfLatestToast());
        router.showFormattedToast(R.string.mb_template, "3.00");
        assertEquals("3.00MB", ShadowToast.getTextOfLatestToast());
        // exit finishes the hosting activity.
        router.exit();
        assertTrue(page.isFinishing());

        // append chains query pairs after the route, with ? before the first pair and & between
        // the rest, and writes ints, booleans and doubles as plain text.
        UrlBuilder url = new UrlBuilder(PageRoutes.GAME_DETAIL).append("id", 3).append("ok", true).append("w", 1.5);
        assertEquals("lzj3000://gameDetail?id=3&ok=true&w=1.5", url.toString());
        // Appending to the same builder after toString gives only the new pair after the route;
        // the earlier pairs do not appear.
        assertEquals("lzj3000://gameDetail?a=b", url.append("a", "b").toString());
        // INDEX is a root page, ONE_ZHE a secondary page, and LOGIN is neither.
        assertTrue(PageRoutes.isRootPage(PageRoutes.INDEX) && !PageRoutes.isSecondaryPage(PageRoutes.INDEX));
        assertTrue(PageRoutes.isSecondaryPage(PageRoutes.ONE_ZHE) && !PageRoutes.isRootPage(PageRoutes.ONE_ZHE));
        assertFalse(PageRoutes.isRootPage(PageRoutes.LOGIN) || PageRoutes.isSecondaryPage(PageRoutes.LOGIN));
    }
}
