/*
 * Holds int constants for style, theme and text-appearance ids, grouped by the name prefixes
 * TextAppearance_, Theme_ and Widget_, with no methods or shared state. The fields are declared in
 * ASCII order of their names, but the numbers follow another order, so a field's position says
 * nothing sure about its value next to its neighbours. Each field is a static final compile-time
 * constant, so its value is copied into every class that reads it, and that class must be
 * recompiled to see a change. Such constants can also serve as case labels in a switch.
 */
package app.ui.res;

/**
 * Style resource ids.
 */
public final class StyleResourceIds {

    /**
     * The ten TextAppearance_Compat_Notification fields take 2131952056 through 2131952065 without
     * gaps, in the same order as they are declared.
     */
    public static final int TextAppearance_Compat_Notification = 2131952056;

    public static final int TextAppearance_Compat_Notification_Info = 2131952057;

    public static final int TextAppearance_Compat_Notification_Info_Media = 2131952058;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131952059;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952060;

    public static final int TextAppearance_Compat_Notification_Media = 2131952061;

    public static final int TextAppearance_Compat_Notification_Time = 2131952062;

    public static final int TextAppearance_Compat_Notification_Time_Media =
            2131952063;

    public static final int TextAppearance_Compat_Notification_Title = 2131952064;

    public static final int TextAppearance_Compat_Notification_Title_Media =
            2131952065;

    public static final int TextAppearance_Leanback = 2131952078;

    /**
     * This name sorts before TextAppearance_Leanback_DetailsActionButton because 'B' comes before
     * '_' in ASCII, yet its value 2131952101 lies above every TextAppearance_Leanback_ field,
     * which run from 2131952079 to 2131952100. This is the first place where declaration order and
     * numeric order part.
     */
    public static final int TextAppearance_LeanbackBase = 2131952101;

    public static final int TextAppearance_Leanback_DetailsActionButton =
            2131952079;

    public static final int TextAppearance_Leanback_DetailsDescriptionBody =
            2131952080;

    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle =
            2131952081;

    public static final int TextAppearance_Leanback_DetailsDescriptionTitle =
            2131952082;

    public static final int TextAppearance_Leanback_ErrorMessage =
            2131952083;

    public static final int TextAppearance_Leanback_Header =
            2131952084;

    public static final int TextAppearance_Leanback_Header_Section =
            2131952085;

    public static final int TextAppearance_Leanback_ImageCardView =
            2131952086;

    public static final int TextAppearance_Leanback_ImageCardView_Content =
            2131952087;

    public static final int TextAppearance_Leanback_ImageCardView_Title =
            2131952088;

    public static final int TextAppearance_Leanback_PlaybackControlLabel =
            2131952089;

    public static final int TextAppearance_Leanback_PlaybackControlsTime =
            2131952090;

    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration =
            2131952091;

    public static final int TextAppearance_Leanback_PlaybackMediaItemName =
            2131952092;

    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber =
            2131952093;

    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle =
            2131952094;

    public static final int TextAppearance_Leanback_Row_Header =
            2131952095;

    public static final int TextAppearance_Leanback_Row_Header_Description =
            2131952096;

    public static final int TextAppearance_Leanback_Row_HoverCardDescription =
            2131952097;

    public static final int TextAppearance_Leanback_Row_HoverCardTitle =
            2131952098;

    public static final int TextAppearance_Leanback_SearchTextEdit =
            2131952099;

    public static final int TextAppearance_Leanback_Title =
            2131952100;

    public static final int Theme_Leanback = 2131952172;

    /**
     * Declared second among the Theme_ fields, yet 2131952182 is the largest Theme_ value, the
     * same split between ASCII name order and number order as TextAppearance_LeanbackBase.
     */
    public static final int Theme_LeanbackBase = 2131952182;

    public static final int Theme_Leanback_Browse = 2131952173;

    public static final int Theme_Leanback_Details = 2131952174;

    public static final int Theme_Leanback_Details_NoSharedElementTransition =
            2131952175;

    public static final int Theme_Leanback_GuidedStep = 2131952176;

    /**
     * GuidedStepBase (2131952179) is declared before GuidedStep_Half (2131952177) and
     * GuidedStep_HalfBase (2131952178), so for these three, source order is not value order and
     * each id has to be read by name.
     */
    public static final int Theme_Leanback_GuidedStepBase = 2131952179;

    public static final int Theme_Leanback_GuidedStep_Half =
            2131952177;

    public static final int Theme_Leanback_GuidedStep_HalfBase =
            2131952178;

    public static final int Theme_Leanback_Onboarding = 2131952180;

    public static final int Theme_Leanback_VerticalGrid = 2131952181;

    /**
     * The two Widget_Compat_ fields are 2131952362 and 2131952363, well above the last Theme_
     * value 2131952182, and no field in this class takes a number in between.
     */
    public static final int Widget_Compat_NotificationActionContainer =
            2131952362;

    public static final int Widget_Compat_NotificationActionText =
            2131952363;

    public static final int Widget_Leanback = 2131952375;

    /**
     * Together with Widget_Leanback at 2131952375, the Widget_Leanback family fills 2131952375
     * through 2131952454 with no gaps. This field holds the top of that range, one above
     * Widget_Leanback_TitleView.
     */
    public static final int Widget_LeanbackBase = 2131952454;

    public static final int Widget_Leanback_BaseCardViewStyle =
            2131952376;

    public static final int Widget_Leanback_DetailsActionButtonStyle =
            2131952377;

    /**
     * This name sorts right after DetailsActionButtonStyle, and its value 2131952378 also comes
     * right after 2131952377, so a Base ending does not by itself put a value at the end of its
     * group.
     */
    public static final int Widget_Leanback_DetailsActionButtonStyleBase =
            2131952378;

    public static final int Widget_Leanback_DetailsDescriptionBodyStyle =
            2131952379;

    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle =
            2131952380;

    public static final int Widget_Leanback_DetailsDescriptionTitleStyle =
            2131952381;

    public static final int Widget_Leanback_ErrorMessageStyle =
            2131952382;

    public static final int Widget_Leanback_GridItems =
            2131952383;

    public static final int Widget_Leanback_GridItems_VerticalGridView =
            2131952384;

    public static final int Widget_Leanback_GuidanceBreadcrumbStyle =
            2131952385;

    public static final int Widget_Leanback_GuidanceContainerStyle =
            2131952386;

    public static final int Widget_Leanback_GuidanceDescriptionStyle =
            2131952387;

    public static final int Widget_Leanback_GuidanceIconStyle =
            2131952388;

    public static final int Widget_Leanback_GuidanceTitleStyle =
            2131952389;

    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle =
            2131952390;

    public static final int Widget_Leanback_GuidedActionItemChevronStyle =
            2131952391;

    public static final int Widget_Leanback_GuidedActionItemContainerStyle =
            2131952392;

    public static final int Widget_Leanback_GuidedActionItemContentStyle =
            2131952393;

    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle =
            2131952394;

    public static final int Widget_Leanback_GuidedActionItemIconStyle =
            2131952395;

    public static final int Widget_Leanback_GuidedActionItemTitleStyle =
            2131952396;

    public static final int Widget_Leanback_GuidedActionsContainerStyle =
            2131952397;

    public static final int Widget_Leanback_GuidedActionsListStyle =
            2131952398;

    public static final int Widget_Leanback_GuidedActionsSelectorStyle =
            2131952399;

    public static final int Widget_Leanback_GuidedButtonActionsListStyle =
            2131952400;

    public static final int Widget_Leanback_GuidedSubActionsListStyle =
            2131952401;

    public static final int Widget_Leanback_Header = 2131952402;

    public static final int Widget_Leanback_Header_Section =
            2131952403;

    public static final int Widget_Leanback_Headers = 2131952404;

    public static final int Widget_Leanback_Headers_VerticalGridView =
            2131952405;

    public static final int Widget_Leanback_ImageCardView =
            2131952406;

    /**
     * Declared before the ImageCardView_ fields because 'S' sorts before '_', but its value
     * 2131952412 comes after theirs, which run from 2131952407 to 2131952411.
     */
    public static final int Widget_Leanback_ImageCardViewStyle =
            2131952412;

    public static final int Widget_Leanback_ImageCardView_BadgeStyle =
            2131952407;

    public static final int Widget_Leanback_ImageCardView_ContentStyle =
            2131952408;

    public static final int Widget_Leanback_ImageCardView_ImageStyle =
            2131952409;

    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle =
            2131952410;

    public static final int Widget_Leanback_ImageCardView_TitleStyle =
            2131952411;

    public static final int Widget_Leanback_OnboardingDescriptionStyle =
            2131952413;

    public static final int Widget_Leanback_OnboardingHeaderStyle =
            2131952414;

    public static final int Widget_Leanback_OnboardingLogoStyle =
            2131952415;

    public static final int Widget_Leanback_OnboardingMainIconStyle =
            2131952416;

    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle =
            2131952417;

    public static final int Widget_Leanback_OnboardingPageIndicatorStyle =
            2131952418;

    public static final int Widget_Leanback_OnboardingStartButtonStyle =
            2131952419;

    /**
     * As with DetailsActionButtonStyleBase, this field sits one above OnboardingStartButtonStyle,
     * at 2131952420 against 2131952419, in both name order and value order.
     */
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase =
            2131952420;

    public static final int Widget_Leanback_OnboardingTitleStyle =
            2131952421;

    public static final int Widget_Leanback_PickerStyle =
            2131952422;

    /**
     * The three picker sub-styles follow Widget_Leanback_PickerStyle (2131952422) at 2131952423,
     * 2131952424 and 2131952425, in the same order as they are declared.
     */
    public static final int Widget_Leanback_PickerStyle_DatePickerStyle =
            2131952423;

    public static final int Widget_Leanback_PickerStyle_PinPickerStyle =
            2131952424;

    public static final int Widget_Leanback_PickerStyle_TimePickerStyle =
            2131952425;

    public static final int Widget_Leanback_PlaybackControlLabelStyle =
            2131952426;

    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle =
            2131952427;

    public static final int Widget_Leanback_PlaybackControlsButtonStyle =
            2131952428;

    public static final int Widget_Leanback_PlaybackControlsTimeStyle =
            2131952429;

    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle =
            2131952430;

    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle =
            2131952431;

    public static final int Widget_Leanback_PlaybackMediaItemNameStyle =
            2131952432;

    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle =
            2131952433;

    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle =
            2131952434;

    public static final int Widget_Leanback_PlaybackMediaItemRowStyle =
            2131952435;

    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle =
            2131952436;

    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle =
            2131952437;

    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle =
            2131952438;

    public static final int Widget_Leanback_PlaybackRow =
            2131952439;

    public static final int Widget_Leanback_Row = 2131952440;

    public static final int Widget_Leanback_Row_Header =
            2131952441;

    /**
     * HeaderDock (2131952443) is declared before Header_Description (2131952442) because 'D' sorts
     * before '_', so the numbers of these two neighbours step down and not up.
     */
    public static final int Widget_Leanback_Row_HeaderDock =
            2131952443;

    public static final int Widget_Leanback_Row_Header_Description =
            2131952442;

    public static final int Widget_Leanback_Row_HorizontalGridView =
            2131952444;

    public static final int Widget_Leanback_Row_HoverCardDescription =
            2131952445;

    public static final int Widget_Leanback_Row_HoverCardTitle =
            2131952446;

    public static final int Widget_Leanback_Rows = 2131952447;

    public static final int Widget_Leanback_Rows_VerticalGridView =
            2131952448;

    public static final int Widget_Leanback_SearchOrbViewStyle =
            2131952449;

    public static final int Widget_Leanback_Title = 2131952450;

    /**
     * TitleView is 2131952453, while Title_Icon and Title_Text declared after it are 2131952451
     * and 2131952452, another case where the underscore puts larger names after smaller values.
     */
    public static final int Widget_Leanback_TitleView = 2131952453;

    public static final int Widget_Leanback_Title_Icon = 2131952451;

    public static final int Widget_Leanback_Title_Text = 2131952452;

    /**
     * Stands apart from the rest: 2131952567 is 113 above Widget_LeanbackBase and is the largest
     * value in the class.
     */
    public static final int Widget_Support_CoordinatorLayout =
            2131952567;
}
