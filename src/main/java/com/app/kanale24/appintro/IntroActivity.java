/*
 * Runs a five-slide welcome sequence with the AppIntro library and opens passw_screen_open when
 * Done is pressed. The skip button is hidden, so Done is the usual way forward.
 */
package com.app.kanale24.appintro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.app.kanale24.passw_screen_open;
import com.github.paolorotolo.appintro.AppIntro;
import com.kanale24tv_v5.R;

public class IntroActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


// The order of these addSlide calls is the order in which the slides are shown. Each slide only
// inflates its layout.
addSlide(SlideFragment.newInstance(R.layout.welcome_slide1));
addSlide(SlideFragment.newInstance(R.layout.welcome_slide2));
addSlide(SlideFragment.newInstance(R.layout.welcome_slide3));
addSlide(SlideFragment.newInstance(R.layout.welcome_slide4));
addSlide(SlideFragment.newInstance(R.layout.welcome_slide5));
        // AppIntro asks for the listed permissions when the user reaches the given slide number,
        // here 5, the last slide added. The same permission appears twice in the array.
        askForPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        setImmersive(true);
        setGoBackLock(false);
        setFlowAnimation();
        setDoneText("Hape Kanale24");
        showSkipButton(false);
        setProgressButtonEnabled(true);
        setVibrate(true);
        // The vibration intensity is passed straight to the library and applies when the vibration
        // enabled on the line above is triggered.
        setVibrateIntensity(40);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Starts the code screen without calling finish here, so whether the intro stays on the
        // back stack depends on the library's onDonePressed.
        Intent myIntent = new Intent(this, passw_screen_open.class);
        this.startActivity(myIntent);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
