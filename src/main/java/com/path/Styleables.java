package com.path;

/**
 * The styleable attribute arrays that custom views read by index; each is the declare-styleable of the same name
 * in res/values/attrs.xml, whose attributes stand in the order of those indexes.
 */
public final class Styleables {
    public static final int[] AmbientPresenceIcon = R.styleable.AmbientPresenceIcon;
    public static final int[] BadgedActionItem = R.styleable.BadgedActionItem;
    public static final int[] BasicButton = R.styleable.BasicButton;
    public static final int[] BottomDrawableView = R.styleable.BottomDrawableView;
    public static final int[] CacheableProfilePhotoWithReaction = R.styleable.CacheableProfilePhotoWithReaction;
    public static final int[] CameraSeekBar = R.styleable.CameraSeekBar;
    public static final int[] ChooserLayout = R.styleable.ChooserLayout;
    public static final int[] EmotionButton = R.styleable.EmotionButton;
    public static final int[] FastTextView = R.styleable.FastTextView;
    public static final int[] FitsSystemWindowsHelper = R.styleable.FitsSystemWindowsHelper;
    public static final int[] MirrorableImageView = R.styleable.MirrorableImageView;
    public static final int[] OverlayImageView = R.styleable.OverlayImageView;
    public static final int[] PartlyRoundedButton = R.styleable.PartlyRoundedButton;
    public static final int[] PhoneCountrySelectorView = R.styleable.PhoneCountrySelectorView;
    public static final int[] PinnableSectionListView = R.styleable.PinnableSectionListView;
    public static final int[] PlayerControlView = R.styleable.PlayerControlView;
    public static final int[] PopoverContainer = R.styleable.PopoverContainer;
    public static final int[] ProgressBarView = R.styleable.ProgressBarView;
    public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
    public static final int[] SeenItsMoreButton = R.styleable.SeenItsMoreButton;
    public static final int[] SelectableButton = R.styleable.SelectableButton;
    public static final int[] SpringImageView = R.styleable.SpringImageView;
    public static final int[] StretchableView = R.styleable.StretchableView;
    public static final int[] TabLayout = R.styleable.TabLayout;
    public static final int[] TopBottomDrawableView = R.styleable.TopBottomDrawableView;
    public static final int[] UrlPreviewLayer = R.styleable.UrlPreviewLayer;
    public static final int[] UrlPreviewLayout = R.styleable.UrlPreviewLayout;
    public static final int[] UserGroupAvatar = R.styleable.UserGroupAvatar;
    public static final int[] WrapViewsLayout = R.styleable.WrapViewsLayout;
    public static final int[] com_path_views_WorkoutMapMarker = R.styleable.com_path_views_WorkoutMapMarker;

    private Styleables() {
    }
}
