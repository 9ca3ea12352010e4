/*
 * Shows a two-column staggered grid of images found by keyword through an HTTP image search. The
 * grid pages forward by raising an offset. Loads start in three places: initViews makes the first
 * request, a search click resets the lists and offset, and the presenter's load-more calls
 * loadMore. Each response is parsed on an OkHttp thread into image URLs and display heights. The
 * result is then posted to the handler, which appends to imageUrls and imageHeights and runs
 * message 1. Message 1 creates or refreshes the adapter and tells the presenter the load ended.
 * The adapter reads both lists by position, so they must stay the same length.
 */
package com.cq.ssjhs.timeplan.image;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.cq.ssjhs.timeplan.photopicker.PhotoPreview;
import com.cq.ssjhs.timeplan.photopicker.entity.Photo;
import com.lzj.arch.app.collection.CollectionFragment;
import com.lzj.arch.util.ContextUtils;
import com.lzj.arch.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFragment extends CollectionFragment<ImageContract.Presenter> implements View.OnClickListener, ImageContract.View2 {
    private EditText searchInput;
    private ImageView searchButton;
    private RecyclerView recyclerView;
    /**
     * Two columns, which is why loadImages scales every image to half the screen width.
     */
    private final int spanCount = 2;
    private ImageAdapter adapter;
    /**
     * The current search term; loadImages("") reuses it.
     */
    private String keyword = "重庆小吃";
    private String[] presetWords = {"重庆景点", "清纯美女", "帅哥明星", "可爱狗狗", "桌面壁纸", "可爱猫咪"};
    /**
     * Sent as the pn parameter. It starts at 60, goes back to 60 on a new search and rises by 30
     * with each loadMore.
     */
    private int offset = 60;
    /**
     * The adapter holds this same list object, so whatever is appended here is what the grid shows
     * after a notify.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Pixel heights kept parallel to imageUrls, one per URL, in the same order.
     */
    private ArrayList<Integer> imageHeights = new ArrayList<>();
    private@SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first time, this creates the adapter and attaches it. Later it hands over the
            // same list and redraws the whole data set. onFailure also reaches this with the lists
            // unchanged, so a failed page still ends the presenter's loading state.
            if (1 == msg.what) {
                if (adapter == null) {
                    adapter = new ImageAdapter(imageUrls);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setUrls(imageUrls);
                    adapter.notifyDataSetChanged();
                }
                getPresenter().onLoadFinished();
            }

        }
    };

    public ImageFragment() {
        getConfig().setLayout(R.layout.app_fragment_main_image);
        getConfig().setToolbarType(0);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        Random r = new Random();
        int a = r.nextInt(5);
        if (a > 4) {

        }
        initViews();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
    }

    private void initViews() {
        searchButton = (ImageView) findView(R.id.search);
        searchInput = (EditText) findView(R.id.input);
        recyclerView = (RecyclerView) findView(R.id.collection);
        // The first request uses the default keyword, because an empty key does not replace it.
        loadImages("");
        searchButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    private void loadImages(String key) {
        // A key that StringUtils.isEmpty rejects keeps the previous keyword.
        if (!StringUtils.isEmpty(key)) keyword = key;
        String word = keyword;
        try {
            // The keyword is encoded because it goes into the query string twice. If encoding
            // throws, the raw keyword is used.
            word = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // Only queryWord, word and pn change between requests; pn carries the current offset.
        String url = "https://image.baidu.com/search/acjson?" +
                "tn=resultjson_com&ipn=rj&ct=201326592&is=&fp=result&" +
                "queryWord=" + word +
                "&cl=2" +
                "&lm=-1" +
                "&ie=utf-8" +
                "&oe=utf-8" +
                "&adpicid=" +
                "&st=-1" +
                "&z=" +
                "&ic=0" +
                "&word=" + word +
                "&s=" +
                "&se=" +
                "&tab=" +
                "&width=" +
                "&height=" +
                "&face=0" +
                "&istype=2" +
                "&qc=" +
                "&nc=1" +
                "&fr=" +
                "&pn=" + offset +
                "&rn=30" +
                "&gsm=78";

        OkHttpClient okHttpClient = new OkHttpClient();

        Call c = okHttpClient.newCall(new Request.Builder().url(url).build());

        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException ex) {
                // No data is added, but message 1 still refreshes the grid and reports the load as
                // finished.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // Runs on an OkHttp background thread, not the UI thread, so the page is parsed
                // into its own lists and added to the shared ones on the handler's thread.
                String result = response.body().string();
                final ArrayList<String> urls = new ArrayList<>();
                final ArrayList<Integer> heights = new ArrayList<>();
                Pattern p_url = Pattern.compile("hoverURL\":\"[^\"]+");
                Matcher m_url = p_url.matcher(result);

                while (m_url.find()) {
                    String s = m_url.group();
                    urls.add(s.substring(s.indexOf("http"), s.length()));
                }

                Pattern p_width = Pattern.compile("\"width\":[0-9]+");
                Matcher m_width = p_width.matcher(result);
                // Widths and heights are paired with URLs by match order. Slots with no matching
                // value stay 0.
                int[] widthArray = new int[urls.size()];
                int index = 0;

                while (m_width.find()) {
                    String s = m_width.group();
                    try {
                        // 8 is the length of "width":, so "width":400 leaves "400". A width beyond
                        // the URL count throws inside the try, is printed and is dropped.
                        String str = s.substring(8, s.length());
                        int value = Integer.valueOf(str);
                        widthArray[index++] = value;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                Pattern p_height = Pattern.compile("\"height\":[0-9]+");
                Matcher m_height = p_height.matcher(result);
                int[] heightArray = new int[urls.size()];
                index = 0;

                while (m_height.find()) {
                    String s = m_height.group();
                    try {
                        // 9 is the length of "height":, so "height":600 leaves "600".
                        String str = s.substring(9, s.length());
                        int value = Integer.valueOf(str);
                        heightArray[index++] = value;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Each image is shown at half the screen width, keeping its aspect ratio.
                int length = urls.size();
                WindowManager wm = (WindowManager) ContextUtils.getSystemService("window");
                // Example: a display 1080 pixels wide gives 540.0.
                double screenWidth2 = wm.getDefaultDisplay().getWidth() / 2.0;
                double d = 0;
                int d2 = 0;

                for (int i = 0; i < length; i++) {
                    // Example: height 600 and width 400 give a ratio of 1.5, and 1.5 × 540 = 810
                    // pixels after truncation to int.
                    d = (double) heightArray[i] / (double) widthArray[i];
                    d2 = (int) (d * screenWidth2);
                    heights.add(d2);
                }
                // Message 1 hands the adapter update to the handler's thread, right after the
                // page joins the lists there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageUrls.addAll(urls);
                        imageHeights.addAll(heights);
                        handler.handleMessage(handler.obtainMessage(1));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Empty input is ignored, so the current results stay.
                if(!StringUtils.isEmpty(searchInput.getText().toString())){
                    // Both lists are cleared together to keep them parallel. The notify empties
                    // the grid before the new results arrive.
                    imageUrls.clear();
                    imageHeights.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // A new keyword starts again from the first offset.
                    offset = 60;
                    loadImages(searchInput.getText().toString());
                }
                break;
        }
    }

    @Override
    public void loadMore(int page) {
        // The page argument is not used. Each call moves the offset on by 30 and repeats the
        // current keyword.
        offset = offset + 30;
        loadImages("");
    }

    /**
     * Has a single view type. urls is the fragment's imageUrls list, and heights come straight
     * from imageHeights.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        private ArrayList<String> urls;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder h = (ImageViewHolder) holder;
            bindHolder(h, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ImageAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

        public ImageViewHolder createHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.imageview_item, viewGroup, false);
            ImageViewHolder vh = new ImageViewHolder(v);
            return vh;
        }

        public void bindHolder(ImageViewHolder viewHolder, int i) {
            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
            // Sets the cell to its computed height before the image arrives.
            params.height = imageHeights.get(i);
            viewHolder.itemView.setLayoutParams(params);
            // Clears any bitmap left from the holder's earlier position.
            viewHolder.imageView.setImageBitmap(null);
            // The tag carries the URL to the click listener below.
            viewHolder.imageView.setTag(urls.get(i));

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Photo> list = new ArrayList<Photo>();
                    // Opens a preview of just this one photo, in preview mode and without a delete
                    // button.
                    list.add(new Photo(view.getTag().toString()));
                    PhotoPreview.builder()
                            .setPhotos(list)
                            .setPreviewMode(true)
                            .setCurrentItem(0)
                            .setShowDeleteButton(false)
                            .start(getActivity());
                }
            });

            ImageLoader.loadPlaceholder(getContext(), viewHolder.imageView, urls.get(i));
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv);
            }
        }
    }
}
