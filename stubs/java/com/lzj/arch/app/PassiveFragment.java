// Replaces com.lzj.arch (private app framework, not on Maven Central): fragment base. The constructor sets the config; the
// view is the config's layout, under a v7 Toolbar when a title, menu or navigation icon is set.
// Order: findViews -> setupViews -> onCreated -> presenter create -> onViewReady. The presenter
// follows the naming convention of PassivePresenter.of; the page's PageDelegate comes from
// LifecycleManager's factory.
package com.lzj.arch.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzj.arch.app.delegate.DelegateFactory;
import com.lzj.arch.app.delegate.LifecycleManager;
import com.lzj.arch.app.delegate.PageDelegate;
import com.lzj.arch.core.Contract;

public class PassiveFragment<P extends Contract.Presenter> extends Fragment
        implements Page, Toolbar.OnMenuItemClickListener {

    private final PageConfig config = new PageConfig();
    private final PageInfo info = new PageInfo();
    private PassivePresenter<?, ?, ?> presenter;
    private PageDelegate<?> delegate;
    private View contentView;
    private Toolbar toolbar;
    private boolean active;

    public PageConfig getConfig() {
        return config;
    }

    @Override
    public PageInfo getInfo() {
        return info;
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** A view of the page's layout, or null before the view exists. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void findViews() {
    }

    public void setupViews(Bundle savedInstanceState) {
    }

    public void onCreated(Bundle savedInstanceState) {
    }

    public void onViewReady() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = PassivePresenter.of(this, PassiveFragment.class, this);
        DelegateFactory factory = LifecycleManager.getInstance().getFactory();
        delegate = factory == null ? null : factory.createPageDelegate();
        if (delegate != null) {
            delegate.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = config.getLayout() == 0 ? null : inflater.inflate(config.getLayout(), container, false);
        if (!config.hasToolbar()) {
            toolbar = null;
            return contentView;
        }
        toolbar = new Toolbar(inflater.getContext());
        if (config.getTitle() != 0) {
            toolbar.setTitle(config.getTitle());
        }
        if (config.getNavigationIcon() != 0) {
            toolbar.setNavigationIcon(config.getNavigationIcon());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        if (config.getMenu() != 0) {
            toolbar.inflateMenu(config.getMenu());
        }
        toolbar.setOnMenuItemClickListener(this);
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (contentView != null) {
            page.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupViews(savedInstanceState);
        onCreated(savedInstanceState);
        presenter.dispatchCreate();
        onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dispatchResume();
        setActive(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setActive(!hidden && isResumed());
    }

    @Override
    public void onPause() {
        setActive(false);
        presenter.dispatchPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.dispatchStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter.dispatchDestroy();
        if (delegate != null) {
            delegate.onDestroy(this);
            delegate.clearServices();
        }
        super.onDestroy();
    }

    private void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (delegate != null) {
            delegate.onActiveChanged(this, active);
        }
    }
}
