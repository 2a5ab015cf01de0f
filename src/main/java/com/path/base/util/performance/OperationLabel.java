/*
 * Names the laps of a labelled timer as name_count, counting up from 0 with each increment.
 */
package com.path.base.util.performance;

class OperationLabel {
    private int count = 0;
    private String name;

    public OperationLabel(String name) {
        this.name = name;
        this.count = 0;
    }

    @Override
    public String toString() {
        return name + "_" + count;
    }

    public OperationLabel increment() {
        count++;
        return this;
    }
}
