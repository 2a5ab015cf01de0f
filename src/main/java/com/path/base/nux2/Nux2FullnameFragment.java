/*
 * Collects the user's full name, birthday and gender for sign-up into the NuxSession singleton,
 * validates them, runs sign-up and then moves on. Click listeners and the name watcher are built
 * in the constructor; observers for gender, name and birthday are wired to the bound views in
 * onViewCreated. onResume restores the gender checks and the name from the session. After sign-up,
 * completeSignup sets user-session flags and proceed either opens the find-friends step or
 * finishes the activity.
 */
package com.path.base.nux2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.nux.NuxCoverUtils;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.observable.DateObserver;
import com.path.base.views.observable.ValueObserver;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.User;

import java.util.Map;

public class Nux2FullnameFragment extends Nux2BaseFragment implements NuxValidatable {
    @BindView(R.id.nux2_skip_contact_upload) protected TextView skipContactUpload;
    @BindView(R.id.nux_signup_fullname) EditText fullName;
    @BindView(R.id.nux_signup_birthday_picker)  protected TextView birthdayPicker;
    @BindView(R.id.nux_signup_fullname_gender) protected View genderBar;
    @BindView(R.id.next_btn) protected TextView thatsMe;

    @BindView(R.id.nux_signup_fullname_male) protected CheckedTextView male;
    @BindView(R.id.nux_signup_fullname_female) protected CheckedTextView female;

    /**
     * Chooses in proceed between opening the find-friends step and finishing with RESULT_OK.
     */
    boolean fromFindFriends;

    /**
     * Keyed by view id: the gender selector under the male view's id, the name observer under the
     * name field's id.
     */
    private final Map<Integer, ValueObserver> observersById = Maps.newHashMap();
    /**
     * Set only while validateInputs moves focus to the birthday field, so its focus listener does
     * not open the date dialog.
     */
    private volatile boolean focusSuppressed = false;
    private final View.OnClickListener clickListener;
    private TextWatcher nameWatcher;

    /**
     * Listeners are built here, once per instance, so they already exist when getNuxPreferences
     * attaches them.
     */
    public Nux2FullnameFragment() {
        clickListener = new FullnameClickListener(this);
        nameWatcher = new FullnameTextWatcher(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nux2_fullname_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cover is chosen only while coverNum is not positive, so one already set is kept.
        if (NuxSession.getInstance().coverNum <= 0) {
            NuxSession.getInstance().coverNum = NuxCoverUtils.randomCoverId();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNuxPreferences();
        // The keyboard is shown for the name field only when the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getHelper().showKeyboard((View) fullName);
        }
    }

    private void getNuxPreferences() {
        thatsMe.setText(R.string.nux_final_confirmation);
        thatsMe.setOnClickListener(clickListener);
        skipContactUpload.setOnClickListener(clickListener);

        // Styles reflect the checked state at setup time: black text when checked, light grey
        // otherwise.
        male.setTextAppearance(getContext(),
                male.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
        female.setTextAppearance(getContext(),
                female.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);

        observersById.put(R.id.nux_signup_fullname_male, new GenderSelector(this, male, female));
        observersById.put(R.id.nux_signup_fullname, new FullnameObserver(this, fullName));

        fullName.addTextChangedListener(nameWatcher);

        // Starts from the date 1,1,1 and refreshes at once. A click always opens the dialog;
        // gaining focus opens it only while focusSuppressed is false.
        final DateObserver birthdayObserver = new BirthdayObserver(this, getContext(), new DateObserver.TheDate(1, 1, 1), R.string.settings_me_birthday, false);
        birthdayObserver.refresh();
        birthdayPicker.setOnFocusChangeListener((edit, hasFocus) -> onBirthdayFocusChanged(birthdayObserver, edit, hasFocus));
        birthdayPicker.setOnClickListener(view -> onBirthdayClicked(birthdayObserver, view));
    }

    private void onBirthdayFocusChanged(DateObserver birthdayObserver, View edit, boolean hasFocus) {
        if(hasFocus && !focusSuppressed) {
            birthdayObserver.showDialog();
        }
    }

    private static void onBirthdayClicked(DateObserver birthdayObserver, View edit) {
        birthdayObserver.showDialog();
    }

    /**
     * Checks the session values, not the fields, and tests name and birthday independently so both
     * errors can show at once. A missing gender is set to unspecified and does not fail
     * validation.
     */
    final boolean validateInputs() {
        final NuxSession nuxSession = NuxSession.getInstance();
        boolean error = false;
        if(nuxSession.fullName == null || nuxSession.fullName.length() == 0) {
            fullName.setError(getString(R.string.nux_invalid_fullname));
            error = true;
        }

        if(nuxSession.birthday == null) {
            birthdayPicker.setError(getString(R.string.nux_invalid_empty_birthdate));
            // keeps the focus listener from opening the date dialog
            focusSuppressed = true;
            birthdayPicker.requestFocus();
            focusSuppressed = false;
            error = true;
        }

        if(nuxSession.gender == null) {
            nuxSession.gender = User.Gender.unspecified;
        }

        return !error;
    }

    @Override
    public void onResume() {
        super.onResume();
        final NuxSession nuxSession = NuxSession.getInstance();
        // Male checks male and leaves female as is; unspecified leaves both views unchanged.
        if(nuxSession.gender == User.Gender.male) {
            male.setChecked(true);
        } else if(nuxSession.gender == User.Gender.female) {
            // For female, male is unchecked and female is checked.
            male.setChecked(false);
            female.setChecked(true);
        } else if(nuxSession.gender == null) {
            nuxSession.gender = User.Gender.unspecified;
        }

        // Refills the name from the session and hides the progress shown by saveAndContinue.
        fullName.setText(nuxSession.fullName);
        hideProgress();
    }

    final void saveAndContinue() {
        showProgress();
        new SignUpTask(this).execute();
    }

    private void saveFullName(String fullname) {
        showAlert(11, fullname);
    }

    final void skipContactUpload() {
        showAlert(14, null);
    }

    /**
     * Order: track completion, sync state, schedule the promotion, set the user-session flags,
     * record the email as a previous login, then proceed.
     */
    final void completeSignup() {
        final AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        reporter.track(AnalyticsReporter.Event.NUXProfileCardCompleted);

        syncNuxState();
        NuxFlowController.getInstance().scheduleMyPathPromotion();

        final UserSession session = UserSession.getInstance();
        session.setRunNux(true);
        session.setPerformingPostSignUpNux(true);
        session.setShowAllNotifsDisabled(true);
        session.markNuxCompleted();

        App.addPreviousLogin(NuxSession.getInstance().emailAddress);

        proceed();
    }

    @Override
    protected void proceed() {
        if (!fromFindFriends) {
            navigateTo(new Nux2FindFriendFragment());
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
