package com.path.views.listeners;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.common.util.Ln;
import com.path.common.util.ViewTagger;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.KirbyUserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment$MomentType;
import com.path.server.path.model2.User;
import com.path.views.holders.FeedViewHolder;

/**
 * Routes taps on feed moments either straight to a destination or to a MomentListDialog of
 * choices. One instance serves every view bound through it.
 */
public class MomentClickUtil {
    private final View.OnClickListener clickListener;
    private final View.OnClickListener alternateClickListener;
    final Activity activity;
    final User currentUser;
    private final boolean showMomentUri;
    private final PaymentControllerV3 paymentController;

    public MomentClickUtil(Activity activity, boolean showMomentUri) {
        // The two listeners are created once and shared by all bound views, so each tap has to
        // recover its moment from the tapped view.
        this.clickListener = new MomentClickUtil$1(this);
        this.alternateClickListener = new MomentClickUtil$2(this);
        this.activity = activity;
        this.showMomentUri = showMomentUri;
        this.paymentController = App.get(PaymentControllerV3.class);

        // Fetched once here and may be null. The premium check in MomentClickUtil$3 guards against
        // null.
        this.currentUser = App.get(KirbyUserModel.class).getCachedMe();
    }

    /**
     * Returns the first moment met while walking from v toward the root. On the same view, a
     * FeedViewHolder tag wins over a bare moment tag. Returns null once the walk passes the root
     * or a tag read throws.
     */
    final Moment findMoment(View v) {
        // walk up the view hierarchy until a feed holder or a tagged moment is found
        while (v != null) {
            try {
                Object holder = ViewTagger.getTag(v);
                Object bareMoment = ViewTagger.getTag(v, R.id.moment_id);
                if (holder instanceof FeedViewHolder) {
                    return ((FeedViewHolder) holder).getMoment();
                } else if (bareMoment instanceof Moment) {
                    return (Moment) bareMoment;
                } else {
                    ViewParent parent = v.getParent();
                    // A parent that is not a View, such as the view root, ends the walk.
                    v = (parent instanceof View) ? (View) parent : null;
                }
            } catch (Throwable t) {
                Ln.w(t, "Unable to retrieve moment from view hierarchy");
                // Give up rather than retry, since the same view would be read again.
                break;
            }
        }

        return null;
    }

    /**
     * api moments and several ambient subtypes are routed here directly. Every other moment gets
     * its options built in a background task.
     */
    final void handleMomentClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        if (moment.getType() == Moment$MomentType.api) {
            new MomentClickUtil$MomentListDialog(this.activity, moment, showMomentUri).addAppOption().addViewMomentOption().show2();
            return;
        }
        // Ambient subtypes not listed below fall through to the background dialog.
        if(moment.getType() == Moment$MomentType.ambient) {
            switch (moment.getAmbient().getSubtype()) {
                case distance:
                    NavigationBus.navigate(new CityUri(moment.getAmbient().getLocation()));
                    return;
                case asleep:
                case awake:
                    // Prefer the moment's own location. Without one, the moment opens only when
                    // showMomentUri is set; otherwise the tap does nothing.
                    if(moment.getLocation() != null) {
                        NavigationBus.navigate(new CityUri(moment.getLocation()));
                        return;
                    } else if(showMomentUri) {
                        NavigationBus.navigate(new MomentUri(moment.getId(), false));
                    }
                    return;
                case profile_photo:
                case cover:
                    NavigationBus.navigate(UserUri.createFor(moment.getUser().getId()));
                    return;
                case joined:
                    NavigationBus.navigate(UserUri.createFor(moment.getUser().getId()));
                    return;
            }
        }

        final MomentClickUtil$MomentListDialog dialog = new MomentClickUtil$MomentListDialog(this.activity, moment, showMomentUri);
        // The dialog is shown from onSuccess, after call has added its options.
        new MomentClickUtil$3(this, this.activity, dialog, moment).execute();
    }

    public void handleAlternateClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil$MomentListDialog dialog = new MomentClickUtil$MomentListDialog(this.activity, moment, showMomentUri);
        new MomentClickUtil$4(this, this.activity, dialog, moment).execute();
    }

    public void handleLongClick(final Moment moment) {
        if(moment == null) {
            Ln.d("No moment. Click will not be handled.");
            return;
        }
        final MomentClickUtil$MomentListDialog dialog = new MomentClickUtil$MomentListDialog(this.activity, moment, showMomentUri);
        new MomentClickUtil$5(this, this.activity, dialog, moment).execute();
    }

    /**
     * A null moment leaves any existing tag as it is. findMoment then falls back to that tag or to
     * an ancestor.
     */
    public void bindClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTagger.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(clickListener);
    }

    public void bindAlternateClickListener(View clickableView, Moment moment) {
        if(moment != null) {
            ViewTagger.setTag(clickableView, R.id.moment_id, moment);
        }
        clickableView.setClickable(true);
        clickableView.setOnClickListener(alternateClickListener);
    }

}
