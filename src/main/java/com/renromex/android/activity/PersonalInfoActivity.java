/*
 * Shows and edits the signed-in user's profile: an avatar picked on a cyclic wheel, the email, the
 * WeChat binding status, a password change and logout. The profile comes from the "UserInfo"
 * Intent extra, or from a USER_INFO request when that extra is absent. onUserInfoGet then fills
 * the views and copies the points and avatar name into the session. Touching the wheel or tapping
 * the email text sets isModifyPortrait or isModifyEmail and shows a confirm button in the title,
 * and onConfirm sends both values in one MODIFY_INFO request. onHttpResopnse dispatches on the
 * event id, and onBackPressed returns the current avatar name to the caller.
 */
package com.renromex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.adapter.PortraitAdapter;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.LogoutBean;
import com.renromex.android.beans.ModifyUserInfoBean;
import com.renromex.android.beans.UserInfoBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.listener.OnWheelChangedListener;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.DialogUtils;
import com.renromex.android.utils.GeneratorUtil;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.AbstractWheel;

import java.util.List;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements IHttpCallBack, OnWheelChangedListener, View.OnTouchListener {
    /**
     * Built on first use and kept, so later calls just show it again.
     */
    private AlertDialog changePasswordDialog;
    private List<Bitmap> portraitList;
    private AbstractWheel mPortraitWheel;
    /**
     * Set once the wheel is touched; onChanged flags an avatar edit only after that, so the
     * selection setPortrait makes while loading is not taken as a user edit.
     */
    private boolean isManual;
    /**
     * Either modify flag lets onConfirm send the update, and both are cleared after a successful
     * MODIFY_INFO.
     */
    private boolean isModifyPortrait;
    private boolean isModifyEmail;
    private EditText emailET;
    private PopupWindow mBindWechatPopupWindow;
    /**
     * Holds the profile being shown; its imgId is updated after a successful edit and read by
     * onBackPressed.
     */
    private UserInfoBean.Bean userInfoBean;
    private TextView bindStatusView;
    private TextView emailTV;
    private TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_activity);
        // Loaded before initViews, which hands this list to the wheel adapter.
        portraitList = AFUtils.getAllPortrait(this);
        initViews();
        // A profile passed in the Intent skips the network fetch; initViews must run first because
        // onUserInfoGet writes into its views.
        userInfoBean = (UserInfoBean.Bean) getIntent().getSerializableExtra("UserInfo");
        if (userInfoBean == null) {
            HttpManager.getUserInfo(mSession.getUserId(), this);
        } else {
            onUserInfoGet(userInfoBean);
        }
    }

    private void initViews() {
        showTitleRight(true);
        phone = (TextView) findViewById(R.id.txt_phone_num);
        phone.setText(mSession.getPhone());
        emailTV = (TextView) findViewById(R.id.tv_user_info_email);
        emailET = (EditText) findViewById(R.id.et_user_info_email);
        bindStatusView = (TextView) findViewById(R.id.bind_status);
        mPortraitWheel = (AbstractWheel) findViewById(R.id.personal_info_portrait);
        mPortraitWheel.setCyclic(true);
        mPortraitWheel.setViewAdapter(new PortraitAdapter(this, portraitList));
        mPortraitWheel.addChangingListener(this);
        mPortraitWheel.setOnTouchListener(this);
        // Shows the avatar stored in the session until the profile arrives.
        setPortrait(mSession.getImgId());
    }

    private void showChangePwdDialog() {
        if (changePasswordDialog != null) {
            changePasswordDialog.show();
            return;
        } else {
            View root = getLayoutInflater().inflate(R.layout.change_password, null);
            final EditText oldPwdView = (EditText) root.findViewById(R.id.cp_old_pwd);
            final EditText newPwdView = (EditText) root.findViewById(R.id.cp_new_pwd);
            final EditText repeatPwdView = (EditText) root.findViewById(R.id.cp_repeat_pwd);
            Button confirmBtn = (Button) root.findViewById(R.id.cp_confirm);
            Button cancelBtn = (Button) root.findViewById(R.id.cp_cancel);
            int[] screenSize = AppUtils.getScreenSize(this);
            // The dialog is shown from the builder, and then its window content is replaced with
            // the custom layout.
            changePasswordDialog = new AlertDialog.Builder(this).show();
            changePasswordDialog.getWindow().setContentView(root);
            // Clearing this flag lets the dialog's EditText fields open the soft keyboard.
            changePasswordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The width is 90% of the first value from getScreenSize, e.g. 1080 gives 972 pixels;
            // the height wraps the content.
            changePasswordDialog.getWindow().setLayout((int) (screenSize[0] * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
            changePasswordDialog.getWindow().setBackgroundDrawableResource(R.color.white);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each failed check returns before dismiss, so the dialog stays open for
                    // correction; cancel goes straight to dismiss.
                    if (v == confirmBtn) {
                        String oldPwd = oldPwdView.getText().toString();
                        String newPwd = newPwdView.getText().toString();
                        String repeatPwd = repeatPwdView.getText().toString();
                        if (TextUtils.isEmpty(oldPwd)) {
                            ToastUtils.showLong("请输入原密码！");
                            return;
                        }
                        // Only the case where both new fields are empty is caught here; if just
                        // one is empty, the mismatch check below rejects it.
                        if (TextUtils.isEmpty(newPwd) && TextUtils.isEmpty(repeatPwd)) {
                            ToastUtils.showLong("请输入新的密码！");
                            return;
                        }
                        if (!TextUtils.equals(newPwd, repeatPwd)) {
                            ToastUtils.showLong("两次输入的密码不一致！");
                            return;
                        }
                        if (TextUtils.equals(newPwd, oldPwd)) {
                            ToastUtils.showLong("新密码不能和原密码相同！");
                            return;
                        }
                        // Both passwords go through GeneratorUtil.MD5 before they are sent, and
                        // the fields are cleared at once so a reopened dialog starts empty.
                        HttpManager.modifyPassword(mSession.getUserId(), GeneratorUtil.MD5(oldPwd), GeneratorUtil.MD5(newPwd), PersonalInfoActivity.this);
                        oldPwdView.setText("");
                        newPwdView.setText("");
                        repeatPwdView.setText("");
                    }
                    changePasswordDialog.dismiss();
                }
            };
            confirmBtn.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);
        }
    }

    private void setPortrait(String portraitName) {
        // A blank name, or a name that getPortraitIndexByName maps below 0, leaves the wheel where
        // it is.
        if (!StringUtils.isBlank(portraitName)) {
            int index = AFUtils.getPortraitIndexByName(this, portraitName);
            if (index >= 0) {
                mPortraitWheel.setCurrentItem(index, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_status:
                // The help popup exists only after onUserInfoGet has run, so a tap before the
                // profile loads does nothing.
                if (mBindWechatPopupWindow != null) mBindWechatPopupWindow.showAsDropDown(v);
                break;
            case R.id.tv_user_info_email:
                // Swaps the read-only email text for the editable field, which onUserInfoGet
                // prefilled, and turns the title button into a confirm button.
                if (v.getVisibility() == View.VISIBLE) v.setVisibility(View.GONE);
                emailET.setVisibility(View.VISIBLE);
                isModifyEmail = true;
                showTitleRight(true);
                setTitleRight("确认", 0);
                break;
            case R.id.pi_change_pwd:
                showChangePwdDialog();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.btn_title_right:
                // Here the title button means confirm; onConfirm sends nothing unless one of the
                // modify flags is set.
                onConfirm();
                return;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        // Each request type shows its own progress message; other event ids show none.
        switch (request.eventId) {
            case AFConsts.Event.MODIFY_INFO:
                ProgressDialogUtils.showDialog(this, "正在修改资料...");
                break;
            case AFConsts.Event.LOGOUT:
                ProgressDialogUtils.showDialog(this, "正在注销...");
                break;

            case AFConsts.Event.MODIFY_PWD:
                ProgressDialogUtils.showDialog(this, "正在修改密码...");
                break;

            case AFConsts.Event.USER_INFO:
                ProgressDialogUtils.showDialog(this, "正在获取用户信息...");
                break;

        }
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);
        switch (request.eventId) {
            case AFConsts.Event.USER_INFO:
                // The fetched profile is kept for onBackPressed before the views are filled.
                UserInfoBean userInfo = (UserInfoBean) response;
                userInfoBean = userInfo.data;
                onUserInfoGet(userInfo.data);
                break;
            case AFConsts.Event.MODIFY_PWD:
                ModifyUserInfoBean modifyPwd = (ModifyUserInfoBean) response;
                // Success is the string "true" in data; any other value shows nothing here.
                boolean isSuccess = "true".equals(modifyPwd.data);
                if (isSuccess) {
                    DialogUtils.showConfirmDialog(this, "密码修改成功！");
                }
                break;
            case AFConsts.Event.MODIFY_INFO:
                ModifyUserInfoBean modifyPi = (ModifyUserInfoBean) response;
                isSuccess = "true".equals(modifyPi.data);
                if (isSuccess) {
                    ToastUtils.showLong("资料修改成功！");
                    showTitleRight(false);
                    isModifyEmail = false;
                    isModifyPortrait = false;
                    // The avatar saved is the wheel's current item mapped to a name, stored in the
                    // session and in userInfoBean so that onBackPressed returns it.
                    int index = mPortraitWheel.getCurrentItem();
                    String portraitName = AFUtils.getPortraitNameByIndex(this, index);
                    mSession.setImgId(portraitName);
                    if (userInfoBean != null) userInfoBean.imgId = portraitName;
                    // The edited email is shown as text again and the edit field is hidden.
                    emailTV.setText(emailET.getText().toString().trim());
                    emailET.setVisibility(View.GONE);
                    emailTV.setVisibility(View.VISIBLE);
                }
                break;
            case AFConsts.Event.LOGOUT:
                LogoutBean logoutBean = (LogoutBean) response;
                isSuccess = "true".equals(logoutBean.data);
                if (isSuccess) {
                    ToastUtils.showLong("注销成功！");
                    // The session is cleared before finish, and only on success.
                    mSession.clear();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改个人信息
     */
    private void onConfirm() {
        // Both the avatar name and the trimmed email are sent, even when only one of them was
        // changed.
        if (isModifyEmail || isModifyPortrait) {
            int index = mPortraitWheel.getCurrentItem();
            String portrait = AFUtils.getPortraitNameByIndex(this, index);
            String email = emailET.getText().toString().trim();
            HttpManager.modifyUerInfo(mSession.getUserId(), portrait, email, this);
        }
    }

    private void onUserInfoGet(UserInfoBean.Bean userInfo) {
        if (!StringUtils.isBlank(userInfo.imgId)) {
            setPortrait(userInfo.imgId);
        }
        // Rebuilt on each profile load with that profile's help message, and shown from the
        // binding-status view.
        mBindWechatPopupWindow = AFUtils.getTextPopWindow(this, userInfo.helpMsg);
        emailTV.setText(userInfo.email);
        emailET.setText(userInfo.email);
        // The points and avatar name from the server overwrite the session copies.
        mSession.setPoints(userInfo.points);
        mSession.setImgId(userInfo.imgId);
        // Only the value 1 counts as bound; any other value shows the unbound text.
        if (userInfo.isBindWeChat == 1) {
            bindStatusView.setText("微信已绑定");
        } else {
            bindStatusView.setText("微信未绑定");
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        super.onReceiveError(errCode, errMsg);
    }

    /**
     * 注销登录
     */
    protected void showLogoutDialog() {
        new AlertDialog.Builder(this).setMessage("是否确认注销账号？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request goes out only after the user confirms; "否" just closes the
                        // dialog.
                        HttpManager.logout(mSession.getUserId(), PersonalInfoActivity.this);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // An avatar edit is flagged only for a real change made after the user has touched the
        // wheel.
        if (oldValue != newValue) {
            if (isManual) {
                isModifyPortrait = true;
                showTitleRight(true);
                setTitleRight("确认", 0);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mPortraitWheel) {
            isManual = true;
        }
        // Returning false passes the touch on to the wheel so it still scrolls.
        return false;
    }

    @Override
    public void onBackPressed() {
        // When no avatar name is known, the default back behaviour runs and no result is set.
        if (userInfoBean == null || userInfoBean.imgId == null) {
            super.onBackPressed();
            return;
        } else {
            Intent data = new Intent();
            // Returns the avatar name under "portrait" with RESULT_OK so the caller can update its
            // display.
            data.putExtra("portrait", userInfoBean.imgId);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
