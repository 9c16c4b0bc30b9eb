package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' Theme: the light or dark look of a MaterialDialog.
 */
public enum Theme {
    LIGHT,
    DARK
}
