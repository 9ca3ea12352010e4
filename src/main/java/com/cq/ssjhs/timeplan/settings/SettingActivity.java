/*
 * Hosts the settings screen by creating a SettingsFragment, registering it with setFragment, and
 * then passing the same transaction to the inherited addFragments.
 */
package com.cq.ssjhs.timeplan.settings;

import android.support.v4.app.FragmentTransaction;

import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;

/**
 * 设置页面。
 */
public class SettingActivity extends PassiveActivity<Contract.Presenter> {

    @Override
    protected void addFragments(FragmentTransaction transaction) {
        //创建fragment
        SettingsFragment fragment = new SettingsFragment();
        //绑定fragment与框架
        setFragment(fragment);
        super.addFragments(transaction);
    }
}
