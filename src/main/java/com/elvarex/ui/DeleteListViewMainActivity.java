/*
 * Shows the user's bookmarked items as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete rows. A load runs on a new thread that sends a request. The success callback
 * wraps each returned entry in a SlideHolder and sends the batch to the handler, whose msg.what
 * picks refresh (0), append (1) or nothing-more (2). The handler replaces or extends the shared
 * items list, passes the batch size to the list view to set its footer, and redraws through
 * CollectAdapter; a row's delete callback shrinks the same list. page and totalCount come from the
 * last successful response and decide what onLoad asks for next.
 */
package com.elvarex.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.ActivityQuery;
import com.example.tianxiazhilian.model.PageResult;
import com.example.tianxiazhilian.model.SlideHolder;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzj.arch.util.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeleteListViewMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewCompat.OnLoadListener, ListViewCompat.OnRefreshListener, SlideView.OnSlideListener {
    private static final String LOG_TAG = "SMainActivity";
    /**
     * Backing list for CollectAdapter; each entry also keeps the SlideView currently showing it,
     * which ListViewCompat reads on touch.
     */
    private List<SlideHolder> items = new ArrayList<SlideHolder>();
    private CollectAdapter adapter;

    private ListViewCompat listView;
    /**
     * The row last reported with status 2 to onSlideChanged; it is closed when another row's slide
     * changes.
     */
    private SlideView openedSlide;
    private ScrollView scrollView;
    /**
     * Total count from the last list response; onLoad compares the number of rows held against it.
     */
    private Long totalCount = 0L;
    /**
     * Next page to request: set to 1 on refresh and incremented after each successful list
     * response, so after the first response it is 2 and the next onLoad asks for page 2.
     */
    private int page=1;
    /**
     * Sent as the request's size; the list view's own page size, used by setResultSize, is
     * separate and 10 unless set there.
     */
    private int pageSize=20;
    



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_delete_main);
        initViews();
        initTitleBar();
		// Mode 0, so the first batch replaces items and goes through the refresh path of the
		// handler.
		loadData(0);
    }

    private void initTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "我的收藏", 0);
		// 返回按钮
		topBarHelper
				.setLeftButton("", getResources().getDrawable(R.drawable.ic_back), MODE_PRIVATE)
				.setOnClickListener(this);
		
	}

    public void initViews() {
        listView = (ListViewCompat) findViewById(R.id.list);
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and all list and
	 * adapter changes made in it happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// msg.obj is the fetched batch for modes 0 and 1, and the whole items list for mode 2.
			List<SlideHolder> itemList = (List<SlideHolder>) msg.obj;
			
			Log.d("smss", "结果是="+itemList.size());
			switch (msg.what) {

			case 0:
				// Ends the header's loading state and stamps the current time; it does not start a
				// request.
				listView.startRefresh();
				items.clear();
				items.addAll(itemList);
				break;
			case 1:
				listView.finishLoad();
				items.addAll(itemList);
				break;
			case 2:
				listView.finishLoad();
				Toast.makeText(DeleteListViewMainActivity.this, "已加载全部！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Sets the footer from the batch size, e.g. with the list view's page size of 10: 0
			// shows no data, 5 shows all loaded, 10 shows the more indicator and keeps loading on,
			// 20 hides every footer text.
			listView.setResultSize(itemList.size());
			adapter.notifyDataSetChanged(); // 动态更新ListView等的adpater不需要重新设置Adapter；
		};
	};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onSlideChanged(View view, int status) {
        // Keeps one row open: any other row whose slide changes closes the recorded one first.
        if (openedSlide != null && openedSlide != view) {
            openedSlide.close();
        }
        if (status == 2) openedSlide = (SlideView) view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
			case R.id.btn_top_left: {
				finish();
				break;
			}
            
		}
    }

	@Override
	public void onLoad() {
		Log.d("smss", 1+"");
			// getCount is the number of rows held; e.g. 20 of a total 45 fetches the next page in
			// append mode, while 45 of 45 takes the nothing-more path.
			if (adapter.getCount() < totalCount) 
			{
				loadData(1);
			}
			else
			{
				// Nothing to fetch: message 2 clears the list view's loading flag and shows a
				// toast, passing the full list so setResultSize sees its size.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj= items;
				handler.sendMessage(msg);
			}
	}

	@Override
	public void onRefresh() {
		Log.d("smss", 2+"");
		// Restart paging so the refreshed batch is page 1 and replaces items.
		page = 1;
		loadData(0);
	}

	/**
	 * Runs on a new thread that waits 700 ms and then sends the request; the reply posts its rows to
	 * the handler with mode as msg.what, so 0 refreshes and 1 appends.
	 */
	private void loadData(final int mode) {
		new Thread(new Runnable() {
			public void run() {

				try {
					// An interrupt only cuts the wait short and prints its stack trace; the
					// request is still sent.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				fetchCollects(mode);
			}
		}).start();
	}
	
	 private class CollectAdapter extends BaseAdapter {
	        private LayoutInflater inflater = getLayoutInflater();

	        @Override
	        public int getCount() {
	            return items.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return items.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // Row ids are positions, so they shift after a delete.
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            // Rows built here are SlideViews carrying their ItemHolder as tag, so a recycled
	            // view is cast back and its holder reused.
	            SlideView slideView = (SlideView) convertView;
	            ItemHolder itemHolder;
	            if (slideView == null) {
	                View itemView = inflater.inflate(R.layout.item_listview_delete, null);

	                slideView = new SlideView(DeleteListViewMainActivity.this);
	                slideView.setContentView(itemView);

	                itemHolder = new ItemHolder(slideView);
	                slideView.setOnSlideListener(DeleteListViewMainActivity.this);
	                slideView.setTag(itemHolder);

	            } else {
	                itemHolder = (ItemHolder) slideView.getTag();
	            }
	            SlideHolder item = items.get(position);
	            // Links the data entry to the row view so ListViewCompat can route touches to it,
	            // and closes the row so a recycled view that was swiped open shows closed.
	            item.slideView = slideView;
	            item.slideView.close();
	            // A null or empty image URL sets the default icon as background; any other value
	            // is loaded with that icon as placeholder and error image, cached in memory and on
	            // disk.
	            if(!(item.getItem().getItem().getImageUrl()==null)&&!(item.getItem().getItem().getImageUrl().equals("")))
				{
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.app_icon_user)                    
		        .showImageForEmptyUri(R.drawable.app_icon_user) 
						        .showImageOnFail(R.drawable.app_icon_user)
						        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)     // 设置图片的解码类型
		        .build();
				ImageLoader imageLoader=ImageLoader.getInstance();
				imageLoader.displayImage(item.getItem().getItem().getImageUrl(), itemHolder.icon, options);
				}
				else
				{
					itemHolder.icon.setBackgroundResource(R.drawable.app_icon_user);
				}
	            itemHolder.title.setText(item.getItem().getItem().getTitle());
	            itemHolder.subtitle.setText(item.getItem().getItem().getMessage());
	            // A new listener is set on each bind so the click deletes the entry currently
	            // bound to this row.
	            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Removes the bookmark on the server, then this row's entry from the list,
	                    // and redraws the list.
	                    RequestParams params = new RequestParams();
	                    params.put("token", SharedPrefsHelper.getString3(DeleteListViewMainActivity.this, "AUTH"));
	                    // The path carries the entry's title and the stored phone number; only a
	                    // success reply removes the entry locally, and a failure leaves the list
	                    // unchanged.
	                    new AsyncHttpClient().post("https://api.example/us/api/client/info/collect/del/" + item.getItem().getTitle() + "/"
	                            + SharedPrefsHelper.getString3(DeleteListViewMainActivity.this, "phoneNo"), params, new AsyncHttpResponseHandler() {
	                        @Override
	                        public void onSuccess(String response) {
	                            super.onSuccess(response);
	                            // Removes by object rather than position, so the entry is found
	                            // even if positions shifted since the bind.
	                            items.remove(item);
	                            adapter.notifyDataSetChanged();
	                            ToastHelper.show("成功取消收藏");
	                        }
	                    });
	                }
	            });

	            return slideView;
	        }

	    }
	 
	// 收藏列表
	private List<SlideHolder> fetchCollects(final int mode) {
		// Posts the user, token, page and size; the reply is handled asynchronously and its rows
		// reach the screen only through the handler.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getString3(this,"AUTH"));
		requestParams.put("page", page + "");
		requestParams.put("size", pageSize + "");
		Log.d("smss","我的收藏列表的URL==https://api.example/us/api/client/info/collect/list?user_id="+SharedPrefsHelper.getString3(this, "phoneNo")  +"token=***&page="+page+"&pageSize="+pageSize );
		httpClient.post("https://api.example/us/api/client/info/collect/list", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				
				Log.d("COLLECT", "我的收藏列表response=" + response);
				Gson gson = new Gson();
				// TypeToken keeps the generic PageResult<ActivityQuery> type so Gson can build the
				// typed items list.
				Type listType = new TypeToken<PageResult<ActivityQuery>>() {
				}.getType();
				PageResult<ActivityQuery> activitys = gson.fromJson(
						response, listType);
				List<ActivityQuery> ll = activitys.getItems();
				List<SlideHolder> itemList = new ArrayList<SlideHolder>();
				// Each entry is wrapped in a new SlideHolder; its slideView is set later when the
				// row is bound.
				for(int i=0;i<ll.size();i++) 
				{
					SlideHolder item = new SlideHolder();
					item.setItem(ll.get(i));
					itemList.add(item);
				}
				// The message carries mode as what, so the handler replaces or appends; totalCount
				// and page are updated right after sending.
				handler.sendMessage(handler.obtainMessage(mode, itemList));
				totalCount=activitys.getTotal();
				page++;
				Log.d("smss","请求结果是=="+items.size());

			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// 请求失败时
				ToastUtil.show("服务器无法连接");
				// Only a load-more needs unblocking: finishLoad clears the list view's loading
				// flag and is posted through the handler to run on the main thread. A failed
				// refresh leaves the header as it is.
				if (mode == 1) {
					handler.post(new Runnable() {
						public void run() {
							listView.finishLoad();
						}
					});
				}
			}
		});
		// Returns items as it is now, before the reply arrives; the callers shown ignore the
		// value.
		return items;
	}

    /**
     * Caches the row's child views, found once per inflated row.
     */
    private static class ItemHolder {
        public ImageView icon;         // Show Icon
        public TextView title;         // Show Main title
        public TextView summary;
        public TextView subtitle;      // Show message
        public TextView deleteButton;  // Button to delete the item.


        ItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.msg);
            deleteButton = (TextView) view.findViewById(R.id.delete);
        }
    }
}
