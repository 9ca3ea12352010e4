/*
 * Implements the app's Navigator by starting activities through a Doorbell starter built from
 * either an activity or a fragment, and shows toasts through ToastUtils. Each page opening builds
 * a new Doorbell chain of start, optional extras and ring on the shared starter, and exit is
 * delegated to that starter. The Door callbacks onComplete, onAllow and onBlock do nothing, and
 * test returns false.
 */
package com.cq.ssjhs.timeplan.router;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cq.ssjhs.timeplan.browser.BrowserActivity;
import com.cq.ssjhs.timeplan.settings.about.AboutActivity;
import com.lzj.arch.util.ToastUtils;
import com.wujilin.doorbell.Doorbell;
import com.wujilin.doorbell.Starter;
import com.wujilin.doorbell.starter.Starters;

public class DoorbellNavigator implements Navigator {

  private String title;
  private Starter starter;

  public DoorbellNavigator(Activity activity) {
    starter = Starters.newStarter(activity);
  }

  public DoorbellNavigator(Fragment fragment) {
    starter = Starters.newStarter(fragment);
  }

  @Override
  public void onComplete() {

  }

  @Override
  public void onAllow() {

  }

  @Override
  public void showToast(String text) {
     ToastUtils.show(text);
  }

  @Override
  public void openAbout() {
    Doorbell.with(starter).start(AboutActivity.class).ring();
  }

  /**
   * 打开浏览器页面
   */
  @Override
  public void openBrowser(String url, String title) {
        // The URL and title are passed as intent extras under the keys com.lzj.arch.extra.WEB_URL
        // and com.lzj.arch.extra.WEB_TITLE, so the browser page has to read those same keys.
        Doorbell.with(starter).start(BrowserActivity.class)
                .extra("com.lzj.arch.extra.WEB_URL", url).
                    extra("com.lzj.arch.extra.WEB_TITLE", title).ring();
  }

  /**
   * 退出
   */
  @Override
  public void exit() {
    starter.exit();
  }

  /**
   * 显示字符串信息
   */
  @Override
  public void showToast(int stringResId) {
    ToastUtils.show(stringResId);
  }

  /**
   * 显示格式化的字符串信息
   */
  @Override
  public void showFormattedToast(int stringResId, Object... args) {
    ToastUtils.show(stringResId, args);
  }


  private FragmentActivity getFragmentActivity(){
    return (FragmentActivity) starter.getActivity();
  }

  @Override
  public void onBlock() {

  }

  @Override
  public boolean test() {
      return false;
  }
}
