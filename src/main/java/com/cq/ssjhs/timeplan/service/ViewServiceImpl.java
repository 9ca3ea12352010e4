package com.cq.ssjhs.timeplan.service;

import android.app.Activity;

import com.lzj.arch.app.Page;
import com.lzj.arch.app.PassiveActivity;

/**
 * ViewService of one activity or page.
 */
public class ViewServiceImpl implements ViewService {

    /** The activity or page this service belongs to. */
    private final Object host;

    public ViewServiceImpl(PassiveActivity activity) {
        this.host = activity;
    }

    public ViewServiceImpl(Page page) {
        this.host = page;
    }

    public ViewServiceImpl(Activity activity) {
        this.host = activity;
    }
}
