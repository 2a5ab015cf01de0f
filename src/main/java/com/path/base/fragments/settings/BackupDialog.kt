/*
 * Asks for an email address and requests a backup for it. Send first validates the address. It
 * then runs the request on the io scheduler and handles the result on the main thread. While the
 * request runs, the dialog shows progress and cannot be cancelled. onSuccess gets the response,
 * while onFail runs if the response is null or every attempt errors. After either callback,
 * progress is hidden and the dialog is dismissed.
 */
package com.path.base.fragments.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.path.PathApiClient
import com.path.R
import com.path.base.dialog.ToastHelper
import com.path.base.util.EmailSuggestionStore
import com.path.server.path.response2.BackupResponse

import java.util.concurrent.Callable

import java8.util.Optional
import java8.util.function.Consumer

class BackupDialog(context: Context, val onSuccess: (BackupResponse) -> Unit, val onFail: () -> Unit) :
    Dialog(context) {
    /**
     * The views are looked up lazily because findViewById finds them only after setContentView in
     * onCreate.
     */
    private val root: View by lazy { findViewById<View>(R.id.root)!! }
    private val closeButton: ImageView by lazy { findViewById<ImageView>(R.id.close_button)!! }
    private val sendButton: TextView by lazy { findViewById<TextView>(R.id.send_button)!! }
    private val emailInput: EditText by lazy { findViewById<EditText>(R.id.email_input)!! }
    private val progress: View by lazy { findViewById<View>(R.id.progress)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.backup_dialog)
        closeButton.setOnClickListener {
            dismiss()
        }
        sendButton.setOnClickListener {
            val email = emailInput.text.toString().trim()
            if (EmailSuggestionStore.isValidEmail(email)) {
                // A null response is wrapped as an empty Optional, since RxJava 2 rejects null
                // values from fromCallable.
                io.reactivex.Observable.fromCallable(Callable { Optional.ofNullable(PathApiClient.getInstance().requestBackup(email)) })
                    .retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(io.reactivex.functions.Consumer {
                        setCancelable(false)
                        progress.visibility = View.VISIBLE
                    }).doFinally(io.reactivex.functions.Action {
                        progress.visibility = View.GONE
                        setCancelable(true)
                        dismiss()
                    }).subscribe(io.reactivex.functions.Consumer { result: Optional<BackupResponse> ->
                        result.ifPresentOrElse(Consumer { onSuccess(result.get()) }, Runnable { onFail() })
                    }, io.reactivex.functions.Consumer { onFail() })

            } else {
                ToastHelper.showResource(R.string.invalid_email)
            }
        }
        window!!.setBackgroundDrawable(null)
    }
}
