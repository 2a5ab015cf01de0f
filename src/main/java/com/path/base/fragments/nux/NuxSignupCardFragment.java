/*
 * Drives a signup card in the new-user flow that collects an email, a password and, when the flow
 * controller asks for a phone signup, a phone number with a country prefix. Fields are filled from
 * the shared NuxSession singleton when button texts are applied, and written back to it on every
 * resume. Input is checked on focus loss, on the keyboard Go action and on submit click.
 * getFieldValue normalizes each field first, so validation, saving and submission all see the same
 * values. If no country code is known, a CountriesInformationJob is queued and a later
 * CountryCallCodeEvent completes the phone field.
 */
package com.path.base.fragments.nux;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.i18n.phonenumbers.Phonenumber;
import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.events.nux.CountryCallCodeEvent;
import com.path.base.jobs.nux.CountriesInformationJob;
import com.path.base.util.EmailSuggestionStore;
import com.path.base.util.PhoneNumbers;
import com.path.base.views.widget.BasicButton;
import com.path.base.views.widget.PhoneCountrySelectorView;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;
import com.path.jobs.NormalJobManager;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Phone-only views (phoneCountrySelector, the phone watchers and the Go action) are wired up only
 * when phoneSignup is true. Code that reads them must allow for the email-only mode.
 */
public class NuxSignupCardFragment extends NuxPopoverCardFragment {

    /**
     * Assigned only in phone signup mode and null otherwise; getPhoneCountryCode checks for that
     * null.
     */
    private PhoneCountrySelectorView phoneCountrySelector;
    TextView countrySelector;
    @BindView(R.id.nux_signup_email) protected ShowItemsAutoCompleteTextView email;
    @BindView(R.id.nux_signup_password) protected EditText password;
    @BindView(R.id.nux_signup_phone_number) protected EditText phone;
    @BindView(R.id.nux_card_message) protected TextView message;
    @BindView(R.id.nux_signup_password_eye) protected ImageView passwordEye;
    @BindView(R.id.nux_signup_phone_container) protected ViewGroup phoneContainer;

    /**
     * Shared across cards, so values saved here survive this fragment being recreated.
     */
    NuxSession nuxSession = NuxSession.getInstance();
    /**
     * Set by showSubmitButton and cleared by updateSubmitState once every field is valid, so the
     * live re-check runs only between those two points.
     */
    boolean needsValidation = false;
    boolean loading = false;
    /**
     * Defaults to true until onViewCreated reads the real mode from the flow controller.
     */
    boolean phoneSignup = true;

    /**
     * Kept on the fragment instance, so previous logins are filtered out only on the first
     * setupEmailSuggestions call.
     */
    private List<String> emailSuggestions;

    protected BasicButton submitButton;

    private View.OnClickListener submitClickListener = this::submitForm;

    /**
     * Static factory that returns a new instance on each call.
     */
    public static NuxSignupCardFragment hasPendingAction(){
        return new NuxSignupCardFragment();
    }

    @Override
    public int getStep(){
        return 8;
    }

    @Override
    public boolean hasSecondaryButtonText() {
        return false;
    }

    @Override
    public boolean shouldDimOnExit() {
        // Becomes true on back press, on pre-dismiss, or in restoreCredentials for the email-only
        // flow.
        return shownOnce;
    }

    @Override
    protected void runPendingAction(int step) { }

    @Override
    protected int getContentLayoutId(){
        return R.layout.nux_signup_upper_card;
    }

    boolean submitting;

    /**
     * Only IME_ACTION_GO is consumed (true is returned); any other action returns false and falls
     * through to the default handling. A failed check focuses the offending field.
     */
    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            try {
                validateAll();
            } catch (ValidationException e) {
                showFieldError(e.getError(), true);
            }
            return true;
        }
        return false;
    };

    private View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
        // Only EditText views carry text to validate; anything else is ignored.
        if (!(view instanceof EditText)) return;
        EditText editText = (EditText) view;

        boolean notEmpty = editText.getText().toString().trim().length() > 0;
        // A field is checked only when it loses focus with non-blank text, so tabbing past an
        // empty field raises no error. Earlier errors are cleared so at most one shows, and focus
        // is not moved back.
        if (!hasFocus && notEmpty) {
            try {
                validateField(view);
            } catch (ValidationException e) {
                e.printStackTrace();
                clearErrors();
                showFieldError(e.getError(), false);

            }
        }
    };

    /**
     * The eye's selected state picks visible or masked input. Text, selection and focus are
     * captured first because the field is cleared and refilled around the input-type switch. The
     * saved selection is then reapplied so the cursor stays where it was.
     */
    private void togglePasswordVisibility(View eye){
        eye.setSelected(!eye.isSelected());
        boolean focused = password.hasFocus();
        String passwordStr = password.getText().toString();
        int selectionStart = password.getSelectionStart();
        int selectionEnd = password.getSelectionEnd();
        password.getText().clear();
        if(eye.isSelected()){
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if(focused){
            password.requestFocus();
        }
        password.setText(passwordStr);
        password.setSelection(selectionStart, selectionEnd);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the country-code event that fillPhone may trigger by queuing
        // CountriesInformationJob.
        eventBus2.register(this, CountryCallCodeEvent.class);

        phoneSignup = NuxFlowController.getInstance().shouldShowNuxCard();
        submitButton = getPrimaryButton();

        message.setText(R.string.nux_signup_card_description);
        if(phoneSignup){
            submitButton.setText(R.string.nux_signup_verify_me);
        }else{
            submitButton.setText(R.string.nux_signup_continue);
        }
        submitButton.setOnClickListener(submitClickListener);

        email.addTextChangedListener(emailPasswordTextWatcher);
        setupEmailSuggestions();

        password.addTextChangedListener(emailPasswordTextWatcher);

        if (phoneSignup) {
            phoneCountrySelector = (PhoneCountrySelectorView) view.findViewById(R.id.nux_signup_country_selector);

            phone.addTextChangedListener(emailPasswordTextWatcher);
            phone.addTextChangedListener(phoneTextWatcher);
            phone.setImeOptions(EditorInfo.IME_ACTION_GO);
            phone.setImeActionLabel(getString(R.string.nux_signup_verify_me),
                    EditorInfo.IME_ACTION_GO);
            phone.setOnEditorActionListener(editorActionListener);
        }else{
            // In email-only mode the phone row is hidden and the description message is blanked.
            phoneContainer.setVisibility(View.GONE);
            message.setText(null);
        }

        // Runs before the focus listeners are attached, so the initial focus change cannot trigger
        // validation.
        focusFirstInvalidField();
        passwordEye.setOnClickListener(view1 -> togglePasswordVisibility(view1));
        phone.setOnFocusChangeListener(focusChangeListener);
        email.setOnFocusChangeListener(focusChangeListener);
        password.setOnFocusChangeListener(focusChangeListener);
    }

    private void setupEmailSuggestions(){
        //possible previous logins registered on this device
        List<String> previousLogins = App.getPreviousLogins();

        //if this is the first instance of screen, we should remove 'possible previous logins' from our email suggestions
        if(emailSuggestions == null){
            //get email suggestions
            emailSuggestions = EmailSuggestionStore.getSuggestions();

            //clean them for previous logins
            for(String previousLogin : previousLogins){
                emailSuggestions.remove(previousLogin);
            }
        }

        // The adapter is attached only when at least one suggestion remains and the fragment still
        // has a context.
        if(emailSuggestions != null && emailSuggestions.size() > 0 && getContext() != null){
            ArrayAdapter<String> suggestionsAdapter = new
                    ArrayAdapter<>
                    (getContext(), R.layout.auto_complete_dropdown_one_line, emailSuggestions);
            email.setAdapter(suggestionsAdapter);
            email.setThreshold(0);
        }
    }

    @Override
    protected void applyButtonTexts() {
        super.applyButtonTexts();
        fillPhone(nuxSession);
        fillEmail(nuxSession);
        fillPassword(nuxSession);

        // With no saved email, the first suggestion is prefilled and the cursor is moved to its
        // end. A blank suggestion is skipped.
        if(org.apache.commons.lang3.StringUtils.isBlank(email.getText()) && emailSuggestions != null && emailSuggestions.size() > 0){
            String suggestion = emailSuggestions.get(0);
            if (!suggestion.trim().equals("")) {
                email.setText(suggestion);
                email.setSelection(email.getText().toString().length());
                if(getTrimmedText(password) == null && getTrimmedText(phone) == null){
                    showSubmitButton();
                }
            }
        }

        // A form that is still completely empty also switches to the pending-validation state.
        if(getTrimmedText(email) == null && getTrimmedText(password) == null && getTrimmedText(phone) == null){
            showSubmitButton();
        }

        hideContainer();
    }

    /**
     * In phone mode the description stays visible and the button is hidden until updateSubmitState
     * finds all fields valid. In email mode the button shows right away in the activated style.
     * Both paths arm needsValidation.
     */
    private void showSubmitButton(){
        if(phoneSignup){
            message.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }else{
            message.setVisibility(View.GONE);
            if(getContext() != null){
                submitButton.setTextAppearance(getContext(), R.style.nux_button_activated);
            }
            submitButton.setVisibility(View.VISIBLE);
        }
        needsValidation = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saves on each resume, so what the user typed is stored in NuxSession even before
        // submitting.
        saveToSession();
        App.coordinator.endEvent("signup_popup");
    }

    private void fillEmail(NuxSession session) {
        if (session.emailAddress != null && session.emailAddress.length() > 0)
            email.setText(session.emailAddress);
    }

    private void fillPassword(NuxSession session) {
        if (session.password != null && session.password.length() > 0)
            password.setText(session.password);
    }

    private void fillPhone(NuxSession session) {
        if(phoneSignup){
            String fullPhone = session.verifiedPhone;
            if (fullPhone != null) {
                // A prefix the user has already changed is not overwritten.
                if(!phoneCountrySelector.isCountryCodeModified()){
                    phoneCountrySelector.setText(session.phoneCountryPrefix);
                }
                // The stored prefix is stripped from the front of the full number. For example,
                // prefix "+1" and verified "+15551234567" give the local part "5551234567". A
                // number no longer than its prefix is left out.
                if (fullPhone.length() > session.phoneCountryPrefix.length() &&
                        fullPhone.startsWith(session.phoneCountryPrefix)) {
                    String localPhone = fullPhone.substring(session.phoneCountryPrefix.length());
                    phone.setText(localPhone);
                }
            } else {
                // With no country code yet, the lookup job is queued and onEventMainThread fills
                // the number later.
                if (StringUtils.isEmpty(getPhoneCountryCode())) {
                    NormalJobManager.getInstance()
                            .addJob(new CountriesInformationJob(1));
                } else {
                    fillLocalPhoneNumber();
                }
            }
        }
    }

    public void onEventMainThread(CountryCallCodeEvent event) {
        // The event's country is applied only if the selector is still empty, so a user choice
        // wins.
        if (TextUtils.isEmpty(phoneCountrySelector.getText())) {
            phoneCountrySelector.updateCountry(event.getCurrentCode(), event.getCountry());
        }
        fillLocalPhoneNumber();
    }


    private void fillLocalPhoneNumber() {
        TelephonyManager manager =
                (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String possibleNumber = manager.getLine1Number();
        Phonenumber.PhoneNumber deviceNumber = PhoneNumbers.parsePhoneNumber(possibleNumber);
        // The device number is used only when it parses, has a national part, and a country code
        // is present. For example, a parsed national number 5551234567 becomes the text
        // "5551234567".
        if (deviceNumber != null && deviceNumber.hasNationalNumber() && StringUtils.isNotEmpty(getPhoneCountryCode())) {
            phone.setText(String.valueOf(deviceNumber.getNationalNumber()));
        }
    }

    @Override
    public boolean onBackPressed() {
        shownOnce = true;
        return super.onBackPressed();
    }

    protected void saveToSession() {
        // Phone fields are stored as null in email-only mode, and nuxSession.phone is always
        // cleared. Values go through getFieldValue, so the email is trimmed and lowercased and the
        // phone is E.164-normalized.
        nuxSession.phoneCountryPrefix = phoneSignup ? phoneCountrySelector.getText().toString().trim() : null;
        nuxSession.verifiedPhone = phoneSignup ? getFieldValue(phone) : null;
        nuxSession.phone = null;
        nuxSession.emailAddress = getFieldValue(email);
        nuxSession.password = getFieldValue(password);
    }

    /**
     * Checks run in the order email, password, phone, and the first failure is thrown, so only one
     * error surfaces at a time. When all pass, a SignupTask is created and restoreRefreshView is
     * called on it.
     */
    protected void validateAll() throws ValidationException {
        String phone = getFieldValue(this.phone);
        String emailAddress = getFieldValue(email);
        String password = getFieldValue(this.password);

        if (!PhoneNumbers.isEmail(emailAddress)) {
            throw new ValidationException(ValidationError.INVALID_EMAIL);
        }
        if (!PhoneNumbers.isValidLength(password)) {
            throw new ValidationException(ValidationError.INVALID_PASSWORD);
        }
        if (phoneSignup && !PhoneNumbers.isInternationalPhone(phone)) {
            throw new ValidationException(ValidationError.INVALID_PHONE);
        }
        new SignupTask(this).restoreRefreshView();
    }

    /**
     * Checks only the field passed in; a view that matches none of the three passes silently.
     */
    protected void validateField(View view) throws ValidationException {
        if (view == phone) {
            String phone = getFieldValue(this.phone);
            if (phoneSignup && !PhoneNumbers.isInternationalPhone(phone)) {
                throw new ValidationException(ValidationError.INVALID_PHONE);
            }
        } else if (view == email) {
            String emailAddress = getFieldValue(email);
            if (!PhoneNumbers.isEmail(emailAddress)) {
                throw new ValidationException(ValidationError.INVALID_EMAIL);
            }
        } else if (view == password) {
            String password = getFieldValue(this.password);
            if (!PhoneNumbers.isValidLength(password)) {
                throw new ValidationException(ValidationError.INVALID_PASSWORD);
            }
        }
    }

    private boolean errorShown;

    private void showFieldError(ValidationError error, boolean focus) {
        switch (error) {
            case INVALID_EMAIL:
                email.setError(getResources().getString(R.string.nux_invalid_email));
                if (focus) email.requestFocus();
                break;
            case INVALID_PASSWORD:
                password.setError(getResources().getString(R.string.nux_invalid_password));
                if (focus) password.requestFocus();
                break;
            case INVALID_PHONE:
                phone.setError(getResources().getString(R.string.nux_invalid_phone));
                if (focus) phone.requestFocus();
                break;
        }
        // Recorded so clearErrors can skip work when nothing was flagged.
        errorShown = true;
    }

    /**
     * Does nothing unless showFieldError ran since the last clear; otherwise it clears all three
     * fields' errors together.
     */
    final void clearErrors() {
        if (errorShown) {
            email.setError(null);
            password.setError(null);
            phone.setError(null);
            errorShown = false;
        }
    }

    final String getPhoneCountryCode() {
        // the country selector only exists for phone signup
        if (phoneCountrySelector == null) {
            // Returning an empty string rather than null lets getFieldValue and updateSubmitState
            // concatenate and measure it without null checks.
            return "";
        }
        return phoneCountrySelector.getText().toString().trim();
    }

    final String getPhoneDigits() {
        return phone.getText().toString().trim();
    }

    String getFieldValue(View view) {
        if (view == phone) {
            String code = getPhoneCountryCode();
            String otherDigits = getPhoneDigits();

            // A "62" typed again after the "+62" prefix is dropped. For example, code "+62" with
            // digits "62812 345" become "812 345".
            if ("+62".equals(code) && otherDigits != null && otherDigits.startsWith("62")) {
                otherDigits = otherDigits.substring(2);
            }

            StringBuilder sb = new StringBuilder(code.length() + otherDigits.length());
            sb.append(code);
            // Only digits are kept. Continuing the example, "+62" plus "812 345" builds
            // "+62812345" before normalization.
            for (Character ch : otherDigits.toCharArray()) {
                if (Character.isDigit(ch)) {
                    sb.append(ch);
                }
            }

            String result = PhoneNumbers.normalizeToE164(sb.toString().trim());
            // An empty normalized result is reported as null, the same as a missing value.
            if(result != null && result.length() == 0){
                return null;
            }
            return result;
        } else if (view == email) {
            String emailAddress = getTrimmedText((TextView) view);
            if (emailAddress != null) {
                // Locale.US keeps lowercasing independent of the device locale, so letters such as
                // "I" do not map to locale-specific forms.
                emailAddress = emailAddress.toLowerCase(Locale.US);
            }
            return emailAddress;
        } else if (view == password) {
            return getTrimmedText(password);
        }
        return null;
    }

    /**
     * Focuses the first blank field in the order email, password, phone; nothing is focused if all
     * three have text.
     */
    private void focusFirstInvalidField() {
        if (getTrimmedText(email) == null) {
            focusView(email);
        } else if (getTrimmedText(password) == null){
            focusView(password);
        } else if(getTrimmedText(phone) == null){
            focusView(phone);
        }
    }

    private TextWatcher phoneTextWatcher = new SignupPhoneWatcher(this);

    private TextWatcher emailPasswordTextWatcher = new SignupTextWatcher(this);


    final void submit() {
        // Returns early while submitting is true.
        if (submitting) return;

        getProgressBar().setVisibility(View.VISIBLE);
        showContainer();

        String phone = getFieldValue(this.phone);
        String emailAddress = getFieldValue(email);
        String password = getFieldValue(this.password);

        // The task receives normalized values, and its canceller is registered with the fragment.
        TryLoginOrSignupTask task = new TryLoginOrSignupTask(this, emailAddress, password, phone);
        registerTask(task.getCanceller());
        task.restoreRefreshView();
    }


    private void showPasswordError(String error) {
        password.setError(error);
        password.requestFocus();
    }

    final void navigateToStep14() {
        NuxFlowController.getInstance().sendStateChange(this, 14, null);
    }

    final void restoreCredentials(String email, String password) {
        this.email.setText(email);
        this.password.setText(password);
        saveToSession();
        // shownOnce is set only for the email-only flow before the card is dismissed with the
        // restored credentials.
        this.shownOnce = !this.phoneSignup;
        dismiss();
    }

    final void navigateToStep13() {
        NuxFlowController.getInstance().sendStateChange(this, 13, null);
    }

    final void navigateToStep12() {
        NuxFlowController.getInstance().sendStateChange(this, 12, null);
    }

    private void navigateWithEmail(String emailAddress) {
        // Unlike the other navigation helpers, this one passes the email address as the payload of
        // the state change to step 11.
        NuxFlowController.getInstance().sendStateChange(this, 11, emailAddress);
    }

    final void navigateToStep5() {
        NuxFlowController.getInstance().sendStateChange(this, 5, null);
    }

    protected void updateSubmitState() {
        if (needsValidation) {
            // Raw length is the trimmed digit text, spaces included, plus the country code. For
            // example, "+1" (2) and "5551234" (7) give 9, which clears the check below.
            int phoneLenth = getPhoneDigits().length() + getPhoneCountryCode().length();
            String phoneStr = getFieldValue(phone);
            String emailStr = getFieldValue(email);
            String passwordStr = getFieldValue(password);

            boolean emailValid = PhoneNumbers.isEmail(emailStr);
            boolean passwordValid = PhoneNumbers.isValidLength(passwordStr);
            // In email-only mode the phone is treated as valid. Otherwise it must pass the
            // international check and exceed 8 raw characters.
            boolean phoneValid = !phoneSignup || (PhoneNumbers.isInternationalPhone(phoneStr) && phoneLenth > 8);

            // When all three fields pass, the bold activated button replaces the message and
            // re-checking stops.
            if (emailValid && passwordValid && phoneValid) {
                message.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                if(getContext() != null) {
                    submitButton.setTextAppearance(getContext(), R.style.nux_button_bold_activated);
                }
                needsValidation = false;
            }
        }
    }

    private boolean shownOnce;

    @Override
    public void onPreDismiss() {
        super.onPreDismiss();
        shownOnce = true;
    }

    /**
     * Click handler for the primary button; a failure flags and focuses the first invalid field,
     * the same way the Go action does.
     */
    private void submitForm(View view){
        try {
            validateAll();
        } catch (ValidationException e) {
            showFieldError(e.getError(), true);
        }
    }

    enum ValidationError {
        INVALID_EMAIL,
        INVALID_PASSWORD,
        INVALID_PHONE,
    }

    /**
     * Non-static inner class that carries exactly one ValidationError, which showFieldError
     * switches on.
     */
    class ValidationException extends Exception {

        private final ValidationError error;

        ValidationException(ValidationError error) {
            this.error = error;
        }

        public ValidationError getError() {
            return error;
        }
    }
}
