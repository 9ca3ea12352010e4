/*
 * Pairs the offline bar view, which only toggles visibility, with a presenter that handles taps on
 * it.
 */
package com.cq.ssjhs.timeplan.app.offline;

import com.lzj.arch.core.Contract;

/**
 * 离线状态页面显示 业务逻辑
 */
public interface OfflineContract  {

    interface View2 extends Contract.View {

        void setVisible(boolean visible);

    }

    interface Presenter extends Contract.Presenter {

        void onOfflineClick();

    }

}
