/*
 * Orders Prioritized runnables by descending priority, so the priority queue's head is the
 * highest-priority task; equal priorities compare as 0 and keep no defined order between them.
 */
package com.path.common.util.sync;

import java.util.Comparator;

class TaskComparator implements Comparator {
    final PriorityExecutor executor;

    TaskComparator(PriorityExecutor executor) {
        this.executor = executor;
    }

    public int compare(Object lhs, Object rhs) {
        return compareTasks((Runnable)lhs, (Runnable)rhs);
    }

    public int compareTasks(Runnable lhs, Runnable rhs) {
        Prioritized item1 = (Prioritized)lhs;
        Prioritized item2 = (Prioritized)rhs;

        // Example: priorities 5 and 3 give -1, putting the 5 ahead.
        if(item1.getItemPriority() > item2.getItemPriority()) {
            return -1;
        } else if(item1.getItemPriority() < item2.getItemPriority()) {
            return 1;
        } else {
            return 0;
        }
    }
}
