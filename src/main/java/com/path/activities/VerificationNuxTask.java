/*
 * Posts country call events, then fetches the user's phone number from freshly loaded settings in
 * the background, and picks the next onboarding step from the entry point. From the splash entry
 * it always starts the splash post-onboarding flow. From the card entry it starts the verification
 * flow only when the controller wants the card shown and no phone is stored. Otherwise it turns
 * off user verification and proceeds into the app.
 */
package com.path.activities;

import com.path.base.UserSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.SettingsController;
import com.path.base.task.ActivityTask;
import com.path.base.util.CountriesLoader;
import com.path.common.util.Logger;

class VerificationNuxTask extends ActivityTask {

    /**
     * Stays null when the task fails, and the CARD branch treats that like an empty phone number.
     */
    String phone = null;
    EntryPointActivity.VerificationEntryPoint entryPoint;

    public String dispatchStart() {
        CountriesLoader.postCountryCallEvents(1);
        return SettingsController.getInstance().loadSettings(true).user_phone;
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    public VerificationNuxTask(EntryPointActivity activity, EntryPointActivity.VerificationEntryPoint entryPoint) {
        super(activity, null, true);
        this.entryPoint = entryPoint;
    }

    @Override
    public void onResult(Object result) {
        storePhone((String) result);
    }

    public void storePhone(String phone) {
        super.onResult(phone);
        this.phone = phone;
    }

    @Override
    public void restoreRefreshView() {
        super.restoreRefreshView();
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        Logger.error(error, "init default country failed");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        switch (entryPoint) {
            case SPLASH:
                NuxFlowController.getInstance().startPostNux(getActivity(), 13, NuxFlowController.PostNuxType.SPLASH);
                break;
            case CARD:
                if (NuxFlowController.getInstance().shouldShowNuxCard()) {
                    // The break inside the nested if skips the proceed-to-app steps; without it
                    // the flow would fall through to them.
                    if (phone == null || phone.length() == 0) {
                        NuxFlowController.getInstance().startPostNux(getActivity(), 14, NuxFlowController.PostNuxType.VERIFICATION);
                        break;
                    }
                }
                UserSession.getInstance().setShouldRunNuxUserVerification(false);
                if (getActivity() != null) {
                    ((EntryPointActivity) getActivity()).proceedToApp(true);
                }
                break;
            default:
                break;
        }
    }
}
