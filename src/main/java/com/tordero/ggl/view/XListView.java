/*
 * Adds a pull-to-refresh header and a load-more footer to ListView, both driven from onTouchEvent.
 * On each move, the finger delta divided by OFFSET_RADIO does one of two things. At the top of the
 * list it grows the header container's layout height. At the end it grows the footer content's
 * bottom margin. Crossing mHeaderViewHeight or mPullLoadDelta switches the state between normal
 * and ready. On any other action, such as up or cancel, a header pulled past full height starts a
 * refresh and is held open, a footer past the threshold starts loading, and the footer margin
 * snaps back. mPullRefreshing and mPullLoading block a second request until stopRefresh or
 * stopLoadMore clears them.
 */
package com.tordero.ggl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordero.ggl.R;

/**
 * A ListView with a pull-down refresh header (its own first header view) and a load-more footer.
 * Pulling the header past its full height and releasing calls {@link IXListViewListener#onRefresh()};
 * pulling up at the end, or tapping the footer, calls {@link IXListViewListener#onLoadMore()} while
 * loading more is enabled. The owner ends them with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView {
    /**
     * States shared by header and footer; only the header remembers its current one, in
     * mHeaderState.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /** Finger movement is divided by this while the header or footer is pulled. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous finger position: set after each release, and replaced by the first
     * event seen.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    /** Added as header; its only child (the inflated layout) gets the visible height. */
    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The pull distance the header must exceed to become ready, taken from the declared layout
     * height of the header content view rather than from a measurement.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mPullRefreshing;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * 50 dp truncated to pixels: at density 3 the footer margin must pass 150 px before release
     * loads more.
     */
    private final int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Set by updateHint; decides whether disabling pull-load keeps the footer visible.
     */
    private boolean mAllLoaded;

    private final RotateAnimation mRotateUp;
    private final RotateAnimation mRotateDown;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
        // The arrow turns half a turn when the header becomes ready and back when it returns to
        // normal; fillAfter keeps it turned between the two.
        mRotateUp = rotation(0f, -180f);
        mRotateDown = rotation(-180f, 0f);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
        // The container starts at height 0, so the header is hidden until pulled;
        // setHeaderVisibleHeight casts its params to LinearLayout.LayoutParams, which is why it is
        // wrapped in a LinearLayout.
        mHeaderView.addView(mHeaderContainer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content)
                .getLayoutParams().height;
        // Not selectable, so the header never counts as a clickable list item.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        // getFooterBottomMargin casts the footer content's params to LinearLayout.LayoutParams, so
        // in the footer layout that content must sit inside a LinearLayout.
        addFooterView(mFooterView, null, false);
    }

    private static RotateAnimation rotation(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(180);
        animation.setFillAfter(true);
        return animation;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** Shows the footer and lets pulling up or tapping it load more; false hides it. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling clears the everything-loaded flag and any loading left unfinished, and
            // restores the normal footer text.
            mAllLoaded = false;
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterView.setOnClickListener(null);
            // Setting a listener makes a view clickable, and clearing it does not undo that, so
            // clickability is reset by hand.
            mFooterView.setClickable(false);
            // After updateHint() the footer stays, telling that everything is loaded.
            mFooterContent.setVisibility(mAllLoaded ? View.VISIBLE : View.GONE);
        }
    }

    /** Sets the footer text to "everything is loaded". */
    public void updateHint() {
        // Only the text changes here; while pull-load stays enabled, the next setFooterState call
        // with normal or ready overwrites it.
        mAllLoaded = true;
        mFooterProgress.setVisibility(View.INVISIBLE);
        mFooterHint.setVisibility(View.VISIBLE);
        mFooterHint.setText(R.string.xlistview_footer_hint_total);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running; the header collapses at once, with no
        // animation.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    private void startLoadMore() {
        // Stops a footer tap or a second pull from calling onLoadMore again while one load is
        // running.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event reaching here is not ACTION_DOWN, so that its first
        // move yields a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta unaffected by the list's own scrolling;
                // positive means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first: at the top it grows when pulled down, and once open
                // it also shrinks when pushed up.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The margin grows as the finger moves up: a deltaY of -18 adds 10 px.
                    setFooterBottomMargin(getFooterBottomMargin() + (int) (-deltaY / OFFSET_RADIO));
                    // While loading, the footer keeps its spinner instead of switching its hint.
                    if (!mPullLoading) {
                        setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
                    }
                }
                break;
            default:
                // Every action other than down and move counts as a release and ends the pull.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was released beyond full height;
                    // otherwise the header collapses.
                    if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // A running refresh, new or earlier, keeps the header at exactly full height,
                    // however far it was pulled.
                    setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                // The margin snaps back even when pull-load is disabled, since it may have grown
                // before disabling.
                if (getFooterBottomMargin() > 0) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    setFooterBottomMargin(0);
                }
                break;
        }
        // The event always reaches ListView, so the list keeps scrolling normally around the pull.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The int cast truncates toward zero, so small steps are lost: a 1.5 px move gives 0.83,
        // which adds nothing.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        if (mHeaderView.getTop() != 0) {
            // The header is partly scrolled off: bring it back to the top as it grows.
            setSelection(0);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0, because negative heights are the MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // codes and would change the header's sizing.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Returning early stops the arrow animation from restarting on every move event.
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.clearAnimation();
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                mHeaderArrow.clearAnimation();
                mHeaderArrow.startAnimation(mRotateUp);
                mHeaderHint.setText(R.string.xlistview_header_hint_ready);
            } else {
                // Only a drop from ready plays the reverse turn; from loading the arrow is just
                // reset, having been cleared when loading began.
                if (mHeaderState == STATE_READY) {
                    mHeaderArrow.startAnimation(mRotateDown);
                } else {
                    mHeaderArrow.clearAnimation();
                }
                mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            }
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        // The footer state is not stored, so each call rewrites the views even when nothing
        // changed.
        if (state == STATE_LOADING) {
            mFooterHint.setVisibility(View.INVISIBLE);
            mFooterProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterProgress.setVisibility(View.INVISIBLE);
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(state == STATE_READY
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0, because LinearLayout margins cannot be negative in a useful way and the
        // footer must settle back to its resting position.
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    /** Told when the list is pulled down to refresh or up to load more. */
    public interface IXListViewListener {
        /**
         * Called once per release past the header threshold; no further call comes until
         * stopRefresh.
         */
        void onRefresh();

        void onLoadMore();
    }
}
