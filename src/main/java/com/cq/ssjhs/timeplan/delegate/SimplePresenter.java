/*
 * Delegate for simple activities that only attaches a ViewServiceImpl when the activity is
 * created; Application's factory makes a new one each time.
 */
package com.cq.ssjhs.timeplan.delegate;

import android.app.Activity;

import com.cq.ssjhs.timeplan.service.ViewService;
import com.cq.ssjhs.timeplan.service.ViewServiceImpl;
import com.lzj.arch.app.delegate.SimpleDelegate;

public class SimplePresenter extends SimpleDelegate<ViewService> {

    @Override
    public void onCreate(Activity activity) {
        addService(new ViewServiceImpl(activity));
    }
}
