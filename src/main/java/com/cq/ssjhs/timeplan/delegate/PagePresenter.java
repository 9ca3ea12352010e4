/*
 * Delegate for each page: after the base onCreate, it names the page after its trimmed class name
 * and attaches a ViewServiceImpl.
 */
package com.cq.ssjhs.timeplan.delegate;

import android.os.Bundle;

import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.service.ViewService;
import com.cq.ssjhs.timeplan.service.ViewServiceImpl;
import com.lzj.arch.app.Page;
import com.lzj.arch.app.delegate.PageDelegate;

public class PagePresenter extends PageDelegate<ViewService> {

    @Override
    public void onCreate(Page page, Bundle savedInstanceState) {
        super.onCreate(page, savedInstanceState);

        page.getInfo().setName(Application.classNameOf(page));
        addService(new ViewServiceImpl(page));
    }

    @Override
    public void onActiveChanged(Page page, boolean isActive) {
        super.onActiveChanged(page, isActive);


        // Every change is forwarded to onActive or onInactive with fromPage true; both are empty
        // here, so only the base handling has effect.
        if (isActive) {
            onActive(page, true);
        } else {
            onInactive(page, true);
        }
    }

    @Override
    public void onActive(Page page, boolean fromPage) {
    }

    @Override
    public void onInactive(Page page, boolean fromPage) {
    }

    @Override
    public void onDestroy(Page page) {
        super.onDestroy(page);
    }
}
