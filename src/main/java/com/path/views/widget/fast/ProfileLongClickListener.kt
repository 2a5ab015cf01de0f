/*
 * Long-pressing the profile photo opens a photo dialog for the comment's author, returning false
 * when no comment or user is bound.
 */
package com.path.views.widget.fast

import android.view.View
import com.path.base.activities.PhotoDialogBuilder

internal class ProfileLongClickListener(private val commentView: FastCommentView) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (commentView.comment != null) {
            (commentView.comment!!.user)?.apply {
                PhotoDialogBuilder(commentView.context, commentView.profilePhoto).withProfilePhoto(this).show()
                return true
            }
        }
        return false
    }
}
