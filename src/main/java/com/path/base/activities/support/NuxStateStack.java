/*
 * Keeps a stack of integer states together with a pending state and a last state, where 0 means
 * none. A push clears both. A pop can carry the last state over as the pending one. rewindTo and
 * replaceStack rebuild the stack around the current top.
 */
package com.path.base.activities.support;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.common.util.Logger;

import java.util.LinkedList;

/*
pending stack state stored as "<pending>;<previousStates>" [comma delimited]
 */
public class NuxStateStack {
    final NuxSession session;

    private int pendingState;
    private LinkedList<Integer> stateStack;
    private int lastState;

    public NuxStateStack(NuxSession session) {
        this.session = session;
        pendingState = 0;
        stateStack = new LinkedList<>();
    }

    public void push(int state) {
        Logger.log("NUX_DEBUG - state: %s", toString());
        stateStack.addLast(state);
        pendingState = lastState = 0;
        Logger.log("NUX_DEBUG - state: %s", toString());
    }

    public void pop(boolean maintainState) {
        Logger.log("NUX_DEBUG - state: %s", toString());
        if (stateStack.size() > 0) {
            stateStack.removeLast();
        }

        // For example, with lastState 4 and maintainState true, pop leaves the pending state at 4;
        // otherwise it becomes 0. lastState is cleared in both cases.
        if (maintainState && lastState != 0) {
            pendingState = lastState;
        } else {
            pendingState = 0;
        }

        lastState = 0;
        Logger.log("NUX_DEBUG - state:" + toString());
    }

    public void reset() {
        pendingState = 0;
        stateStack.clear();
    }

    public int peek() {
        Logger.log("NUX_DEBUG - state: %s", toString());
        if (stateStack.size() == 0) {
            // -1 marks an empty stack, so a stored -1 cannot be told apart from an empty stack.
            return -1;
        } else {
            return stateStack.peekLast();
        }
    }

    @Override
    public String toString() {
        // For example, pending 3 with stack [1, 2] gives 3;1,2, with a comma after every entry.
        return pendingState + ";" + encodeStack();
    }

    public String encodeStack() {
        PooledStringBuilder builder = StringBuilderPool.getInstance().get();

        for (Integer aStateStack : stateStack) {
            builder.append(aStateStack.toString()).append(",");
        }

        return builder.toString();
    }

    public int consumePendingState() {
        int state = pendingState;
        if (state != 0) {
            pendingState = 0;
        }

        return state;
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void rewindTo(int state) {
        pendingState = 0;
        int current = peek();
        if (current == -1) {
            return; // stack is empty
        }
        stateStack.removeLast();
        // Pops down to and including the first occurrence of state. For example, [1,2,3,4] rewound
        // to 2 leaves [1] here and becomes [1,2,4] after the two pushes. If state is absent, the
        // stack is emptied.
        while (stateStack.size() > 0 && stateStack.removeLast() != state) {
        }
        push(state);
        push(current);
    }

    public void replaceStack(int... newStack) {
        int current = peek();
        reset();
        for (int state: newStack) {
            push(state);
        }
        // The old top goes back on top of the new stack; for example, [5,7] replaced with (1,2)
        // becomes [1,2,7].
        if (current != -1) {
                push(current);
        }
    }
}
