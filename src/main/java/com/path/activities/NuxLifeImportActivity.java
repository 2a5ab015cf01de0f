/*
 * Shows the sign-up step where a new user links social networks, then ends the step through a
 * promote popover. On creation it builds one observer per network in a linked map and inflates a
 * row for each in that order. It also registers a features listener that hides rows for networks
 * the server reports as disabled. Connection state lives in the shared PostNuxSession values,
 * keyed by each network's API field name: the observers write it and the analytics events read it.
 * Activity results go either to the popover handling or to the observer that owns the request
 * code.
 */
package com.path.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.UserSession;
import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.activities.oauth.InstagramOauthActivity;
import com.path.activities.support.PostNuxSession;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model2.Features;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.util.AnalyticsReporter;
import com.path.common.util.guava.Maps;
import com.path.util.network.WebServicePrefetcher;
import com.path.views.InOutFrameLayout;
import com.path.base.views.PathProgressSpinner;
import com.path.views.observable.SocialNetworkObserver;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

import static com.path.util.AnalyticsReporter.Event.NUXDoneButtonClicked;
import static com.path.util.AnalyticsReporter.Event.NUXLifeImporterCompleted;
import static com.path.views.observable.SocialNetworkObserver.SocialNetwork.FACEBOOK;
import static com.path.views.observable.SocialNetworkObserver.SocialNetwork.FOURSQUARE;
import static com.path.views.observable.SocialNetworkObserver.SocialNetwork.INSTAGRAM;

public class NuxLifeImportActivity extends NuxSignUpActivity {

    /**
     * Request code for the promote popover. onActivityResult checks it before any observer, so it
     * must differ from every observer's request code, or that observer's result would be taken as
     * the popover closing.
     */
    public static final int PMP_REQUEST_CODE = 12984;

    @InjectView(R.id.in_out_frame)
    InOutFrameLayout inOutFrame;
    
    @InjectView(R.id.nux_social_network_container)
    ViewGroup socialNetworkContainer;

    @Inject
    FacebookHandler facebookHandler;
    @Inject private UserSession userSession;

    @InjectView(R.id.progress_spinner)
    PathProgressSpinner progressSpinner;
    /**
     * A linked map keeps insertion order (Facebook, Instagram, Foursquare). That order sets the
     * row order in addObserverViews and decides which observer is found first when results are
     * dispatched.
     */
    final Map<SocialNetworkObserver.SocialNetwork, SocialNetworkObserver> socialNetworkObservers = Maps.newLinkedHashMap();
    /**
     * Shared singleton whose values map holds the chosen networks; isImported and the observers
     * read and write it.
     */
    PostNuxSession postNuxSession;

    /**
     * Set once the popover has been launched, so a second Done or Skip finishes the step directly
     * instead of opening the popover again.
     */
    private boolean pmpLaunched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_life_imports);
        // Tracked only on a fresh start, so a recreated activity with saved state does not record
        // a second display event.
        if(savedInstanceState == null) {
            getHelper().getAnalyticsReporter().track(
                    AnalyticsReporter.Event.NUXLifeImporterDisplayed,
                    "source", getHelper().userSession.shouldRunNux() ? "web" : "app");
        }
        postNuxSession = PostNuxSession.getInstance();

        setActionBarTitle(R.string.nux_life_title);
        setActionBarNext(R.string.done);

        // The observers must exist before their views are inflated, because addObserverViews
        // iterates the map filled here.
        createObservers();
        addObserverViews();
        // Registered here and removed in onDestroy, so the shared prefetcher keeps no listener for
        // a destroyed activity; the fetch itself is started in onResume.
        GetSupportedFeaturesPrefetcher.getInstance().addListener(prefetchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and the results arrive through prefetchListener.
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        GetSupportedFeaturesPrefetcher.getInstance().removeListener(prefetchListener);
    }

    private final WebServicePrefetcher.PrefetchListener<Features> prefetchListener = new WebServicePrefetcher.PrefetchListener<Features>() {
        @Override
        public void onPrefetched(WebServicePrefetcher<Features> prefetcher, Features data) {
            // Every enum value is looked up in the map, so each SocialNetwork constant needs an
            // observer created in createObservers.
            for(SocialNetworkObserver.SocialNetwork s : SocialNetworkObserver.SocialNetwork.values()) {
                socialNetworkObservers.get(s).setVisibility(data.getLifeImporter().isEnabled(s) ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popover result is handled before observer dispatch, and the step finishes whatever
        // result code came back.
        if(requestCode == PMP_REQUEST_CODE) {
            Ln.i("PMP coming back from PMP dialog");

            // The event data records the source and, for each network, whether it has an entry in
            // the session values.
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("source", getHelper().userSession.shouldRunNux() ? "web" : "app");
                eventData.put("facebook_imported", isImported(FACEBOOK));
                eventData.put("instagram_imported", isImported(INSTAGRAM));
                eventData.put("foursquare_imported", isImported(FOURSQUARE));
            } catch (JSONException e) {
                Ln.e(e, "invalid key value list in track event ");
            }

            // result codes sent back by the promote popover: 987 declined, 567 promoted
            if (resultCode == 987) {
                Ln.i("PMP declined PMP");
                try {
                    eventData.put("promote_my_path", false);
                } catch (JSONException e) {
                    Ln.e(e, "invalid key value list in track event ");
                }
                getHelper().getAnalyticsReporter().track(NUXLifeImporterCompleted, eventData);
            } else if (resultCode == 567) {
                Ln.i("PMP promoted PMP");
                try {
                    eventData.put("promote_my_path", true);
                } catch (JSONException e) {
                    Ln.e(e, "invalid key value list in track event ");
                }
                getHelper().getAnalyticsReporter().track(NUXLifeImporterCompleted, eventData);
            }
            // Any other result code skips the completion event but still ends the step.
            completeFlow();
        } else {
            // Otherwise the result goes to the first observer whose request code matches; with no
            // match, the result is dropped.
            for (SocialNetworkObserver networkObserver : socialNetworkObservers.values()) {
                if (!(networkObserver instanceof SocialNetworkObserver)) {
                    continue;
                }
                SocialNetworkObserver observer = networkObserver;
                if(observer.getRequestCode() == requestCode) {
                    observer.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
    }

    /**
     * Each anonymous observer supplies its own availability check, request code, connect flow and
     * result handling, and all of them share the session bookkeeping in NuxSocialNetworkObserver.
     */
    private void createObservers() {
        socialNetworkObservers.put(FACEBOOK, new NuxSocialNetworkObserver(this, FACEBOOK) {
            @Override
            public boolean isAvailable() {
                return activity.getHelper().userSession.isConnectedWithFacebook();
            }

            @Override
            public int getRequestCode() {
                return 0xface;
            }

            @Override
            public void startConnect() {
                // Facebook connects through the injected handler rather than through a started
                // activity. On success its callback marks the network connected and refreshes the
                // row, and returning results are forwarded to the handler in onActivityResult.
                activity.facebookHandler.connect(activity, new FacebookHandler.SaveToPathCallback(activity, activity.getHelper()) {
                    @Override
                    public void onSuccess() {
                        markConnected(FACEBOOK);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.facebookHandler.onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public String getNetworkName() {
                return "facebook";
            }
        });

        socialNetworkObservers.put(INSTAGRAM, new NuxSocialNetworkObserver(this, INSTAGRAM) {
            @Override
            public boolean isAvailable() {
                return activity.getHelper().userSession.isConnectedWithInstagram();
            }
            @Override
            public int getRequestCode() {
                return 3;
            }

            @Override
            public void startConnect() {
                // Started with this observer's request code, so the result returns through the
                // activity's dispatch loop to this observer.
                activity.startActivityForResult(new Intent(activity, InstagramOauthActivity.class), getRequestCode());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Any result other than OK or the failure code, such as a cancel, leaves the
                // session values unchanged.
                if(resultCode== RESULT_OK) {
                    markConnected(INSTAGRAM);
                    notifyDataSetChanged();
                } else if(resultCode == 3130654) {
                    // the OAuth screen reports a failed connection with this code
                    activity.getHelper().showAlert(activity.getString(R.string.social_network_connect_failed), activity.getString(R.string.instagram_error));
                }
            }

            @Override
            public String getNetworkName() {
                return "instagram";
            }
        });


        socialNetworkObservers.put(FOURSQUARE, new NuxSocialNetworkObserver(this, FOURSQUARE) {
            @Override
            public boolean isAvailable() {
                return activity.getHelper().userSession.isConnectedWithFoursquare();
            }

            @Override
            public int getRequestCode() {
                return 4;
            }

            @Override
            public void startConnect() {
                // Same routing as Instagram: the request code ties the OAuth result back to this
                // observer.
                activity.startActivityForResult(new Intent(activity, FoursquareOauthActivity.class), getRequestCode());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(resultCode== RESULT_OK) {
                    markConnected(FOURSQUARE);
                    notifyDataSetChanged();
                } else if(resultCode == 3130654) {
                    // the OAuth screen reports a failed connection with this code
                    activity.getHelper().showAlert(activity.getString(R.string.social_network_connect_failed), activity.getString(R.string.foursquare_error));
                }
            }

            @Override
            public String getNetworkName() {
                return "foursquare";
            }
        });
    }

    /**
     * Adds one row per observer in map order and a divider after every row except the last. With
     * three observers this gives row, divider, row, divider, row.
     */
    private void addObserverViews() {
        LayoutInflater inflater = getLayoutInflater();
        for(Iterator<SocialNetworkObserver> networkObserverIterator = socialNetworkObservers.values().iterator(); networkObserverIterator.hasNext(); ) {
            SocialNetworkObserver networkObserver = networkObserverIterator.next();
            socialNetworkContainer.addView(networkObserver.createView(inflater));
            if(networkObserverIterator.hasNext()) {
                networkObserver.addDivider(inflater, socialNetworkContainer);
            }
        }
    }

    @Override
    protected void onNextClicked() {
        // The spinner stays visible while the popover is open; it is hidden only on the second
        // pass, just before the step finishes.
        progressSpinner.setVisibility(View.VISIBLE);
        getHelper().getAnalyticsReporter().track(NUXDoneButtonClicked, "source", getHelper().userSession.shouldRunNux() ? "web" : "app");

        if (!pmpLaunched) {
            startActivityForResult(PromotePathPopover.intentFor(this, true), PMP_REQUEST_CODE);
            pmpLaunched = true;
        } else {
            progressSpinner.setVisibility(View.GONE);
            completeFlow();
        }
    }

    /**
     * True when the network has a key in the shared session values.
     * NuxSocialNetworkObserver.markConnected adds that key and disconnect removes it.
     */
    private boolean isImported(SocialNetworkObserver.SocialNetwork network) {
        return postNuxSession.getValues().containsKey(network.apiFieldName);
    }

    @Override
    protected Dialog onCreateDialog() {
        return null;
    }

    @Override
    protected void onSkipClicked() {
        // Skip behaves exactly like Done, including launching the popover on first use.
        onNextClicked();
    }

    @Override
    protected void onDataChanged() {
        // Asks every row to redraw from the observer's current state.
        for(SocialNetworkObserver observer : socialNetworkObservers.values()) {
            observer.notifyDataSetChanged();
        }
    }

    private void completeFlow() {
        finishNuxStep();
    }

    /**
     * Keeps connection choices in the owning activity's PostNuxSession, keyed by each network's
     * apiFieldName.
     */
    static abstract class NuxSocialNetworkObserver extends SocialNetworkObserver {

        final NuxLifeImportActivity activity;

        public NuxSocialNetworkObserver(NuxLifeImportActivity activity, SocialNetworkObserver.SocialNetwork network) {
            super(network);
            this.activity = activity;
        }

        @Override
        public void markConnected(SocialNetworkObserver.SocialNetwork network) {
            // The stored value comes from getSessionValue, but only the presence of the key is
            // tested by isImported and getConnectedNetwork.
            activity.postNuxSession.getValues().put(network.apiFieldName, getSessionValue(network));
        }

        @Override
        public void disconnect() {
            activity.postNuxSession.getValues().remove(getNetwork().apiFieldName);
        }

        @Override
        public Object getSelection() {
            return getConnectedNetwork();
        }

        public SocialNetworkObserver.SocialNetwork getConnectedNetwork() {
            // Returns this observer's network when its key is present and null otherwise;
            // getSelection exposes the same value.
            return activity.postNuxSession.getValues().containsKey(getNetwork().apiFieldName) ? getNetwork() : null;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public int getLayoutId() {
            return R.layout.nux_social_network_item;
        }
    }
}
