/*
 * Renders the settings screen as a passive view. It binds the layout's rows and forwards the
 * cache-clear tap, the yiZhe tap and the hardware switch to the presenter. It opens the about,
 * answer and money screens directly. findViews must run before setupViews, because setupViews
 * attaches listeners to the fields that findViews fills. Presenter callbacks update the cache
 * label, the introduction tip, the yiZhe row and the switch, and raise two confirmation dialogs
 * whose positive buttons call back into the presenter.
 */
package com.cq.ssjhs.timeplan.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.answer.AnswerActivity;
import com.cq.ssjhs.timeplan.money.MoneyActivity;
import com.cq.ssjhs.timeplan.settings.about.AboutActivity;
import com.lzj.arch.app.PassiveFragment;
import com.lzj.arch.util.ToastUtils;
import com.lzj.arch.util.ViewUtils;

/**
 * 设置页面。
 */
public class SettingsFragment extends PassiveFragment<SettingsContract.Presenter> implements
        View.OnClickListener, SettingsContract.SettingsView, CompoundButton.OnCheckedChangeListener {

    /**
     * 缓存大小。
     */
    private TextView cacheView;
    /**
     * 清除缓存。
     */
    private View cleanCacheView;
    /**
     * 介绍。
     */
    private View introductionView;
    /**
     * 检查新版本。
     */
    private View checkView;
    /**
     * 关于。
     */
    private View aboutView;

    /**
     * Hardware-acceleration switch. Its listener is this fragment, so every change to its checked
     * state reaches the presenter, including changes made by setHardWareChecked.
     */
    private Switch hardWareSwitch;
    /**
     * 介绍提示。
     */
    private View introductionTipView;

    /**
     * 新版本提示。
     */
    private View newVersionTipView;
    /**
     * 新版本。
     */
    private TextView newVersionView;

    /**
     * 一折。
     */
    private View yiZheView;

    /**
     * 一折横线。
     */
    private View yiZheLineView;

    /**
     * 隐私内容。
     */
    private View privateContentView;

    /**
     * Layout, title, menu and back icon are fixed in the constructor. findViews below assumes the
     * layout set here contains every id it looks up.
     */
    public SettingsFragment() {
        getConfig().setLayout(R.layout.app_activity_settings);
        getConfig().setTitle(R.string.settings);
        getConfig().setMenu(R.menu.app_settings);
        getConfig().setNavigationIcon(R.mipmap.app_icon_back_white);
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void findViews() {
        // cache and new_version are cast to TextView, so those ids must be TextViews (or
        // subclasses) in the layout, or a ClassCastException is thrown.
        cacheView = (TextView) findView(R.id.cache);
        introductionView = findView(R.id.introduction);
        checkView = findView(R.id.check);
        aboutView = findView(R.id.about);
        cleanCacheView = findView(R.id.clean_cache);
        introductionTipView = findView(R.id.introduction_tip);
        newVersionTipView = findView(R.id.new_version_tip);
        newVersionView = (TextView) findView(R.id.new_version);
        yiZheView = findView(R.id.yi_zhe);
        yiZheLineView = findView(R.id.yi_zhe_line);
        privateContentView = findView(R.id.private_content);
        hardWareSwitch = findView(R.id.hard_ware_switch);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        cleanCacheView.setOnClickListener(this);
        introductionView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        yiZheView.setOnClickListener(this);
        privateContentView.setOnClickListener(this);
        hardWareSwitch.setOnCheckedChangeListener(this);
        // Hides the whole menu group, so the toolbar shows no menu items even though the
        // constructor set a menu.
        getToolbar().getMenu().setGroupVisible(R.id.menu, false);
    }

    @Override
    public void showMessage(String msg) {
    }

    /**
     * Returning true marks every menu click as handled without doing anything.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_cache:
                // Goes through the presenter, which answers with showCleanCacheConfirm rather than
                // deleting anything.
                getPresenter().clearCache();
                break;
            case R.id.check:
                // Shows a fixed "already the latest version" toast without contacting the
                // presenter or any server.
                ToastUtils.show("已经是最新的版本啦！");
                break;
            case R.id.about:
                // The about, introduction and private_content rows start their activities from
                // here and bypass the presenter.
                Intent intent1 = new Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent1);
                break;
            case R.id.introduction:
                Intent intent2 = new Intent(getContext(), AnswerActivity.class);
                getContext().startActivity(intent2);
                break;
            case R.id.logout:
                getPresenter().onLogoutClicked();
                break;
            case R.id.yi_zhe:
                getPresenter().onIntroductionTipClicked();
                break;
            case R.id.private_content:
                Intent intent = new Intent(getContext(), MoneyActivity.class);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCacheSize(String size) {
        // The size string from the presenter fills the single format argument of mb_template. When
        // loading fails, the presenter passes "0".
        cacheView.setText(getString(R.string.mb_template, size));
    }

    @Override
    public void setHardWareEnabledState(boolean enabled) {
    }

    @Override
    public void setIntroductionTipVisible(boolean visible) {
        ViewUtils.setVisible(introductionTipView, visible);
    }

    @Override
    public void showYiZheIfNeeded(String tip) {
        // "1".equals(tip) also copes with a null tip. Any value other than "1" leaves both views
        // unchanged, so this method only ever shows them.
        if ("1".equals(tip)) {
            yiZheView.setVisibility(View.VISIBLE);
            yiZheLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHardWareChecked(boolean checked) {
        // setChecked notifies onCheckedChanged whenever the state actually changes, so the
        // presenter's onHardWareChanged also runs for changes made from code.
        hardWareSwitch.setChecked(checked);
    }

    @Override
    public void showLogoutConfirm() {
        // Built on getActivity(), so it must be called while the fragment is attached. The cancel
        // button has no listener, so it just dismisses the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                .setMessage(R.string.confirm_logout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().confirmLogout();
                    }
                })
                .show();
    }

    @Override
    public void showCleanCacheConfirm() {
        // Cancel only dismisses the dialog. Confirm hands off to confirmCleanCache, which clears
        // the cache and then reloads the size label.
        new AlertDialog.Builder(getContext(), R.style.AlertDialog)
                .setMessage(R.string.confirm_clean_cache)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().confirmCleanCache();
                    }
                })
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getPresenter().onHardWareChanged(isChecked);
    }
}
