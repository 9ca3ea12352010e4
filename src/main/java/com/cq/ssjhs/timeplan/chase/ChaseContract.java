/*
 * Declares the chase screen's presenter and view contracts; the presenter adds only reset.
 */
package com.cq.ssjhs.timeplan.chase;

import com.lzj.arch.app.PassiveContract;

public interface ChaseContract {

    interface Presenter extends PassiveContract.Presenter {

        void reset();

    }

    interface ChaseView extends PassiveContract.PassiveView {


    }
}
