/*
 * Screen that shows a ChaseFragment inside a PassiveActivity, adding it in onAddFragments before
 * passing the transaction on to the base class.
 */
package com.cq.ssjhs.timeplan.answer;

import android.support.v4.app.FragmentTransaction;

import com.cq.ssjhs.timeplan.chase.ChaseFragment;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;

public class AnswerActivity extends PassiveActivity<Contract.Presenter> {

    @Override
    protected void onAddFragments(FragmentTransaction transaction) {
        addFragment(new ChaseFragment());
        super.onAddFragments(transaction);
    }
}
