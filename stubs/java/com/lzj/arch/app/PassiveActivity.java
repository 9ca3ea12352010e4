// Replaces com.lzj.arch (private app framework, not on Maven Central): activity that hosts its fragments in the window's content
// view (android.R.id.content). Its ActivityDelegate comes from LifecycleManager's factory and is kept only if it
// accepts the activity's type: the manifest meta-data "com.lzj.arch.TYPE" of the <application>.
package com.lzj.arch.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lzj.arch.app.delegate.ActivityDelegate;
import com.lzj.arch.app.delegate.DelegateFactory;
import com.lzj.arch.app.delegate.LifecycleManager;
import com.lzj.arch.core.Contract;

import java.util.ArrayList;
import java.util.List;

public class PassiveActivity<P extends Contract.Presenter> extends AppCompatActivity {

    private static final String META_TYPE = "com.lzj.arch.TYPE";

    private final PageInfo info = new PageInfo();
    private final List<Fragment> fragments = new ArrayList<>();
    private Fragment fragment;
    private ActivityDelegate<?> delegate;

    public PageInfo getInfo() {
        return info;
    }

    /** The main fragment; set it before addFragments adds it. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** A further fragment, added by onAddFragments (before the main fragment). */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    protected void addFragments(FragmentTransaction transaction) {
        onAddFragments(transaction);
        if (fragment != null) {
            transaction.add(android.R.id.content, fragment);
        }
    }

    protected void onAddFragments(FragmentTransaction transaction) {
        for (Fragment added : fragments) {
            transaction.add(android.R.id.content, added);
        }
        fragments.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle meta = getApplicationInfo().metaData;
        info.setType(meta == null ? null : meta.getString(META_TYPE));
        DelegateFactory factory = LifecycleManager.getInstance().getFactory();
        delegate = factory == null ? null : factory.createActivityDelegate();
        if (delegate != null && !delegate.accept(info.getType())) {
            delegate = null;
        }
        if (delegate != null) {
            delegate.onCreate(this, savedInstanceState);
        }
        // After a restart the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            addFragments(transaction);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(this, outState);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (delegate != null) {
            delegate.onFinish(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy(this);
            delegate.clearServices();
        }
        super.onDestroy();
    }
}
