package com.cq.ssjhs.timeplan.service;

import android.app.Activity;

import com.lzj.arch.app.Page;

/**
 * ViewService of one activity or page.
 */
public class ViewServiceImpl implements ViewService {

    /** The activity or page this service belongs to. */
    private final Object host;

    public ViewServiceImpl(Page page) {
        this.host = page;
    }

    public ViewServiceImpl(Activity activity) {
        this.host = activity;
    }
}
