// Stand-in for the same styled-dialog library as com.f.resources.ViewIds, under its obfuscated
// names: a_3 is the builder, b_2/c_2 the negative/positive listeners, d_2 the side of the
// positive button, e_2 an alignment. It hands everything on to ViewIds.Builder.
package com.f.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.f.resources.ViewIds;

public class a_2 {

    public abstract static class b_2 implements ViewIds.DismissListener {
        public abstract void a(View v, Dialog dialog);

        @Override
        public final void onClick(View dialogButton, Dialog dialog) {
            a(dialogButton, dialog);
        }
    }

    public abstract static class c_2 implements ViewIds.ActionListener {
        public abstract void a(View v, Dialog dialog);

        @Override
        public final void onClick(View dialogButton, Dialog dialog) {
            a(dialogButton, dialog);
        }
    }

    public enum d_2 { LEFT, RIGHT }

    public enum e_2 {
        LEFT(ViewIds.Alignment.LEFT), CENTER(ViewIds.Alignment.CENTER), RIGHT(ViewIds.Alignment.RIGHT);

        final ViewIds.Alignment alignment;

        e_2(ViewIds.Alignment alignment) {
            this.alignment = alignment;
        }
    }

    public static class a_3 {
        private final ViewIds.Builder dialog;

        public a_3(Context context) {
            dialog = new ViewIds.Builder(context);
        }

        public a_3 c(String title) {
            dialog.setTitle(title);
            return this;
        }

        public a_3 d(String subtitle) {
            dialog.setSubtitle(subtitle);
            return this;
        }

        public a_3 e(String message) {
            dialog.setMessage(message);
            return this;
        }

        public a_3 a(String positiveText) {
            dialog.setPositiveBtnText(positiveText);
            return this;
        }

        public a_3 b(String negativeText) {
            dialog.setNegativeBtnText(negativeText);
            return this;
        }

        public a_3 a(int positiveColourRes) {
            dialog.setPositiveBtnBackground(positiveColourRes);
            return this;
        }

        public a_3 b(int negativeColourRes) {
            dialog.setNegativeBtnBackground(negativeColourRes);
            return this;
        }

        public a_3 c(int headerColourRes) {
            dialog.setHeaderBackground(headerColourRes);
            return this;
        }

        public a_3 a(c_2 positiveListener) {
            dialog.setPositiveListener(positiveListener);
            return this;
        }

        public a_3 a(b_2 negativeListener) {
            dialog.setNegativeListener(negativeListener);
            return this;
        }

        public a_3 c(e_2 titleAlignment) {
            dialog.setTitleAlignment(titleAlignment.alignment);
            return this;
        }

        public a_3 a(e_2 messageAlignment) {
            dialog.setMessageAlignment(messageAlignment.alignment);
            return this;
        }

        public a_3 b(e_2 buttonsAlignment) {
            dialog.setButtonsAlignment(buttonsAlignment.alignment);
            return this;
        }

        public a_3 a(d_2 positiveSide) {
            dialog.setPositiveBtnFirst(positiveSide == d_2.LEFT);
            return this;
        }

        public a_3 a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public a_3 C() {
            dialog.build();
            return this;
        }

        public a_3 D() {
            dialog.show();
            return this;
        }
    }
}
