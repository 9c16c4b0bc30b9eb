package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' DialogAction (the library needs the old support library, which
 * cannot be linked here): which button of a MaterialDialog was pressed.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
