/*
 * Turns the Builder's settings into an AppCompat AlertDialog in one constructor pass. An input
 * field takes the place of any custom view. Button colours and backgrounds are set in the show
 * listener, because getButton gives no buttons before then.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for material-dialogs' MaterialDialog (0.9.x API), which needs the old support library
 * whose resources clash with androidx. Built on an AppCompat AlertDialog, it holds only what the
 * app calls: title, content, icon, an input field or a custom view, and the positive, negative and
 * neutral buttons with their callbacks. Every button dismisses the dialog.
 */
public class MaterialDialog extends AlertDialog {

    /** Called with the dialog and the button that was pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Called on the positive button with the text of the input field. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    protected final Builder builder;
    private EditText inputEditText;

    protected MaterialDialog(Builder builder) {
        super(builder.context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(colored(builder.title, builder.titleColor));
        }
        if (builder.content != null) {
            setMessage(colored(builder.content, builder.contentColor));
        }
        if (builder.icon != null) {
            setIcon(builder.icon);
        }
        View view = builder.customView;
        if (builder.inputCallback != null) {
            inputEditText = new EditText(getContext());
            inputEditText.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                inputEditText.setText(builder.inputPrefill);
            }
            view = inputEditText;
        } else if (view != null && builder.wrapCustomViewInScroll) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(view);
            view = scrollView;
        }
        if (view != null) {
            setView(view);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (d, w) -> {
                if (builder.onPositiveCallback != null) {
                    builder.onPositiveCallback.onClick(this, DialogAction.POSITIVE);
                }
                if (builder.inputCallback != null) {
                    builder.inputCallback.onInput(this, inputEditText.getText());
                }
            });
        }
        if (builder.negativeText != null) {
            // The negative button only dismisses here, and the Builder has no onNegative. In
            // material-dialogs, an onNegative callback runs on that press.
            setButton(BUTTON_NEGATIVE, builder.negativeText, (d, w) -> { });
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, (d, w) -> {
                if (builder.onNeutralCallback != null) {
                    builder.onNeutralCallback.onClick(this, DialogAction.NEUTRAL);
                }
            });
        }
        setOnShowListener(d -> {
            styleButton(BUTTON_POSITIVE, builder.positiveColor);
            styleButton(BUTTON_NEGATIVE, builder.negativeColor);
            styleButton(BUTTON_NEUTRAL, builder.neutralColor);
        });
    }

    private static CharSequence colored(CharSequence text, Integer color) {
        if (color == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void styleButton(int which, ColorStateList color) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        if (builder.btnSelector != 0) {
            button.setBackgroundResource(builder.btnSelector);
        }
    }

    /** The input field, or null when the dialog has none. */
    public EditText getInputEditText() {
        return inputEditText;
    }

    /** Collects the dialog's settings; show() builds and shows it. */
    public static class Builder {

        protected final Context context;
        protected CharSequence title;
        protected Integer titleColor;
        protected CharSequence content;
        protected Integer contentColor;
        protected Drawable icon;
        protected View customView;
        protected boolean wrapCustomViewInScroll;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected InputCallback inputCallback;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected ColorStateList positiveColor;
        protected ColorStateList negativeColor;
        protected ColorStateList neutralColor;
        protected int btnSelector;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNeutralCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set content() when you're using a custom view.");
            }
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The theme is ignored in this stub, and the AlertDialog style passed to super decides the
         * look. Material-dialogs uses the theme for the dialog's light or dark look.
         */
        public Builder theme(Theme theme) {
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (content != null) {
                throw new IllegalStateException("You cannot use customView() when you have content set.");
            }
            if (inputCallback != null) {
                throw new IllegalStateException("You cannot use customView() with an input dialog");
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            if (customView != null) {
                throw new IllegalStateException("You cannot set content() when you're using a custom view.");
            }
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder positiveText(int res) {
            this.positiveText = context.getText(res);
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = ColorStateList.valueOf(color);
            return this;
        }

        public Builder negativeText(int res) {
            this.negativeText = context.getText(res);
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = ColorStateList.valueOf(color);
            return this;
        }

        public Builder neutralText(int res) {
            this.neutralText = context.getText(res);
            return this;
        }

        public Builder neutralColor(int color) {
            this.neutralColor = ColorStateList.valueOf(color);
            return this;
        }

        public Builder btnSelector(int selectorRes) {
            this.btnSelector = selectorRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
