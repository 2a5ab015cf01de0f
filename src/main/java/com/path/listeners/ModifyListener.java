/*
 * Serializable callback with separate notifications for a change and for a clear.
 */
package com.path.listeners;

import java.io.Serializable;

public interface ModifyListener
    extends Serializable
{
    public static final long serialVersionUID = 1L;
    public abstract void onChanged();

    public abstract void onCleared();
}
