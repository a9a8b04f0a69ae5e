package com.mellalor.android.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellalor.android.R;
import com.mellalor.android.util.ResourceUtils;
import com.mellalor.android.application.ClientApplication;

/**
 * A view with custom states used by an adapter.
 *
 * It can react to {@link #setState(int)} calls and act depending on the state:
 *
 * loading (0): shows an animated loading circle
 *
 * empty (1): show message which can be changed by {@link #setMessage(String)}
 *
 * hidden (2): hides all
 *
 */
public class AdapterEmptyView extends FrameLayout {
    /**
     * Every padding helper returns without effect unless this is true.
     */
    private static boolean paddingEnabled = false;

    private TextView messageView;
    private View emptyContainer;
    private LoadingView loadingView;
    private ViewGroup wrapper;
    private boolean visible;
    private boolean customPadding;

    /**
     * State codes are 0 for loading, 1 for empty and 2 for hidden.
     */
    private int state = 2; // hidden

    public AdapterEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AdapterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdapterEmptyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_empty, null);
        loadingView = (LoadingView) v.findViewById(R.id.loading_pb);
        messageView = (TextView) v.findViewById(R.id.empty_message_tv);
        wrapper = (ViewGroup) v.findViewById(R.id.empty_view_wrapper);
        emptyContainer = v.findViewById(R.id.empty_container);
        // At this point visible is still false, so nothing is applied. The children keep their
        // layout defaults until show() or setState().
        applyState(true);
        addView(v);
    }

    public static void setStateSafely(AdapterEmptyView view, int state) {
        if (view != null) {
            view.setState(state);
        }
    }

    /**
     * applies the currently set state to the view
     */
    private void applyState(boolean animated) {
        // After hide(), state changes are stored but not drawn until show() is called.
        if (!visible) {
            return;
        }
        switch (state) {
        case 0: // loading
            loadingView.setState(LoadingView.SHOW_LOADING);
            emptyContainer.setVisibility(View.GONE);
            break;
        case 2: // hidden
            loadingView.setState(LoadingView.PREPARED);
            emptyContainer.setVisibility(View.GONE);
            break;
        case 1: // empty
            loadingView.setState(LoadingView.PREPARED);
            emptyContainer.setVisibility(View.VISIBLE);

            // The animated path shows the wrapper with only top padding. The instant path hides
            // the wrapper and pads all sides.
            if (animated) {
                if (customPadding) {
                    applyTopPadding();
                }
                wrapper.setVisibility(View.VISIBLE);
            } else {
                if (customPadding) {
                    applyFullPadding();
                }
                wrapper.setVisibility(View.GONE);
            }
            break;

        }
    }

    protected void applyTopPadding() {
        if (paddingEnabled) {
            View container = findViewById(R.id.empty_view_wrapper);
            if (container != null) {
                // 28 dp converted with the application context's density.
                int pixelsInDp = ResourceUtils.dipToPx(ClientApplication.getInstance(),
                        28F);
                container.setPadding(0, pixelsInDp, 0, 0);
                container.forceLayout();
            }
        }
    }

    /**
     * sets a custom view which will displayed instead of the message
     *
     * @param layoutId
     *            the id of the layout which will be used as the custom view
     * @param withTopPadding
     *            if true, an additional top padding of 28dp may be applied to
     *            the layout container.
     */
    public void showCustomLayout(int layoutId, boolean withTopPadding) {
        // Remembered so that a later empty state applies padding again.
        customPadding = withTopPadding;
        // Only one custom view at a time. The previous one is removed before inflating into the
        // wrapper.
        wrapper.removeAllViews();
        inflate(getContext(), layoutId, wrapper);
        if (withTopPadding) {
            applyTopPadding();
        }
    }

    /**
     * sets and shows a custom view which will displayed instead of the message
     *
     * @param view
     *            the view
     * @param withTopPadding
     *            if true, an additional top padding of 28dp may be applied to
     *            the layout container.
     */
    public void showCustomView(View view, boolean withTopPadding) {
        customPadding = withTopPadding;
        wrapper.removeAllViews();
        wrapper.addView(view);
        if (withTopPadding) {
            applyTopPadding();
        }
    }

    /**
     * show the view with the set state
     */
    public void show(boolean animated) {
        visible = true;
        applyState(animated);
    }

    /**
     * hides the view without changing the state
     */
    public void hide() {
        // The spinner and the message go; show() draws the kept state again.
        visible = false;
        loadingView.setState(LoadingView.PREPARED);
        emptyContainer.setVisibility(View.GONE);
    }

    /**
     * applies a 28dp padding on all sides of the custom view container.
     */
    protected void applyFullPadding() {
        if (paddingEnabled) {
            View container = findViewById(R.id.empty_view_wrapper);

            if (container != null) {
                int pixelsInDp = ResourceUtils.dipToPx(ClientApplication.getInstance(),
                        28F);
                container.setPadding(pixelsInDp, pixelsInDp, pixelsInDp,
                        pixelsInDp);
                container.forceLayout();
            }
        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * sets a custom view.
     *
     * @see #setCustomView(View)
     * @param layoutId
     *            the id of the resource which points to a layout.
     */
    public void setCustomView(int layoutId) {
        showCustomLayout(layoutId, false);
    }

    /**
     * sets a custom view.
     *
     * @see #setCustomView(int)
     */
    public void setCustomView(View v) {
        showCustomView(v, false);
    }

    public void setMessage(int message) {
        if (messageView != null) {
            setMessage(ResourceUtils.getString(message));
        }
    }

    public void setMessage(String message) {
        if (messageView != null && message != null) {
            // The message is parsed as HTML. Literal '<' or '&' in the text must be escaped.
            messageView.setText(Html.fromHtml(message));
        }
    }

    public void setState(int state) {
        // Setting the current state again does nothing, even after hide(). Use show() to reapply
        // it.
        if (this.state != state) {
            // Any real state change makes the view visible again.
            visible = true;
            this.state = state;
            applyState(true);
        }
    }
}
