package com.mellalor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mellalor.android.R;

public class ListFooterView extends RelativeLayout {

    private LoadingView loadingView;

    private View footerLayout;

    /**
     * Codes are 0 for loading and 1 for empty. Any other value counts as hidden.
     */
    private int state = 2; // hidden

    public ListFooterView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initViews();
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListFooterView(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_footer, this);
        loadingView = ((LoadingView) findViewById(R.id.loading_pb));
        footerLayout = findViewById(R.id.footer_layout);

        // Runs before attachment. LoadingView stores the state and applies it on attach.
        updateState();
    }

    public static final void setStateSafely(ListFooterView footerView,
            int state) {
        if (footerView != null)
            footerView.setState(state);
    }

    private void updateState() {
        switch (state) {
        case 0: // loading
            loadingView.setState(LoadingView.SHOW_LOADING);
            footerLayout.setVisibility(View.VISIBLE);
            break;
        case 1: // empty
            loadingView.setState(LoadingView.PREPARED);
            footerLayout.setVisibility(View.VISIBLE);
            break;
        default: // hidden
            loadingView.setState(LoadingView.PREPARED);
            footerLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setShadowVisibility(int visibility) {
        // The list_footer layout must contain a dropshadow view.
        findViewById(R.id.dropshadow).setVisibility(visibility);
    }

    public void setState(int state) {
        this.state = state;
        updateState();
    }

}
