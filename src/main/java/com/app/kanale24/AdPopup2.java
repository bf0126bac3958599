package com.app.kanale24;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.storage.prefs.PreferenceStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kanale24tv_v5.R;

import ui.toast.util.ToastUtil;

public class AdPopup2 {

    public static void showAdPopup(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopupplayer);
        dialog.setCancelable(false);
        final PreferenceStore prefs = new PreferenceStore(context);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.mbyllads);
        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.admainrelative);
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(prefs.getString("dialogboxadunit"));
        AdRequest adRequest = new AdRequest.Builder().build();
        int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = layout.getChildAt(i);

            v.setBackgroundColor(Color.TRANSPARENT);

        }

        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(adView);
        adView.loadAd(adRequest);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow()
                .getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                closeButton.setVisibility(View.VISIBLE);
                dialog.show();
                dialog.setCancelable(true);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                dialog.dismiss();
                adView.c();
            }

            @Override
            public void c() {
                ToastUtil.makeToast(context, "Faleminderit Qe Klikuat Reklamen :) \nSapo Te Hapet Reklama Mund Ta Hiqni :)", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adView.c();
            }
        });
    }
}
