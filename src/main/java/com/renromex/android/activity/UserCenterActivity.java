/*
 * Runs the user-center screen. It has a header showing phone, points and portrait, and a bottom
 * area that holds either the navigation panel or the login form. Each click goes through onClick,
 * which starts another screen, swaps the bottom area, or sends an HttpManager request with this
 * activity as the callback. Replies come back through onHttpRequest and onHttpResopnse and are
 * dispatched on the request's event id. Login, user-info and sign-in results are written into the
 * shared session, and setLoginView redraws the header from that session rather than from the
 * reply.
 */
package com.renromex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.LoginBean;
import com.renromex.android.beans.SignInfoBean;
import com.renromex.android.beans.UserInfoBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.GeneratorUtil;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.AutoTextView;

public class UserCenterActivity extends BaseActivity implements IHttpCallBack {
    
    /**
     * Request codes passed when the register and reset-password screens are started for a result.
     */
    public static final int REQUEST_CODE_REGISTER_FINISH = 1000;
    public static final int REQUEST_CODE_RESET_PWD_FINISH = 1001;
    
    /**
     * Built once and put back into bottomLayout whenever the login form is closed; because the
     * views are swapped rather than rebuilt, the login fields keep their text until onResume
     * clears them while logged out.
     */
    private View       userOperationView;
    
    private ImageView  portraitView;
    private TextView   mPhone, mPoints;
    private EditText   txtPhone, txtPassword;
    private FrameLayout     bottomLayout;
    private LinearLayout    userInfoLayout;
    private AutoTextView noticeView;
    private View loginView;
    
    /**
     * Filled by the USER_INFO reply and set back to null on login, so until a fresh reply arrives
     * the personal-info screen can receive null.
     */
    private UserInfoBean.Bean userInfo;
    
    /**
     * Both arrays are indexed by signedDays minus one and hold five entries each, so signedDays
     * must be 1 to 5; signedImgIds is used when hasSigned is 1 and signImgIds otherwise.
     */
    private int[] signImgIds = {R.drawable.sign_01, R.drawable.sign_02,
                            R.drawable.sign_03, R.drawable.sign_04,
                            R.drawable.sign_05};
    private int[] signedImgIds = {R.drawable.signed_05, R.drawable.signed_10,
                                R.drawable.signed_15, R.drawable.signed_20,
                                R.drawable.signed_25};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needScroll = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity);
        
        // The session must be fetched before initViews, which reads the login state and messages
        // from it.
        mSession = application.getSession();
        initViews();
    }

    private void initViews() {
        showTitleLeft(false);
        showTitleRight(true);
        
        setTitleRight(null, R.drawable.btn_sign);
        
        userInfoLayout  = (LinearLayout) findViewById(R.id.user_center_info);
        mPhone          = (TextView) findViewById(R.id.user_center_phone);
        mPoints         = (TextView) findViewById(R.id.user_center_points);
        portraitView    = (ImageView) findViewById(R.id.iv_portrait);
        noticeView      = (AutoTextView) findViewById(R.id.tv_notice);
        bottomLayout    = (FrameLayout) findViewById(R.id.content);
        
        // Both panels are inflated without a parent so either can be attached to bottomLayout on
        // demand; only the navigation panel is attached at first.
        userOperationView  = getLayoutInflater().inflate(R.layout.user_center_nav, null);
        loginView          = getLayoutInflater().inflate(R.layout.user_center_login, null);
        
        txtPhone        = (EditText)loginView.findViewById(R.id.login_phone);
        txtPassword     = (EditText)loginView.findViewById(R.id.login_pwd);
        
        bottomLayout.addView(userOperationView);
        
        // When logged out the header stays hidden, and tapping the portrait opens the login form.
        if (mSession.isLogin()) {
            setLoginView();
        } else {
            userInfoLayout.setVisibility(View.GONE);
        }
        
        if (mSession.getMessages() != null) {
            noticeView.setTexts(mSession.getMessages());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // The sign button needs a login; it sends the user id, and the reply is handled in
        // onSignSuccess.
        case R.id.btn_title_right:
            if (mSession.isLogin()) {
                HttpManager.sign(mSession.getUserId(), this);
            } else {
                ToastUtils.showLong("登陆后才可以签到！");
            }
            break;
        // When logged out, the login form replaces the navigation panel; when logged in, the
        // personal-info screen is opened through the parent activity with the last fetched
        // userInfo.
        case R.id.iv_portrait:
            if (!mSession.isLogin()) {
                bottomLayout.removeAllViews();
                bottomLayout.addView(loginView);
            } else {
                Intent intent = new Intent();
                intent.putExtra("UserInfo", userInfo);
                ForwardUtils.forward(this.getParent(), ActivityId.PERSONAL_INFO, intent);
            }
            break;
        case R.id.btn_login:
            onLoginButtonClick();
            break;
        case R.id.btn_register:
            ForwardUtils.forward(this, ActivityId.REGISTER, REQUEST_CODE_REGISTER_FINISH);
            break;
        case R.id.btn_cancel_login: 
            bottomLayout.removeAllViews();
            bottomLayout.addView(userOperationView);
            break;
        case R.id.btn_forget_pwd:
            ForwardUtils.forward(this, ActivityId.RESET_PASSWORD, REQUEST_CODE_RESET_PWD_FINISH);
            break;
        case R.id.btn_order_record:
            if (mSession.isLogin()) {
                ForwardUtils.forward(this, ActivityId.ORDER_LIST);
            } else {
                bottomLayout.removeAllViews();
                bottomLayout.addView(loginView);
            }
            break;
        case R.id.btn_point_record:
            if (mSession.isLogin()) {
                ForwardUtils.forward(this, ActivityId.POINT_LIST);
            } else {
                bottomLayout.removeAllViews();
                bottomLayout.addView(loginView);
            }
            break;
        case R.id.btn_system_settings:
            ForwardUtils.forward(this, ActivityId.SYSTEM_SETTINGS);
            break;
        case R.id.btn_about_us:
            ForwardUtils.forward(this, ActivityId.ABOUT_US);
            break;
        default:
            break;
        }
    }
    
    private void onLoginButtonClick() {
        String phone = txtPhone.getText().toString().trim();
        String pwd   = txtPassword.getText().toString();
        
        // The trimmed phone needs at least 11 characters, so a 10-digit entry is rejected. The
        // password is not trimmed, is only checked for emptiness, and is sent as its MD5 hash.
        if (StringUtils.isBlank(phone) || phone.length() < 11) {
            Toast.makeText(this, "请输入11位手机号码！", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
        } else {
            HttpManager.login(phone, GeneratorUtil.MD5(pwd), this);
        }
    }
    
    private void showSignImage(int imageId) {
        AFUtils.showSignDialog(this, imageId);
    }
    
    @Override
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; the "portrait" extra is turned into a
        // bitmap, which replaces the current image only if it loads.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String portrait = data.getStringExtra("portrait");
            if (portrait != null) {
                Bitmap bitmap = AFUtils.getPortrait(this, portrait);
                if (bitmap != null) {
                    portraitView.setImageBitmap(null);
                    portraitView.setImageBitmap(bitmap);
                }
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every return to this screen. Logged in, it asks the server for fresh points and
        // redraws the header from the session. Logged out, it hides the header, resets the
        // portrait and empties both login fields.
        if (application.getSession().isLogin()) {
            HttpManager.getUserInfo(mSession.getUserId(), this);
            setLoginView();
        } else {
            userInfoLayout.setVisibility(View.GONE);
            
            portraitView.setImageResource(R.drawable.icon_portrait_logout);
            txtPhone.setText("");
            txtPassword.setText("");
        }
    }
    
    @Override
    public void onHttpRequest(HttpRequestBean request) {
        // Only login and sign-in show a progress dialog; the user-info refresh runs without one.
        switch (request.eventId) {
        case AFConsts.Event.LOGIN:
            ProgressDialogUtils.showDialog(this, "正在登陆...");
            break;
        case AFConsts.Event.EVERYDAY_SIGN:
            ProgressDialogUtils.showDialog(this, "正在签到...");
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        // Dismissed for every reply, including user info, which never opened a dialog.
        ProgressDialogUtils.dismissDialog();
        super.onHttpResopnse(request, response);
        
        switch (request.eventId) {
        case AFConsts.Event.LOGIN:
            // Each cast depends on HttpManager returning the bean type that matches the event id.
            LoginBean bean = (LoginBean) response;
            onLoginSuccess(bean.data);
            break;
        case AFConsts.Event.USER_INFO:
            UserInfoBean userInfoBean = (UserInfoBean) response;
            userInfo = userInfoBean.data;
            onUserInfoGet(userInfo);
            break;
        case AFConsts.Event.EVERYDAY_SIGN:
            SignInfoBean signBean = (SignInfoBean) response;
            onSignSuccess(signBean);
            break;
        default:
            break;
        }
    }
    
    private void onUserInfoGet(UserInfoBean.Bean userInfo) {
        if (userInfo != null) {
            // The session is updated along with the label, so a later setLoginView, which reads
            // the session, shows the same points.
            mPoints.setText("当前积分: " + userInfo.points);
            mSession.setPoints(userInfo.points);
        }
    }
    
    private void onSignSuccess(SignInfoBean signBean) {
        if (signBean != null) {
            int imgId;
            // For example, hasSigned 1 with signedDays 3 picks signedImgIds[2], which is
            // signed_15.
            if (signBean.data.hasSigned == 1) {
                imgId = signedImgIds[signBean.data.signedDays - 1];
            } else {
                imgId = signImgIds[signBean.data.signedDays - 1];
            }
            
            // set today is signed
            mSession.setSignedToday(1);
            
            showSignImage(imgId);
        }
    }
    
    @Override
    public void onReceiveError(int errCode, String errMsg) {
        super.onReceiveError(errCode, errMsg);
    }

    
    /**
     * A null payload only shows an error toast and saves nothing. Otherwise the stale userInfo is
     * dropped, the session and stored credentials are written, and the header is redrawn.
     */
    private void onLoginSuccess(LoginBean.Bean data) {
        if (data == null) {
            Toast.makeText(getApplicationContext(), R.string.data_type_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "登陆成功！", Toast.LENGTH_LONG).show();
            userInfo = null;
            saveSessions(data);
            saveLoginInfo();
            setLoginView();
        }
    }
    
    /**
     * Everything is read from the session, so this must run after saveSessions. Restoring the
     * navigation panel at the end also closes the login form.
     */
    private void setLoginView() {
        userInfoLayout.setVisibility(View.VISIBLE);
        mPhone.setText(mSession.getPhone());
        mPoints.setText("当前积分: " + mSession.getPoints());
        
        // If no bitmap loads, the current portrait stays.
        Bitmap bitmap = AFUtils.getPortrait(this, mSession.getImgId());
        if (bitmap != null) {
            portraitView.setImageBitmap(bitmap);
        }
        
        bottomLayout.removeAllViews();
        bottomLayout.addView(userOperationView);
    }
    
    /**
     * The values are read again from the input fields, not taken from what was sent, so the fields
     * must still hold the submitted text when the reply arrives.
     */
    private void saveLoginInfo() {
        AFUtils.savePhone(txtPhone.getText().toString().trim());
        AFUtils.savePassword(GeneratorUtil.MD5(txtPassword.getText().toString()));
    }
    
    /**
     * The phone comes from the input field; all other values come from the login reply.
     */
    private void saveSessions(LoginBean.Bean data) {
        mSession.setPhone(txtPhone.getText().toString().trim());
        mSession.setUserId(data.userId);
        mSession.setPoints(data.points);
        mSession.setImgId(data.imgId);
        mSession.setToken(data.token);
        mSession.setSignedToday(data.todayIsSigned);
    }
}
