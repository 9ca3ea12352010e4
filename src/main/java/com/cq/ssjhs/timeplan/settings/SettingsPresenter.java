/*
 * Drives the settings view. On creation it loads the cache size into the view. On request it shows
 * the clean-cache confirmation, then clears the cache, reloads the size and reports the outcome
 * with a router toast. Both cache operations come from AppServices.getSettings(). The
 * SettingsRepository versions of these operations deliver on the main thread, so the observers
 * update the view directly. Check-version taps route to the about page.
 */
package com.cq.ssjhs.timeplan.settings;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.app.AppServices;
import com.cq.ssjhs.timeplan.file.CacheStats;
import com.cq.ssjhs.timeplan.file.FileUtils;
import com.cq.ssjhs.timeplan.router.Navigator;
import com.lzj.arch.app.PassivePresenter;
import com.lzj.arch.event.EventSubscriber;
import com.lzj.arch.rx.RxException;
import com.lzj.arch.rx.RxObserver;

import java.io.File;

/**
 * 设置模块 MVP。
 */
public class SettingsPresenter extends PassivePresenter<SettingsContract.SettingsView, SettingsModel, Navigator> implements SettingsContract.Presenter, EventSubscriber {

    @Override
    protected void onCreate() {
        super.onCreate();
        // Loads the size as soon as the presenter is created, so the label is filled without any
        // user action.
        refreshCacheSize();
    }

    @Override
    protected void onStateChanged(boolean changed, boolean disabled, boolean finished) {
        super.onStateChanged(changed, disabled, finished);
    }

    private void refreshCacheSize() {
        AppServices.getSettings()
                .loadCacheSize()
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        getView().setCacheSize(result);
                    }

                    @Override
                    protected void onFailure(RxException e) {
                        // Any load error shows "0" rather than leaving the label stale or empty.
                        getView().setCacheSize("0");
                    }

                });
    }


    @Override
    public void onLogoutRequested() {
    }

    @Override
    public void onAboutClicked() {

    }

    @Override
    public void onCheckVersionClicked() {
        getRouter().openAbout();
    }

    @Override
    public void onLogoutClicked() {

    }

    @Override
    public void confirmLogout() {

    }

    @Override
    public void onCacheSizeLoaded(String size) {

    }

    @Override
    public void onIntroductionTipClicked() {
    }

    @Override
    public void onPrivateContentClicked() {

    }

    @Override
    public void onHardWareChanged(boolean checked) {

    }

    /**
     * Asks the user to confirm; the repository clean-up happens in confirmCleanCache.
     */
    @Override
    public void clearCache() {
        getView().showCleanCacheConfirm();
    }

    @Override
    public void confirmCleanCache() {
        AppServices.getSettings()
                .clearCache()
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        // The reload runs asynchronously on io, so the success toast below appears
                        // before the new size reaches the label.
                        refreshCacheSize();
                        getRouter().showToast(R.string.cache_clean_success);
                    }

                    @Override
                    protected void onFailure(RxException e) {
                        // On failure the size is not reloaded, so the label keeps its previous
                        // value.
                        getRouter().showToast(R.string.cache_cleared_failure);
                    }

                });
    }
}
