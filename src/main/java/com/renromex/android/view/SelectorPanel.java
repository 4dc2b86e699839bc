/*
 * Row of text buttons built from a SelectorModel list. setModelList stores the list and rebuilds
 * the row. Each model becomes a TextView that shows its text and optionally a drawable on one side
 * or as its background. Optional 2 px dividers go between items. The panel stays empty until
 * setModelList is called.
 */
package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.model.SelectorModel;

import java.util.List;

public class SelectorPanel extends LinearLayout {
    /**
     * Sides for a model's drawable: NULL uses the drawable as the background instead of a side
     * icon.
     */
    public class Direction {
        public static final int LEFT = 0;
        public static final int TOP = 1;
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;
        public static final int NULL = -1;
    }

    private Context context;
    private List<SelectorModel> modelList;
    private boolean setDivider;

    public SelectorPanel(Context context) {
        super(context);
        this.context = context;
    }

    public SelectorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setModelList(List<SelectorModel> list, boolean setDivider) {
        this.modelList = list;
        this.setDivider = setDivider;
        onModelSet();
    }

    private TextView createButton(SelectorModel model) {
        // A null model yields no view; onModelSet skips it.
        if (model == null) {
            return null;
        }

        TextView btn = new TextView(context);
        btn.setSingleLine();
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(context.getResources().getColor(R.color.dark_gray));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        if (model.getText() != null) {
            btn.setText(model.getText());
        }

        // A drawable id of 0 or less means no image.
        if (model.getDrawable() > 0) {
            int direction = model.getDrawableDirection();
            if (direction == Direction.NULL) {
                btn.setBackgroundResource(model.getDrawable());
                // A background image replaces the text entirely.
                btn.setText("");
            } else {
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;

                // A direction outside these four, such as 5, leaves all four sides 0, so no
                // drawable is shown.
                switch (direction) {
                    case Direction.TOP:
                        top = model.getDrawable();
                        break;
                    case Direction.LEFT:
                        left = model.getDrawable();
                        break;
                    case Direction.RIGHT:
                        right = model.getDrawable();
                        break;
                    case Direction.BOTTOM:
                        bottom = model.getDrawable();
                        break;
                }
                btn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }

        return btn;
    }

    private View createDivider() {
        View view = new View(context);
        LayoutParams lp = new LayoutParams(2,
                LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.drawable.icon_vertical_divider);
        return view;
    }


    /**
     * A null or empty list leaves the current children in place, since clearing happens only
     * inside the check.
     */
    private void onModelSet() {
        if (modelList != null && modelList.size() > 0) {
            this.removeAllViews();

            // All buttons share these params with weight 1, so spare width is split evenly.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 1);

            for (int i = 0; i < modelList.size(); i++) {
                View vItem = createButton(modelList.get(i));

                if (vItem != null) {
                    addView(vItem, lp);

                    // Three models with dividers give five children: button, divider, button,
                    // divider, button. A divider follows any item not at the last index, even if
                    // later models are null.
                    if (setDivider && i < modelList.size() - 1) {
                        addView(createDivider());
                    }
                }
            }
        }
    }

}
