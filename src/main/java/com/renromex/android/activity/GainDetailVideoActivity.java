/*
 * Loads one video task's details, plays the video, and reports playback completion and a single
 * up/down vote to the server. onCreate reads the task bean from the intent, builds the views and
 * requests the video info. The VIDEO response stores mGainVideoBean, asks for share content and
 * fills the screen through onVideoInfoGet. Tapping the preview image starts playback for logged-in
 * users, and a touch on the playing video toggles full screen. At completion points are requested
 * once per task, and the rate bar's commentFlag is kept so the base-class overrides onGetPoint and
 * updateRateBar can refresh the views afterwards.
 */
package com.renromex.android.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.beans.GainVideoBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.share.ShareManager;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.DialogUtils;
import com.renromex.android.utils.ImageLoaderManager;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.AFVideoView;
import com.renromex.android.view.RateBarView;

public class GainDetailVideoActivity extends GainDetailActivity implements RateBarView.RateBarSelectListener,
        IHttpCallBack, MediaPlayer.OnCompletionListener, View.OnTouchListener {


    /**
     * Set only from the VIDEO response; onCompletion and onGetPoint read isRead, userTaskCode and
     * points from it.
     */
    private GainVideoBean.Bean mGainVideoBean;
    private FrameLayout upLayout;
    private LinearLayout downLayout;

    private TextView videoName;
    private TextView watchedCountView;
    private TextView pointView;
    private ImageView isReadView;
    private TextView expandView;
    private TextView descritionView;
    private TextView remainingCountView;

    private AFVideoView videoView;
    private ImageView videoPreView;
    private MediaController mediaController;
    private ViewGroup.LayoutParams videoViewLayoutParams;

    private PopupWindow rulePopWindow;
    private RateBarView rateView;
    private ImageView mVideoTipView;

    /**
     * Kept after the request is sent so updateRateBar knows which count to increment.
     */
    private int commentFlag = 0;// 0-不评论， 1-评论加号，2-评论减号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already true while the base class's onCreate
        // runs.
        needScroll = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gain_detail_video);

        // Its taskId keys every request made from this screen.
        mGainBean = (GainBean.Bean) getIntent().getSerializableExtra("GainBean");
        // Created with empty text so the rules button has a popup before the video info arrives;
        // onVideoInfoGet replaces it with the real rule text.
        rulePopWindow = AFUtils.getTextPopWindow(this, "");

        initViews();
        // 获取视频详情
        HttpManager.getVideoInfo(mSession.getUserId(), mGainBean.taskId, this);
    }

    private void initViews() {
        upLayout = (FrameLayout) findViewById(R.id.up_layout);
        downLayout = (LinearLayout) findViewById(R.id.down_layout);

        videoName = (TextView) findViewById(R.id.gain_detail_title);
        watchedCountView = (TextView) findViewById(R.id.gain_detail_watch_num);
        pointView = (TextView) findViewById(R.id.gain_detail_points);
        remainingCountView = (TextView) findViewById(R.id.gain_detail_remaining_num);

        isReadView = (ImageView) findViewById(R.id.gain_video_isread);
        videoView = (AFVideoView) findViewById(R.id.gain_video);
        rateView = (RateBarView) findViewById(R.id.gain_rate_bar);
        rateView.setRateBarSelectListener(this);
        expandView = (TextView) findViewById(R.id.gain_video_expand);
        descritionView = (TextView) findViewById(R.id.gain_video_description);

        mVideoTipView = (ImageView) findViewById(R.id.gain_video_tip);
        videoPreView = (ImageView) findViewById(R.id.gain_video_screen_pic);

        // The false argument leaves out the rewind and fast-forward buttons.
        mediaController = new MediaController(this, false);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setEnabled(false);

        // Completion triggers the points request, and the touch listener handles the full-screen
        // toggle.
        videoView.setOnCompletionListener(this);
        videoView.setOnTouchListener(this);

        // The tip is shown only to logged-out users, who also cannot start playback from the
        // preview image.
        if (application.getSession().isLogin()) {
            mVideoTipView.setVisibility(View.GONE);
        } else {
            mVideoTipView.setVisibility(View.VISIBLE);
        }

        // This listener is never removed, so it runs on every layout pass and the height follows
        // any change in width, except while full screen, where toggleFullScreen() sets the size.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (videoView.isFullScreen()) {
                            return;
                        }
                        // Height keeps a 480:320 ratio to the current width, e.g. a width of 960
                        // gives 960 / 480 * 320 = 640.
                        int screenWidth = videoView.getWidth();
                        int screenHeight = (int) ((double) screenWidth / 480 * 320);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                        if (lp == null) {
                            // With no params yet, new ones take the full parent width.
                            lp = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
                        }
                        // Only a changed height is applied: setting params asks for another layout.
                        if (lp.height != screenHeight || lp != videoView.getLayoutParams()) {
                            lp.height = screenHeight;
                            videoView.setLayoutParams(lp);
                        }
                    }
                });
    }

    @Override
    public void onRateBarSelect(int action) {
        // Any other action keeps the previous commentFlag but still
        // sends the comment request.
        switch (action) {
            case RateBarView.ACTION_UP:
                commentFlag = 1;
                break;

            case RateBarView.ACTION_DOWN:
                commentFlag = 2;
                break;

            default:
                break;
        }

        HttpManager.commentTask(mSession.getUserId(), mGainBean.taskId,
                commentFlag, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_share:
                // shareContent is only requested once the video info has arrived, so a tap before
                // then shows the toast.
                if (shareContent == null) {
                    ToastUtils.showLong("无法获取分享内容！");
                } else {
                    ShareManager.getInstance().setShareText(
                            shareContent.data.title,
                            shareContent.data.content,
                            shareContent.data.imgUrl,
                            shareContent.data.linkUrl);

                    ShareManager.getInstance().openSharePanel(this);
                }
                break;

            case R.id.gain_detail_rules:
                // The x offset is the popup's width minus the button's, e.g. 300 and 100 move it
                // 200 px to the right.
                rulePopWindow.showAsDropDown(v, rulePopWindow.getWidth() - v.getWidth(), 0);
                break;

            case R.id.gain_video_screen_pic:
                // Logged-out taps do nothing; the preview only gets this listener after the info
                // has loaded.
                if(mSession.isLogin()) {
                    playVideo();
                }
                break;

            case R.id.gain_video_expand:
                // A cap of 100 lines lifts the collapsed limit, and hiding the button makes the
                // expansion one-way.
                descritionView.setMaxLines(100);
                expandView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        super.onHttpRequest(request);

        switch (request.eventId) {
            // VIDEO is the video info request (its response is cast to GainVideoBean); only this
            // request shows the loading dialog.
            case AFConsts.Event.VIDEO:
                ProgressDialogUtils.showDialog(this, "正在加载视频详情，请稍候...");
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);

        switch (request.eventId) {
            case AFConsts.Event.VIDEO:
                // The info is kept in mGainVideoBean before the UI is filled, since onCompletion
                // and onGetPoint read it later.
                GainVideoBean bean = (GainVideoBean) response;
                mGainVideoBean = bean.data;
                HttpManager.getShareContent(mSession.getUserId(), mGainBean.taskId, this);
                onVideoInfoGet(bean.data);
                break;

            default:
                break;
        }
    }

    private void playVideo() {
        // Hiding the preview uncovers the video; onCompletion shows it again so another tap
        // replays.
        videoPreView.setVisibility(View.GONE);
        videoView.start();

        // Controls stay visible for 5000 ms, i.e. 5 seconds.
        mediaController.show(5000);
    }

    /**
     * The branch tests the state before videoView.toggleFullScreen flips it at the end, while
     * showTitleView reads the new state, so the title shows only when leaving full screen. The
     * layout listener skips full screen, so it cannot overwrite the screen-sized params set here.
     */
    private void toggleFullScreen() {

        if (videoView.isFullScreen()) {
            upLayout.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Restores the params the video view held before going full screen.
            videoView.setLayoutParams(videoView.getOriginLayoutParams());
        } else {
            upLayout.setVisibility(View.GONE);
            downLayout.setVisibility(View.GONE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The two entries are passed as the width and height of the new params.
            int screenSize[] = AppUtils.getScreenSize(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    screenSize[0], screenSize[1]);
            videoView.setLayoutParams(lp);
        }

        videoView.toggleFullScreen();
        showTitleView(!videoView.isFullScreen());
    }

    /**
     * 获取视频信息后更新到界面
     *
     * @param data
     */
    private void onVideoInfoGet(GainVideoBean.Bean data) {
        if (data != null) {
            videoName.setText(data.videoName);
            watchedCountView.setText(String.valueOf(data.readCount));
            pointView.setText(String.valueOf(data.points));
            // 0 hides the watched mark; any other value shows it.
            if (data.isRead == 0) {
                isReadView.setVisibility(View.GONE);
            } else {
                isReadView.setVisibility(View.VISIBLE);
            }

            // -1 时不显示剩余名额
            if (data.remainCount == -1) {
                remainingCountView.setText("");
            } else {
                remainingCountView.setText("剩余名额" + data.remainCount);
            }

            descritionView.setText(data.videoInfo);
            rateView.setNumber(data.goodCount, data.badCount);
            // 0 disables voting; any other value leaves the rate bar as it was.
            if (data.canComment == 0) {
                rateView.setEnabled(false);
            }

            rulePopWindow = AFUtils.getTextPopWindow(this, data.pointsRule);
            ImageLoaderManager.displayImage(data.screenUrl,
                    videoPreView);
            // Preview taps reach onClick only from here on, after the URI below is known.
            videoPreView.setOnClickListener(this);

            // Only sets the source; playback waits for a tap on the preview.
            videoView.setVideoURI(Uri.parse(data.videoUrl));
        }
    }

    /**
     * 视频播放完成后获得积分
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Points are requested only for logged-in users on an unread task; onGetPoint sets isRead
        // to 1, so a replay does not ask again.
        if (mSession.isLogin() && mGainVideoBean.isRead == 0) {
            HttpManager.obtainPoint(mSession.getUserId(), mGainBean.taskId,
                    mGainVideoBean.userTaskCode, this);
        }

        videoPreView.setVisibility(View.VISIBLE);
    }

    /**
     * 视频：获取完积分后刷新界面
     */
    @Override
    protected void onGetPoint() {
        // Both the intent's task bean and the video info are marked read, so later completions
        // skip the points request.
        isReadView.setVisibility(View.VISIBLE);
        mGainBean.isRead = 1;
        mGainVideoBean.isRead = 1;

        DialogUtils.showConfirmDialog(this, "恭喜您成功获得了"
                + mGainVideoBean.points + "积分！");
    }

    /**
     * 更新界面顶和踩的个数
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void updateRateBar(boolean success) {
        // Counts move only on success, incrementing the side chosen in onRateBarSelect; with flag
        // 0 neither changes.
        if (success) {
            if (commentFlag == 1) {
                rateView.incUp();
            } else if (commentFlag == 2) {
                rateView.incDown();
            }
        }
        // 投完票后就不允许再投票了
        rateView.setEnabled(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only a finger lift while playing toggles full screen. Returning true consumes every
        // touch, so the view's own touch handling never runs.
        if (videoView.isPlaying() && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            toggleFullScreen();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops the player when the screen is destroyed so playback does not outlive the
            // activity.
            videoView.stopPlayback();
            videoView.setVideoURI(null);
        }
    }

}
