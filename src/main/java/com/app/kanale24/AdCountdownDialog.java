package com.app.kanale24;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.storage.prefs.PreferenceStore;
import com.common.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kanale24tv_v5.R;

import ui.toast.util.ToastUtil;

public class AdCountdownDialog {

    public static void showAdDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopup);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimSlideRight;
        final PreferenceStore prefs = new PreferenceStore(context);
        final TextView messageText=(TextView)dialog.findViewById(R.id.textklkads);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.mbyllads);
        closeButton.setClickable(false);
        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.admainrelative);
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(prefs.getString("dialogboxadunit"));
        AdRequest adRequest = new AdRequest.Builder().a("mesothelioma lawyer directory")
                .a("lawyer")
                .a("host")
                .a("sport")
                .a("premium channels")
                .a("Hosting")
                .a("Claim")
                .a("Trading")
                .a("security")
                .a("bitcoin")
                .a("cryptocurrency")
                .a("car")
                .a("gas")
                .a("electricity")
                .a("mortage")
                .a("loans")
                .a("donate")
                .a("credit")
                .a("conference")
                .a("degree")
                .a("Attorney")
                .a("software")
                .a("rehab")
                .a("transfer")
                .a("classes")
                .a("cord blood")
                .a("recovery")
                .a("seo")
                .a("marketing")
                .b(false)
                .a(false).build();
                int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = layout.getChildAt(i);

            v.setBackgroundColor(Color.TRANSPARENT);

        }

        layout.setBackgroundColor(Color.TRANSPARENT);
        adView.loadAd(adRequest);
        layout.addView(adView);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow()
                .getAttributes());
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                closeButton.setVisibility(View.INVISIBLE);
                new CountDownTimer(Constants.TIMEOUT_MS,1000) {
                    @Override
                    public void onTick(long l) {
                        messageText.setText("KLIKONI Ne REKLAME Ose Prisni: "+l/1000+" Sekonda");
                        messageText.setTextSize(14);

                    }

                    @Override
                    public void onFinish() {
                        messageText.setText("Prekni x Për Të Mbyllur Reklamen");
                        messageText.setTextSize(15);
                        closeButton.setClickable(true);
                        adView.c();
                        closeButton.setVisibility(View.VISIBLE);
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }
                }.start();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                closeButton.setVisibility(View.INVISIBLE);
                new CountDownTimer(Constants.TIMEOUT_MS, 1000) {
                    @Override
                    public void onTick(long l) {
                        messageText.setText("KLIKONI Reklamen Ose Prisni: " + l / 1000 + " Sekonda");
                        messageText.setTextSize(13);

                    }

                    @Override
                    public void onFinish() {
                        messageText.setText("Prekni x Për Të Mbyllur Reklamen");
                        messageText.setTextSize(15);
                        closeButton.setClickable(true);
                        closeButton.setVisibility(View.VISIBLE);
                        adView.c();
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }
                }.start();
            }

            @Override
            public void c() {
                ToastUtil.makeToast(context, "Faleminderit Qe Klikuat Reklamen :) \nSapo te hapet Reklama Mund Ta Hiqni :)", Toast.LENGTH_LONG).show();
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
