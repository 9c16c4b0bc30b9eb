/*
 * Holds int constants, one per named string id, with no methods or state, so callers read them
 * through the class name, as in StringResourceIds.lb_playback_controls_play. Each field is static
 * final with a constant initializer, so Java copies its value into every class that reads it at
 * compile time. A changed number here therefore reaches a caller only after that caller is
 * recompiled.
 */
package app.ui.res;

/**
 * String resource ids.
 */
public final class StringResourceIds {

    /**
     * From this field through lb_search_bar_hint_with_title_speech the values rise by exactly one
     * in declaration order, from 2131886311 to 2131886348, so no two fields in this class share a
     * value.
     */
    public static final int lb_control_display_fast_forward_multiplier =
            2131886311;

    public static final int lb_control_display_rewind_multiplier =
            2131886312;

    public static final int lb_guidedaction_continue_title = 2131886313;

    public static final int lb_guidedaction_finish_title = 2131886314;

    public static final int lb_media_player_error = 2131886315;

    public static final int lb_navigation_menu_contentDescription =
            2131886316;

    public static final int lb_onboarding_accessibility_next =
            2131886317;

    public static final int lb_onboarding_get_started = 2131886318;

    public static final int lb_playback_controls_closed_captioning_disable =
            2131886319;

    public static final int lb_playback_controls_closed_captioning_enable =
            2131886320;

    public static final int lb_playback_controls_fast_forward = 2131886321;

    public static final int lb_playback_controls_fast_forward_multiplier =
            2131886322;

    public static final int lb_playback_controls_hidden = 2131886323;

    public static final int lb_playback_controls_high_quality_disable =
            2131886324;

    public static final int lb_playback_controls_high_quality_enable =
            2131886325;

    public static final int lb_playback_controls_more_actions =
            2131886326;

    public static final int lb_playback_controls_pause = 2131886327;

    public static final int lb_playback_controls_picture_in_picture =
            2131886328;

    /**
     * Play is 2131886329 while pause is 2131886327, a gap of two because picture_in_picture takes
     * 2131886328 between them, so one id of a pair cannot be found by adding one to the other.
     */
    public static final int lb_playback_controls_play = 2131886329;

    public static final int lb_playback_controls_repeat_all =
            2131886330;

    public static final int lb_playback_controls_repeat_none =
            2131886331;

    public static final int lb_playback_controls_repeat_one =
            2131886332;

    public static final int lb_playback_controls_rewind = 2131886333;

    public static final int lb_playback_controls_rewind_multiplier =
            2131886334;

    public static final int lb_playback_controls_shown = 2131886335;

    public static final int lb_playback_controls_shuffle_disable =
            2131886336;

    public static final int lb_playback_controls_shuffle_enable =
            2131886337;

    public static final int lb_playback_controls_skip_next =
            2131886338;

    public static final int lb_playback_controls_skip_previous =
            2131886339;

    public static final int lb_playback_controls_thumb_down =
            2131886340;

    public static final int lb_playback_controls_thumb_down_outline =
            2131886341;

    public static final int lb_playback_controls_thumb_up =
            2131886342;

    public static final int lb_playback_controls_thumb_up_outline =
            2131886343;

    public static final int lb_playback_time_separator = 2131886344;

    public static final int lb_search_bar_hint = 2131886345;

    public static final int lb_search_bar_hint_speech =
            2131886346;

    public static final int lb_search_bar_hint_with_title =
            2131886347;

    public static final int lb_search_bar_hint_with_title_speech =
            2131886348;

    /**
     * The one-step run ends here: the value jumps from 2131886348 to 2131886512, and the next
     * field to 2131886527, so a loop over the numeric range of these ids would pass through
     * numbers that no field here declares.
     */
    public static final int orb_search_action = 2131886512;

    public static final int status_bar_notification_info_overflow =
            2131886527;
}
