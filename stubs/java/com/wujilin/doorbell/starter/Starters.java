// Replaces com.wujilin.doorbell (activity starter library, not on Maven Central): Starter for an Activity or a support Fragment.
package com.wujilin.doorbell.starter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.wujilin.doorbell.Starter;

public final class Starters {

    private Starters() {
    }

    public static Starter newStarter(final Activity activity) {
        return new Starter() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void start(Intent intent) {
                activity.startActivity(intent);
            }

            @Override
            public void exit() {
                activity.finish();
            }
        };
    }

    public static Starter newStarter(final Fragment fragment) {
        return new Starter() {
            @Override
            public Activity getActivity() {
                return fragment.getActivity();
            }

            @Override
            public void start(Intent intent) {
                fragment.startActivity(intent);
            }

            @Override
            public void exit() {
                fragment.getActivity().finish();
            }
        };
    }
}
