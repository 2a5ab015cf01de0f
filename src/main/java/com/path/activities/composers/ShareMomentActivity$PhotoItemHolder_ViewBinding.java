/*
 * Assigns a ShareMomentActivity.PhotoItemHolder's image, delete and edit views by looking them up
 * by id under a row view, and unbind sets those fields and the stored target back to null.
 */
package com.path.activities.composers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ShareMomentActivity$PhotoItemHolder_ViewBinding implements Unbinder {
    private ShareMomentActivity.PhotoItemHolder target;

    public ShareMomentActivity$PhotoItemHolder_ViewBinding(ShareMomentActivity.PhotoItemHolder target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException naming the field if the id is
        // missing or the view has the wrong class.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ImageView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareMomentActivity.PhotoItemHolder target = this.target;
        this.target = null;
        target.imageView = null;
        target.deleteBtn = null;
        target.editBtn = null;
    }

}
