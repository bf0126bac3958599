/*
 * Runs the app's main screen. On creation it starts push notifications and analytics, then checks
 * for older installed editions and stored notice flags to pick at most one startup dialog. It then
 * runs an integrity check, shows a changelog once, builds a tabbed pager whose page set depends on
 * a stored flag, and loads a page into an embedded WebView with custom headers. Several dialog
 * buttons send the user to the home screen and end the process with System.exit. Menu items open
 * other activities, and the back key asks for confirmation before leaving.
 */
package com.app.kanale24;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.analytics.helper.AnalyticsHelper;
import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.AnalyticsEvent;
import com.common.Constants;
import com.f.resources.ViewIds;
import com.storage.prefs.PreferenceStore;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvarex.multi.sport.SportCategoryFragment;
import com.valvarex.multi.tiboiptv.TiboCategoryFragment;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;

import com.kanale24tv_v5.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements OSPermissionObserver so that onCreate can register this activity and receive
 * notification-permission changes in onOSPermissionChanged.
 */
public class MainActivity extends AppCompatActivity implements OSPermissionObserver {
    private WebView downloadWebView;
    private TabLayout tabLayout;
    private FirebaseAnalytics firebaseAnalytics;
    private TabLayout menuTabLayout;
    private ViewPager menuViewPager;
    Toolbar toolbar;
    com.e.a.b_2 serviceConfig;
    Button closeChangelogButton;
    /**
     * Icons for the three-page layout. The index order must match the page order added in
     * setupPager, because setTabIcons assigns them by position.
     */
    private int[] tabIcons = new int[]{R.drawable.ic_launcher, R.drawable.filmashq, R.drawable.filmakategori};
    /**
     * Icons for the four-page layout, in the page order of setupMenuPager. Index 0 is the sports
     * page added first there.
     */
    private int[] menuTabIcons = new int[]{R.drawable.livesport, R.drawable.ic_launcher, R.drawable.filmashq, R.drawable.filmakategori};
    private ViewPager viewPager;

    /**
     * Holds pages and their titles in two parallel lists. addFragment appends to both at once, so
     * one index gives a page and its title.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /**
         * The insertion order becomes the tab order. For example, the second call fills position 1
         * in both getItem and getPageTitle.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * The page count comes from the fragment list alone. This holds only because addFragment
         * keeps the titles list the same length.
         */
        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    /**
     * Builds the four-page layout, with the sports page first. The unqualified ChannelListFragment
     * resolves to the class in this activity's package, not the fully qualified one used just
     * before it.
     */
    private void setupMenuPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SportCategoryFragment(), "Ndeshje Live");
        adapter.addFragment(new TiboCategoryFragment(), "Kanale24");
        adapter.addFragment(new com.valvarex.multi.filma.fragments.ChannelListFragment(), "Filma");
        adapter.addFragment(new ChannelListFragment(), "Adult");
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single button. That button opens the
     * system uninstall screen for the given package.
     */
    private void showDeleteOldAppDialog(final String packageName) {
        new ViewIds.Builder(this).setTitle("Kujdes!").setSubtitle("Per Te Hapur Kanale24 Tv Ju Lutem Fshini Versionin e Kaluar :)").setPositiveBtnText("Fshije :)").setPositiveBtnBackground(R.color.m_tab_clr).setPositiveListener(new ViewIds.ActionListener() {
            public void onClick(View v, Dialog dialog) {
                Intent i = new Intent(Intent.ACTION_DELETE);
                i.setData(Uri.parse("package:" + packageName));
                // The uninstall screen is started before finish() and System.exit(0). The process
                // therefore ends whatever the user decides there, and the next launch runs the
                // installed-package checks again.
                MainActivity.this.startActivity(i);
                MainActivity.this.finish();
                System.exit(0);
            }
        }).setTitleAlignment(ViewIds.Alignment.CENTER).setMessageAlignment(ViewIds.Alignment.CENTER).setButtonsAlignment(ViewIds.Alignment.CENTER).setCancelable(false).build().show();
    }

    /**
     * Reports presence by whether a lookup succeeds. Only NameNotFoundException is caught and
     * turned into false, so other exceptions pass to the caller.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Must run after setupWithViewPager has created the tabs. getTabAt returns null for a position
     * with no tab, so a pager with fewer than four pages would throw here.
     */
    private void setMenuTabIcons() {
        this.menuTabLayout.getTabAt(0).setIcon(this.menuTabIcons[0]);
        this.menuTabLayout.getTabAt(1).setIcon(this.menuTabIcons[1]);
        this.menuTabLayout.getTabAt(2).setIcon(this.menuTabIcons[2]);
        this.menuTabLayout.getTabAt(3).setIcon(this.menuTabIcons[3]);
    }

    /**
     * Builds the three-page layout used when the sports menu flag is off. It has the same pages as
     * setupMenuPager without the sports page.
     */
    private void setupPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TiboCategoryFragment(), "Kanale24");
        adapter.addFragment(new com.valvarex.multi.filma.fragments.ChannelListFragment(), "Filma");
        adapter.addFragment(new ChannelListFragment(), "Adult");
        viewPager.setAdapter(adapter);
    }

    /**
     * Assigns the three icons by position. It depends on setupPager having added exactly three
     * pages before setupWithViewPager ran.
     */
    private void setTabIcons() {
        this.tabLayout.getTabAt(0).setIcon(this.tabIcons[0]);
        this.tabLayout.getTabAt(1).setIcon(this.tabIcons[1]);
        this.tabLayout.getTabAt(2).setIcon(this.tabIcons[2]);
    }

    private void showChangelogDialog() {
        final Dialog dialog = new Dialog(this);
        // requestWindowFeature must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.changelogapp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog fills the screen. It is not cancelable, so the close button is the only way
        // out.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // The button is looked up in the dialog's own content view, not the activity's. That is
        // why it uses dialog.findViewById after setContentView.
        this.closeChangelogButton = (Button) dialog.findViewById(R.id.Mbyllechangelog);
        this.closeChangelogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The type string picks the buttons: "update", "njoftim", "tips" and "urlnjoftime". Any other
     * value reaches build() with no buttons set by this method. The context argument is used only
     * to create a PreferenceStore.
     */
    public void showNotificationDialog(Context context, String title, String subtitle, String Message, String btnpositivtext, String btnnegativtext, final String btnlink, String type) {
        ViewIds.Builder builder = new ViewIds.Builder(this);
        PreferenceStore prefs = new PreferenceStore(context);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        builder.setMessage(Message);
        builder.setHeaderBackground(R.color.m_tab_clr);
        // The update notice offers only two ways out, quitting or opening the link, and
        // setCancelable below is false only for this type.
        if (type.equals("update")) {
            builder.setNegativeBtnText(btnnegativtext);
            builder.setNegativeBtnBackground(R.color.black);
            builder.setNegativeListener(new ViewIds.DismissListener() {
                public void onClick(View v, Dialog dialog) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // The launcher is brought to the front first, and then finish() and
                    // System.exit(0) end the process behind it.
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(startMain);
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            builder.setNegativeBtnText(btnnegativtext);
            builder.setPositiveBtnText(btnpositivtext);
            builder.setPositiveBtnBackground(R.color.m_tab_clr);
            // Opens btnlink in whatever app handles ACTION_VIEW, then ends the process. After an
            // update notice, the app stays closed until it is launched again.
            builder.setPositiveListener(new ViewIds.ActionListener() {
                public void onClick(View v, Dialog dialog) {
                    Intent startMain = new Intent(Intent.ACTION_VIEW);
                    startMain.setData(Uri.parse(btnlink));
                    MainActivity.this.startActivity(startMain);
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
        } else if (type.equals("njoftim")) {
            // The single button of this type takes its label from the btnnegativtext parameter,
            // even though it is set as the positive button. The "tips" branch below does the same.
            builder.setPositiveBtnText(btnnegativtext);
            builder.setPositiveBtnBackground(R.color.m_tab_clr);
            builder.setPositiveListener(new ViewIds.ActionListener() {
                public void onClick(View v, Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (type.equals("tips")) {
            builder.setPositiveBtnText(btnnegativtext);
            builder.setPositiveBtnBackground(R.color.m_tab_clr);
            builder.setPositiveListener(new ViewIds.ActionListener() {
                public void onClick(View v, Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (type.equals("urlnjoftime")) {
            builder.setNegativeBtnText(btnnegativtext);
            builder.setNegativeBtnBackground(R.color.black);
            builder.setNegativeListener(new ViewIds.DismissListener() {
                public void onClick(View v, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveBtnText(btnpositivtext);
            builder.setPositiveBtnBackground(R.color.m_tab_clr);
            // Unlike the update branch, opening the link here neither closes the dialog nor
            // finishes the activity.
            builder.setPositiveListener(new ViewIds.ActionListener() {
                public void onClick(View v, Dialog dialog) {
                    Intent startMain = new Intent(Intent.ACTION_VIEW);
                    startMain.setData(Uri.parse(btnlink));
                    MainActivity.this.startActivity(startMain);
                }
            });
        }
        builder.setPositiveBtnFirst(false);
        builder.setTitleAlignment(ViewIds.Alignment.CENTER);
        builder.setMessageAlignment(ViewIds.Alignment.CENTER);
        builder.setButtonsAlignment(ViewIds.Alignment.LEFT);
        // Only the update notice is modal. Every other type can be dismissed by tapping outside or
        // pressing back.
        builder.setCancelable(!type.equals("update"));
        builder.build();
        builder.show();
    }

    /**
     * Returns true only on API 23 or higher with the permission already held. Below API 23 it returns false without checking. When the permission is
     * missing it starts the request and returns false at once, and the answer arrives later.
     */
    public boolean requestStoragePermission() {
        com.gun0912.tedpermission.a_2 permissionListener = new com.gun0912.tedpermission.a_2() {
            public void a() {
            }
        };
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // Uses the platform's checkSelfPermission, which is why the SDK check above has to come
        // first.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("Permission", "Permission is granted");
            return true;
        }
        Log.v("Permission", "Permission is revoked");
        // The request covers the single WRITE_EXTERNAL_STORAGE permission and is fired without
        // waiting. The granted result is reported later through onRequestPermissionsResult.
        new com.gun0912.tedpermission.d_2(this).a(permissionListener).e("Mbylle").a(true).c("Lejo Manualisht").d("Garanto Lejen").a("Ju Lutem Lejoni Akses Kanale24 Që Të Mund Të Shfaqen Logot e Kanaleve/Kategorive").b("Ju Nuk e Garantuat Lejen\n\nJu Lutem Garantojeni Atë Pasi Shërben Vetëm Për Të Shfaqur Iconat e Kanaleve/Kategorive Dhe Për Asgje Tjetër\n\nHapeni Dhe Mbylleni Kanale24 Që Të Dali Tabela Sërisht Ose Garnatojeni Atë Manualishtë Duke Prekur Butonin Më Poshtë").a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).a();
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push setup happens before anything else in onCreate. Registering this activity as the
        // observer lets later permission changes reach onOSPermissionChanged.
        OneSignal.a((Context) this).a(true).b(false).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).a();
        OneSignal.a((OSPermissionObserver) this);
        io.a.a.a.c_2.a(new io.a.a.a.c_2.a_2(this).a(new io.a.a.a.i[]{new AnalyticsClient()}).a(false).a());
        new com.e.a.a_2.a_3().a(false).a(this.serviceConfig).b(true).a(10L).a(this, "YOUR_API_KEY");
        // Each creation of the activity, including recreation, logs the open event to both the
        // helper and Firebase.
        AnalyticsHelper.trackEvent("Hapet_Kanale24");
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("Hapur_App", "Hapur_Kanale24");
        this.firebaseAnalytics.logEvent("Hapet_Kanale24", params);
        // Each of the values below is read once here and shared by the dialog chain that follows.
        // Every box flag is compared against "aktive" after lowercasing, so "Aktive" also matches.
        PreferenceStore prefs = new PreferenceStore(this);
        new ProgressDialog(this);
        String njoftimebox = prefs.getString("njoftimebox");
        String urlnjoftimebox = prefs.getString("urlnjoftimebox");
        String updatebox = prefs.getString("updatebox");
        String tipsbox = prefs.getString("tipsbox");
        String Title = prefs.getString("title");
        String Subtitle = prefs.getString("subtitle");
        String Body = prefs.getString("body");
        String ButonLink = prefs.getString("urlopen");
        String ButtonNegativTxt = prefs.getString("butonnegativtxt");
        String ButtonPositivTxt = prefs.getString("butonpositivtxt");
        // The chain shows at most one dialog, in this priority order: the older editions first,
        // then njoftim, update, urlnjoftime and tips. For example, with both updatebox and tipsbox
        // set to "aktive", only the update notice appears.
        try {
            PackageManager pm = getPackageManager();
            boolean isKanale24Installed = isPackageInstalled("com.kanale24tv", pm);
            boolean isKanale24v2Installed = isPackageInstalled("com.kanale24tv_v2", pm);
            boolean isKanale24v3Installed = isPackageInstalled("com.kanale24tv_v3", pm);
            boolean isKanale24v4Installed = isPackageInstalled("com.kanale24tv_v4", pm);
            // An older edition has to be removed before the remote notices are shown
            if (isKanale24Installed) {
                showDeleteOldAppDialog("com.kanale24tv");
            } else if (isKanale24v2Installed) {
                showDeleteOldAppDialog("com.kanale24tv_v2");
            } else if (isKanale24v3Installed) {
                showDeleteOldAppDialog("com.kanale24tv_v3");
            } else if (isKanale24v4Installed) {
                showDeleteOldAppDialog("com.kanale24tv_v4");
            } else if (njoftimebox.toLowerCase().equals("aktive")) {
                showNotificationDialog(this, Title, Subtitle, Body, ButtonPositivTxt, ButtonNegativTxt, ButonLink, "njoftim");
            } else if (updatebox.toLowerCase().equals("aktive")) {
                // The update notice is passed an empty negative label, so its quit button shows no
                // text unless the builder supplies a default.
                showNotificationDialog(this, Title, Subtitle, Body, ButtonPositivTxt, "", ButonLink, "update");
            } else if (urlnjoftimebox.toLowerCase().equals("aktive")) {
                showNotificationDialog(this, Title, Subtitle, Body, ButtonPositivTxt, ButtonNegativTxt, ButonLink, "urlnjoftime");
            } else if (tipsbox.toLowerCase().equals("aktive")) {
                showNotificationDialog(this, Title, Subtitle, Body, ButtonPositivTxt, ButtonNegativTxt, ButonLink, "tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IpInfoFetcher.fetchUserIpInfo(this);

        AppConfigLoader.showAdBlockWarning(this);

        // The return value is ignored. The call only makes sure the permission request starts on
        // devices that need it.
        requestStoragePermission();
        org.b.a.d_2 en = new org.b.a.d_2(Constants.APP_SECRET_SEED);
        // The string returned here is the key handed to PiracyChecker below. Changing the seed or
        // the encoded constant changes what the checker compares against.
        String encryptedKey = en.b(Constants.SECONDARY_KEY_BASE64);
        String decrypt2ndKey = en.a("PU9gJ/igYFHSAtcMVZlXcgHSQAY=");
        Log.e("ENCRYPTED: ", " RELSIG: " + decrypt2ndKey);
        // The callback has three overloads. The no-argument one does nothing, the error-only one
        // logs an event and shows a short toast, and the one that receives a PirateApp logs device
        // identifiers and shows an exit dialog.
        new PiracyChecker(this).a(encryptedKey).a().a(new PiracyCheckerCallback() {
            public void a() {
            }

            public void a(PiracyCheckerError error) {
                AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("App Hack OnError "));
                // The toast length 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MainActivity.this, "ERROR KONTROLLI APP E MODIFIKUAR Shkarko App Origjinal Nga https://tvapp.example Ose Ne Playstore Me Emrin Kanale24 Tv", 0).show();
            }

            public void a(PiracyCheckerError error, PirateApp app) {
                Log.e("AndroidID", android.provider.Settings.Secure.getString(MainActivity.this.getContentResolver(), "android_id"));
                String orignalUUID = UUID.randomUUID().toString();
                Log.e("UUID", orignalUUID);
                Log.i("TAG", "android.os.Build.SERIAL: " + android.os.Build.SERIAL);
                String SN = android.os.Build.SERIAL;
                // The random UUID is new on each call, so it cannot match across launches. The
                // serial number is the only value here that is stable per device.
                AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("App HACKUUID: " + orignalUUID + "Serial Number: " + SN + ""));
                // Both buttons of this dialog end the process. The first opens a link before
                // sending the user home, and the second just sends the user home.
                new MaterialStyledDialog.Builder(MainActivity.this).a("Kanale24 Eshte Modifikuar!").b("Ju Nuk Mund Te Modifikoni Kanale24, Ky App Eshte Krijuar Nga Filan Fisteku Dhe Askush Ska Te Drejte Ta Modifikoje Kete App :)\n Per Te Shtuar Kete Funksion Ose Ndonje Opsion Tjeter Ne App-ne Tuaj Personal Si Dhe Nese Deshironi Programin Tuaj Personal Me Kontaktoni Ne Facebook Duke Prekur Butonin Me Poshte :)").a(Style.HEADER_WITH_TITLE).b(Boolean.valueOf(true)).a(Boolean.valueOf(true)).c(Boolean.valueOf(false)).c("Me Kontaktoni :)").d("Mbylle").a(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent startMain = new Intent("android.intent.action.VIEW");
                        startMain.setData(Uri.parse("https://m.me/filanfisteku"));
                        MainActivity.this.startActivity(startMain);
                        Intent startMain2 = new Intent("android.intent.action.MAIN");
                        startMain2.addCategory("android.intent.category.HOME");
                        // 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, the same flag
                        // used by name elsewhere in this class.
                        startMain2.addFlags(268435456);
                        MainActivity.this.startActivity(startMain2);
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }).b(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent startMain = new Intent("android.intent.action.MAIN");
                        startMain.addCategory("android.intent.category.HOME");
                        startMain.addFlags(268435456);
                        MainActivity.this.startActivity(startMain);
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }).a().show();
            }
        }).b();
        // The flag is read before it is written, and the write below is unconditional. The
        // changelog therefore appears only on a run where the key is still absent, and never again
        // after that.
        SharedPreferences shared = getSharedPreferences("changelog_1.0.9", MODE_PRIVATE);
        if (!shared.getBoolean("changelog_1.0.9", false)) {
            showChangelogDialog();
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("changelog_1.0.9", true);
        editor.apply();
        Log.e("SIGNATURE", PiracyCheckerUtils.a(this));
        // The changelog dialog has its own window, so it can be shown before the activity's
        // content view is set here.
        setContentView(R.layout.activity_main);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("Kanale24 v5 - Shiko Shqip Tv");
        setSupportActionBar(this.toolbar);
        // This check is case-sensitive, unlike the box flags above, so only the exact value
        // "aktive" selects the four-page layout. Only the field pair of the chosen branch is
        // assigned, and the other pair stays null.
        if (prefs.getString("ndeshjemenu").equals("aktive")) {
            this.menuViewPager = (ViewPager) findViewById(R.id.pager);
            setupMenuPager(this.menuViewPager);
            this.menuTabLayout = (TabLayout) findViewById(R.id.tabs);
            this.menuTabLayout.setupWithViewPager(this.menuViewPager);
            setMenuTabIcons();
        } else {
            this.viewPager = (ViewPager) findViewById(R.id.pager);
            setupPager(this.viewPager);
            this.tabLayout = (TabLayout) findViewById(R.id.tabs);
            this.tabLayout.setupWithViewPager(this.viewPager);
            setTabIcons();
        }
        // JavaScript is on and the app cache is off for this view. The no-cache headers below also
        // ask the server and proxies not to serve stored copies.
        this.downloadWebView = (WebView) findViewById(R.id.downWebView);
        this.downloadWebView.getSettings().setAppCacheEnabled(false);
        this.downloadWebView.getSettings().setJavaScriptEnabled(true);
        String postUrl = Constants.WEBVIEW_MAIN_URL;
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        // The header joins the two constants as "first:second" and Base64-encodes the bytes.
        // NO_WRAP keeps a newline out of the header value. For example, "v:p" becomes "Basic
        // djpw".
        String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", Constants.APP_VERSION, Constants.APP_TOKEN_PREFIX).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        this.downloadWebView.loadUrl(postUrl, headers);
        // The page is requested before connectivity is checked. getActiveNetworkInfo returns null
        // when there is no network, and in that case the view is only hidden.
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            Log.e("Internet", "Interneti Jo Aktiv");
            this.downloadWebView.setVisibility(View.GONE);
        } else {
            Log.e("Internet", "Interneti Aktiv");
        }
        // The ad popup is shown last, after every other dialog and the content view, and only when
        // its flag equals exactly "aktive".
        if (prefs.getString("isadspopenabled").equals("aktive")) {
            AdPopup2.showAdPopup(this);
        }
    }

    /**
     * Inflates the home menu whose about and settings items are handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the press, so back never finishes the activity directly. "Po" sends the user home and ends the process, while "Jo Tani"
        // only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewIds.Builder builder = new ViewIds.Builder(this);
            builder.setTitle("Kujdes!");
            builder.setMessage("Jeni I/e Sigurt Qe Doni Te Hiqni App-ne?");
            builder.setNegativeBtnBackground(R.color.kurzgjidhetkanal);
            builder.setNegativeBtnText("Jo Tani");
            builder.setNegativeListener(new ViewIds.DismissListener() {
                public void onClick(View v, Dialog dialog) {

                    dialog.dismiss();

                }
            });
            builder.setPositiveBtnText("Po");
            builder.setPositiveBtnBackground(R.color.m_tab_clr);
            builder.setPositiveListener(new ViewIds.ActionListener() {
                public void onClick(View v, Dialog dialog) {

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(startMain);
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            builder.setTitleAlignment(ViewIds.Alignment.CENTER);
            builder.setMessageAlignment(ViewIds.Alignment.CENTER);
            builder.setButtonsAlignment(ViewIds.Alignment.RIGHT);
            builder.setCancelable(true);
            builder.build();
            builder.show();
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
        // The condition compares the two states carried by the change object. When it holds, a
        // dialog asks the user to turn notifications back on.
        if (stateChanges.b().b() && !stateChanges.a().b()) {
            new MaterialStyledDialog.Builder(this).a("Njoftimet Jane Caktivizuar!").b("Njoftimet Jane Caktivizuar Nga Ju\n\nJu Lutem Aktivizojini Ato Pasi Ne Do Tju Informojme Per Gjera Te Rendesishme Ne App Si Psh: Ndeshjet Live Te Momentit, Per Kanalet, Shtimin Ose Heqjen e Kanaleve, Si Dhe Per Cdo Gje Qe Ka Lidhje Me App-ne :) \n\nPrandaj Ju Lutem Aktivizojeni Ate Perseri :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(true).c("Faleminderit").a(new MaterialDialog.SingleButtonCallback() {
                // The button callback is empty, so pressing the button only closes the dialog.
                public void onClick(MaterialDialog dialog, DialogAction which) {
                }
            }).a().show();
        }
        // Every permission change is logged, whether or not the dialog was shown.
        Log.i("Debug", "onOSPermissionChanged: " + stateChanges);
    }

    /**
     * Returning true marks the item as handled. Ids other than about and settings go to the
     * superclass, which reports them as not handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i;
        if (id == R.id.about) {
            i = new Intent(this, AboutNewActivity.class);
        } else if (id == R.id.settingsapp) {
            i = new Intent(this, Settings.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(i);
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check matters because an interrupted request can deliver empty arrays. A
        // grant is only logged here, and a denial is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("Permission", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }
}
