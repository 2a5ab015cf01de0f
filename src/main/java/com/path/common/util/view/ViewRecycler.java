/*
 * Walks a view tree depth first, children before their parent. Recyclable views get recycle()
 * followed by a redraw request, and ImageViews have any RxJava Disposable stored under the
 * image_subs tag disposed.
 */
package com.path.common.util.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;

public class ViewRecycler {
    public static void recycleView(View view) {
        // A null view ends that branch, and a null child inside a ViewGroup is handled the same
        // way.
        if(view == null) {
            return;
        }

        if(view instanceof ViewGroup) {
            for(int i=0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView( ((ViewGroup) view).getChildAt(i) );
            }
        }

        if(view instanceof Recyclable) {
            ((Recyclable)view).recycle();
            // invalidate() asks the view to redraw after its resources were released.
            view.invalidate();
        }
        if (view instanceof ImageView) {
            Object subscriptionObject = view.getTag(R.id.image_subs);
            // the tag is cleared before dispose() runs, so the view no longer refers to the object
            if(subscriptionObject instanceof io.reactivex.disposables.Disposable) {
                view.setTag(R.id.image_subs, null);
                ((io.reactivex.disposables.Disposable)subscriptionObject).dispose();
            }

        }
    }
}
