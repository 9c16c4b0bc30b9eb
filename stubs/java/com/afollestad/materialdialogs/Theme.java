package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' Theme: the look of a MaterialDialog (the app only uses the light one).
 */
public enum Theme {
    LIGHT
}
