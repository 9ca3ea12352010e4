/*
 * First-level picker screen that groups all device images into folders and lets the user open one.
 * initData queries MediaStore on a worker thread that fills folderImages. The thread then messages
 * handler, which turns the map into ImageInfo rows on the main thread and gives them to the grid
 * adapter. Tapping a folder starts ImageChildrenActivity with that folder's paths and the
 * selection limit. onActivityResult relays what comes back either as this activity's own result or
 * as an ACTION_DATA broadcast, depending on the "isres" extra.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.ContextUtils;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.ImageInfo;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片一级目录页面
 */
public class ImageParentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Broadcast action used when the caller asked for no activity result. The picked paths ride in
     * the "result" extra.
     */
    public static final String ACTION_DATA = "action.data";
    /**
     * Filled by the loader thread and read on the main thread once handler receives its message.
     */
    private HashMap<String, ArrayList<String>> folderImages;//key=目录名/目录id,value=目录下图片列表
    private ArrayList<ImageInfo> folders;//所有目录
    private AlbumAdapter folderAdapter;
    private LoadingDialog loadingDialog;
    private GridView gridView;
    /**
     * True by default, so picked paths come back through setResult. False sends them as a
     * broadcast instead.
     */
    private boolean returnResult = true;
    private int maxCount = 9;//默认可选择9张图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imager_parent);

        initData();
        initTopBar();
        initGridView();
    }

    private void initData() {
        folders = new ArrayList<ImageInfo>();
        folderImages = new HashMap<String, ArrayList<String>>();
        loadingDialog = new LoadingDialog(this, R.string.please_watting);
        if (getIntent() != null) {
            returnResult = getIntent().getBooleanExtra("isres", true);
            maxCount = getIntent().getIntExtra("count", 9);  //设置数量，默认9
        }
        // Runs before initGridView, so the adapter starts with the empty folders list and only
        // sees data when handler calls setAlbums. The null check in handler guards this order.
        loadImages();
    }

    private void initTopBar() {  //图片页面顶部
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(this, R.string.im_select_pic, 0);
        topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gv_parent);
        folderAdapter = new AlbumAdapter(this, folders);
        gridView.setAdapter(folderAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The row's folder string is the same "name/bucketId" key used in folderImages, so
                // the lookup finds its list directly.
                String title = folders.get(index).getFolder();//目录名/目录id
                ArrayList<String> images = folderImages.get(title);//目录下图片列表

                Intent intent = new Intent(getApplicationContext(), ImageChildrenActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("title", title);
                intent.putExtra("count", maxCount);
                // Request code 7. onActivityResult checks neither it nor the result code, only
                // whether data came back.
                startActivityForResult(intent, 7);
            }
        });
    }

    private void loadImages() {
        // Without mounted external storage nothing is queried and the grid stays empty.
        if (!ContextUtils.isSdCardMounted()) {
            ToastUtil.show(R.string.unload_device, false);
            return;
        }

        ContextUtils.prepareStorage(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, }; // 图片信息，路径
                String[] types = {"image/jpeg", "image/png", "image/bmp", "image/gif"}; // 图片类型
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//表名
                // Matches four image MIME types, newest first by modification date, so each folder
                // list comes out in that order.
                Cursor cursor = getContentResolver().query(uri, proj, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", types, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                while (cursor.moveToNext()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The key is the display name plus the bucket id, for example "Camera/123", so
                    // two buckets that share a name stay separate.
                    String key = folder + "/" + imageId;
                    // The first path seen for a key opens its list, and later paths are appended
                    // to it.
                    if (!folderImages.containsKey(key)) {//特定文件夹下的图片列表
                        ArrayList<String> pl = new ArrayList<String>();
                        pl.add(path);
                        folderImages.put(key, pl);
                    } else {
                        ArrayList<String> pl = folderImages.get(key);
                        pl.add(path);
                    }
                }
                cursor.close();
                // The message content is ignored. It only signals that folderImages is complete.
                handler.sendEmptyMessage(0);
            }

        }).start();

    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            // Replaces the list the adapter was built with, so the adapter has to receive the new
            // one through setAlbums.
            folders = buildFolderList();
            AppLogger.log(this, "handleMessage", folders.size());
            if (folderAdapter != null) {
                folderAdapter.setAlbums(folders);
            }
        }
    };

    /**
     * Builds one ImageInfo per map key. HashMap iteration gives no fixed order, so folders are not
     * sorted by date or name.
     */
    private ArrayList<ImageInfo> buildFolderList() {
        ArrayList<ImageInfo> folderList = new ArrayList<ImageInfo>();
        if (folderImages.size() == 0) return folderList;

        for (Map.Entry<String, ArrayList<String>> entry : folderImages.entrySet()) {
            ImageInfo folderInfo = new ImageInfo();
            String folderTitle = entry.getKey();//目录名/目录id
            List<String> images = entry.getValue();//目录下图片列表
            folderInfo.setFolder(folderTitle);
            // Rows arrive newest first, so index 0 is the folder's most recently modified image.
            // Every stored list holds at least one path.
            folderInfo.setPath(images.get(0));//目录下第一张图片就是它的封面
            folderInfo.setCount(images.size());//该目录下的图片个数
            folderList.add(folderInfo);
        }
        return folderList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the child returns no intent, so this screen stays open for another folder
        // choice.
        if (data == null) return;
        if (returnResult) {
            setResult(7, data);
            finish();
        } else {
            // Copies only the "result" list into a new broadcast intent rather than forwarding the
            // child's intent.
            ArrayList<String> result = data.getStringArrayListExtra("result");
            Intent intent = new Intent();
            intent.setAction(ACTION_DATA);
            intent.putExtra("result", result);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            // Any other view id ends with result code 5 and no data. The left button finishes
            // without setting a result.
            default:
                setResult(5, null);
                finish();
                break;
        }
    }
}
