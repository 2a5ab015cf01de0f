/*
 * Per-thread stacks of timer names, start times and labels for nested timers.
 */
package com.path.base.util.performance;

import java.util.Stack;

class ThreadTimerState {
    Stack<String> names = new Stack<String>();
    Stack<Long> startTimes = new Stack<Long>();
    Stack<OperationLabel> labels = new Stack<OperationLabel>();
}
