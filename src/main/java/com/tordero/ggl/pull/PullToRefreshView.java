/*
 * Every pull moves one value, the header's top margin. At minus the header height nothing extra
 * shows, at 0 the whole header is in view, and below minus the header height the content and
 * footer shift up so the footer shows. onInterceptTouchEvent leaves touches to the child until a
 * drag past the touch slop starts at an edge; onTouchEvent then moves the margin on each move and,
 * on release, either starts a refresh or snaps back. While the header or footer is REFRESHING no
 * new pull starts, so the owner must call the matching complete method after its listener fires.
 */
package com.tordero.ggl.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordero.ggl.R;

/**
 * A vertical LinearLayout around one scrollable child (a ScrollView or an AdapterView). A header
 * sits above it, hidden by a negative top margin, and a footer below it. Pulling down while the
 * child is at its top shows the header and, once released past the header height, calls
 * {@link OnHeaderRefreshListener}; pulling up at the child's bottom does the same with the footer
 * and {@link OnFooterRefreshListener}. The owner ends a refresh with onHeaderRefreshComplete /
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Header and footer states each go from PULL_TO_REFRESH to RELEASE_TO_REFRESH while dragged
     * past the threshold, back again if dragged short, to REFRESHING after a release past it, and
     * to PULL_TO_REFRESH once the complete method runs.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    /** Finger movement is divided by this, so the header follows with some resistance. */
    private static final float RESISTANCE = 2f;

    /**
     * Screen Y of the last applied move; each move adds only the distance since then.
     */
    private int mLastMotionY;
    private int mDownY;
    private final int mTouchSlop;

    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    /**
     * Measured once; it serves as the hidden offset and, plus mFooterViewHeight, as the footer's
     * release threshold.
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    private ImageView mHeaderImageView;
    private ImageView mFooterImageView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private TextView mHeaderUpdateTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;

    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    /** PULL_DOWN_STATE or PULL_UP_STATE while a pull is going on, -1 otherwise. */
    private int mPullState = -1;
    private boolean mEnablePullLoadMore = true;

    private final RotateAnimation mFlipAnimation;
    private final RotateAnimation mReverseFlipAnimation;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        // When built from code, the view never gets onFinishInflate, so it has no footer or
        // content view and never starts a pull.
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFlipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
        // Added before the inflater adds the XML children, so the header is child 0.
        addHeaderView();
    }

    private void addHeaderView() {
        // Inflated against this view without attaching, so it gets the LinearLayout params that
        // measureHeight reads.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mHeaderViewHeight = measureHeight(mHeaderView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // A margin of minus its height hides the header just above the top edge, e.g. -100 for a
        // 100 px header.
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    private void addFooterView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterViewHeight = measureHeight(mFooterView);
        // The footer has no negative margin and shows only when the header margin drops below
        // minus the header height.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
    }

    private static int measureHeight(View view) {
        // A fixed positive layout height is measured exactly; match_parent and wrap_content are
        // negative values, so the view gets its natural height.
        int heightSpec = view.getLayoutParams().height > 0
                ? MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer goes after the content child declared in the layout.
        addFooterView();
        // Index 1 because the header is 0, so the first child declared in the layout becomes the
        // content view.
        mContentView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastMotionY = y;
                mPullState = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mDownY;
                // The gesture is taken over only past the slop and at the matching edge, and that
                // test also records the direction. Returning true sends the rest of the gesture
                // here and a cancel to the child.
                if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
                    // Reset so the first move handled in onTouchEvent does not add the slop
                    // distance.
                    mLastMotionY = y;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: decide on the first moves.
                mDownY = y;
                mLastMotionY = y;
                mPullState = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance since the last applied move, so the margin follows the finger step by
                // step.
                int deltaY = y - mLastMotionY;
                if (mPullState < 0) {
                    // With no child holding the touch, this test runs on each move until it
                    // passes. mLastMotionY stays at the down point meanwhile, so the first applied
                    // step includes the slop.
                    if (Math.abs(y - mDownY) <= mTouchSlop || !isRefreshViewScroll(y - mDownY)) {
                        break;
                    }
                }
                // The direction is fixed for the whole gesture; dragging back only returns the
                // margin to the hidden position, where it is clamped.
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A margin of 0 or more means the header is fully shown; minus (header + footer
                // height) or less means the footer is.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        // A short pull jumps back without animation; the state is already
                        // PULL_TO_REFRESH because dropping below the threshold reset it.
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // E.g. a 100 px header and an 80 px footer need -180 or less: 80 px of travel,
                    // which is 160 px of finger movement at resistance 2.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                mPullState = -1;
                break;
        }
        // Always consumes the event, so this view keeps the rest of the gesture.
        return true;
    }

    /** Whether a move of deltaY (positive: down) should pull the header or the footer. */
    private boolean isRefreshViewScroll(int deltaY) {
        // No pull starts during any refresh or before the content view is set.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
            return false;
        }
        if (mContentView instanceof AdapterView<?>) {
            AdapterView<?> adapterView = (AdapterView<?>) mContentView;
            if (deltaY > 0) {
                View child = adapterView.getChildAt(0);
                // A list with no child views counts as at the top; otherwise item 0 must show with
                // its top not above the top padding.
                if (child == null
                        || (adapterView.getFirstVisiblePosition() == 0
                        && child.getTop() >= adapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (mEnablePullLoadMore) {
                // Mirrors the top test, so an empty list passes both.
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null
                        || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                        && lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom())) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        } else if (mContentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mContentView;
            if (deltaY > 0) {
                if (scrollView.getScrollY() == 0) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (mEnablePullLoadMore) {
                View child = scrollView.getChildAt(0);
                if (child == null
                        || child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Text and arrow change only when the margin crosses 0, so the flip runs once per
        // crossing.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("松开后刷新");
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mFlipAnimation);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState == RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("下拉刷新");
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mReverseFlipAnimation);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Same threshold as the release test in onTouchEvent, so the label matches what a release
        // will do.
        boolean past = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
        if (past && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText("松开后加载");
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mFlipAnimation);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (!past && mFooterState == RELEASE_TO_REFRESH) {
            mFooterTextView.setText("上拉加载更多");
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mReverseFlipAnimation);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /** Moves the header (and so everything below it) by deltaY with resistance. */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // E.g. a margin of -100 and a 29 px move give -85.5, which is truncated below to -85.
        float newTopMargin = params.topMargin + deltaY / RESISTANCE;
        // The hidden position is a floor for pull-down and a ceiling for pull-up, so the other end
        // never shows; there is no limit in the pulling direction.
        if (mPullState == PULL_DOWN_STATE) {
            newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
        } else {
            newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
        }
        // The cast truncates toward zero, so a 1 px move (0.5) shifts a whole margin one step
        // toward 0 but not at all away from it.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        return params.topMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // Snaps to exactly 0 even if the header was dragged further.
        setHeaderTopMargin(0);
        mHeaderImageView.clearAnimation();
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("正在刷新...");
        // Without a listener the header stays in the refreshing look until onHeaderRefreshComplete
        // is called.
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterImageView.clearAnimation();
        mFooterImageView.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /** Hides the header again after a header refresh. */
    public void onHeaderRefreshComplete() {
        // Both complete methods restore the same margin, and each resets only its own state.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("下拉刷新");
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderState = PULL_TO_REFRESH;
    }

    /** As {@link #onHeaderRefreshComplete()}, and shows lastUpdated under the header text. */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    private void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            mHeaderUpdateTextView.setVisibility(View.VISIBLE);
            mHeaderUpdateTextView.setText(lastUpdated);
        } else {
            mHeaderUpdateTextView.setVisibility(View.GONE);
        }
    }

    /** Hides the footer again after a footer refresh. */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterTextView.setText("上拉加载更多");
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterState = PULL_TO_REFRESH;
    }

    /** When false, pulling up at the bottom does nothing. */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        // This only blocks starting a pull-up; the footer stays visible.
        mEnablePullLoadMore = enable;
    }

    public void hideFootView() {
        // The pull-up threshold still uses the footer height measured when the footer was added.
        mFooterView.setVisibility(View.GONE);
    }

    public void showFootView() {
        mFooterView.setVisibility(View.VISIBLE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * Fired once per release past the threshold; no new pull starts until the matching complete
     * method runs.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
