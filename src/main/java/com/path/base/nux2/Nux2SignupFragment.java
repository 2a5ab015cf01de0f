/*
 * Sign-up screen that collects an email, a password and, when phone verification is enabled, a
 * phone number with a country prefix. Each field is checked when it loses focus, and all three are
 * checked in order on submit. A failure travels as a ValidationException to the caller, which
 * shows an inline error. A successful submit shows progress and starts a CreateAccountTask.
 * saveSession copies the normalized values into NuxSession, and proceed picks the next screen from
 * verifyEnabled and the session's skipVerify flag. With verification disabled, the phone row is
 * hidden, countrySelector stays null and the phone always passes.
 */
package com.path.base.nux2;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.events.nux.CountryCallCodeEvent;
import com.path.base.util.ActivityHelper;
import com.path.base.util.EmailSuggestionStore;
import com.path.base.util.PhoneNumbers;
import com.path.base.views.widget.PhoneCountrySelectorView;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;

import java.util.List;
import java.util.Locale;

public class Nux2SignupFragment extends Nux2BaseFragment implements NuxValidatable {

    @BindView(R.id.nux_signup_email)
    ShowItemsAutoCompleteTextView email;
    @BindView(R.id.nux_signup_password)
    EditText password;
    @BindView(R.id.nux_signup_password_eye)
    ImageView passwordEye;
    @BindView(R.id.nux_signup_phone_number)
    EditText phone;
    @BindView(R.id.nux_signup_phone_container)
    ViewGroup phoneContainer;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.skip_verify_btn)
    CheckedTextView skipVerifyBtn;
    /**
     * Looked up only when verification is enabled and null otherwise; getCountryPrefix and
     * saveSession both guard against the null.
     */
    PhoneCountrySelectorView countrySelector;

    /**
     * True while inline errors may be showing, so clearErrors can skip the work when none are.
     */
    boolean showingErrors;
    /**
     * Built once per fragment instance: the stored email suggestions minus the accounts already
     * used to log in.
     */
    List<String> emailHistory;
    /**
     * Whether the phone step is part of this flow; it is reassigned from NuxFlowController in
     * onViewCreated.
     */
    boolean verifyEnabled = true;
    /**
     * While true, proceed does nothing; recheckValidation clears it once all three fields pass.
     */
    boolean pendingValidation = false;
    /**
     * The first empty field found by getNuxPreferences; it stays unchanged when every field is
     * filled.
     */
    View focusedView;
    TextWatcher phoneWatcher = new PhoneFormatWatcher(this);
    TextWatcher inputWatcher = new SignupFieldWatcher(this);
    /**
     * Keyboard Go on the phone field submits just like the next button, showing the first failing
     * field's error and moving focus to that field.
     */
    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            try {
                submitSignup();
            } catch (ValidationException e) {
                showValidationError(e.getError(), true);
            }
            return true;
        }
        return false;
    };
    View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    /**
     * When a non-blank field loses focus, only that field is validated. On failure, all earlier
     * errors are cleared and just this one is shown, without pulling focus back.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (v instanceof EditText && !hasFocus) {
            EditText et = (EditText) v;
            if (et.getText().toString().trim().length() > 0) {
                try {
                    validateField(v);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    clearErrors();
                    showValidationError(e.getError(), false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        eventBus.register(this, CountryCallCodeEvent.class, new Class[0]);
        verifyEnabled = NuxFlowController.getInstance().shouldShowNuxCard();
        nextBtn.setOnClickListener(v -> onNextClick(v));
        skipVerifyBtn.setOnClickListener(v -> onSkipVerifyClick(v));
        skipVerifyBtn.setChecked(NuxSession.getInstance().skipVerify);
        email.addTextChangedListener(inputWatcher);
        setupEmailSuggestions();
        password.addTextChangedListener(inputWatcher);
        // The phone field gets its watchers, its Go action and the country selector only when
        // verification is on. Otherwise its container is hidden and the description text is
        // removed.
        if (verifyEnabled) {
            countrySelector = (PhoneCountrySelectorView) root.findViewById(R.id.nux_signup_country_selector);
            phone.addTextChangedListener(inputWatcher);
            phone.addTextChangedListener(phoneWatcher);
            phone.setImeOptions(EditorInfo.IME_ACTION_GO);
            phone.setImeActionLabel(getString(R.string.nux_signup_verify_me), EditorInfo.IME_ACTION_GO);
            phone.setOnEditorActionListener(editorActionListener);
        } else {
            phoneContainer.setVisibility(View.GONE);
            desc.setText(null);
        }
        // Runs after the watchers are attached and records the first empty field.
        getNuxPreferences();
        passwordEye.setOnClickListener(v -> togglePasswordVisibility(v));
        // Blur validation is attached to the phone field even when its row is hidden; isPhoneValid
        // then passes because verifyEnabled is false.
        phone.setOnFocusChangeListener(focusChangeListener);
        email.setOnFocusChangeListener(focusChangeListener);
        password.setOnFocusChangeListener(focusChangeListener);
    }

    private void onNextClick(View v) {
        try {
            submitSignup();
        } catch (ValidationException e) {
            showValidationError(e.getError(), true);
        }
    }

    private void onSkipVerifyClick(View v) {
        // CheckedTextView does not toggle itself on click, so the state is flipped by hand and
        // mirrored into NuxSession.skipVerify. isPhoneValid reads the button, while proceed and
        // saveSession read the session flag.
        boolean isChecked = !skipVerifyBtn.isChecked();
        skipVerifyBtn.setChecked(isChecked);
        NuxSession.getInstance().skipVerify = isChecked;
    }

    private void togglePasswordVisibility(View v) {
        v.setSelected(!v.isSelected());

        // the text is cleared and set again so the new input type takes effect, keeping focus and selection
        boolean hasFocus = password.hasFocus();
        String input = password.getText().toString();
        int selectionStart = password.getSelectionStart();
        int selectionEnd = password.getSelectionEnd();
        password.getText().clear();
        if (v.isSelected()) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (hasFocus) {
            password.requestFocus();
        }
        password.setText(input);
        password.setSelection(selectionStart, selectionEnd);
    }

    /**
     * Finds the first empty field among email, password and phone, in that order, and stores it
     * through onProgressClick. Nothing is focused here.
     */
    void getNuxPreferences() {
        if (getTrimmedText(email) == null) {
            onProgressClick(email);
        } else if (getTrimmedText(password) == null) {
            onProgressClick(password);
        } else if (getTrimmedText(phone) == null) {
            onProgressClick(phone);
        }
    }

    public void onProgressClick(View view) {
        focusedView = view;
    }

    @Override
    int getLayoutResId() {
        return R.layout.nux2_signup_fragment;
    }

    /**
     * Example: suggestions [a@x, b@x] and previous logins [b@x] give [a@x]. List.remove drops only
     * the first equal entry, and the list is not rebuilt when this method runs again.
     */
    void setupEmailSuggestions() {
        List<String> logins = App.getPreviousLogins();
        if (emailHistory == null) {
            emailHistory = EmailSuggestionStore.getSuggestions();
            for (String pastAcct : logins) {
                emailHistory.remove(pastAcct);
            }
        }

        // The adapter is attached only when a suggestion is left and the fragment still has a
        // context.
        if (emailHistory != null && emailHistory.size() > 0 && getContext() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.auto_complete_dropdown_one_line, emailHistory);
            email.setAdapter(adapter);
            email.setThreshold(0);
        }
    }

    void clearErrors() {
        if (showingErrors) {
            email.setError(null);
            password.setError(null);
            phone.setError(null);
            showingErrors = false;
        }
    }

    /**
     * Proceeding waits while a validation is pending.
     */
    boolean isProceedBlocked() {
        return pendingValidation;
    }

    /**
     * Only ever clears the pending flag, and only once the email, the password length and the
     * phone all pass.
     */
    void recheckValidation() {
        if (pendingValidation) {
            String emailInput = getFieldValue(email);
            String passwordInput = getFieldValue(password);
            boolean usableEmail = PhoneNumbers.isEmail(emailInput);
            boolean usablePass = PhoneNumbers.isValidLength(passwordInput);
            boolean usablePhone = isPhoneValid();
            if (usableEmail && usablePass && usablePhone) {
                pendingValidation = false;
            }
        }
    }

    /**
     * With verification on and not skipped, the normalized number must pass isInternationalPhone,
     * and the country prefix plus the raw typed text must exceed 8 characters. Example: prefix
     * "+62" (3) with "81234" (5) gives 8 and fails, while "812345" gives 9. The raw text is only
     * trimmed, so spaces or dashes count toward the length.
     */
    boolean isPhoneValid() {
        String prefix = getCountryPrefix();
        int prefixLen = prefix.length();
        String rawPhone = getRawPhoneText();
        int phoneLen = rawPhone.length();
        int fullPhoneLen = prefixLen + phoneLen;
        return skipVerifyBtn.isChecked() || !verifyEnabled ||
            (PhoneNumbers.isInternationalPhone(getFieldValue(phone)) && fullPhoneLen > 8);
    }

    /**
     * Checks only the given field and throws its error; a view that is none of the three passes
     * silently.
     */
    void validateField(View field) throws ValidationException {
        if (field == phone) {
            if (!isPhoneValid()) {
                throw new ValidationException(ValidationError.INVALID_PHONE);
            }
        } else if (field == email) {
            if (!PhoneNumbers.isEmail(getFieldValue(email))) {
                throw new ValidationException(ValidationError.INVALID_EMAIL);
            }
        } else if (field == password) {
            if (!PhoneNumbers.isValidLength(getFieldValue(password))) {
                throw new ValidationException(ValidationError.INVALID_PASSWORD);
            }
        }
    }

    /**
     * Checks the email, then the password, then the phone and throws at the first failure, so one
     * submit shows at most one error.
     */
    void submitSignup() throws ValidationException {
        String phoneInput = getFieldValue(phone);
        String emailInput = getFieldValue(email);
        String passwordInput = getFieldValue(password);

        if (!PhoneNumbers.isEmail(emailInput)) {
            throw new ValidationException(ValidationError.INVALID_EMAIL);
        } else if (!PhoneNumbers.isValidLength(passwordInput)) {
            throw new ValidationException(ValidationError.INVALID_PASSWORD);
        } else if (!isPhoneValid()) {
            throw new ValidationException(ValidationError.INVALID_PHONE);
        }

        showProgress();
        new CreateAccountTask(this).restoreRefreshView();
    }

    /**
     * Marks showingErrors so that a later clearErrors removes the error text from all three
     * fields.
     */
    void showValidationError(ValidationError error, boolean focus) {
        switch (error) {
            case INVALID_EMAIL:
                email.setError(getActivity().getString(R.string.nux_invalid_email));
                if (focus) {
                    email.requestFocus();
                }
                break;

            case INVALID_PASSWORD:
                password.setError(getActivity().getString(R.string.nux_invalid_password));
                if (focus) {
                    password.requestFocus();
                }
                break;

            case INVALID_PHONE:
                phone.setError(getActivity().getString(R.string.nux_invalid_phone));
                if (focus) {
                    phone.requestFocus();
                }
                break;

            default:
                break;
        }

        showingErrors = true;
    }

    void navigateToStep14() {
        showAlert(14, null);
    }

    void autoFillAndContinue(String prefix, String phoneNumber) {
        email.setText(prefix);
        password.setText(phoneNumber);
        saveSession();
        proceed();
    }

    /**
     * Example: verification on with skipVerify false gives step 15, a Nux2ConfirmFragment; any
     * other combination gives step 9, a Nux2FullnameFragment.
     */
    @Override
    protected void proceed() {
        if (isProceedBlocked()) {
            return;
        }

        Nux2BaseFragment nextFragment;
        if (verifyEnabled && !NuxSession.getInstance().skipVerify) {
            nextFragment = resetNuxSession(15);
        } else {
            nextFragment = resetNuxSession(9);
        }

        navigateTo(nextFragment);
    }

    /**
     * Maps a step number to a newly created fragment; a step that is not listed gives null.
     */
    Nux2BaseFragment resetNuxSession(int step) {
        switch (step) {
            case 1:
                return new Nux2SignupFragment();
            case 4:
                return new Nux2SignupFragment();
            case 8:
                return new Nux2SignupFragment();
            case 9:
                return new Nux2FullnameFragment();
            case 10:
            case 21:
            case 22:
                return new Nux2FindFriendFragment();
            case 15:
                return new Nux2ConfirmFragment();
            case 25:
                return new Nux2SignupFragment();
            case 26:
                return new Nux2ConfirmFragment().setFromLogin();
        }
        return null;
    }

    void saveSession() {
        NuxSession session = NuxSession.getInstance();
        // With verification disabled countrySelector is null, so the ternary keeps it from being
        // dereferenced. verifiedPhone is kept only when the phone step is neither disabled nor
        // skipped, and phone is always cleared.
        session.phoneCountryPrefix = verifyEnabled ? countrySelector.getText().toString().trim() : null;
        session.verifiedPhone = (verifyEnabled && !session.skipVerify) ? getFieldValue(phone) : null;
        session.phone = null;

        // The email is stored trimmed and lower-cased and the password trimmed, both through
        // getFieldValue.
        session.emailAddress = getFieldValue(email);
        session.password = getFieldValue(password);
    }

    <T extends ActivityHelper> T getActivityHelper() {
        // Null when the fragment has no base activity.
        return getBaseActivity() != null ? getBaseActivity().getHelper() : null;
    }

    void showPasswordError(String applicationContext) {
        password.setError(applicationContext);
        password.requestFocus();
    }

    @Override
    public void syncNuxState() {
        getLifecycleHelper().hideKeyboard(getView());
    }

    /**
     * Returns a field's value in the form that validation and the session both use; null stands
     * for missing input.
     */
    String getFieldValue(View field) {
        if (field == phone) {
            String prefix = getCountryPrefix();
            String phoneNoCountryCode = getRawPhoneText();
            // drop the country code when it is typed again in front of the number
            if ("+62".equals(prefix)
                && phoneNoCountryCode != null && phoneNoCountryCode.startsWith("62")) {
                phoneNoCountryCode = phoneNoCountryCode.substring(2);
            }
            // Only the digits of the typed text are kept after the prefix. Example: prefix "+62"
            // with text "62 812-345" becomes " 812-345" once the repeated code is removed, then
            // "+62812345" before normalization.
            StringBuilder sb = new StringBuilder(prefix.length() + phoneNoCountryCode.length());
            sb.append(prefix);
            for (Character c : phoneNoCountryCode.toCharArray()) {
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }
            String e164Phone = sb.toString().trim();

            e164Phone = PhoneNumbers.normalizeToE164(e164Phone);

            // An empty normalized result becomes null so callers need only a null check.
            if (e164Phone != null && e164Phone.length() == 0) {
                e164Phone = null;
            }

            return e164Phone;
        } else if (field == email) {
            String input = getTrimmedText((TextView) field);
            if (input != null) {
                // Locale.US keeps lower-casing independent of the device language, so the same
                // address always gives the same result.
                input = input.toLowerCase(Locale.US);
            }
            return input;
        } else if (field == password) {
            return getTrimmedText(password);
        } else {
            return null;
        }
    }

    String getCountryPrefix() {
        // the country selector is only looked up when phone verification is enabled
        return countrySelector != null ? countrySelector.getText().toString().trim() : "";
    }

    /**
     * Trimmed but not filtered; isPhoneValid counts any separators in its length.
     */
    String getRawPhoneText() {
        return phone.getText().toString().trim();
    }

    /**
     * Identifies which field failed, so showValidationError knows where to put the message.
     */
    enum ValidationError {
        INVALID_EMAIL, INVALID_PASSWORD, INVALID_PHONE;
    }

    /**
     * Carries the failing field from validateField or submitSignup to the click, Go and focus
     * handlers that display it.
     */
    class ValidationException extends Exception {
        final ValidationError error;

        ValidationException(ValidationError error) {
            super();
            this.error = error;
        }

        public ValidationError getError() {
            return error;
        }
    }
}
