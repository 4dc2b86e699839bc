/*
 * Wraps an AlertDialog around a custom layout with an optional title, a replaceable body view and
 * up to two buttons. The constructor builds the view, then creates and at once shows the dialog,
 * so the chained setters called afterwards change content that is already visible. Both buttons
 * route through onClick, which calls the caller's listener and dismisses only on cancel, so after
 * confirm the listener or caller must call dismiss.
 */
package com.renromex.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.utils.AppUtils;

public class AFAlertDialog implements View.OnClickListener {
    private Context context;

    private View dialogView;
    private AlertDialog alertDialog;
    private Button positiveBtn;
    private Button negtiveBtn;
    private TextView titleView;
    private LinearLayout buttonPanel;
    private FrameLayout bodyView;

    private View.OnClickListener positiveButtonListener;
    private View.OnClickListener negtiveButtonListener;

    public AFAlertDialog(Context context) {
        this.context = context;
        // The view must exist first, because initDialog installs dialogView as the window's
        // content.
        initDialogView();
        initDialog();
    }

    private void initDialogView() {
        // Inflating with a null parent drops the root's layout params from the XML, so the window
        // size is set in initDialog instead.
        dialogView = LayoutInflater.from(context).inflate(R.layout.af_dialog, null);
        titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        bodyView = (FrameLayout) dialogView.findViewById(R.id.dialog_body);
        buttonPanel = (LinearLayout) dialogView.findViewById(R.id.dialog_btn_panel);
        positiveBtn = (Button) dialogView.findViewById(R.id.dialog_confirm);
        negtiveBtn = (Button) dialogView.findViewById(R.id.dialog_cancel);

        positiveBtn.setOnClickListener(this);
        negtiveBtn.setOnClickListener(this);
    }

    private void initDialog() {
        alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is set up, so the custom content replaces the
        // layout AlertDialog installs when it first shows.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(dialogView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘
        // The context must be an Activity for this cast; the width is 90% of the first value from
        // getScreenSize, e.g. 1080 px gives 972 px.
        window.setLayout((int) (AppUtils.getScreenSize((Activity) context)[0] * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT);// 设置dialog大小
        window.setBackgroundDrawableResource(R.color.white);
    }

    public AFAlertDialog setTitle(String title) {
        // A null title is ignored and leaves the title view's visibility unchanged.
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AFAlertDialog setContent(View body) {
        if (body != null) {
            bodyView.removeAllViews();
            bodyView.addView(body);
        }
        return this;
    }

    public AFAlertDialog setPositiveButton(String title, View.OnClickListener l) {
        // The button panel becomes visible once either button is set.
        buttonPanel.setVisibility(View.VISIBLE);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(title);
        positiveButtonListener = l;
        return this;
    }

    public AFAlertDialog setNegtiveButton(String title, View.OnClickListener l) {
        buttonPanel.setVisibility(View.VISIBLE);
        negtiveBtn.setVisibility(View.VISIBLE);
        negtiveBtn.setText(title);
        negtiveButtonListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(v);
                }
                break;
            case R.id.dialog_cancel:
                if (negtiveButtonListener != null) {
                    negtiveButtonListener.onClick(v);
                }
                alertDialog.dismiss();
                break;
        }
    }

    public void dismiss() {
        // The isShowing check lets dismiss be called after the cancel button has already closed
        // the dialog.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
