/*
 * Moment item view for shopping moments: it binds a title and a shopping info area, reports the
 * shopping media state, turns the overlay off and supplies its own layout. Each constructor binds
 * views once super has returned. setData hands the moment stored by the superclass on to the info
 * area.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Moment;
import com.path.views.ShoppingInfoAreaView;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout.State;

public class ShoppingMomentItemView extends OpenMomentItemView {

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.caption_area)
    ShoppingInfoAreaView shoppingInfoAreaView;

    public ShoppingMomentItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Passes 0 as the default style attribute, so this path matches the three-argument constructor
     * with no style.
     */
    public ShoppingMomentItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public ShoppingMomentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Binding runs after the superclass constructor has finished; the left padding of layout is
     * then set to zero dp.
     */
    private void initView(Context context) {
        ButterKnife.bind(this);
        BaseViewUtils.setPaddingLeft(layout, CommonsViewUtils.dpToPx(0.0F));

    }

    @Override
    protected State getState() {
        return State.shopping;
    }

    @Override
    public void setData(Moment moment) {
        // The superclass sets moment, which the info area reads next, so super must run
        // first.
        super.setData(moment);
        shoppingInfoAreaView.bindMoment(this.moment, false);
    }

    @Override
    protected boolean isUseOverlay() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_moment_item_view;
    }

}
