/*
 * Shows a list of image URLs full screen in a ViewPager, one ImageView per page, with a
 * "current/total" label that the page-change listener keeps in step. The inner adapter builds each
 * page on demand, loads its URL through Universal Image Loader and attaches the tap and long-press
 * handlers. One LookPictureMenu is shared by all pages: a long press points it at that page's URL
 * before showing it, and Back closes it before leaving the screen.
 */
package com.example.tianxiazhilian.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图: the pictures of the "imgurl" extra full screen, one per page, starting at the
 * "position" extra. A tap closes the screen; a long press opens the menu that saves the picture.
 */
public class LookPictureActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView indexText;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LookPictureMenu pictureMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.look_picture);

		// The caller must supply an ArrayList<String> under "imgurl"; without it this is null, and
		// the size() calls in showIndex and getCount throw NullPointerException.
		imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("imgurl");
		// Defaults to 0, the first picture.
		int position = getIntent().getIntExtra("position", 0);

		pictureMenu = new LookPictureMenu(this);
		indexText = (TextView) findViewById(R.id.look_picture_index);
		viewPager = (ViewPager) findViewById(R.id.look_picture_pager);
		viewPager.setAdapter(new PicturePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(position);
		// When position is 0 the page does not change, so no onPageSelected callback fires; the
		// label is therefore set directly here.
		showIndex(position);
	}

	private void showIndex(int position) {
		// Converts to a 1-based index: position 2 of five pictures reads "3/5".
		indexText.setText((position + 1) + "/" + imageUrls.size());
	}

	@Override
	public void onBackPressed() {
		// Back is consumed to close an open menu, so only a second press leaves the screen.
		if (pictureMenu.isMenuShowing()) {
			pictureMenu.dismissMenu();
		} else {
			super.onBackPressed();
		}
	}

	class PicturePagerAdapter extends PagerAdapter {

		/**
		 * Failed loads show a placeholder image; RGB_565 uses 2 bytes per pixel instead of 4,
		 * halving bitmap memory, and the memory and disk caches let revisited pages load without
		 * fetching again.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.app_img_fail_96)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, because instantiateItem returns the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Final so the long-press listener can capture this page's URL.
			final String url = imageUrls.get(position);
			ImageView imageView = new ImageView(LookPictureActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(url, imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Points the shared menu at this page's URL before showing it, so it acts on
					// the picture that was pressed.
					pictureMenu.setPicturePath(url);
					pictureMenu.showMenuAt(R.id.look_picture_root);
					// Returning true consumes the long press, so the tap listener does not also
					// fire and close the screen.
					return true;
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view of a page that ViewPager drops outside its offscreen limit;
			// otherwise old ImageViews would pile up in the container.
			container.removeView((View) object);
		}
	}
}
