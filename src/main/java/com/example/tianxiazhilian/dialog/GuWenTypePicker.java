/*
 * Bottom popup that lets the user pick one of two adviser types and passes the pick back to
 * GuWenRenZhengActivity through setWorkType. show closes any open popup before inflating a new
 * one, anchored through the activity view with the given id. Every button click closes the popup
 * first. The chosen value is also kept in the static selectedType, which all instances share.
 */
package com.example.tianxiazhilian.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.GuWenRenZhengActivity;

public class GuWenTypePicker implements View.OnClickListener {
    /**
     * Null until a type is picked, and it keeps the last pick after the popup closes.
     */
    public static String selectedType;  //保存选择的顾问类型
    private GuWenRenZhengActivity activity;
    private PopupWindow popup;

    public GuWenTypePicker(GuWenRenZhengActivity activity) {
        this.activity = activity;
    }

    private void showPopup(View parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.choice_guwentype_window, null);
        view.findViewById(R.id.btn_man).setOnClickListener(this);
        view.findViewById(R.id.btn_women).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        popup = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.showByDown);
        // A non-null background lets outside touches and the back key dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0x0));  //设置透明背景，点击外部可关闭弹窗
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    public void show(int viewId) {
        dismiss();
        showPopup(activity.findViewById(viewId));
    }

    public boolean isShowing() {
        // False when no popup has been built yet or after dismiss has cleared it.
        return popup == null ? false : popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) popup.dismiss();
        popup = null;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.btn_man:
                selectedType = "留学顾问";
                break;
            case R.id.btn_women:
                selectedType = "移民顾问";
                break;
            // Cancel returns before setWorkType, so the activity keeps its current value.
            case R.id.cancel:
                return;
        }
        //返回选择的值到页面
        activity.setWorkType(selectedType);
    }
}
