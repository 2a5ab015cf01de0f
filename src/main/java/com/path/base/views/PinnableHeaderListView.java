/*
 * A ListView that paints section header views over its rows, pinned in place, taking the sections
 * and their rows from a SectionedAdapter. updateHeaders runs after layout changes, size changes
 * and mode switches; it gives each PinnedHeader a HeaderState through computeHeaderState, then
 * binds, measures and positions the visible ones, and dispatchDraw paints them over the rows. In
 * the default mode at most one header is pinned at the top, and the next section's header row
 * pushes it up. In accordion mode the headers of sections already passed stack at the top, those
 * of later sections stack at the bottom, and tapping one smooth-scrolls to its section.
 * dispatchTouchEvent sends a press on a pinned header to that header's view until the finger
 * drifts past the touch slop.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.path.Styleables;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;

import java.util.List;

public class PinnableHeaderListView extends PathListView {

    /**
     * Same object as the list's adapter, kept with its sectioned type; it supplies sections and
     * section indexes and binds header views. It is null until setAdapter runs, and while it is
     * null every header update returns early.
     */
    private SectionedAdapter sectionAdapter;

    /**
     * Each PinnedHeader's state is recomputed on every updateHeaders run. A change of state forces
     * the header to be laid out again, and dispatchDraw paints only the TOP, BOTTOM and PUSHED_UP
     * states.
     */
    public enum HeaderState {
        // indicates that this pinned header needs initial configuration
        PINNED_HEADER_INIT,

        // the pinned header is not currently visible in the view frame
        PINNED_HEADER_GONE,

        // the pinned header is visible and should be positioned at the top of the list
        // and drawn above all other views
        PINNED_HEADER_TOP,

        // the pinned header is visible and should be positioned at the bottom of the list
        // and drawn above all other views
        PINNED_HEADER_BOTTOM,

        // the pinned header is visible and should be drawn above all other views,
        // but positioned above the next header view
        PINNED_HEADER_PUSHED_UP
    }

    /**
     * Registered with each adapter passed to setAdapter and unregistered from the adapter it
     * replaces.
     */
    private DataSetObserver dataObserver = new PinnableHeaderDataObserver(this);

    /**
     * Attached to header views only in accordion mode. It consumes just ACTION_UP, scrolling to
     * the touched header's section, and lets every other action fall through.
     */
    private final View.OnTouchListener headerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollToHeader(v);
                return true;
            }
            return false;
        }
    };

    /**
     * Handed to the adapter in accordion mode; scrollToHeader reads a section index from the
     * view's tag, so any view the adapter reports must carry that tag.
     */
    private SectionHeaderClickListener onHeaderClickListener = new SectionHeaderClickListener() {
        @Override
        public void onSectionHeaderClicked(View v) {
            scrollToHeader(v);
        }
    };

    /**
     * Reused for every pinned header in dispatchDraw, so drawing allocates nothing.
     */
    private Rect headerClipRect = new Rect();

    /**
     * The last specs given to onMeasure; layoutHeader measures headers against them and does
     * nothing while either is still zero.
     */
    private int lastWidthSpec;
    private int lastHeightSpec;

    /**
     * One entry per adapter section, in section order, so an index here is also a section index;
     * cleared and refilled by rebuildHeaders.
     */
    private final List<PinnedHeader> pinnedHeaders = Lists.newArrayList();
    /**
     * Created on the first setOnScrollListener call and kept afterwards; the caller's own listener
     * is stored in its delegate field.
     */
    private PinnableScrollListener pinnableScrollListener;
    /**
     * False means at most one header is pinned, at the top. True means passed sections stack at
     * the top, later ones stack at the bottom, and headers scroll to their section when tapped.
     */
    private boolean accordion;
    /**
     * When above zero, this layout is used for every section instead of each section's own layout.
     */
    private int sectionHeaderLayoutRes;
    /**
     * Where the press on a pinned header started; reset to -1 when the press ends.
     */
    private float downY;
    private float downX;
    /**
     * Distance in pixels a press may drift before it stops belonging to the pinned header.
     */
    private float touchSlop;
    /**
     * Whether a press is being routed to pinnedHeaders[touchedIndex]; touchedIndex is -1 when no
     * press is.
     */
    private boolean touched = false;
    private int touchedIndex = -1;
    /**
     * Divider that drawDividerAt uses for a section's last row; falls back to the list's own
     * divider.
     */
    private Drawable dividerDrawable = null;
    /**
     * Divider that drawDividerAt uses for section header rows; falls back to dividerDrawable.
     */
    private Drawable lastDividerDrawable = null;

    public PinnableHeaderListView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PinnableHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PinnableHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads index 0 (accordion) and indexes 2 and 1 (the two dividers) of the
     * PinnableSectionListView styleable; defStyle is not passed on. Without attributes, both
     * dividers stay null and accordion stays false.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        accordion = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.PinnableSectionListView);
            try {
                accordion = a.getBoolean(0, false);
                dividerDrawable = a.getDrawable(2);
                lastDividerDrawable = a.getDrawable(1);
                if (dividerDrawable == null) {
                    dividerDrawable = getDivider();
                }
                if (lastDividerDrawable == null) {
                    lastDividerDrawable = dividerDrawable;
                }
            } finally {
                if (a != null) a.recycle();
            }
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The specs are kept so that headers, which are not children of the list, can later be
     * measured at the list's own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
    }

    /**
     * Headers are recomputed here only when the list's bounds changed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateHeaders(getFirstVisiblePosition(), getLastVisiblePosition());
        }
    }

    /**
     * A press that starts on a focusable pinned header belongs to that header. While it stays
     * within touchSlop of its start on both axes, every event goes to the header view and the list
     * never sees it. Example with touchSlop 16 and a press at y=40: a move to y=50 still goes to
     * the header, while a move to y=70 releases the press and that event scrolls the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Headers are checked in order and the first whose strip contains y wins.
            // updateHeaders makes gone headers unfocusable, so they are skipped.
            for (int i = 0; i < pinnedHeaders.size(); i++) {
                PinnedHeader header = pinnedHeaders.get(i);
                if (event.getY() >= header.top
                        && event.getY() <= header.top + header.height
                        && header.headerView.isFocusable())
                {
                    touchedIndex = i;
                    downY = event.getY();
                    downX = event.getX();
                    setTouchedState(true);
                    break;
                }
            }
        }
        if (touched) {
            if (Math.abs(event.getY() - downY) < touchSlop &&
                    Math.abs(event.getX() - downX) < touchSlop)
            {
                // Fetched before setTouchedState(false) clears touchedIndex, so the closing UP or
                // CANCEL still reaches the header view.
                PinnedHeader header = pinnedHeaders.get(touchedIndex);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setTouchedState(false);
                }
                header.headerView.dispatchTouchEvent(event);
                return true;
            } else {
                setTouchedState(false);
            }
        }
        // An ArrayIndexOutOfBoundsException from the normal list dispatch is reported as an
        // unhandled event instead of being thrown.
        try {
            return super.dispatchTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Requires touchedIndex to point at a pinned header. It sets the header's pressed state and
     * redraws only that header's strip of the list; releasing also resets the press coordinates
     * and the index.
     */
    private void setTouchedState(boolean newTouchState) {
        PinnedHeader header = pinnedHeaders.get(touchedIndex);
        touched = newTouchState;
        header.headerView.setPressed(newTouchState);
        header.headerView.invalidate();
        invalidate(0, header.top, getWidth(), header.top + header.height);

        if (!touched) {
            downY = -1;
            downX = -1;
            touchedIndex = -1;
        }
    }

    /**
     * Header views are never added as children (they are inflated with attachToRoot false), so
     * they are drawn here after the rows, which puts them on top. Each header is clipped to its
     * strip and translated so that its own (0,0) lands at header.top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        for (PinnedHeader header : pinnedHeaders) {
            if (header.state == HeaderState.PINNED_HEADER_GONE ||
                header.state == HeaderState.PINNED_HEADER_INIT)
            {
                continue;
            }

            headerClipRect.left = 0;
            headerClipRect.top = header.top;
            headerClipRect.right = getWidth();
            headerClipRect.bottom = header.top + header.height;

            canvas.save();
            canvas.clipRect(headerClipRect);
            canvas.translate(0, header.top);
            header.headerView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetHeaderStates();
    }

    /**
     * Putting every header back to INIT makes the next update see a state change for each visible
     * header, which forces layoutHeader to measure it again at the new size.
     */
    private void resetHeaderStates() {
        // reset pinnedHeaderState for each header
        for (PinnedHeader header : pinnedHeaders) {
            header.state = HeaderState.PINNED_HEADER_INIT;
        }
        // reset headers
        updateHeaders(getFirstVisiblePosition(), getLastVisiblePosition());
    }

    /**
     * Rejects any adapter that is not a SectionedAdapter. Headers are rebuilt for the new
     * sections, and the scroll wrapper is installed even when no listener was ever set. The
     * observer is removed from the previous adapter, which getAdapter still returns because
     * super.setAdapter runs last.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (!(adapter instanceof SectionedAdapter)) {
            throw new IllegalArgumentException(PinnableHeaderListView.class.getSimpleName() +
                    " must use adapter of type " + SectionedAdapter.class.getSimpleName());

        }
        sectionAdapter = (SectionedAdapter) adapter;
        rebuildHeaders();
        // hook configure pinned header view on scroll listener
        //noinspection ConstantConditions
        setOnScrollListener(pinnableScrollListener != null ? pinnableScrollListener.delegate : null);

        try {
            ListAdapter oldAdapter = getAdapter();
            if (oldAdapter != null) {
                oldAdapter.unregisterDataSetObserver(dataObserver);
            }
        } catch (Exception e) {
            // unregistration failures are ignored
        }
        try {
            adapter.registerDataSetObserver(dataObserver);
        } catch (Exception e) {
            // registration failures are ignored
        }
        // The adapter is told about header clicks only if accordion is already on when the adapter
        // is set.
        if (accordion) {
            sectionAdapter.setSectionHeaderClickListener(onHeaderClickListener);
        }
        super.setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * The list always scrolls through the wrapper; passing null only empties its delegate.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (pinnableScrollListener == null) {
            pinnableScrollListener = new PinnableScrollListener();
        }
        pinnableScrollListener.delegate = listener;
        super.setOnScrollListener(pinnableScrollListener);
    }

    /**
     * Only header states are reset; existing header views keep whatever touch listener and tag
     * addHeader gave them.
     */
    public void setAccordion(boolean accordion) {
        if (this.accordion != accordion) {
            this.accordion = accordion;
            resetHeaderStates();
        }
    }

    /**
     * Inflated with the list as parent so its layout params are resolved, but it is not attached.
     * In accordion mode the tag is the header's index, which equals its section index because
     * rebuildHeaders adds headers in section order; scrollToHeader reads it back.
     */
    private void addHeader(int layoutRes) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(layoutRes, this, false);
        if (accordion) {
            headerView.setOnTouchListener(headerTouchListener);
            ViewTags.setTag(headerView, pinnedHeaders.size());
        }

        pinnedHeaders.add(new PinnedHeader(this, headerView));
        requestLayout();
    }

    public void setSectionHeaderViewLayout(int layoutRes) {
        sectionHeaderLayoutRes = layoutRes;
        rebuildHeaders();
    }

    /**
     * The list is cleared first, so with no adapter it ends up with no pinned headers; otherwise
     * one header is built per section, in order.
     */
    public void rebuildHeaders() {
        pinnedHeaders.clear();
        if (sectionAdapter == null) {
            return;
        }

        List<? extends Section> sections = sectionAdapter.getSections();
        for (Section section : sections) {
            int headerRes = sectionHeaderLayoutRes > 0 ? sectionHeaderLayoutRes : section.getLayoutRes();
            addHeader(headerRes);
        }

        requestLayout();
    }

    /**
     * Counts the leading children whose bottom is at or above the top padding, meaning rows
     * scrolled fully under the padding. Example: padding 20 and child bottoms 10, 20, 60 give 2.
     * If every child is hidden the result is 0, not the child count.
     */
    private int getTopClippedViewCount(){
        int childNumber = getChildCount();

        if (childNumber > 0) {
            int index = 0;
            while(index < childNumber && getChildAt(index).getBottom() <= getPaddingTop()){
                index++;
            }
            if(index < childNumber) return index;
        }
        return 0;
    }

    /**
     * Decides and places every pinned header in two passes. The top pass walks sections from the
     * first, stacking TOP headers downward from the top padding; in default mode it ends at the
     * first TOP header. It also stops at the first INIT header, which only accordion mode
     * produces. The bottom pass then walks from the last section back to that one, stacking BOTTOM
     * headers upward from the measured height.
     */
    void updateHeaders(int firstVisiblePosition, final int lastVisiblePosition) {
        final int clippedViewCount = getTopClippedViewCount();
        int bottomBound = -1;
        int topBound = getPaddingTop();
        int topHeaderIndex = -1;

        if (pinnedHeaders.size() == 0 || sectionAdapter == null) {
            return;
        }
        // Only the list's own header views are on screen, so there are no section rows to pin
        // over.
        if (getChildCount() <= getHeaderViewsCount()) {
            return;
        }
        // The adapter's section count no longer matches the headers built for it.
        if (pinnedHeaders.size() != sectionAdapter.getSections().size()) {
            rebuildHeaders();
        }

        // Position of the first row not hidden under the top padding.
        int firstPosition = firstVisiblePosition + clippedViewCount;

        // when the first visible position of a non-accordion list is 0
        // and the top of the first view is the same as the top of the list,
        // then we no longer need a pinned header
        if (!accordion && (firstPosition == 0 && getChildAt(0).getTop() - getPaddingTop() == 0 ||
                (getHeaderViewsCount() > 0 && firstPosition == 0 &&
                        getChildAt(getHeaderViewsCount()).getTop() > 0)))
        {
            // Reached in default mode when the list sits at its very top, or when list header
            // views are showing and the first row after them still starts below the top edge. The
            // section header rows are then visible in place, so nothing is pinned.
            for (PinnedHeader header : pinnedHeaders) {
                header.state = HeaderState.PINNED_HEADER_GONE;
            }
            return;
        }

        // compute pinned header states from top pass
        for (int i = 0; i < pinnedHeaders.size(); i++) {
            // topBound grows with each header pinned at the top, so each later section is judged
            // by the row just below the headers already stacked.
            boolean stateUpdated = updateHeaderState(pinnedHeaders.get(i), firstVisiblePosition, lastVisiblePosition, i, topBound, 0, true);
            PinnedHeader header = pinnedHeaders.get(i);

            switch (header.state) {
                case PINNED_HEADER_INIT:
                    // INIT marks the first section not yet scrolled past; the top pass stops here
                    // and the bottom pass runs down to this index.
                    topHeaderIndex = i;
                    break;
                case PINNED_HEADER_GONE:
                    header.headerView.setFocusable(false);
                    break;
                case PINNED_HEADER_TOP:
                    header.headerView.setFocusable(true);
                    sectionAdapter.bindSection(header.headerView, i);
                    int top = topBound;
                    header.top = top;
                    // A header is laid out again only when its state just changed or it has moved;
                    // otherwise its previous layout is reused.
                    if (stateUpdated || header.headerView.getTop() != top) {
                        layoutHeader(header);
                    }
                    topBound += header.height;
                    if (!accordion) {
                        // In default mode the pass ends at the first header pinned at the top, and
                        // headers after it are not visited.
                        return;
                    }
                    break;
                case PINNED_HEADER_PUSHED_UP:
                    header.headerView.setFocusable(true);
                    View firstView = getChildAt(clippedViewCount);
                    if (firstView != null) {
                        int bottom = firstView.getBottom() - getPaddingTop();
                        int headerHeight = header.headerView.getHeight();
                        top = getPaddingTop();
                        // The header follows the bottom of the first unclipped row: top =
                        // paddingTop + min(0, bottom - headerHeight). Example: padding 0, row
                        // bottom 30 and header height 48 give top -18, so the header slides up as
                        // the next section's header row approaches.
                        if (bottom < headerHeight) {
                            top += bottom - headerHeight;
                        }
                        sectionAdapter.bindSection(header.headerView, i);
                        header.top = top;
                        if (stateUpdated || header.headerView.getTop() != top) {
                            layoutHeader(header);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (topHeaderIndex > -1) {
                break;
            }
        }

        // compute pinned header states from bottom pass
        if (topHeaderIndex > -1) {
            int pinnedHeaderHeights = topBound;
            bottomBound = getMeasuredHeight();
            for (int i = pinnedHeaders.size() - 1; i >= topHeaderIndex; i--) {
                PinnedHeader header = pinnedHeaders.get(i);
                boolean stateUpdated = updateHeaderState(pinnedHeaders.get(i), firstVisiblePosition, lastVisiblePosition, i, pinnedHeaderHeights, bottomBound, false);

                switch (header.state) {
                    case PINNED_HEADER_GONE:
                        header.headerView.setFocusable(false);
                        break;

                    case PINNED_HEADER_BOTTOM:
                        header.headerView.setFocusable(true);
                        sectionAdapter.bindSection(header.headerView, i);
                        // Bottom headers stack upward, so the last section sits lowest. Example:
                        // measured height 800 and two 48-pixel headers give tops 752 and 704.
                        bottomBound = bottomBound - header.height;
                        header.top = bottomBound;
                        if (stateUpdated || header.headerView.getTop() != header.top) {
                            layoutHeader(header);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns list positions into adapter positions by subtracting the list header views, then
     * stores the new state. It reports whether the state changed, which callers use to force a
     * relayout.
     */
    private boolean updateHeaderState(PinnedHeader header, int firstVisiblePosition,
                                   int lastVisiblePosition, int index, int topBound, int bottomBound, boolean updateTop) {
        HeaderState oldState = header.state;
        HeaderState state = computeHeaderState(
                firstVisiblePosition - getHeaderViewsCount(), lastVisiblePosition - getHeaderViewsCount(), index, topBound, bottomBound, updateTop);
        if (oldState != state) {
            header.state = state;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes adapter positions. In the top pass it returns TOP for the section holding the first
     * visible row, or PUSHED_UP there in default mode when the next row starts another section. In
     * accordion mode the top pass also gives TOP to every earlier section and INIT to later ones.
     * The bottom pass (accordion only) gives BOTTOM to sections after the last visible one, and to
     * the last visible one when its header row is the last visible row. Hidden sections and all
     * other cases get GONE.
     */
    public HeaderState computeHeaderState(int firstVisiblePosition, int lastVisiblePosition, int position, int topBound, int bottomBound, boolean updateTop) {
        int clippedViewCount = getTopClippedViewCount();
        int firstUnclippedPosition = firstVisiblePosition + clippedViewCount;

        // A negative first unclipped position means a list header view is still on screen at the
        // top.
        if (getCount() == 0 || (firstUnclippedPosition < 0 && !accordion)) {
            return HeaderState.PINNED_HEADER_GONE;
        }

        if (updateTop && firstUnclippedPosition < 0 && accordion) {
            return HeaderState.PINNED_HEADER_INIT;
        }

        // find the first and last view of the section list in the specified range
        if (updateTop && topBound != 0 && getChildCount() > 1) {
            // When headers are already stacked at the top, the row straddling topBound becomes the
            // first visible row, because the rows above it are covered. Example: topBound 48 and
            // children spanning 0-40 and 40-100 move the first position forward by 1.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v.getBottom() > topBound && v.getTop() <= topBound) {
                    firstVisiblePosition = firstVisiblePosition + i;
                    break;
                }
            }
        }
        if (!updateTop && bottomBound != 0 && getChildCount() > 0) {
            // Likewise, the row straddling bottomBound becomes the last visible row, counted from
            // the first visible position.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View v = getChildAt(i);
                if (v.getTop() < bottomBound && v.getBottom() >= bottomBound) {
                    lastVisiblePosition = firstVisiblePosition + i;
                    break;
                }
            }
        }

        int totalCount = getCount();

        Section section = sectionAdapter.getSections().get(position);
        // A section is pinned only if the adapter shows its header and the section has a divider.
        boolean showHeader = sectionAdapter.shouldShowHeader(section) && section.hasDivider();

        if (!showHeader) {
            return HeaderState.PINNED_HEADER_GONE;
        }

        if (updateTop) {
            // True when the row right after the first visible one is a section header, meaning the
            // next section's header row is about to meet the pinned one.
            boolean nextIsHeader = firstVisiblePosition + 1 < totalCount && sectionAdapter.isSectionHeaderPosition(firstVisiblePosition + 1);
            int firstVisibleSection = sectionAdapter.getSectionIndex(firstVisiblePosition);
            if (accordion || position == firstVisibleSection) {
                if (nextIsHeader && !accordion) {
                    return HeaderState.PINNED_HEADER_PUSHED_UP;
                } else {
                    if (accordion && position > firstVisibleSection) {
                        return HeaderState.PINNED_HEADER_INIT;
                    }
                    return HeaderState.PINNED_HEADER_TOP;
                }
            }
        } else if (accordion) {
            int lastVisibleSection = sectionAdapter.getSectionIndex(lastVisiblePosition);
            // A section whose own header row is the last, partly covered row stays pinned at the
            // bottom too.
            if (position > lastVisibleSection ||
                    (position == lastVisibleSection &&
                            sectionAdapter.isSectionHeaderPosition(lastVisiblePosition))) {
                return HeaderState.PINNED_HEADER_BOTTOM;
            }
        }
        return HeaderState.PINNED_HEADER_GONE;
    }

    /**
     * Measures the header at exactly the list's last measured width with the list's last height
     * spec, then places it at header.top; this class sets header.height only here.
     */
    private void layoutHeader(PinnedHeader header) {
        if (header.headerView == null || lastWidthSpec == 0 || lastHeightSpec == 0) {
            return;
        }

        header.width = MeasureSpec.getSize(lastWidthSpec);
        int measuredWidth = MeasureSpec.makeMeasureSpec(header.width, MeasureSpec.EXACTLY);

        measureChild(header.headerView, measuredWidth, lastHeightSpec);

        header.height = header.headerView.getMeasuredHeight();
        header.headerView.layout(0, header.top, header.width, header.top + header.height);
    }

    /**
     * Needs the section index stored as the view's tag, which addHeader sets in accordion mode.
     * The pixel offset is where the section should come to rest: the header's current top if it is
     * pinned at the top, otherwise the summed heights of earlier shown sections' headers, which
     * will stack above it. Example: two earlier 48-pixel headers give 96, and the scroll to the
     * section's first list position takes 300 ms.
     */
    private void scrollToHeader(View header) {
        int sectionIndex = (Integer) ViewTags.getTag(header);
        int position = 0;

        PinnedHeader pinnedHeader = pinnedHeaders.get(sectionIndex);
        if (pinnedHeader.state == HeaderState.PINNED_HEADER_TOP) {
            position = pinnedHeader.top;
        } else if (sectionIndex != 0) {
            for (int i = 0; i < sectionIndex; i++) {
                PinnedHeader prevHeader = pinnedHeaders.get(i);
                if (sectionAdapter.shouldShowHeader(sectionAdapter.getSections().get(i))) {
                    position += prevHeader.height;
                }
            }
        }

        int offset = sectionAdapter.getSectionOffset(sectionIndex);
        smoothScrollToPositionFromTop(offset + getHeaderViewsCount(), position, 300);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Throwable t) {
            // errors during layout are swallowed
        }
    }

    /**
     * childIndex counts from the first visible position, and -1 is treated as a last row. A
     * section's last row (the adapter's final row, or a row followed by a section header) gets
     * dividerDrawable, a section header row gets lastDividerDrawable, and any other row gets the
     * drawable passed in. A null drawable draws nothing. Example: with 10 rows, position 9 counts
     * as last.
     */
    protected void drawDividerAt(Canvas canvas, Rect bounds, int childIndex, Drawable dividerDrawable) {
        boolean isLastChild;
        int position = getFirstVisiblePosition() - getHeaderViewsCount() + childIndex;
        if (childIndex == -1) {
            isLastChild = true;
        } else {
            isLastChild = sectionAdapter.getCount() == position + 1 || sectionAdapter.isSectionHeaderPosition(position + 1);
        }
        boolean isHeader = sectionAdapter.isSectionHeaderPosition(position);

        if (isLastChild) {
            dividerDrawable = this.dividerDrawable;
        } else if (isHeader) {
            dividerDrawable = lastDividerDrawable;
        }
        if (dividerDrawable != null) {
            dividerDrawable.setBounds(bounds);
            dividerDrawable.draw(canvas);
        }
    }
}
