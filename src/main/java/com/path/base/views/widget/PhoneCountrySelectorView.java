/*
 * A tappable pill that shows a phone calling code such as "+44" and opens PhoneCountryChooser when
 * clicked. On creation it colors the pill from XML attributes. If no text was given, it fills the
 * code from a sticky CountryCallMappingEvent when one exists. Otherwise it subscribes to
 * CountryCallCodeEvent and queues a CountriesInformationJob. updateCountry keeps callCode and
 * countryCode, and the chooser is seeded from them.
 */
package com.path.base.views.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.R;
import com.path.Styleables;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.events.nux.CountryCallCodeEvent;
import com.path.base.events.nux.CountryCallMappingEvent;
import com.path.base.jobs.nux.CountriesInformationJob;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class PhoneCountrySelectorView extends FrameLayout {
    /**
     * Resolved from the context and used to find the hosting activity and to register lifecycle
     * callbacks.
     */
    ActivityHelper activityHelper;
    private String countryCode;
    /**
     * Stays null until updateCountry runs, and showCountryChooser falls back to +1 and the US
     * while it is null.
     */
    private Integer callCode;
    private TextView countryTextView;
    /**
     * Only stored and returned through its accessors; this view never sets it itself.
     */
    private boolean countryCodeModified;

    public PhoneCountrySelectorView(Context context) {
        super(context);
        init(context, null);
    }

    public PhoneCountrySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PhoneCountrySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Because the layout is attached to this FrameLayout, the returned view is this, and the
        // lookup searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.generic_phone_country_selector, this, true);
        activityHelper = ActivityHelper.getHelper(context);
        countryTextView = (TextView) view.findViewById(R.id.generic_phone_country);
        // Without attributes, both the pill and the text are white. With attributes, the pill
        // defaults to path_red instead.
        int color = Color.WHITE;
        int textColor = Color.WHITE;
        if (attrs != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(attrs, Styleables.PhoneCountrySelectorView);
                color = array.getColor(0, ContextCompat.getColor(context, R.color.path_red));
                textColor = array.getColor(1, Color.WHITE);
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }
        countryTextView.setTextColor(textColor);
        Drawable background = countryTextView.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            // mutate gives this drawable its own state, so recoloring does not tint other views
            // that use the same background resource.
            gradientDrawable.mutate();
            gradientDrawable.setColor(color);
        }

        EventBus eventBus = EventBus.getDefault();
        // Text preset in the layout is kept; a code is looked up only when the field is empty.
        if (TextUtils.isEmpty(countryTextView.getText())) {
            // A sticky mapping event means the data was already loaded, so it is applied at once
            // and no job is started.
            CountryCallMappingEvent callMappingEvent = eventBus.getStickyEvent(CountryCallMappingEvent.class);
            if (callMappingEvent != null) {
                updateCountry(callMappingEvent.getCountryCallCode(), callMappingEvent.getSimCountry());
            } else {
                eventBus.register(this, CountryCallCodeEvent.class);
                NormalJobManager.getInstance().addJob(new CountriesInformationJob(1));
            }
        }
        countryTextView.setOnClickListener(view1 -> onViewClicked(view1));
        activityHelper.addLifecycleListener(new CountrySelectorCallbacks(this));
    }

    private void onViewClicked(View view) {
        showCountryChooser();
    }

    /**
     * EventBus delivers this on the main thread. It is ignored once text is present, so a code the
     * user already chose is not overwritten.
     */
    public void onEventMainThread(CountryCallCodeEvent event) {
        if (TextUtils.isEmpty(countryTextView.getText())) {
            updateCountry(event.getCurrentCode(), event.getCountry());
        }
    }

    /**
     * callCode must not be null because it is unboxed for the comparison. A code of 44 shows
     * "+44", while zero or a negative code is stored but leaves the text unchanged. A null
     * countryCode keeps the previous one.
     */
    public void updateCountry(Integer callCode, String countryCode) {
        this.callCode = callCode;
        if (this.callCode > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            countryTextView.setText(String.format(Locale.US, "+%d", this.callCode));
        }
        if (countryCode != null) {
            this.countryCode = countryCode;
        }
    }

    private void showCountryChooser() {
        int selectedCallCode;
        String selectedCountryCode;
        if (this.callCode == null) {
            selectedCallCode = 1;
            selectedCountryCode = Locale.US.getCountry();
        } else {
            selectedCallCode = callCode;
            selectedCountryCode = countryCode;
        }

        Activity activity = activityHelper.getActivity();
        // Nothing opens when there is no live activity. The result returns to that activity under
        // request code 101.
        if (activity != null && !activity.isFinishing()) {
            Intent chooserIntent = PhoneCountryChooser.createIntent(activity, selectedCallCode, selectedCountryCode);
            activity.startActivityForResult(chooserIntent, 101);
        }
    }

    public boolean isCountryCodeModified() {
        return countryCodeModified;
    }

    public void setCountryCodeModified(boolean countryCodeModified) {
        this.countryCodeModified = countryCodeModified;
    }

    /**
     * This writes the label directly and does not change callCode or countryCode.
     */
    public void setText(CharSequence text) {
        countryTextView.setText(text);
    }

    public CharSequence getText() {
        return countryTextView.getText();
    }
}
