/*
 * Long-pressing a FastCommentView copies the comment body to the system clipboard as plain text,
 * after converting its HTML markup, and then shows a confirmation toast.
 */
package com.path.views.widget.fast

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.view.View
import com.path.R
import com.path.base.dialog.ToastHelper
import com.path.common.util.view.HtmlSpanner

internal object CommentCopyListener2 : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (v !is FastCommentView)
            return false
        // Returns false when the view is not a comment view, or the body is null or empty, so the
        // press stays unhandled.
        v.comment?.body?.apply {
            if (TextUtils.isEmpty(this)) return false
            HtmlSpanner.toSpannedText(this).toString().let {
                (v.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText(it, it))
            }
            ToastHelper.showResource(R.string.copied_to_clipboard)
            return true
        }
        return false
    }
}
