package com.cq.ssjhs.timeplan.service;

/**
 * The service the delegates (ActivityPresenter, PagePresenter, SimplePresenter) add to each
 * activity or page they serve; its implementation is ViewServiceImpl.
 */
public interface ViewService {
}
