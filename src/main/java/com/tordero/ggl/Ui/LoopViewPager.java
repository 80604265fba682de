package com.tordero.ggl.Ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages loop. With n > 1 pages the adapter is wrapped into n + 2 positions:
 * position p shows page p % n, so positions 0..n-1 are the real pages (setCurrentItem takes and the
 * OnPageChangeListener reports real page numbers), position n repeats page 0 and n + 1 repeats
 * page 1. When the pager comes to rest on position 0 it moves to position n, and from n + 1 to 1,
 * both showing the same page, so there is always a page on either side.
 * <p>
 * While attached and holding more than one page it also turns to the next page every five seconds,
 * not while a finger is down. {@link #stopImageTimerTask()} stops that; setAdapter starts it again.
 */
public class LoopViewPager extends ViewPager {
    private static final long TURN_INTERVAL = 5000;

    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOuterListener;
    private boolean mBoundaryCaching;
    private int mLastRealPosition = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mLoopAdapter != null && mLoopAdapter.loops()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, TURN_INTERVAL);
        }
    };

    /** Moves off position 0 or n + 1 to the position showing the same page. */
    private final Runnable mLeaveEnds = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_IDLE || mLoopAdapter == null || !mLoopAdapter.loops()) {
                return;
            }
            int realCount = mLoopAdapter.getRealCount();
            if (getCurrentItem() == 0) {
                setCurrentItem(realCount, false);
            } else if (getCurrentItem() == realCount + 1) {
                setCurrentItem(1, false);
            }
        }
    };

    private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mScrollState == SCROLL_STATE_IDLE) {
                post(mLeaveEnds);
            }
            int real = mLoopAdapter.toRealPosition(position);
            if (real != mLastRealPosition) {
                mLastRealPosition = real;
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterListener != null && mLoopAdapter != null) {
                mOuterListener.onPageScrolled(mLoopAdapter.toRealPosition(position), positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                post(mLeaveEnds);
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(mLoopListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        stopImageTimerTask();
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        mLastRealPosition = -1;
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.loops()) {
            setCurrentItem(mLoopAdapter.getRealCount(), false);
            startImageTimerTask();
        }
    }

    /**
     * When true, pages at positions that show the same page as another position (0, 1, n, n + 1)
     * are kept when the pager lets go of them and handed back when that position is shown again.
     */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    private void startImageTimerTask() {
        mTurning = true;
        removeCallbacks(mTurnTask);
        postDelayed(mTurnTask, TURN_INTERVAL);
    }

    /** Stops turning the pages by itself. */
    public void stopImageTimerTask() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mTurnTask);
        } else if (mTurning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, TURN_INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, TURN_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    /** Shows the real adapter's n pages at n + 2 positions, position p showing page p % n. */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;
        /** Boundary pages kept instead of destroyed, by wrapped position. */
        private final SparseArray<Object> mKept = new SparseArray<Object>();
        private ViewGroup mKeptContainer;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        boolean loops() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            return loops() ? position % getRealCount() : position;
        }

        /** Whether another position shows the same page as this one. */
        boolean hasTwin(int position) {
            return position <= 1 || position >= getRealCount();
        }

        @Override
        public int getCount() {
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object kept = mKept.get(position);
            if (kept != null) {
                mKept.remove(position);
                return kept;
            }
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mBoundaryCaching && loops() && hasTwin(position)) {
                mKept.put(position, object);
                mKeptContainer = container;
            } else {
                mAdapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            for (int i = 0; i < mKept.size(); i++) {
                mAdapter.destroyItem(mKeptContainer, toRealPosition(mKept.keyAt(i)), mKept.valueAt(i));
            }
            mKept.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
