/*
 * Per-activity delegate made by the factory in Application. It names each activity after its
 * trimmed class name and gives it a ViewServiceImpl. It unregisters from the event bus on pause,
 * frees image memory on destroy and sets the finish animation.
 */
package com.cq.ssjhs.timeplan.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.service.ViewService;
import com.cq.ssjhs.timeplan.service.ViewServiceImpl;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.app.delegate.ActivityDelegate;
import com.lzj.arch.bus.EventBusHelper;
import com.lzj.arch.util.ActivityUtils;
import com.lzj.arch.util.MemoryUtils;

public class ActivityPresenter extends ActivityDelegate<ViewService> {
    public static ProgressBar progressBar;
    public static TextView titleView;
    public static TextView messageView;
    public static AlertDialog dialog;
    /**
     * Holds the most recently created activity; onDestroy of any activity sets it back to null.
     */
    private static PassiveActivity activity;
    private boolean firstLoad = true;

    @Override
    public boolean accept(String type) {
        // Only "sample_user" and "shanyi" are accepted; a null type gives false because equals is
        // called on the literal.
        return "sample_user".equals(type) || "shanyi".equals(type);
    }

    @Override
    public void onCreate(PassiveActivity act, Bundle savedInstanceState) {
        activity = act;
        act.getInfo().setName(Application.classNameOf(act));

        addService(new ViewServiceImpl(act));
    }

    @Override
    public void onResume(PassiveActivity act) {
    }

    @Override
    public void onPause(PassiveActivity act) {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onActivityResult(PassiveActivity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(PassiveActivity act, Bundle bundle) {
        super.onSaveInstanceState(act, bundle);
    }

    @Override
    public void onDestroy(PassiveActivity act) {
        // Clears Glide's in-memory cache for the whole app, not just this activity, before
        // trimming memory and releasing the activity.
        Glide.get(act).clearMemory();
        MemoryUtils.trim();

        ActivityUtils.release(act);
        activity = null;
    }

    @Override
    public void onFinish(PassiveActivity act) {
        // Uses the right-side animation pair for the finish transition.
        act.overridePendingTransition(R.anim.app_incoming_right,
                R.anim.app_outgoing_right);
    }


    class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
