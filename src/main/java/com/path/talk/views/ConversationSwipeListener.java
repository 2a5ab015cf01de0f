/*
 * Touch listener that lets the user drag a ListView conversation row to the right to reveal
 * actions drawn by a ConversationsBackgroundContainer. ACTION_DOWN finds the row under the finger
 * and its Conversation. ACTION_MOVE starts the swipe once the drag passes the touch slop mostly
 * horizontally, then moves the row and the container together. ACTION_UP or ACTION_CANCEL animates
 * the row back to zero. The end of that animation goes through CompleteAnimatorListener when an
 * action is pending, otherwise through ResetAnimatorListener; both call finishSwipe.
 */
package com.path.talk.views;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

import com.path.R;
import com.path.server.path.model2.Conversation;
import com.path.talk.views.messaging.ConversationsBackgroundContainer;

public class ConversationSwipeListener implements View.OnTouchListener {
    private View swipedView;
    /**
     * Holds the released row so finishSwipe can clear its highlight after the animation, because
     * swipedView is nulled as soon as the finger lifts.
     */
    private View previousView;

    private boolean swiping = false;
    private int viewWidth = 1;
    /**
     * Package-visible for CompleteAnimatorListener. It is not cleared on release, so it keeps the
     * last touched row's conversation.
     */
    Conversation conversation;

    private int position;
    private long animDuration;
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean swipeBlocked;

    private ViewPropertyAnimator animator;
    private ListView listView;
    /**
     * Package-visible so CompleteAnimatorListener can invoke it; it may be null.
     */
    SwipeCallback callback;
    private ConversationsBackgroundContainer container;

    private final Interpolator anticipateInterpolator = new AnticipateInterpolator();
    private final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private final AnimatorListenerAdapter resetListener = new ResetAnimatorListener(this);
    private final AnimatorListenerAdapter completeListener = new CompleteAnimatorListener(this);

    /**
     * Runs at the end of every release animation. It notifies the callback, removes the beige
     * highlight and returns the container's pending action.
     */
    final ConversationsBackgroundContainer.Action finishSwipe() {
        if (callback != null) {
            callback.onSwipeReset();
        }

        if (previousView != null) {
            previousView.setBackgroundDrawable(null);
            previousView = null;
        }

        // Gives back the list's right to intercept touches, undoing the request made when the
        // swipe started.
        listView.requestDisallowInterceptTouchEvent(false);
        return container.consumeAction();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeBlocked = !enabled;
    }

    public boolean isSwiping() {
        return swiping;
    }

    public ConversationSwipeListener(ConversationsBackgroundContainer container,
                                     ListView listView,
                                     SwipeCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        // touchSlop is the platform's scaled minimum drag distance, and animDuration is the system
        // medium animation time, used for every release animation.
        touchSlop = vc.getScaledTouchSlop();
        animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.listView = listView;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A blocked down records nothing. ACTION_MOVE also checks swipeBlocked, so no
                // swipe can start.
                if (swipeBlocked) {
                    break;
                }

                // Stops a release animation still running from the previous gesture before a new
                // row is picked.
                if (animator != null) {
                    animator.cancel();
                }

                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Raw screen coordinates minus the list's screen origin give list-local
                // coordinates, which is the space that child hit rects use. For example, raw (300,
                // 500) with the list at (0, 120) tests (300, 380).
                int x = (int) event.getRawX() - listViewCoords[0];
                int y = (int) event.getRawY() - listViewCoords[1];
                // Only visible children are scanned. If none contains the point, swipedView stays
                // as it was and nothing is recorded.
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        swipedView = child;
                        break;
                    }
                }

                if (swipedView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    position = listView.getPositionForView(swipedView);
                    // The adapter position selects the item, and the cast requires every adapter
                    // item to be a Conversation.
                    conversation = (Conversation) listView.getAdapter().getItem(position);
                }
                // Returning false lets the list still receive the down, so ordinary scrolling and
                // clicks keep working.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!swipeBlocked && conversation != null) {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();

                    float dX = currentX - downX;
                    float dY = currentY - downY;

                    // A swipe needs a rightward drag past the slop with vertical movement under
                    // half the horizontal. With a slop of 16 and dX of 40, a dY of 15 qualifies
                    // (15 < 20) but a dY of 25 does not.
                    if (dX > touchSlop && Math.abs(dY) < Math.abs(dX) / 2) {
                        // The setup runs once per gesture because swiping is set right after it.
                        if (!swiping && swipedView != null) {
                            // The read flag is true when there is no last message or the last
                            // message is read. It goes to startSwipe with the row's vertical
                            // bounds and the opening offset.
                            boolean isRead = conversation.getLastMessage() == null ||
                                    (conversation.getLastMessage() != null && conversation.getLastMessage().isRead());
                            swipedView.setBackgroundColor(swipedView.getContext().getResources().getColor(R.color.path_beige_background));
                            container.startSwipe(swipedView.getTop(), swipedView.getBottom(), dX, isRead);
                        }

                        swiping = true;
                        // Stops the list, and any parents it forwards to, from claiming the rest
                        // of the gesture as a scroll.
                        listView.requestDisallowInterceptTouchEvent(true);

                        // Cancel the list's own handling of this gesture
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        // A copy of the event is sent as ACTION_CANCEL, keeping its pointer index
                        // bits, so the list drops its own pending press or scroll. The copy is
                        // recycled because obtain takes it from a pool.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }

                    if (swiping && swipedView != null) {
                        // Leftward offsets are clamped to 0, so the row never moves left of its
                        // rest position. The container tracks the same offset.
                        swipedView.setTranslationX(dX > 0 ? dX : 0);
                        container.setDeltaX(dX > 0 ? dX : 0);
                        // Consumes the move while a swipe is active.
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (swipedView != null) {
                    float dX = event.getRawX() - downX;
                    // An action completes only if the container holds one, the swipe was active,
                    // the finger ended right of where it started and the position is valid. The
                    // row then snaps back with an anticipating motion, and
                    // CompleteAnimatorListener finishes the swipe.
                    if (container.hasAction() && swiping && dX > 0 && position != -1) {
                        animator = swipedView.animate()
                                .translationX(0)
                                .setDuration(animDuration)
                                .setInterpolator(anticipateInterpolator)
                                .setListener(completeListener);
                    } else {
                        // A row already back at x 0 gets no animation, so finishSwipe does not run
                        // on that path.
                        if (swipedView.getX() > 0) {
                            animator = swipedView.animate()
                                    .translationX(0)
                                    .setDuration(animDuration)
                                    .setInterpolator(decelerateInterpolator)
                                    .setListener(resetListener);
                        }
                    }
                }
                // State is cleared at once, not at the end of the animation, which is why
                // previousView keeps the row for finishSwipe.
                downX = 0;
                downY = 0;
                previousView = swipedView;
                swipedView = null;
                position = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture only slides the row back and never completes an action.
                if (swipedView != null && swiping) {
                    animator = swipedView.animate()
                            .translationX(0)
                            .setDuration(animDuration)
                            .setListener(resetListener);
                }
                downX = 0;
                downY = 0;
                previousView = swipedView;
                swipedView = null;
                position = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }
        }

        return false;
    }
}
