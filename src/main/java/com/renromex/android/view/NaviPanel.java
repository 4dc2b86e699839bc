/*
 * Bottom tab bar built as a RadioGroup of five equal-width buttons, each with an icon above its
 * label. Selecting a button fires onCheckedChanged, which turns the checked view id into the
 * button's position and reports it to the OnPanelSelectListener when one is set.
 */
package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renromex.android.R;
import com.renromex.android.listener.OnPanelSelectListener;

/**
 * 类似于菜单选项卡，与 OnPanelSelectListener 配合使用,实现类似于选项卡的功能
 */
public class NaviPanel extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private Context context;

    /**
     * Parallel to panelDrawableId: entry i of each forms button i, so both arrays must have the
     * same length and order.
     */
    private String[] panelText = {"购流量", "免费赚", "优惠活动", "积分兑换", "个人中心"
    };
    private int[] panelDrawableId = {
            R.drawable.btn_buy_flow,
            R.drawable.btn_earn,
            R.drawable.btn_discount,
            R.drawable.btn_exchange,
            R.drawable.btn_person_center
    };

    private OnPanelSelectListener onPanelSelectListener;

    public NaviPanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NaviPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        createPanel();
        setOnCheckedChangeListener(this);
    }

    private void createPanel() {
        this.removeAllViews();

        // Zero width with weight 1 splits the row equally. This one params object is shared by
        // every button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        for (int i = 0; i < panelText.length; i++) {
            RadioButton rb = createButton(panelText[i], panelDrawableId[i]);
            addView(rb, lp);
        }
    }

    private RadioButton createButton(String text, int icon) {
        RadioButton rb = new RadioButton(context);
        rb.setPadding(5, 5, 5, 5);
        // Hides the radio circle, so only the text and the icon drawable show.
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setText(text);
        rb.setGravity(Gravity.CENTER);

        // Places the icon above the text.
        rb.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        return rb;
    }


    public void setOnPanelSelectListener(OnPanelSelectListener listener) {
        this.onPanelSelectListener = listener;
    }

    /**
     * checkedId is the checked button's view id as assigned by RadioGroup; the listener gets its
     * index in panelText. Both are -1 when the check is cleared.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (onPanelSelectListener != null) {
            onPanelSelectListener.onPanelSelected(indexOfChild(findViewById(checkedId)));
        }
    }

}
