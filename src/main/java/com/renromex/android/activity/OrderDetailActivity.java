/*
 * Shows one order's details, fetched by the order number from the intent. Without that extra it
 * shows a toast and finishes; otherwise it binds the views and requests the detail, showing a
 * loading dialog. The ORDER_DETAIL response goes to onOrderDetailGet, which chooses the product
 * name and field labels from the image URL and then fills in the order fields.
 */
package com.renromex.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.OrderDetailBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.ImageLoaderManager;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;

public class OrderDetailActivity extends BaseActivity implements IHttpCallBack {

    private TextView orderNoView;
    private TextView orderStatusView;
    private ImageView iconView;
    private TextView orderNameView;
    private TextView phoneView;
    private TextView flowView;
    private TextView countView;
    private TextView shouldPayView;
    private TextView actualPayView;
    private TextView payPointView;
    private TextView orderTime;
    private TextView finishTime;
    private TextView typeNumberView;
    private TextView typeNameView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_detail_activity);

        String orderNo = getIntent().getStringExtra("OrderNumber");
        // Views are not bound on this path, because the activity finishes without requesting
        // anything.
        if (orderNo == null) {
            ToastUtils.showLong("没有获取到订单信息！");
            finish();
        } else {
            initViews();

            HttpManager.getOrderDetail(mSession.getUserId(), orderNo, this);
        }
    }

    private void initViews() {
        orderNoView = (TextView) findViewById(R.id.order_detail_order_num);
        orderStatusView = (TextView) findViewById(R.id.oder_detail_status);
        iconView = (ImageView) findViewById(R.id.order_detail_img);
        orderNameView = (TextView) findViewById(R.id.order_detail_name);

        phoneView = (TextView) findViewById(R.id.order_detail_phone);
        flowView = (TextView) findViewById(R.id.order_detail_flow);
        countView = (TextView) findViewById(R.id.order_detail_num);
        shouldPayView = (TextView) findViewById(R.id.order_detail_should_pay);
        actualPayView = (TextView) findViewById(R.id.order_detail_actual_pay);
        payPointView = (TextView) findViewById(R.id.order_detail_spend_point);
        orderTime = (TextView) findViewById(R.id.order_detail_order_time);
        finishTime = (TextView) findViewById(R.id.order_detail_finish_time);

        typeNumberView = (TextView) findViewById(R.id.type_number);
        typeNameView = (TextView) findViewById(R.id.type_name);
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        // The dialog is shown for every request event, with no check of eventId and no call to
        // super.
        ProgressDialogUtils.showDialog(this, "正在获取订单详情，请稍候...");
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);

        switch (request.eventId) {
            case AFConsts.Event.ORDER_DETAIL:
                OrderDetailBean bean = (OrderDetailBean) response;
                onOrderDetailGet(bean.data);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        // Only passes the error on to BaseActivity.
        super.onReceiveError(errCode, errMsg);
    }

    /**
     * data and data.imgUrl are used without null checks, so the response must carry both.
     */
    private void onOrderDetailGet(OrderDetailBean.Bean data) {
        ImageLoaderManager.displayImage(data.imgUrl, iconView);
        // The check ignores case, so a URL ending in DATA_LOGO.PNG also picks the data-plan
        // labels; any other image picks the second set of labels.
        if (data.imgUrl.toLowerCase().endsWith("data_logo.png")) {
            orderNameView.setText("手机流量");
            typeNumberView.setText("手机号码 ：");
            typeNameView.setText("流量包 ：");
        } else {
            orderNameView.setText("腾讯Q币");
            typeNumberView.setText("QQ号码 ：");
            typeNameView.setText("Q币 ：");
        }

        orderNoView.setText(data.orderNumber);
        orderStatusView.setText(data.status);
        phoneView.setText(data.number);
        flowView.setText(data.data);
        countView.setText(String.valueOf(data.count));
        // Both prices pass through AFUtils.fenToYuan before the 元 suffix; points are shown as
        // sent, with 积分 appended.
        shouldPayView.setText(AFUtils.fenToYuan(data.priceShould) + "元");
        actualPayView.setText(AFUtils.fenToYuan(data.price) + "元");
        payPointView.setText(data.points + "积分");
        orderTime.setText(data.startOrderDate);
        finishTime.setText(data.finishOrderDate);
    }
}
