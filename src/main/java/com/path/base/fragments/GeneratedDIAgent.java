/*
 * Dependency-injection agent that fills the view and member fields of this package's fragments,
 * selected by numeric class id. init stores the DIMaster and the injector map, which must be a
 * GeneratedIdBasedInjectorProvider for the paths that read map.group54 and map.group71.
 * injectViewsViaId looks each view up by resource name through the InjectViewProvider and assigns
 * it to a field, while injectMembersViaId casts the object to the class for its id and calls the
 * matching inject method. Parent-class fields are filled by delegating to map.group71.
 */
package com.path.base.fragments;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

	/**
	 * Both arrays list the same ten ids, and each has a case in both switches; four of those cases
	 * (265, 348, 237, 21) inject no views.
	 */
	private static final int[] injectableClassIds =
		{
				346,36,21,265,150,203,348,146,237,229
		};

	private static final int[] membersInjectableClassIds =
		{
				346,36,21,265,150,203,348,146,237,229
		};

	private DIMaster diMaster;
	GeneratedIdBasedInjectorProvider map;

	@Override
	public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
		this.diMaster = diMaster;
		// With any other map type this.map keeps its earlier value, which is null on a first init,
		// and the member paths then cannot reach group54 or group71.
		if(map instanceof GeneratedIdBasedInjectorProvider) {
			this.map = (GeneratedIdBasedInjectorProvider) map;
		}
		return this;
	}

	@Override
	public int[] getInjectableClassIds() {
		// The static array itself is returned, so a write by any caller changes it for every later
		// call.
		return injectableClassIds;
	}

	@Override
	public int[] getMembersInjectableClassIds() {
		return membersInjectableClassIds;
	}

	@Override
	public void injectViewsViaId(InjectViewProvider ip, int id, Object obj) {
		// An id with no case does nothing; a known id paired with an object of another class
		// throws ClassCastException at the cast.
		switch(id) {
			case 346: {
				com.path.base.fragments.PhoneCountryChooserFragment object = (com.path.base.fragments.PhoneCountryChooserFragment) obj;
				// Each view is looked up by its resource name and the requested view class.
				object.listView = ip.findView(android.widget.ListView.class, -1, "phone_chooser", null);
				object.prgBar = ip.findView(android.widget.ProgressBar.class, -1, "phone_chooser_progress_bar", null);
			}
			break;
			case 36: {
				com.path.base.fragments.BasePlaceSearchMapFragment object = (com.path.base.fragments.BasePlaceSearchMapFragment) obj;
				object.emptyView = ip.findView(android.view.View.class, -1, "empty_view", null);
				object.listView = ip.findView(android.widget.ListView.class, -1, "list_view", null);
				object.noResultsView = ip.findView(android.widget.TextView.class, -1, "no_results", null);
				object.mapContainer = ip.findView(com.path.base.views.ObservableRelativeLayout.class, -1, "map_container", null);
				object.loadingSpinner = ip.findView(android.widget.ProgressBar.class, -1, "loading_spinner", null);
			}
			break;
			case 265: {
			}
			break;
			case 150: {
				com.path.base.fragments.SimpleColoredCardFragment object = (com.path.base.fragments.SimpleColoredCardFragment) obj;
				object.message = ip.findView(android.widget.TextView.class, -1, "simple_colored_card_message", null);
				object.title = ip.findView(android.widget.TextView.class, -1, "simple_colored_card_title", null);
				object.iconLayout = ip.findView(android.view.ViewGroup.class, -1, "colored_upper_card_icon", null);
				object.popoverContainer = ip.findView(android.view.ViewGroup.class, -1, "popover_container", null);
			}
			break;
			case 203: {
				com.path.base.fragments.BaseTutorialCardFragment object = (com.path.base.fragments.BaseTutorialCardFragment) obj;
				object.viewPager = ip.findView(com.path.base.views.TutorialWrapContentViewPager.class, -1, "tutorial_pager", null);
				object.dots = ip.findView(com.path.base.views.DotPagerView.class, -1, "tutorial_dots", null);
				object.popoverContainer = ip.findView(android.view.ViewGroup.class, -1, "popover_container", null);
			}
			break;
			case 348: {
			}
			break;
			case 146: {
				com.path.base.fragments.MediaCardFragment object = (com.path.base.fragments.MediaCardFragment) obj;
				object.bgPager = ip.findView(android.view.ViewGroup.class, -1, "media_cover_pager", null);
				object.listView = ip.findView(com.path.base.views.PathListView.class, -1, "media_list_view", null);
				object.mediaContainer = ip.findView(android.view.ViewGroup.class, -1, "media_card_container", null);
				object.playSpinner = ip.findView(android.widget.ProgressBar.class, -1, "media_cover_image_play_spinner", null);
				object.bgImage = ip.findView(com.path.base.views.MediaCardImageView.class, -1, "media_cover_image", null);
				object.mediaCoverImagePlay = ip.findView(android.widget.ImageView.class, -1, "media_cover_image_play", null);
			}
			break;
			case 237: {
			}
			break;
			case 229: {
				ChoosePlaceMapFragment object = (ChoosePlaceMapFragment) obj;
					// This id has no views of its own; it hands the object to group71 with id 36,
					// so the BasePlaceSearchMapFragment view fields it inherits are filled.
					map.group71.injectViewsViaId(ip,36,object);
			}
			break;
			case 21: {
			}
			break;
		}
	}

	public void injectBaseDialogFragment(com.path.base.fragments.BaseDialogFragment object){
	}


	public void injectPlaceSearchMapFragment(com.path.base.fragments.BasePlaceSearchMapFragment object){
		// Base fragment fields are filled through group71 rather than this agent's own
		// injectBaseFragment.
		map.group71.injectBaseFragment(object);
	}


	public void injectPhoneCountryChooserFragment(com.path.base.fragments.PhoneCountryChooserFragment object){
		object.eventBus=map.group54.getEventBus();
	}


	public void injectAlphabeticalUsersListFragment(com.path.base.fragments.BaseAlphabeticalUsersListFragment object){
	}


	public void injectSimpleColoredCardFragment(com.path.base.fragments.SimpleColoredCardFragment object){
		map.group71.injectBaseFragment(object);
	}


	public void injectTutorialCardFragment(com.path.base.fragments.BaseTutorialCardFragment object){
		map.group71.injectBaseFragment(object);
	}


	public void injectUsersListFragment(com.path.base.fragments.BaseUsersListFragment object){
	}


	public void injectMediaCardFragment(com.path.base.fragments.MediaCardFragment object){
			map.group71.injectBaseFragment(object);
	}


	public void injectChoosePlaceMapFragment(ChoosePlaceMapFragment object){
		// The class's own field is set first, then the parent chain runs: place search, then base
		// fragment.
		object.placeController=map.group54.getPlaceController();
			map.group71.injectPlaceSearchMapFragment(object);
	}


	public void injectBaseFragment(com.path.base.fragments.BaseFragment object){
		object.announcementController=map.group54.getAnnouncementController();
	}


	@Override
	public void injectMembersViaId(int id, Object obj) {
		// Each case only casts and forwards to the inject method for that class; unknown ids are
		// ignored.
		switch(id) {
			case 346: {
				com.path.base.fragments.PhoneCountryChooserFragment object = (com.path.base.fragments.PhoneCountryChooserFragment) obj;
				injectPhoneCountryChooserFragment(object);
			}
			break;
			case 36: {
				com.path.base.fragments.BasePlaceSearchMapFragment object = (com.path.base.fragments.BasePlaceSearchMapFragment) obj;
				injectPlaceSearchMapFragment(object);
			}
			break;
			case 21: {
				com.path.base.fragments.BaseDialogFragment object = (com.path.base.fragments.BaseDialogFragment) obj;
				injectBaseDialogFragment(object);
			}
			break;
			case 265: {
				com.path.base.fragments.BaseAlphabeticalUsersListFragment object = (com.path.base.fragments.BaseAlphabeticalUsersListFragment) obj;
				injectAlphabeticalUsersListFragment(object);
			}
			break;
			case 150: {
				com.path.base.fragments.SimpleColoredCardFragment object = (com.path.base.fragments.SimpleColoredCardFragment) obj;
				injectSimpleColoredCardFragment(object);
			}
			break;
			case 203: {
				com.path.base.fragments.BaseTutorialCardFragment object = (com.path.base.fragments.BaseTutorialCardFragment) obj;
				injectTutorialCardFragment(object);
			}
			break;
			case 348: {
				com.path.base.fragments.BaseUsersListFragment object = (com.path.base.fragments.BaseUsersListFragment) obj;
				injectUsersListFragment(object);
			}
			break;
			case 146: {
				com.path.base.fragments.MediaCardFragment object = (com.path.base.fragments.MediaCardFragment) obj;
				injectMediaCardFragment(object);
			}
			break;
			case 237: {
				com.path.base.fragments.BaseFragment object = (com.path.base.fragments.BaseFragment) obj;
				injectBaseFragment(object);
			}
			break;
			case 229: {
				ChoosePlaceMapFragment object = (ChoosePlaceMapFragment) obj;
				injectChoosePlaceMapFragment(object);
			}
			break;
		}
	}



	@Override
	public <T> T injectViaId(int id){
		// Creating objects by id is not supported here; every call throws.
		throw new RuntimeException("called inject via id but I don't know how to do it :/");
	}
}
