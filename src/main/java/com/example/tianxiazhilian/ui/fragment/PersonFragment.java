/*
 * Builds the 我的 tab and routes its taps to the user's own screens. onCreateView inflates the
 * layout, and initViews makes this fragment the click listener of each entry row. onResume calls
 * showUser, which reads values saved through SharedPrefsHelper. An empty AUTH shows the panel with
 * login and register. Otherwise it shows the panel with the saved name and the photo loaded by
 * ImageLoader, and the person_myprogram row appears only when userTpye is "2". onClick maps the
 * tapped view id to an activity class, adds extras for the rows that need them, and starts it.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.myselfactivity.RegisterActivity;
import com.example.tianxiazhilian.ui.activity.MessageActivity;
import com.example.tianxiazhilian.ui.activity.MyBuyServiceActivity;
import com.example.tianxiazhilian.ui.activity.MyCollectActivity;
import com.example.tianxiazhilian.ui.activity.MyPingLunActivity;
import com.example.tianxiazhilian.ui.activity.MyProgramActivity;
import com.example.tianxiazhilian.ui.activity.MySelfDongTaiActivity;
import com.example.tianxiazhilian.ui.activity.MyShouDaoHuiFuActivity;
import com.example.tianxiazhilian.ui.activity.MyAcceptHuifuActivity;
import com.example.tianxiazhilian.ui.activity.MyHuifuandHuidaActivity;
import com.example.tianxiazhilian.ui.activity.MyselfTopicActivity;
import com.example.tianxiazhilian.ui.activity.MyselfDetailActivity;
import com.example.tianxiazhilian.ui.activity.SheZhi;
import com.example.tianxiazhilian.ui.activity.WoShenQingFangAn;
import com.example.tianxiazhilian.ui.fragment2.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的: the fourth tab. Logged out (no AUTH saved) it offers login and register; logged in it
 * shows the saved name and photo and opens the user's own screens. It reads the saved login
 * again on every resume, so a login or logout elsewhere shows when the tab comes back.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept so showUser can look up the person_myprogram row after onCreateView returns.
	 */
	private View rootView;
	/**
	 * showUser makes exactly one of this panel and loginPanel visible.
	 */
	private View logoutPanel;
	private View loginPanel;
	private ImageView photoView;
	private TextView nameView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.person_fragment, container, false);
		TopBarHelper.getInstance().setTitle(rootView, "我的", 0);
		initViews();
		return rootView;
	}

	private void initViews() {
		logoutPanel = rootView.findViewById(R.id.person_logout_panel);
		loginPanel = rootView.findViewById(R.id.person_login_panel);
		photoView = (ImageView) rootView.findViewById(R.id.person_photo);
		nameView = (TextView) rootView.findViewById(R.id.person_name);

		// Each id registered here needs a case in onClick's switch; an id without one reaches the
		// default branch and nothing opens.
		rootView.findViewById(R.id.person_login).setOnClickListener(this);
		rootView.findViewById(R.id.person_register).setOnClickListener(this);
		rootView.findViewById(R.id.person_user).setOnClickListener(this);
		rootView.findViewById(R.id.person_dongtai).setOnClickListener(this);
		rootView.findViewById(R.id.person_pinglun).setOnClickListener(this);
		rootView.findViewById(R.id.person_huati).setOnClickListener(this);
		rootView.findViewById(R.id.person_huifu).setOnClickListener(this);
		rootView.findViewById(R.id.person_huida).setOnClickListener(this);
		rootView.findViewById(R.id.person_shoudao_huifu).setOnClickListener(this);
		rootView.findViewById(R.id.person_shoudao_huida).setOnClickListener(this);
		rootView.findViewById(R.id.person_collect).setOnClickListener(this);
		rootView.findViewById(R.id.person_fangan).setOnClickListener(this);
		rootView.findViewById(R.id.person_myprogram).setOnClickListener(this);
		rootView.findViewById(R.id.person_order).setOnClickListener(this);
		rootView.findViewById(R.id.person_message).setOnClickListener(this);
		rootView.findViewById(R.id.person_shezhi).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreateView, so a login, logout or profile
		// change made in another activity shows when the tab returns.
		showUser();
	}

	/** 根据本地保存的登录信息显示登录入口或用户信息 */
	private void showUser() {
		// An empty AUTH value means logged out; the early return leaves the name and photo views
		// as they were.
		if (SharedPrefsHelper.getString3(getActivity(), "AUTH").equals("")) {
			logoutPanel.setVisibility(View.VISIBLE);
			loginPanel.setVisibility(View.GONE);
			return;
		}
		logoutPanel.setVisibility(View.GONE);
		loginPanel.setVisibility(View.VISIBLE);

		nameView.setText(SharedPrefsHelper.getString3(getActivity(), "name"));
		// 顾问（userTpye 2）另有自己出的方案
		rootView.findViewById(R.id.person_myprogram).setVisibility(
				SharedPrefsHelper.getString3(getActivity(), "userTpye").equals("2") ? View.VISIBLE : View.GONE);
		String photo = SharedPrefsHelper.getString3(getActivity(), "photo");
		// An empty photo value shows the bundled user icon directly instead of passing an empty
		// address to ImageLoader.
		if (photo.equals("")) {
			photoView.setImageResource(R.drawable.app_icon_user);
		} else {
			// The same icon covers loading and failure, so a slow or broken address still shows a
			// placeholder. RGB_565 uses two bytes per pixel against four for ARGB_8888, and the
			// memory and disk caches avoid fetching again on every resume.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(photo, photoView, options);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent per tap; each case sets its target class and extras, and the shared
		// startActivity at the end launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_login:
			intent.setClass(getActivity(), LoginActivity.class);
			break;
		case R.id.person_register:
			intent.setClass(getActivity(), RegisterActivity.class);
			break;
		case R.id.person_user:
			intent.setClass(getActivity(), MyselfDetailActivity.class);
			break;
		case R.id.person_dongtai:
			intent.setClass(getActivity(), MySelfDongTaiActivity.class);
			// 自己的提问：路径带上自己的用户id
			intent.putExtra("path", "http://api.backend.example/us/api/client/moment/user/"
					+ SharedPrefsHelper.getString3(getActivity(), "userId"));
			intent.putExtra("title", "我的提问");
			break;
		case R.id.person_pinglun:
			intent.setClass(getActivity(), MyPingLunActivity.class);
			break;
		case R.id.person_huati:
			intent.setClass(getActivity(), MyselfTopicActivity.class);
			// Unlike the 提问 path above, this list address carries no user id.
			intent.putExtra("path", "http://api.backend.example/us/api/client/circle/list");
			intent.putExtra("title", "我的话题");
			break;
		case R.id.person_huifu:
			intent.setClass(getActivity(), MyHuifuandHuidaActivity.class);
			// Two rows open MyHuifuandHuidaActivity; the type extra, chuguoquan here and wenda for
			// person_huida, tells them apart.
			intent.putExtra("type", "chuguoquan");
			break;
		case R.id.person_huida:
			intent.setClass(getActivity(), MyHuifuandHuidaActivity.class);
			intent.putExtra("type", "wenda");
			break;
		case R.id.person_shoudao_huifu:
			intent.setClass(getActivity(), MyAcceptHuifuActivity.class);
			break;
		case R.id.person_shoudao_huida:
			intent.setClass(getActivity(), MyShouDaoHuiFuActivity.class);
			break;
		case R.id.person_collect:
			intent.setClass(getActivity(), MyCollectActivity.class);
			break;
		case R.id.person_fangan:
			intent.setClass(getActivity(), WoShenQingFangAn.class);
			break;
		case R.id.person_myprogram:
			intent.setClass(getActivity(), MyProgramActivity.class);
			break;
		case R.id.person_order:
			intent.setClass(getActivity(), MyBuyServiceActivity.class);
			break;
		case R.id.person_message:
			intent.setClass(getActivity(), MessageActivity.class);
			break;
		case R.id.person_shezhi:
			intent.setClass(getActivity(), SheZhi.class);
			break;
		default:
			// Returning here keeps an Intent with no target class from reaching startActivity.
			return;
		}
		startActivity(intent);
	}
}
