/*
 * Binds an OrderHistoryBean.Bean to an order-history row: order number, date, product name,
 * cash-plus-points cost, product image and a delete control. The delete view is public so code
 * outside the holder can reach it, and its visibility follows the item's editable flag.
 */
package com.renromex.android.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.OrderHistoryBean;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.ImageLoaderManager;

public class OrderListViewHolder extends BaseViewHolder<OrderHistoryBean.Bean> {
    private TextView orderNo;
    private TextView time;
    private ImageView imgView;
    private TextView content;
    private TextView spentCash;
    private TextView spentPoint;
    public TextView delete;

    public OrderListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        orderNo = (TextView) view.findViewById(R.id.order_list_item_prder_number);
        time = (TextView) view.findViewById(R.id.order_list_item_time);
        imgView = (ImageView) view.findViewById(R.id.order_list_item_img);
        content = (TextView) view.findViewById(R.id.order_list_item_order_content);
        spentCash = (TextView) view.findViewById(R.id.order_list_item_spent_cash);
        spentPoint = (TextView) view.findViewById(R.id.order_list_item_spent_point);
        delete = (TextView) view.findViewById(R.id.order_list_item_delete);
    }

    @Override
    public void setValues(OrderHistoryBean.Bean data) {
        // A null item leaves every view as it was, so a recycled row keeps showing the previous
        // order's values.
        if (data != null) {
            orderNo.setText("订单号：" + data.orderNumber);
            time.setText(data.date);
            content.setText(data.productName);
            // The price goes through AFUtils.fenToYuan, and the trailing " + " joins this text to
            // the separate points text set next.
            spentCash.setText("￥" + AFUtils.fenToYuan(data.price) + " + ");
            spentPoint.setText(String.valueOf(data.points));
            if (data.editable) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            // This uses the static helper but still passes firstLoadListener for the one-time
            // fade-in.
            ImageLoaderManager.displayImage(data.imgUrl, imgView, ImageLoaderManager.getDisplayImageOptions(0),
                    firstLoadListener);
        }
    }
}
