/*
 * Bottom popup for choosing a sex on MyselfDetailActivity. show inflates the choice layout and
 * places it at the bottom of the screen through the view with the given id. Each click closes the
 * popup before reporting. A pick goes to the activity through setSex and is kept in the static
 * selectedSex, which starts as an empty string and is shared by all instances.
 */
package com.example.tianxiazhilian.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.MyselfDetailActivity;

public class SexPicker implements View.OnClickListener {
    public static String selectedSex = "";  //保存选择的性别
    private MyselfDetailActivity activity;
    private PopupWindow popup;

    public SexPicker(MyselfDetailActivity activity) {
        this.activity = activity;
    }

    private void showPopup(View parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.choice_sex_window, null);
        //设弹窗中各控件的点击事件
        view.findViewById(R.id.btn_man).setOnClickListener(this);
        view.findViewById(R.id.btn_women).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // Full width and content height, so the sheet spans the bottom of the screen.
        popup = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.showByDown);    //弹窗的动画效果
        popup.setBackgroundDrawable(new ColorDrawable(0x0));  //设置透明背景，点击外部可关闭弹窗
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  //弹窗显示的位置 ，下方
        popup.update();
    }

    //显示弹窗
    public void show(int viewId) {
        // Closing first means repeated show calls never leave two popups open.
        dismiss();
        showPopup(activity.findViewById(viewId));
    }

    //是否显示中
    public boolean isShowing() {
        return popup == null ? false : popup.isShowing();
    }

    //关闭弹窗时
    public void dismiss() {
        if (popup != null) popup.dismiss();
        // Clearing the field makes isShowing return false and makes later dismiss calls do
        // nothing.
        popup = null;
    }

    @Override
    public void onClick(View view) {
        dismiss();  //弹窗取消
        switch (view.getId()) {
            case R.id.btn_man:
                selectedSex = "男";
                // Only the two choice buttons call setSex. Any other id just closes the popup.
                activity.setSex(selectedSex);
                break;
            case R.id.btn_women:
                selectedSex = "女";
                activity.setSex(selectedSex);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
