package com.path.di.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Looks up the views the generated agents bind, by resource id or, when the id is -1, by the id's name.
 */
public class InjectViewProvider {

    private final View root;
    private final Activity activity;
    private final Dialog dialog;

    public InjectViewProvider(View root) {
        this.root = root;
        this.activity = null;
        this.dialog = null;
    }

    public InjectViewProvider(Activity activity) {
        this.root = null;
        this.activity = activity;
        this.dialog = null;
    }

    public InjectViewProvider(Dialog dialog) {
        this.root = null;
        this.activity = null;
        this.dialog = dialog;
    }

    private Context getContext() {
        if (activity != null) {
            return activity;
        }
        if (dialog != null) {
            return dialog.getContext();
        }
        return root.getContext();
    }

    public View getView(int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        if (dialog != null) {
            return dialog.findViewById(id);
        }
        return root == null ? null : root.findViewById(id);
    }

    private int resolveId(int id, String name) {
        if (id != -1 || name == null) {
            return id;
        }
        Context context = getContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * The view or null when the layout has none under that id. A non-null parent is searched instead of the
     * provider's own root.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(Class<T> type, int id, String name, View parent) {
        int resolved = resolveId(id, name);
        if (resolved == 0 || resolved == -1) {
            return null;
        }
        View view = parent != null ? parent.findViewById(resolved) : getView(resolved);
        if (view != null && !type.isInstance(view)) {
            throw new ClassCastException("view " + name + " is a " + view.getClass().getName() + ", not a " + type.getName());
        }
        return (T) view;
    }

    /**
     * Like {@link #findView} for views the class cannot do without: a missing view is an error.
     */
    public <T> T provideView(Class<T> type, int id, String name, View parent) {
        T view = findView(type, id, name, parent);
        if (view == null) {
            throw new IllegalStateException("required view " + (name != null ? name : String.valueOf(id)) + " not found");
        }
        return view;
    }

    public <T> T injectView(Class<T> type, int id) {
        return findView(type, id, null, null);
    }
}
