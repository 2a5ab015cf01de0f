/*
 * Stand-in for the Leanplum SDK's VariableCallback: told a Var's value when Leanplum has it.
 */
package com.leanplum.callbacks;

import com.leanplum.Var;

public abstract class VariableCallback<T> {
    public abstract void handle(Var<T> variable);
}
