/*
 * Collects the email and password for a new account in the sign-up flow and mirrors both fields
 * into the shared NuxSession through observers that refreshObservers can re-sync. Validation
 * checks email presence and format, then password presence and length. A confirmation dialog lets
 * the user edit the email before account creation runs on a background task. That task creates the
 * user, logs in and updates settings, then runs best-effort follow-ups, and its onFinally either
 * finishes with RESULT_OK or logs out and shows an alert chosen by failure type. Listeners on the
 * password field manage its margin, underline colour and a timed peek.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.UserSession.UserSessionException;
import com.path.activities.support.NuxSession;
import com.path.controllers.SettingsController;
import com.path.dialogs.LowFriendsDialog;
import com.path.dialogs.SafeDialog;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.User;
import com.path.server.path.response2.SettingsResponse.Settings;
import com.path.base.tasks.BackgroundTask;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.TextWatcherAdapter;
import com.path.util.ActivityHelper;
import com.path.util.AnalyticsReporter.Event;
import com.path.common.util.bugs.ErrorReporting;
import com.path.util.Validator;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Objects;
import com.path.util.network.HttpResponseExceptionWithBody;
import com.path.views.observable.TextViewObserver;
import com.path.views.observable.ViewDataObserver;

import org.apache.http.client.HttpResponseException;

import java.util.Map;

import roboguice.inject.InjectView;

public class NuxSignUpLoginActivity extends NuxSignUpActivity {
  /**
   * Extra key read by shouldAutoSubmit; intentForAutoSubmit sets it to true so that onCreate calls
   * submit as soon as the screen is built.
   */
  private static final String autoSubmitExtra = "auto_submit";
  public static Intent intentFor(Context context) {
    return new Intent(context, NuxSignUpLoginActivity.class);
  }
  public static Intent intentForAutoSubmit(Context context) {
    return new Intent(context, NuxSignUpLoginActivity.class).putExtra(autoSubmitExtra, true);
  }
  /**
   * Returns false when the extra is absent, and also when reading the intent throws anything, so a
   * missing or unreadable intent never auto-submits.
   */
  public boolean shouldAutoSubmit() {
    try {
      Intent intent = getIntent();
      return intent.getBooleanExtra(autoSubmitExtra, false);
    } catch (Throwable e ){
      return false;
    }
  }
  @InjectView(R.id.login_email) EditText emailField;
  @InjectView(R.id.login_password) EditText passwordField;
  @InjectView(R.id.password_peek) View peekButton;
  @InjectView(R.id.password_underline) View passwordUnderline;
  @Inject LowFriendsDialog lowFriendsDialog;
  @Inject FacebookHandler facebookHandler;

  NuxSession session;
  /**
   * Pixel right margin given to the password field only while it holds text, which leaves room for
   * the peek button; set in onCreate and read by passwordTextWatcher.
   */
  int passwordRightMargin;

  /**
   * Built lazily by getConfirmDialog on first use and reused for every later showing.
   */
  private Dialog confirmDialog;
  private EditText dialogEmailField;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nux_sign_up_login);
    passwordRightMargin = getResources().getDimensionPixelOffset(R.dimen.nux_login_password_maxlines_2_right_margin);
    // Shared session object whose fields are read and written by the observers, by validation and
    // by CreateAccountBackgroundTask.
    session = NuxSession.getInstance();
    getSupportActionBar().setTitle(User.createFullName(session.firstName, session.lastName));
    setActionBarNext(R.string.create_account);
    bindListeners();
    // Auto-submit runs only after bindListeners, so the field observers and listeners are
    // registered before submit is called.
    if (shouldAutoSubmit()) {
      submit();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.pop_in_back_info, R.anim.pop_out_back_nux);
  }

  /**
   * Keyed by view id for the two login fields and by the dialog layout id for the dialog email
   * field; the dialog observer looks up the login_email entry to refresh the main field.
   */
  final Map<Integer, ViewDataObserver> observers = Maps.newHashMap();
  @Override
  protected void refreshObservers() {
    for (ViewDataObserver observer : observers.values()) {
      observer.notifyDataSetChanged();
    }
  }

  @Override
  protected Dialog createValidationDialog() {

    if (session.emailAddress == null || session.emailAddress.length() == 0) {
      return createErrorDialog(R.string.no_email, R.string.no_email_message, true, emailField);
    } else if (!Validator.isValidEmail(session.emailAddress)) {
      return createErrorDialog(R.string.invalid_email, R.string.invalid_email_message, true, emailField);
    } else if (session.password == null || session.password.length() == 0) {
      return createErrorDialog(R.string.no_password, R.string.no_password_message, false, passwordField);
    } else if (session.password.length() < 6) {
      return createErrorDialog(R.string.invalid_password, R.string.invalid_password_message, false, passwordField);
    }

    return null;
  }

  @Override
  protected void showConfirmDialog() {
    SafeDialog.show(getConfirmDialog());
  }

  private void bindListeners() {
    // Each observer bridges one field to a session value: getValue reads the session and setValue
    // writes the field's new text back into it.
    observers.put(emailField.getId(), new TextViewObserver(emailField) {
      @Override protected Object getValue() {
        return getEmail();
      }
      @Override protected void setValue(Object newValue) {
        setEmail((String)newValue);
      }
      protected void setEmail(String email) {
        session.emailAddress = email;
      }
      protected String getEmail() {
        return session.emailAddress;
      }
    });
    observers.put(passwordField.getId(), new TextViewObserver(passwordField) {
      @Override protected Object getValue() {
        return getPassword();
      }
      @Override protected void setValue(Object newValue) {
        setPassword((String)newValue);
      }
      protected void setPassword(String password) {
        session.password = password;
      }
      protected String getPassword() {
        return session.password;
      }
    });
    passwordField.setOnEditorActionListener(passwordEditorListener);
    passwordField.addTextChangedListener(passwordTextWatcher);
    passwordField.setOnFocusChangeListener(passwordFocusListener);
    peekButton.setOnClickListener(peekClickListener);
  }

  private Dialog getConfirmDialog() {
    // The dialog observer is added only on first build, so observers never holds more than one
    // entry for the dialog.
    if (confirmDialog == null) {
      View messageLayout = getLayoutInflater().inflate(R.layout.nux_signup_dialog, null);
      confirmDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.uh_oh)
        .setMessage(R.string.cant_find_account)
        .setView(messageLayout)
        .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startAccountCreation();
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create();
      dialogEmailField = (EditText)messageLayout.findViewById(R.id.nux_signup_dialog_email);
      observers.put(R.layout.nux_signup_dialog, new TextViewObserver(dialogEmailField) {
        @Override protected Object getValue() {
          return getEmail();
        }
        @Override protected void setValue(Object newValue) {
          setEmail((String)newValue);
        }
        protected void setEmail(String email) {
          session.emailAddress = email;
          // After a dialog edit the main login email observer is refreshed, so both fields show
          // the same address.
          observers.get(R.id.login_email).notifyDataSetChanged();
        }
        protected String getEmail() {
          return session.emailAddress;
        }
      });
    }
    // Each showing re-syncs the dialog field from the session and puts the cursor at the end,
    // because the main email may have changed since the dialog was last shown.
    dialogEmailField.setText(session.emailAddress);
    dialogEmailField.setSelection(dialogEmailField.getText().length());
    return confirmDialog;
  }

  final void startAccountCreation() {
    new CreateAccountBackgroundTask(this).execute();
  }

  final void finishWithResult() {
    // Result code 1 differs from RESULT_OK (-1); it is used only when the account exists but login
    // failed and the user dismisses the alert.
    setResult(1);
    finish();
  }

  class CreateAccountBackgroundTask extends BackgroundTask<Void> {
    /**
     * Set by onFailure and checked by onFinally to choose between the success path and the error
     * alerts.
     */
    private Throwable failure;
    final NuxSignUpLoginActivity activity;
    public CreateAccountBackgroundTask(NuxSignUpLoginActivity activity) {
      super(activity, activity.getString(R.string.creating_account));
      this.activity = activity;
    }

    @Override public Void call() throws UserSessionException {
      failure = null;
      User user;
      // Not inside a try, so a createUser failure reaches onFailure unwrapped, which lets
      // onFinally recognise a 403 HttpResponseExceptionWithBody.
      user = activity.getHelper().webServiceClient.createUser(activity.session);

      try {
        // Waits 1000 ms after creation, then authenticates with the new username and the session
        // password and logs that session in.
        Thread.sleep(1000);
        activity.getHelper().getSessionManager().login(activity.getHelper().webServiceClient.authenticate(user.getUsername(), activity.session.password));
        Settings settings = new Settings();
        settings.setRunNux(false);
        activity.getHelper().webServiceClient.updateSettings(settings);
        activity.getHelper().userSession.reload();
      } catch (Throwable e) {
        // Any failure from the pause through the session reload is wrapped, and onFinally then
        // logs out the partial session and shows the alert that finishes with result 1.
        throw new UserSessionException("Sign Up: Unable to log new user in", e);
      }

      try {
        // From here every step is best-effort: each catches and reports its own error, so one
        // failure neither stops the later steps nor marks sign-up as failed.
        activity.getHelper().getAnalyticsReporter().track(Event.UserAccountCreated, "distinct_id", user.getId());
      } catch (Throwable t) {//if we can't track, just don't..
        ErrorReporting.report("Sign Up: Could not send NUX analytics", t);
      }
      try {
        activity.getHelper().webServiceClient.uploadCover(activity.session.getLocalCoverUri(), activity.session.coverNum, true);
      } catch (Throwable es) {
        ErrorReporting.report("Sign Up: Could not upload cover", es);
      }
      try {
        Uri userImageUri = activity.session.getLocalUserImageUri();
        // The profile photo is uploaded only when the session has a local image; the cover above
        // is uploaded unconditionally.
        if (userImageUri != null) {
          activity.getHelper().webServiceClient.uploadProfilePhoto(userImageUri);
        }
      } catch (Throwable es) {
        ErrorReporting.report("Sign Up: Could not upload profile photo", es);
      }
      try {
        // Stores the Facebook token against the new user's id and session token, only when the
        // handler already holds an access token.
        if (activity.facebookHandler.hasAccessToken()) {
          activity.facebookHandler.saveToken(activity.getHelper().userSession.getUserId(), activity.getHelper().userSession.getToken());
        }
      } catch (Throwable es) {
        ErrorReporting.report("Sign Up: Could not save Facebook token", es);
      }

      try {
        SettingsController.getInstance().fetchSettings(true);
      } catch (Throwable t) {
        ErrorReporting.report("Sign Up: Could not fetch settings", t);
      }

      try {
        GetSupportedFeaturesPrefetcher.getInstance().setFeatures(GetSupportedFeaturesPrefetcher.getInstance().loadFeatures());
      } catch (Throwable t) {
        // If loading features throws, defaults are set instead, so this step always leaves a
        // feature set in place.
        GetSupportedFeaturesPrefetcher.getInstance().setFeatures(Features.getDefaults());
      }

      return null;
    }

    @Override
    public void onFailure(Throwable p1) {
      failure = p1;
    }

    @Override public void onFinally() {
      super.onFinally();
      // Success path: resets the low-friends dialog, marks the user as new and returns RESULT_OK
      // to the caller.
      if (failure == null) {
        activity.lowFriendsDialog.reset();
        activity.getHelper().userSession.setNewUser(true);
        activity.setResult(RESULT_OK);
        activity.finish();
      } else {
        // Logs out any session that was partly set up; for example, if authenticate succeeded but
        // updateSettings threw, the user would otherwise stay logged in after a failed sign-up.
        if (activity.getHelper().userSession.isLoggedIn()) {
          activity.getHelper().getSessionManager().logout();
        }
        if (failure instanceof HttpResponseExceptionWithBody && ((HttpResponseException)failure).getStatusCode() == 403) {
          // Shows the server's error text when one can be extracted, falling back to the
          // no_create_user_403 string.
          activity.getHelper().showAlert(activity.getString(R.string.uh_oh), Objects.firstNonNull(ActivityHelper.getErrorMessage(failure), activity.getString(R.string.no_create_user_403)));
        } else if (failure instanceof UserSessionException) {
          activity.getHelper().logError(failure);
          activity.getHelper().userSession.setNewUser(true);
          Dialog dialog = ActivityHelper.createAlertDialog((Context) getActivity(), activity.getString(R.string.uh_oh), activity.getString(R.string.login_anyway));
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              activity.finishWithResult();
            }
          });
          SafeDialog.show(dialog);
        } else {
          activity.getHelper().logError(failure);
          activity.getHelper().showAlert(activity.getString(R.string.uh_oh), activity.getString(R.string.had_trouble_creating));
        }
      }
    }

    /**
     * Left empty because all completion handling is in onFinally, which runs for both outcomes.
     */
    @Override public void onSuccess(Void result) {}
  }


  //ONLY AFFECT THE UI IN THIS CLASS, ALL MODIFICATIONS TO THE MODEL SHOULD GO THROUGH A VIEW THAT HAS AN OBSERVER
  private final TextWatcher passwordTextWatcher = new TextWatcherAdapter() {
    private final NuxSignUpLoginActivity activity = NuxSignUpLoginActivity.this;
    @Override
    public void afterTextChanged(Editable s) {
      // Margin is zero when empty; typing the first character sets it to passwordRightMargin and
      // shows the peek button, and deleting the last character reverts both. Layout params are
      // reset only when the margin actually changes, not on every keystroke.
      int rightMargin = 0;
      if (s != null && s.toString().length() > 0) {
        rightMargin = activity.passwordRightMargin;
        activity.peekButton.setVisibility(View.VISIBLE);
      } else {
        activity.peekButton.setVisibility(View.GONE);
      }
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)activity.passwordField.getLayoutParams();
      if (params.rightMargin != rightMargin) {
        params.rightMargin = rightMargin;
        activity.passwordField.setLayoutParams(params);
      }
    }
  };

  private final View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
    NuxSignUpLoginActivity activity = NuxSignUpLoginActivity.this;
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if (view == activity.passwordField) {
        // Underline is green while the password field has focus and red otherwise.
        activity.passwordUnderline.setBackgroundResource(hasFocus ? R.drawable.separator_line_green : R.drawable.separator_line_red);
      }
    }
  };

  private final TextView.OnEditorActionListener passwordEditorListener = new TextView.OnEditorActionListener() {
    private final NuxSignUpLoginActivity activity = NuxSignUpLoginActivity.this;

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
      // The keyboard Done action on the password field calls attemptSubmit(true) and consumes the
      // event; any other action returns false and gets default handling.
      if (textView == activity.passwordField && id == EditorInfo.IME_ACTION_DONE) {
        attemptSubmit(true);
        return true;
      }
      return false;
    }
  };

  private final View.OnClickListener peekClickListener = new View.OnClickListener() {
    private final NuxSignUpLoginActivity activity = NuxSignUpLoginActivity.this;
    @Override
    public void onClick(final View view) {
      if (view == activity.peekButton) {
        activity.getHelper().getAnalyticsReporter().trackEvent(Event.NUXSignUpCardPeekButton);
        // Reveals the password as plain text, then schedules hideRunnable on the view's handler to
        // mask it again after 800 ms.
        togglePasswordVisibility(true);
        view.getHandler().postDelayed(hideRunnable, 800);
      }
    }

    final void togglePasswordVisibility(boolean show) {
      // Selection is read before the transformation method is swapped and restored afterwards, so
      // the cursor stays where it was when the text is shown or masked.
      int selectionStart = activity.passwordField.getSelectionStart();
      int selectionEnd = activity.passwordField.getSelectionEnd();
      activity.passwordField.setTransformationMethod(show ?
        null
        :
        PasswordTransformationMethod.getInstance());
      activity.passwordField.setSelection(selectionStart, selectionEnd);
    }

    private final Runnable hideRunnable = new Runnable() {
      @Override
      public void run() {
        togglePasswordVisibility(false);
      }
    };
  };
}
