/*
 * Pages a fixed list of guide views in a ViewPager, adding each page when the pager asks for it
 * and removing it when it is destroyed. The page view itself is the key returned by
 * instantiateItem, and isViewFromObject matches that key by identity. On the last page a start
 * image leaves the guide: it stores a flag through SharedPrefsHelper, opens SMainActivity and
 * finishes the guide activity.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<View> pages;
    private Activity activity;

    private static final String PREF_NAME = "first_pref";

    public GuidePagerAdapter(List<View> pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null page list yields zero pages.
        if (this.pages != null) {
            return this.pages.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(this.pages.get(position), 0);
        // The start image is wired only when the last page is created, and it is looked up in the
        // whole container after that page has been added.
        if (position == this.pages.size() - 1) {
            ((ImageView) container.findViewById(R.id.iv_start))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            startMainActivity();
                        }
                    });
        }
        return this.pages.get(position);
    }

    /**
     * 跳转主页面
     */
    private void startMainActivity() {
        Intent intent = new Intent(activity, SMainActivity.class);
        SharedPrefsHelper.putValue(activity, "isFirst", true);
        activity.startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return to it.
        activity.finish();
    }

    private void markFirstLaunchDone() {
        SharedPreferences preferences = activity.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return container == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
