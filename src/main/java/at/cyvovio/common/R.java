package at.cyvovio.common;

public final class R {
    public static final class attr {
        public static final int direction = 2130771968;
        public static final int laolaScaleType = 2130771969;
        /**
		 * ==============================================================================
		 * R attributes Class at.cyvovio.ui.sliders.MultiDirectionSlidingDrawer
		 * ==============================================================================
		 */
        public static final int handle = 2130771970;
        public static final int content = 2130771971;
        public static final int bottomOffset = 2130771972;
        public static final int topOffset = 2130771973;
        public static final int allowSingleTap = 2130771974;
        public static final int animateOnClick = 2130771975;
        /**
		 * ==============================================================================
		 * items for the paging indicator
		 * ==============================================================================
		 */
        public static final int empty_drawable = 2130771976;
        public static final int full_drawable = 2130771977;
        public static final int item_margin = 2130771978;
        public static final int item_size = 2130771979;
        /**
		 * ==============================================================================
		 * items for swipe view
		 * ==============================================================================
		 */
        public static final int precache = 2130771980;
        public static final int font = 2130771981;
        public static final int row_direction = 2130771982;
        public static final int row_value = 2130771983;
        public static final int row_color = 2130771984;
        public static final int doesChangeLayout = 2130771985;
        public static final int placeholder = 2130771986;
        public static final int horizontalSpacing = 2130771987;
        public static final int verticalSpacing = 2130771988;
        public static final int rowHeight = 2130771989;
        public static final int animate = 2130771990;
        public static final int animateOffset = 2130771991;
        public static final int animateSpeed = 2130771992;
        public static final int marginTop = 2130771993;
        public static final int marginBottom = 2130771994;
        /**
		 * ======================================================================================
		 * Pulling Indicator
		 * ======================================================================================
		 */
        public static final int pullingThreshold = 2130771995;
        public static final int indicatorColor = 2130771996;
    }

    public static final class drawable {
        public static final int icon = 2130837674;
        public static final int btn_cancel = 2130837597;
        public static final int btn_pause = 2130837599;
        public static final int button_pause_normal = 2130837625;
        public static final int button_pause_over = 2130837626;
        public static final int btn_play = 2130837600;
        public static final int button_play_normal = 2130837627;
        public static final int button_play_over = 2130837628;
        public static final int button_seeker = 2130837634;
        public static final int btn_fullscreen = 2130837598;
        public static final int button_fullscreen = 2130837617;
        public static final int btn_smallscreen = 2130837601;
        public static final int laola_progressbar = 2130837688;
        public static final int rounded_frame = 2130837698;
        public static final int transparent_drawable = 2130837723;
        public static final int header_update_landscape = 2130837667;
        public static final int header_update_portrait = 2130837668;
        public static final int gallery_entry_color = 2130837665;
        public static final int button_update = 2130837646;
        public static final int button_update_normal = 2130837647;
        public static final int button_update_pressed = 2130837648;
        public static final int button_update_selected = 2130837649;
        public static final int ic_pulltorefresh_arrow = 2130837670;
        public static final int placeholder = 2130837694;
        public static final int pull_to_refresh_header_background = 2130837697;
        public static final int states_media_pause = 2130837717;
        public static final int states_media_play = 2130837718;
    }

    public static final class layout {
        public static final int test_laola_placeholder = 2130903117;
        public static final int test_loading_overview = 2130903118;
        public static final int test_login = 2130903119;
        public static final int vitamio_view = 2130903130;
        public static final int web_view_list_item = 2130903131;
        public static final int adactivity = 2130903066;
        public static final int layout_paged_grid = 2130903085;
        public static final int update_view = 2130903129;
        public static final int pull_to_refresh_header = 2130903099;
        public static final int activity_fullscreen_ad = 2130903064;
        public static final int l1_default_videocontrols = 2130903084;
    }

    public static final class id {
        public static final int update_button = 2131362128;
        public static final int login = 2131362095;
        public static final int loading = 2131362092;
        public static final int user = 2131362094;
        public static final int psw = 2131361935;
        public static final int placeholder_text = 2131362090;
        public static final int progress = 2131362093;
        public static final int pull_to_refresh_image = 2131362032;
        public static final int pull_to_refresh_progress = 2131362031;
        public static final int pull_to_refresh_text = 2131362033;
        public static final int pull_to_refresh_updated_at = 2131362034;
        public static final int newvid_play_button = 2131361969;
        public static final int newvid_time_elapsed = 2131361970;
        public static final int newvid_video_progress = 2131361971;
        public static final int newvid_time_total = 2131361973;
        public static final int newvid_fullscreen_button = 2131361974;
        public static final int btn_cancel = 2131361913;
        public static final int ad_webview = 2131361912;
        public static final int adActivityLinearLayout = 2131361916;
        public static final int bottomToTop = 2131361849;
        public static final int fitLeft = 2131361853;
        public static final int fitRight = 2131361854;
        public static final int gridview = 2131361792;
        public static final int header_image_view = 2131362126;
        public static final int header_start = 2131362131;
        public static final int header_view = 2131362125;
        public static final int icon_view = 2131362127;
        public static final int laola_frag_content = 2131362091;
        public static final int leftToRight = 2131361850;
        public static final int name_label = 2131362129;
        public static final int newvid_left_controls = 2131361968;
        public static final int newvid_right_controls = 2131361972;
        public static final int newvid_title = 2131361966;
        public static final int newvid_videoControls_container = 2131361967;
        public static final int rightToLeft = 2131361851;
        public static final int topToBottom = 2131361852;
        public static final int version_label = 2131362130;
        public static final int vitamio_surface = 2131362132;
        public static final int web_view = 2131362133;
        public static final int webview_frame = 2131361911;
    }

    public static final class color {
        /**
		 * ==============================================================================
		 * Laola Colors
		 * ==============================================================================
		 */
        public static final int white = 2131165185;
        public static final int black = 2131165184;
        public static final int light_grey = 2131165189;
        public static final int dark_red = 2131165194;
        public static final int dark_blue = 2131165195;
        public static final int laola_static_red = 2131165213;
        public static final int black_transparent = 2131165196;
        public static final int dark_black_reallytransparent = 2131165198;
        public static final int dark_black_transparent = 2131165197;
        public static final int dark_grey = 2131165187;
        public static final int light_grey_transparent = 2131165192;
        public static final int lightest_grey = 2131165190;
        public static final int lightier_grey = 2131165191;
        public static final int mid_grey = 2131165188;
        public static final int red = 2131165186;
        public static final int transparent = 2131165199;
        public static final int yellow_transparent = 2131165193;
    }

    public static final class bool {
        public static final int isTablet = 2131230720;
    }

    public static final class string {
        public static final int crash_dialog_title = 2131427336;
        public static final int crash_dialog_message = 2131427337;
        public static final int crash_dialog_negative_button = 2131427338;
        public static final int crash_dialog_positive_button = 2131427339;
        public static final int download_failed_dialog_title = 2131427340;
        public static final int download_failed_dialog_message = 2131427341;
        public static final int download_failed_dialog_negative_button = 2131427342;
        public static final int download_failed_dialog_positive_button = 2131427343;
        public static final int update_dialog_title = 2131427344;
        public static final int update_dialog_message = 2131427345;
        public static final int update_dialog_negative_button = 2131427346;
        public static final int update_dialog_positive_button = 2131427347;
        public static final int error_no_connection = 2131427334;
        public static final int pull_to_refresh_pull_label = 2131427328;
        public static final int pull_to_refresh_release_label = 2131427329;
        public static final int pull_to_refresh_refreshing_label = 2131427330;
        public static final int pull_to_refresh_tap_label = 2131427331;
        public static final int hello = 2131427332;
        public static final int app_name = 2131427333;
        public static final int app_description = 2131427348;
        public static final int clear_cache_complete_toast = 2131427350;
        public static final int clear_cache_menu = 2131427349;
        public static final int filled_tag = 2131427335;
        public static final int imageview_description = 2131427351;
        public static final int no_network_connection_toast = 2131427352;
    }

    public static final class styleable {
        /**
		 * ==============================================================================
		 * R styleable Classes at.cyvovio.ui.sliders.*
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_sliders_LaolaSubMenuSlider = { R.attr.direction,
                                                                             R.attr.handle, R.attr.content,
                                                                             R.attr.bottomOffset,
                                                                             R.attr.topOffset,
                                                                             R.attr.allowSingleTap,
                                                                             R.attr.animateOnClick };
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_direction = 0;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_handle = 1;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_content = 2;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_bottomOffset = 3;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_topOffset = 4;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_allowSingleTap = 5;
        public static final int at_cyvovio_ui_sliders_LaolaSubMenuSlider_animateOnClick = 6;
        public static final int[] at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer = { R.attr.direction,
                                                                                     R.attr.handle,
                                                                                     R.attr.content,
                                                                                     R.attr.bottomOffset,
                                                                                     R.attr.topOffset,
                                                                                     R.attr.allowSingleTap,
                                                                                     R.attr.animateOnClick };
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_direction = 0;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_handle = 1;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_content = 2;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_bottomOffset = 3;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_topOffset = 4;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_allowSingleTap = 5;
        public static final int at_cyvovio_ui_sliders_LaolaatSlowerSlidingDrawer_animateOnClick = 6;
        public static final int[] at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer = { R.attr.direction,
                                                                                      R.attr.handle,
                                                                                      R.attr.content,
                                                                                      R.attr.bottomOffset,
                                                                                      R.attr.topOffset,
                                                                                      R.attr.allowSingleTap,
                                                                                      R.attr.animateOnClick };
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_direction = 0;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_handle = 1;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_content = 2;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_topOffset = 4;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int at_cyvovio_ui_sliders_MultiDirectionSlidingDrawer_animateOnClick = 6;
        /**
		 * ==============================================================================
		 * R styleable Class at.cyvovio.ui.LaolaRemoteImageView
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_LaolaRemoteImageView = { R.attr.laolaScaleType,
                                                                       R.attr.doesChangeLayout,
                                                                       R.attr.placeholder };
        public static final int at_cyvovio_ui_LaolaRemoteImageView_laolaScaleType = 0;
        public static final int at_cyvovio_ui_LaolaRemoteImageView_doesChangeLayout = 1;
        public static final int at_cyvovio_ui_LaolaRemoteImageView_placeholder = 2;
        public static final int[] at_cyvovio_ui_LaolaButton = { };
        public static final int[] at_cyvovio_ui_LaolaFrame = { };
        public static final int[] at_cyvovio_ui_LaolaTextView = { R.attr.font };
        public static final int at_cyvovio_ui_LaolaTextView_font = 0;
        /**
		 * ==============================================================================
		 * R styleable
		 * Class at.cyvovio.ui.horizontalitemscroller.LaolaHorizontalItemScroller
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_horizontalitemscroller_LaolaHorizontalItemScroller = { };
        /**
		 * ==============================================================================
		 * R styleable
		 * Class at.cyvovio.ui.LaolaStatisticsComparisonView
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_LaolaStatisticsComparisonView = { R.attr.row_direction,
                                                                                 R.attr.row_value,
                                                                                 R.attr.row_color };
        public static final int at_cyvovio_ui_LaolaStatisticsComparisonView_row_direction = 0;
        public static final int at_cyvovio_ui_LaolaStatisticsComparisonView_row_value = 1;
        public static final int at_cyvovio_ui_LaolaStatisticsComparisonView_row_color = 2;
        /**
		 * ==============================================================================
		 * R styleable LaolaPagingIndicator
		 * ==============================================================================
		 */
        public static final int[] LaolaPagingIndicator = new int[] {
                R.attr.empty_drawable, R.attr.full_drawable,
                R.attr.item_margin, R.attr.item_size };
        public static final int LaolaPagingIndicator_empty_drawable = 0;
        public static final int LaolaPagingIndicator_full_drawable = 1;
        public static final int LaolaPagingIndicator_item_margin = 2;
        public static final int LaolaPagingIndicator_item_size = 3;
        /**
		 * ==============================================================================
		 * R styleable Class at.cyvovio.ui.LaolaTiledViewGroup
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_LaolaTiledViewGroup = { android.R.attr.scrollbarSize,
                                                                       android.R.attr.scrollbarThumbHorizontal,
                                                                       android.R.attr.scrollbarThumbVertical,
                                                                       android.R.attr.scrollbarTrackHorizontal,
                                                                       android.R.attr.scrollbarTrackVertical,
                                                                       android.R.attr.scrollbarAlwaysDrawHorizontalTrack,
                                                                       android.R.attr.scrollbarAlwaysDrawVerticalTrack,
                                                                       android.R.attr.scrollbarStyle,
                                                                       android.R.attr.scrollbars,
                                                                       android.R.attr.scrollbarFadeDuration,
                                                                       android.R.attr.scrollbarDefaultDelayBeforeFade,
                                                                       R.attr.horizontalSpacing,
                                                                       R.attr.verticalSpacing,
                                                                       R.attr.rowHeight,
                                                                       R.attr.animate,
                                                                       R.attr.animateOffset,
                                                                       R.attr.animateSpeed,
                                                                       R.attr.marginTop,
                                                                       R.attr.marginBottom };
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarSize = 0;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarThumbHorizontal = 1;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarThumbVertical = 2;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarTrackHorizontal = 3;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarTrackVertical = 4;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarStyle = 7;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbars = 8;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarFadeDuration = 9;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_android_scrollbarDefaultDelayBeforeFade = 10;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_horizontalSpacing = 11;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_verticalSpacing = 12;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_rowHeight = 13;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_animate = 14;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_animateOffset = 15;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_animateSpeed = 16;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_marginTop = 17;
        public static final int at_cyvovio_ui_LaolaTiledViewGroup_marginBottom = 18;
        /**
		 * ==============================================================================
		 * R styleable Class at.cyvovio.ui.webview.LaolaCachedWebview
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_webview_LaolaCachedWebview = { };
        /**
		 * ==============================================================================
		 * R styleable Class at.cyvovio.ui.swipeview.LaolaPagingIndicator
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_swipeview_LaolaPagingIndicator = { };
        /**
		 * ==============================================================================
		 * R styleable Class at.cyvovio.ui.swipeview.SwipeView
		 * ==============================================================================
		 */
        public static final int[] at_cyvovio_ui_swipeview_SwipeView = { R.attr.precache };
        public static final int at_cyvovio_ui_swipeview_SwipeView_precache = 0;
        public static final int[] at_cyvovio_media_LaolaVideoSurface = { };
        /**
		 * ======================================================================================
		 * LaolaPullingIndicator Styleable ======================================================================================
		 */
        public static final int[] at_cyvovio_ui_LaolaPullingIndicator = { R.attr.pullingThreshold,
                                                                        R.attr.indicatorColor };
        public static final int at_cyvovio_ui_LaolaPullingIndicator_pullingThreshold = 0;
        public static final int at_cyvovio_ui_LaolaPullingIndicator_indicatorColor = 1;
    }

    public static final class style {
        public static final int Theme_Transparent = 2131492864;
    }

    public static final class anim {
        public static final int cycle_7 = 2130968582;
        public static final int hold = 2130968585;
        public static final int hyperspace_in = 2130968586;
        public static final int hyperspace_out = 2130968587;
        public static final int laola_push_bottom_in = 2130968588;
        public static final int laola_push_bottom_out = 2130968589;
        public static final int laola_push_left_in = 2130968590;
        public static final int laola_push_left_out = 2130968591;
        public static final int laola_push_right_in = 2130968592;
        public static final int laola_push_right_out = 2130968593;
        public static final int laola_push_top_in = 2130968594;
        public static final int laola_push_top_out = 2130968595;
        public static final int laola_rotate = 2130968596;
        public static final int layout_animation_row_left_slide = 2130968597;
        public static final int layout_animation_row_right_slide = 2130968598;
        public static final int layout_animation_table = 2130968599;
        public static final int layout_bottom_to_top_slide = 2130968600;
        public static final int layout_grid_fade = 2130968601;
        public static final int layout_grid_inverse_fade = 2130968602;
        public static final int layout_random_fade = 2130968603;
        public static final int layout_wave_scale = 2130968604;
        public static final int push_left_in = 2130968605;
        public static final int push_left_out = 2130968606;
        public static final int push_up_in = 2130968607;
        public static final int push_up_out = 2130968608;
        public static final int shake = 2130968609;
        public static final int slide_left = 2130968610;
        public static final int slide_right = 2130968611;
        public static final int slide_top_to_bottom = 2130968612;
        public static final int wave_scale = 2130968613;
        public static final int zoom_enter = 2130968614;
        public static final int zoom_exit = 2130968615;
        public static final int fade_in = 2130968583;
        public static final int fade_out = 2130968584;
    }

    public static final class dimen {
        public static final int progress_round = 2131296256;
    }
}
