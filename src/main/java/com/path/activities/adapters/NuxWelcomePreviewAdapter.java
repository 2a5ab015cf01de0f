/*
 * Fragment pager for five welcome preview pages, each a NuxWelcomeImageFragment built from its
 * position and the adapter's current style and enabled flag. The setters affect only fragments
 * created afterwards, because FragmentPagerAdapter reuses fragments it already holds in the
 * FragmentManager instead of calling getItem again.
 */
package com.path.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.path.activities.NuxWelcomeImageFragment;
import com.path.activities.NuxWelcomeImageFragment.FragmentStyle;

import roboguice.util.Ln;

public class NuxWelcomePreviewAdapter extends FragmentPagerAdapter {

    private boolean enabled = true;
    private FragmentStyle style = FragmentStyle.SLIDING;

    public NuxWelcomePreviewAdapter( FragmentManager fm, FragmentStyle style, boolean enabled ) {
        super( fm );
        this.style = style;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FragmentStyle getStyle() {
        return style;
    }

    public void setStyle( FragmentStyle style ) {
        this.style = style;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Fragment getItem(int position) {

        Ln.i( "nux instantiateItem: %s      fragmentStyle: %s", position, style );

        return(
           NuxWelcomeImageFragment.newInstance( position, style, enabled )
        );
    }
}
