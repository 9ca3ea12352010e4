/*
 * Second-level picker screen that shows the images of one folder in a grid and returns the chosen
 * paths. onCreate reads the intent extras first, because the top bar title and the grid adapter
 * both depend on them, and only then builds the bar and the grid. The adapter holds the selection.
 * The right-hand button reads that selection, checks it against maxCount and finishes with result
 * code 7 plus a "result" path list. The left button finishes with result code 5 and no data.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;

/**
 * 图片二级页面
 */
public class ImageChildrenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private ChoosePictureAdapter adapter;
    private ArrayList<String> images;
    private String title;
    private int maxCount = 9;//默认可选择9张图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imager_children);

        initData();
        initTopBar();
        initGridView();
    }

    private void initData() {
        // The caller sends "folderName/bucketId" and only the part before the first slash becomes
        // the title, so "Camera/123" gives "Camera". The "title" extra must be present.
        title = getIntent().getStringExtra("title").split("/")[0];//目录名称
        images = getIntent().getStringArrayListExtra("images");//图片路径
        // Falls back to 9 when the caller sends no "count".
        maxCount = getIntent().getIntExtra("count", 9);
        AppLogger.log(this, "initChildrenData", title + "/" + images);
    }

    private void initTopBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(this, title, 0);
        topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
        topBarHelper.setRightButton("确定", null, 0).setOnClickListener(this);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gv_children);
        adapter = new ChoosePictureAdapter(this, images, maxCount);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //顶部返回按钮
            case R.id.btn_top_left:
                // Subtracts pageIndex from the shared retryCount and resets pageIndex before
                // leaving. The confirm path also resets pageIndex but leaves retryCount as it is.
                Application.retryCount = Application.retryCount - Application.pageIndex;
                Application.pageIndex = 0;
                setResult(5);
                this.finish();
                break;

            case R.id.btn_top_right:
                ArrayList<String> list = adapter.getSelectedPaths();
                // An empty selection keeps the screen open with a toast, and so does a selection
                // larger than maxCount, the same limit the adapter was given.
                if (list.size() == 0) {
                    ToastUtil.show("请选择图片!");
                    break;
                } else
                    if (list.size() > maxCount) {
                        ToastUtil.show("只能选择" + maxCount + "张图片!");
                        break;
                    } else {
                        //返回选择的图片路径
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("result", list);
                        // Code 7 with the "result" extra is what
                        // ImageParentActivity.onActivityResult relays. That method only stops
                        // early when no intent comes back.
                        setResult(7, intent);
                        Application.pageIndex = 0;
                        this.finish();
                        break;
                    }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    }
}
