/*
 * Full-screen viewer for one local or remote image that can be dragged. The intent supplies the
 * path and whether it is a URL. PictureLoader loads the image into the view, and ImageLoadListener
 * shrinks bitmaps that are larger than the screen. onTouch moves the image by rebuilding matrix
 * from savedMatrix, the snapshot taken at finger down, plus the finger's offset from startPoint.
 * It applies the result to the touched view on every event.
 */
package com.example.tianxiazhilian.choicepicture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.ContextUtils;
import com.example.tianxiazhilian.helper.Densityer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 全屏显示图片，并可拖动
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnTouchListener {
    private static final int MODE_NONE = 0;//一般
    private static final int MODE_DRAG = 1;//拖动
    private static final int MODE_ZOOM = 2;//缩放
    private int mode = MODE_NONE;//初始状态
    private Matrix matrix;//矩阵函数对图片进行变换
    /**
     * Snapshot of matrix taken at ACTION_DOWN. Each move starts again from it, so offsets do not
     * pile up.
     */
    private Matrix savedMatrix;
    private PointF startPoint;//按下时的第一个点
    private PointF midPoint;//两个手指放下的中点
    private float saveScale = 1f;//第二点到第一个点的距离
    private ImagerView imageView;
    private boolean isLink;//是否是URL图片地址
    private String imgPath;//图片地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);

        initVariables();
        initView();
    }

    private void initVariables() {//成员变量初始化
        startPoint = new PointF();
        midPoint = new PointF();
        matrix = new Matrix();
        savedMatrix = new Matrix();
        isLink = getIntent().getBooleanExtra("isLink", false);
        imgPath = getIntent().getStringExtra("imgPath");
        AppLogger.log(this, "initZoomVaribles", isLink, imgPath);
    }

    private void initView() {
        imageView = (ImagerView) findViewById(R.id.iv_preview);
        if (isLink) {//加载远程图片
            // Remote and local paths go to different loader methods. Both use ic_albums_bg as the
            // placeholder and report through ImageLoadListener.
            PictureLoader.getInstance().displayRemote(new ImageLoadListener(), null, imageView, imgPath, R.drawable.ic_albums_bg);
        } else {
            //加载本地图片，参数分别是：
            //                    (监听，null，加载图片的控件，图片的存储路径，默认背景)
            PictureLoader.getInstance().display(new ImageLoadListener(), null, imageView, imgPath, R.drawable.ic_albums_bg);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AppLogger.log(this, "onTouch", event.getAction());
        ImageView imageView = (ImageView) view;
        // Masking drops the pointer index bits, so second-finger events match ACTION_POINTER_UP
        // and the other plain action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://单点触摸,无论拖动还是缩放，down都会进来
                //set(matrix)将matrix的值(前一个值)赋值给savedMatrix
                savedMatrix.set(matrix);
                //设置点击点(第一个点)坐标
                startPoint.set(event.getX(), event.getY());
                AppLogger.log(this, "mode=DRAG");
                mode = MODE_DRAG;
                break;

            // Falls through, so lifting any finger ends dragging. Moves are then ignored until the
            // next ACTION_DOWN.
            case MotionEvent.ACTION_UP://手指抬起

            case MotionEvent.ACTION_POINTER_UP://多点触摸时
                mode = MODE_NONE;
                AppLogger.log(this, "mode=NONE");
                break;

            case MotionEvent.ACTION_MOVE://手指移动
                if (mode == MODE_DRAG) {//单点拖动
                    matrix.set(savedMatrix);
                    //在按下时的矩阵基础上平移手指移动的距离
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }
                break;
        }

        // Applied on every event, including down and up, where matrix is unchanged. Returning true
        // claims the gesture, so later MOVE and UP events keep arriving here.
        imageView.setImageMatrix(matrix);
        return true;
    }

    //多点触摸时触摸点间距
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1: points (0,0) and (30,40) give 50. The
        // event must carry two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //多点触摸时计算两个手指的中点坐标
    private void calcMidPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' coordinates and writes the result into the supplied
        // point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.log(this, "onKeyDown", keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false even after handling back, so the key is not reported as consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (bitmap == null) return;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            AppLogger.log("ImagePreviewActivity", "onLoadingComplete", view, width, height);
            // Only a bitmap wider or taller than the screen is replaced, and smaller ones stay as
            // loaded. The target is the full screen width by the screen height minus the status
            // bar, so 1080x1920 with a 72 px bar gives 1080x1848.
            if (width > Densityer.screenWidthPx || height > Densityer.screenHeightPx) {
                height = Densityer.screenHeightPx - ContextUtils.getStatusBarHeight(ImagePreviewActivity.this);
                bitmap = BitmapHelper.zoomBitmap(bitmap, Densityer.screenWidthPx, height);
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }
}
