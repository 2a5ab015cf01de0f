/*
 * Collects the profile details of signup: full name, optional gender and birthday, each kept in
 * the shared NuxSession through the observers set up in setUpViews. applyButtonTexts restores the
 * fields from the session and leaves the next button without a listener while the name is empty.
 * validateFields checks the session values, and submitFullName runs a single registered
 * CreateAccountTask. finishProfile sets the post-signup user-session flags, records the email as a
 * previous login and dismisses the card.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.popover.PopoverNoDrag;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.observable.DateObserver;
import com.path.base.views.observable.ValueObserver;
import com.path.base.views.widget.BasicButton;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.User;

import java.util.Map;

public class NuxSignupFullNameCardFragment extends NuxPopoverCardFragment implements PopoverNoDrag {
    ImageView photoView;

    @BindView(R.id.nux_signup_fullname)
    EditText fullName;

    @BindView(R.id.nux_signup_fullname_male)
    protected CheckedTextView male;

    @BindView(R.id.nux_signup_fullname_female)
    protected CheckedTextView female;

    @BindView(R.id.nux_signup_fullname_gender)
    protected View genderBar;

    @BindView(R.id.nux_signup_birthday_picker)
    protected TextView birthdayPicker;

    /**
     * Observers keyed by the view id they watch: the male checkbox id for gender and the full-name
     * id for the name.
     */
    private final Map<Integer, ValueObserver> fieldObservers = Maps.newHashMap();

    NuxSession session = NuxSession.getInstance();

    boolean canConfirm = false;
    boolean isSubmitting = false;
    protected BasicButton nextButton;
    /**
     * Raised only around validateFields' requestFocus, so onBirthdayFocus does not open the date
     * dialog on a programmatic focus.
     */
    private volatile boolean suppressBirthdayFocus = false;

    final View.OnClickListener onConfirmClickListener = new FullNameNextClickListener(this);

    private TextWatcher nameWatcher = new FullNameTextWatcher(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        nextButton = getPrimaryButton();
        if (args == null) {
            NuxFlowController.getInstance().advance(getNuxActivity());
        }
        setUpViews();
        // The gender bar is shown only when the fragment was created with USE_GENDER true.
        if (!args.getBoolean("USE_GENDER", false)) {
            genderBar.setVisibility(View.GONE);
        }
        focusView(fullName);
    }

    public static NuxSignupFullNameCardFragment newInstance(boolean useGender) {
        NuxSignupFullNameCardFragment fragment = new NuxSignupFullNameCardFragment();
        // The bundle returned by buildArgs is the one USE_GENDER is written into.
        Bundle b = buildArgs(fragment);
        b.putBoolean("USE_GENDER", useGender);
        return fragment;
    }

    @Override
    public boolean shouldDimOnEnter() {
        return true;
    }

    @Override
    protected void runPendingAction(int pendingAction) {
    }

    @Override
    public boolean hasSecondaryButtonText() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (session.coverNum <= 0) {
            // assign a random cover if none is set yet
            session.coverNum = NuxCoverUtils.randomCoverId();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void applyButtonTexts() {
        super.applyButtonTexts();

        // Without gender, the session value is forced to unspecified. With gender, a stored male
        // or female value is re-checked in the views, and a null value becomes unspecified.
        if (!getArguments().getBoolean("USE_GENDER", false)) {
            session.gender = User.Gender.unspecified;
        } else {
            // update gender's state
            if (session.gender == User.Gender.male) {
                male.setChecked(true);
            } else if (session.gender == User.Gender.female) {
                male.setChecked(false);
                female.setChecked(true);
            } else if (session.gender == null) {
                session.gender = User.Gender.unspecified;
            }
        }

        // update full-name
        fullName.setText(session.fullName);
        // With no name, the next button loses its click listener and turns light red, so it cannot
        // submit.
        if (session.fullName == null || session.fullName.length() == 0) {
            nextButton.setOnClickListener(null);
            canConfirm = false;
            nextButton.setTextColor(getResources().getColor(R.color.path_red_light));
        }
        hideContainer();
    }

    /**
     * Reads the session, not the views, and collects every error instead of stopping at the first.
     * For example, an empty name and a null birthday set both errors and return false. A null
     * gender is only defaulted and never counts as an error.
     */
    final boolean validateFields() {
        boolean error = false;
        if (session.fullName == null || session.fullName.length() == 0) {
            fullName.setError(getString(R.string.nux_invalid_fullname));
            error = true;
        }

        if (session.birthday == null) {
            birthdayPicker.setError(getString(R.string.nux_invalid_empty_birthdate));
            suppressBirthdayFocus = true;
            birthdayPicker.requestFocus();
            suppressBirthdayFocus = false;
            error = true;
        }

        if (session.gender == null) {
            // default to unspecified gender
            session.gender = User.Gender.unspecified;
        }

        return !error;
    }

    final void submitFullName() {
        // isSubmitting is never reset in this class, so after one submission further calls do
        // nothing here.
        if (isSubmitting) {
            // submission already in progress
            return;
        }

        isSubmitting = true;
        showContainer();

        CreateAccountTask task = new CreateAccountTask(this);
        registerTask(task.getCanceller());
        task.execute();
    }

    private void goToLoginStep(String emailOrPhoneNumber) {
        NuxFlowController.getInstance().sendStateChange(this, 11, emailOrPhoneNumber);
    }

    final void goToPhotoStep() {
        NuxFlowController.getInstance().sendStateChange(this, 14, null);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nux_signup_fullname_upper_card;
    }

    /**
     * The user-session flags are set and the nux is marked completed before dismiss. The session's
     * email is also added to previous logins, so the login card's autocomplete offers it later.
     */
    final void finishProfile() {
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.NUXProfileCardCompleted);
        hideKeyboard();
        NuxFlowController.getInstance().scheduleMyPathPromotion();

        UserSession s = UserSession.getInstance();
        s.setRunNux(true);
        s.setPerformingPostSignUpNux(true);
        s.setShowAllNotifsDisabled(true);
        s.markNuxCompleted();
        App.addPreviousLogin(session.emailAddress);
        dismiss();
    }

    @Override
    public boolean shouldDimOnExit() {
        return true;
    }

    @Override
    public int getStep() {
        return 9;
    }

    private void onBirthdayFocus(final DateObserver birthdayObserver, final View view, final boolean hasFocus) {
        // Gaining focus opens the date dialog unless validateFields raised the suppress flag.
        if (hasFocus && !suppressBirthdayFocus) {
            birthdayObserver.showDialog();
        }
    }

    private void setUpViews() {
        nextButton.setText(R.string.nux_final_confirmation);
        nextButton.setOnClickListener(onConfirmClickListener);

        // Each gender option starts in the black style when checked and in the light grey style
        // otherwise.
        male.setTextAppearance(getContext(),
                male.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
        female.setTextAppearance(getContext(),
                female.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);

        fieldObservers.put(R.id.nux_signup_fullname_male, new GenderObservable(this, male, female));
        fieldObservers.put(R.id.nux_signup_fullname, new FullNameObservable(this, fullName));
        fullName.addTextChangedListener(nameWatcher);


        final DateObserver birthdayObserver = new BirthdayObservable(
                this,
                getContext(),
                new DateObserver.TheDate(1, 1, 1),
                R.string.settings_me_birthday,
                false
        );
        birthdayObserver.refresh();
        // Both focus and click open the same dialog, so a tap works whether or not the field
        // already has focus.
        birthdayPicker.setOnFocusChangeListener((v, hasFocus) -> onBirthdayFocus(birthdayObserver, v, hasFocus));
        birthdayPicker.setOnClickListener(v -> showBirthdayPicker(birthdayObserver, v));
    }

    private static void showBirthdayPicker(DateObserver observer, View birthdayPicker) {
        observer.showDialog();
    }
}
