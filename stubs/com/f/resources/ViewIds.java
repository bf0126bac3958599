// Stand-in for a styled-dialog library (small replacement): a builder that lays out an
// android.app.Dialog in code (title, subtitle, message, a row of the buttons that have text).
package com.f.resources;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Setters only store values; build() reads them all at once into a new Dialog, with a 16dp
 * padding, the subtitle following the title's alignment, and a header colour that also turns the
 * title text white. A text that is null or empty leaves its view in the layout but gone. A button
 * click calls its listener with the dialog, or dismisses the dialog when no listener is set.
 */
public class ViewIds {

    public interface DismissListener {
        void onClick(View dialogButton, Dialog dialog);
    }

    public interface ActionListener {
        void onClick(View dialogButton, Dialog dialog);
    }

    public enum Alignment { LEFT, CENTER, RIGHT }

    public static class Builder {
        private final Context context;
        private String title, subtitle, message, positiveText, negativeText;
        private int positiveColour, negativeColour, headerColour;
        private ActionListener positiveListener;
        private DismissListener negativeListener;
        private boolean cancelable = true, positiveFirst;
        private Alignment titleAlignment, messageAlignment, buttonsAlignment;
        private Dialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHeaderBackground(int colourRes) {
            headerColour = colourRes;
            return this;
        }

        public Builder setNegativeBtnBackground(int colourRes) {
            negativeColour = colourRes;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeListener(DismissListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveBtnBackground(int colourRes) {
            positiveColour = colourRes;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveListener(ActionListener listener) {
            positiveListener = listener;
            return this;
        }

        /** true puts the positive button before the negative one (default: after it). */
        public Builder setPositiveBtnFirst(boolean first) {
            positiveFirst = first;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleAlignment(Alignment alignment) {
            titleAlignment = alignment;
            return this;
        }

        public Builder setMessageAlignment(Alignment alignment) {
            messageAlignment = alignment;
            return this;
        }

        public Builder setButtonsAlignment(Alignment alignment) {
            buttonsAlignment = alignment;
            return this;
        }

        public Builder build() {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancelable);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = text(root, title, titleAlignment, 20, pad);
            if (headerColour != 0) {
                titleView.setBackgroundColor(colour(headerColour));
                titleView.setTextColor(Color.WHITE);
            }
            text(root, subtitle, titleAlignment, 16, pad);
            text(root, message, messageAlignment, 14, pad);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(gravity(buttonsAlignment));
            buttons.setPadding(pad, 0, pad, pad);
            View positive = button(positiveText, positiveColour, (v) -> {
                if (positiveListener != null) positiveListener.onClick(v, dialog); else dialog.dismiss();
            });
            View negative = button(negativeText, negativeColour, (v) -> {
                if (negativeListener != null) negativeListener.onClick(v, dialog); else dialog.dismiss();
            });
            for (View b : positiveFirst ? new View[]{positive, negative} : new View[]{negative, positive}) {
                if (b != null) buttons.addView(b);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return this;
        }

        public void show() {
            // Only the first show() builds, so setters called after that take effect only through
            // an explicit build(), which replaces the stored dialog without dismissing one already
            // shown.
            if (dialog == null) build();
            dialog.show();
        }

        private TextView text(LinearLayout root, String text, Alignment alignment, int sizeSp, int pad) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setGravity(gravity(alignment));
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
            root.addView(view);
            return view;
        }

        private Button button(String text, int colourRes, View.OnClickListener onClick) {
            if (text == null || text.isEmpty()) return null;
            Button button = new Button(context);
            button.setText(text);
            if (colourRes != 0) {
                button.setBackgroundColor(colour(colourRes));
                button.setTextColor(Color.WHITE);
            }
            button.setOnClickListener(onClick);
            return button;
        }

        private int colour(int colourRes) {
            return context.getResources().getColor(colourRes);
        }

        private static int gravity(Alignment alignment) {
            if (alignment == Alignment.CENTER) return Gravity.CENTER_HORIZONTAL;
            return alignment == Alignment.RIGHT ? Gravity.END : Gravity.START;
        }
    }
}
