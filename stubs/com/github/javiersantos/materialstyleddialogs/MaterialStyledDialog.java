// Stand-in for the MaterialStyledDialogs library (small replacement): the builder hands its
// texts and callbacks on to the served material-dialogs MaterialDialog; style and header
// animation flags are accepted and have no effect.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {

    public static class Builder {
        private final MaterialDialog.Builder dialog;

        public Builder(Context context) {
            dialog = new MaterialDialog.Builder(context);
        }

        public Builder a(String title) {
            dialog.title(title);
            return this;
        }

        public Builder b(CharSequence description) {
            dialog.content(description);
            return this;
        }

        /**
         * The style is ignored here, so the dialog never gets a header; in MaterialStyledDialogs
         * the style picks the coloured header drawn above the dialog.
         */
        public Builder a(Style style) {
            return this;
        }

        /**
         * Ignored here, so no header animation ever runs, unlike MaterialStyledDialogs.
         */
        public Builder a(Boolean headerAnimation) {
            return this;
        }

        /**
         * Ignored here too; MaterialStyledDialogs uses its animation flags to animate the header.
         */
        public Builder b(Boolean headerAnimation) {
            return this;
        }

        public Builder c(Boolean cancelable) {
            dialog.cancelable(cancelable);
            return this;
        }

        public Builder c(String positiveText) {
            dialog.positiveText(positiveText);
            return this;
        }

        public Builder d(String negativeText) {
            dialog.negativeText(negativeText);
            return this;
        }

        public Builder e(String neutralText) {
            dialog.neutralText(neutralText);
            return this;
        }

        public Builder a(MaterialDialog.SingleButtonCallback onPositive) {
            dialog.onPositive(onPositive);
            return this;
        }

        public Builder b(MaterialDialog.SingleButtonCallback onNegative) {
            dialog.onNegative(onNegative);
            return this;
        }

        public Builder c(MaterialDialog.SingleButtonCallback onNeutral) {
            dialog.onNeutral(onNeutral);
            return this;
        }

        public MaterialDialog a() {
            return dialog.build();
        }
    }
}
