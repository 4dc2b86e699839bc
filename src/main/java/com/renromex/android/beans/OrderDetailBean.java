/*
 * Holds one order's detail. Numbers, dates and status are strings, while price, count, points and
 * priceShould are ints.
 */
package com.renromex.android.beans;

/**
 * 订单详情
 *
 */
public class OrderDetailBean extends BaseBean {

    public Bean data;

    public class Bean extends BaseBean {
        public String number;
        public String data;
        public int price;
        public int count;
        public String imgUrl;
        public String orderNumber;
        public String startOrderDate;
        public String finishOrderDate;
        public int points;
        public String status;
        public int priceShould;
    }
}
