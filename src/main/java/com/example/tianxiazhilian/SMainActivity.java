/*
 * Main screen with four bottom tabs, each backed by one fragment held in a fixed array indexed 0
 * to 3. onCreate wires the tab clicks, builds the fragments and reattaches any the fragment
 * manager restored by tag, offers a no-network dialog, and then jumps to the tab given by the
 * application's initCount. switchTab hides the current fragment, then shows the target if it is
 * already added or adds it under its tag, and moves the selected state between the tab views. Back
 * at the task root sends the task to the background instead of finishing.
 */
package com.example.tianxiazhilian;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.receiver.NetworkReceiver;
import com.example.tianxiazhilian.ui.BaseFragmentActivity;
import com.example.tianxiazhilian.ui.fragment.HomeFragment;
import com.example.tianxiazhilian.ui.fragment.PersonFragment;
import com.example.tianxiazhilian.ui.fragment.PlazaGroupFragment;
import com.example.tianxiazhilian.ui.fragment.ServiceFragment;
import com.example.tianxiazhilian.view.ConfirmDialog;

import java.util.ArrayList;

public class SMainActivity extends BaseFragmentActivity implements OnClickListener {
    public static final String ACTION_SHOW_RED_POINT = "action.showredpoint";
    public static final String ACTION_EXIT = "action.exit";


    /**
     * Index into fragments, tabViews and TAB_TAGS of the visible tab; it starts at 0 because only
     * the home fragment is added at creation.
     */
    private int currentIndex = 0;
    private int contentId;
    private FragmentManager fragmentManager;
    private ArrayList<View> tabViews;
    private Fragment[] fragments = new Fragment[4];

    /**
     * Tags by tab index, used both when adding fragments and when looking them up after a restore,
     * so their order must match fragments and tabViews.
     */
    public static final String[] TAB_TAGS = {"tag_home", "tag_msg", "tag_contact", "tag_person"};
    public static WindowManager windowManager;


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_main);

        windowManager = getWindowManager();
        initTabs();
        initFragments();

        if (!NetworkReceiver.networkAvailable)
            showNoNetworkDialog();
        // Runs after initTabs and initFragments because switchTab reads both fragments and
        // tabViews; with initCount 0, switchTab returns early and home stays selected.
        initExtra();
    }

    private void initExtra() {
        // Opens on the tab Application.initCount names (HomeFragment's service entry sets 2).
        switchTab(Application.getInstance().initCount);
        // Reset so that a later onCreate opens on home unless initCount is set again.
        Application.getInstance().initCount = 0;
    }

    private void initTabs() {

        tabViews = new ArrayList<View>();

        View tabHomeView = findViewById(R.id.rl_home);
        tabHomeView.setOnClickListener(this);
        // Home starts selected to match currentIndex 0; updateTabSelection clears it when another
        // tab is chosen.
        tabHomeView.setSelected(true);
        View tabTweetsView = findViewById(R.id.rl_msg);
        tabTweetsView.setOnClickListener(this);
        View tabExploreView = findViewById(R.id.rl_contact);
        tabExploreView.setOnClickListener(this);
        View tabMsgView = findViewById(R.id.rl_me);
        tabMsgView.setOnClickListener(this);

        // Insertion order defines each tab's index (home 0, msg 1, contact 2, me 3), matching the
        // onClick cases.
        tabViews.add(tabHomeView);
        tabViews.add(tabTweetsView);
        tabViews.add(tabExploreView);
        tabViews.add(tabMsgView);
    }

    private void initFragments() {

        contentId = R.id.tab_content;
        fragmentManager = getSupportFragmentManager();
        HomeFragment homeFragment = new HomeFragment();
        PlazaGroupFragment plazaGroupFragment = new PlazaGroupFragment();
        ServiceFragment iservchatListFragment = new ServiceFragment();
        PersonFragment menuFragment = new PersonFragment();


        fragments[0] = homeFragment;
        fragments[1] = plazaGroupFragment;
        fragments[2] = iservchatListFragment;
        fragments[3] = menuFragment;

        // Only the home fragment is added here, and only when it was not restored. The other
        // tabs are added the first time switchTab() reaches them.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean homeRestored = false;
        // After a restore the fragment manager still holds the old fragments under their tags, so
        // they replace the fresh instances and home is not added a second time. Restored non-home
        // tabs are hidden so that only home is visible.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag(TAB_TAGS[i]);
            if (restored != null) {
                fragments[i] = restored;
                if (i == 0) {
                    homeRestored = true;
                    transaction.show(restored);
                } else {
                    transaction.hide(restored);
                }
            }
        }
        if (!homeRestored) {
            transaction.add(contentId, fragments[0], TAB_TAGS[0]);
        }
        transaction.commit();
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments[currentIndex];
    }

    public View getCurrentTabView() {
        return tabViews.get(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_home:
                switchTab(0);
                break;

            case R.id.rl_msg:
                switchTab(1);
                break;

            case R.id.rl_contact:
                switchTab(2);
                break;

            case R.id.rl_me:
                switchTab(3);
                break;
        }
    }

    private void showNoNetworkDialog() {
        // Cancel closes the dialog and finishes the activity; confirm only dismisses the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("  请检查网络连接");
        dialog.setMessage("    您的手机没有网络，是否继续访问？");
        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButtonColor(0xff48ce3a);
        dialog.setPositiveButtonColor(0xff48ce3a);
        dialog.setWidth(160);
        dialog.show();
    }


    private void switchTab(int position) {
        // Choosing the tab that is already visible does nothing, which also keeps hide and show
        // from running on the same fragment.
        if (position == currentIndex) {
            return;
        }

        if (fragments[position].isAdded()) {
            fragmentManager.beginTransaction().hide(fragments[currentIndex]).show(fragments[position]).commit();
            // onResume is called directly because showing a hidden fragment does not pass it
            // through the lifecycle resume; this makes the tab's own onResume logic run each time
            // the user returns to it.
            fragments[position].onResume();
        } else {
            // A first visit adds the fragment under its tag so that initFragments can find it
            // after a restore; the hide of the old tab is committed in its own transaction.
            fragmentManager.beginTransaction().hide(fragments[currentIndex]).commit();
            fragmentManager.beginTransaction()
                    .add(contentId, fragments[position], TAB_TAGS[position]).commit();
        }

        updateTabSelection(position);
        // currentIndex changes only after updateTabSelection, which still needs the old index to
        // deselect the previous tab.
        currentIndex = position;
    }


    private void updateTabSelection(int position) {
        tabViews.get(currentIndex).setSelected(false);
        tabViews.get(position).setSelected(true);
    }


    //对BACK键的拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at the task root moves the whole task behind other apps instead of destroying this
        // activity, so the tabs keep their state when the app is reopened.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
