/*
 * Presenter for the chase screen, bound to ChaseView and ChaseState; reset does nothing.
 */
package com.cq.ssjhs.timeplan.chase;

import com.lzj.arch.app.PassivePresenter;

public class ChasePresenter extends PassivePresenter<ChaseContract.ChaseView, ChaseState, com.lzj.arch.core.Contract.Router> implements ChaseContract.Presenter {

    @Override
    public void reset() {

    }
}
