/*
 * Performs generated member and view injection for the media-composing screens, keyed by numeric
 * class id. injectMembersViaId sends each fragment id to a method that sets its controllers and
 * models from group54 of the shared provider and then passes the instance to group12's
 * base-fragment injector. injectViewsViaId resolves views by name, routing each fragment id
 * through group12 under the base id 171. init must run first so the provider is set. Ids without a
 * case are ignored, and injectViaId always throws.
 */
package com.path.base.activities.composers;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.path.base.views.TabLayout;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;
    /**
     * Both arrays list the same six ids. Id 341 is handled only for views, because
     * injectMembersViaId has no case for it.
     */
    private static final int[] injectableClassIds = new int[]{341, 171, 101, 183, 138, 64};
    private static final int[] membersInjectableClassIds = new int[]{341, 171, 101, 183, 138, 64};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    public void injectComposeMusicFragment(ComposeMusicFragment instance) {
        // The music-specific field is filled first, then the call chains to the base fragment
        // injector through group12 so the inherited members are handled too.
        instance.musicController = map.group54.getMusicController();
        map.group12.injectBaseSearchAndComposeFragment(instance);
    }

    public void injectBaseSearchAndComposeFragment(BaseSearchAndComposeFragment instance) {
    }

    public void injectComposeBookFragment(ComposeBookFragment instance) {
        instance.bookModel = map.group54.getKirbyBookModel();
        instance.bookController = map.group54.getBookController();
        map.group12.injectBaseSearchAndComposeFragment(instance);
    }

    public void injectComposeMovieFragment(ComposeMovieFragment instance) {
        instance.movieController = map.group54.getMovieController();
        instance.movieModel = map.group54.getKirbyMovieModel();
        map.group12.injectBaseSearchAndComposeFragment(instance);
    }

    /**
     * The TV fragment gets nothing of its own here, so only the base chain runs.
     */
    public void injectComposeTvFragment(ComposeTvFragment instance) {
        map.group12.injectBaseSearchAndComposeFragment(instance);
    }

    @Override
    public void injectViewsViaId(InjectViewProvider viewProvider, int resId, Object instance) {
        switch (resId) {
            case 64:
                // Passing 171 rather than 64 makes group12 apply the base fragment's view lookup,
                // the list_view ListView, to this movie fragment. The music, TV and book cases
                // below do the same.
                map.group12.injectViewsViaId(viewProvider, 171, (ComposeMovieFragment) instance);
                break;
            case 101:
                map.group12.injectViewsViaId(viewProvider, 171, (ComposeMusicFragment) instance);
                break;
            case 138:
                map.group12.injectViewsViaId(viewProvider, 171, (ComposeTvFragment) instance);
                break;
            case 183:
                map.group12.injectViewsViaId(viewProvider, 171, (ComposeBookFragment) instance);
                break;
            // The base fragment's only injected view is its ListView, looked up by the name
            // list_view.
            case 171:
                ((BaseSearchAndComposeFragment) instance).listView =
                        viewProvider.findView(ListView.class, -1,
                                "list_view", null);
                break;
            // The media activity gets two views, the pager and its tab layout, both resolved by
            // name.
            case 341:
                ((ComposeMediaActivity) instance).viewPager =
                        viewProvider.findView(ViewPager.class, -1,
                                "view_pager", null);
                ((ComposeMediaActivity) instance).tabLayout =
                        viewProvider.findView(TabLayout.class, -1,
                                "tab_layout", null);
                break;
        }
    }

    @Override
    public void injectMembersViaId(int id, Object instance) {
        // Each case casts the instance to the class tied to that id, so an id paired with the
        // wrong object throws ClassCastException.
        switch (id) {
            case 101:
                injectComposeMusicFragment((ComposeMusicFragment) instance);
                break;
            case 138:
                injectComposeTvFragment((ComposeTvFragment) instance);
                break;
            case 64:
                injectComposeMovieFragment((ComposeMovieFragment) instance);
                break;
            case 183:
                injectComposeBookFragment((ComposeBookFragment) instance);
                break;
            case 171:
                injectBaseSearchAndComposeFragment((BaseSearchAndComposeFragment) instance);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        // Nothing is created here, and only injection into objects that already exist is
        // supported.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
