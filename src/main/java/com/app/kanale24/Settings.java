/*
 * Lets the user pick a list or grid layout and a video player for two groups of streams, and
 * checks that a chosen external player app is actually installed. Each choice lives in its own
 * SharedPreferences file whose single key has the same name as the file, so the radio listeners in
 * onCreate and the static prompt helpers read and write the same place. onCreate first restores
 * each radio group from its file and then attaches the listeners. Each listener commits the new
 * value and then calls the matching prompt helper, which reads the value back. If the named
 * package is missing, the helper shows a dialog that opens the store page for it. The static
 * helpers take any Activity, so they are not tied to this screen's lifecycle.
 */
package com.app.kanale24;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;

@SuppressWarnings("deprecation")
public class Settings extends AppCompatActivity {
	private RadioGroup tiboGroup, designGroup, sportGroup;
	/**
	 * The checked state of these buttons is restored from the preference files before any listener
	 * is attached, so restoring never counts as a user change.
	 */
	private RadioButton tiboAlbtvButton, tiboMxButton, tiboXmtvButton, listViewButton, gridViewButton, sportMxButton, sportXmtvButton, sportAlbtvButton;

	//sportring player check
	public static void promptSportPlayer(final Activity activity) {
		// The file name and the key are both "sport_player", matching what the sport listener in
		// onCreate writes.
		SharedPreferences sportPrefs = activity.getSharedPreferences("sport_player", MODE_PRIVATE);
		String sportPref = sportPrefs.getString("sport_player", "");
		// Only "mxplayer" and "xmtv" lead to a package check. Any other stored value, including
		// "albtv" or an unset key (the default matches neither), returns without showing anything.
		if (sportPref.equals("mxplayer")) {
			// The empty branch means an installed player needs no action; the dialog below appears
			// only when getPackageInfo reports the package missing.
			if (isPackageInstalled("com.mxtech.videoplayer.ad", activity)) {

			} else {
				try {
					// The first callback in this chain sends the user to the store listing for the
					// missing package. The second callback has an empty body, so choosing it
					// changes no stored preference.
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Mx Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Mx Player :)\n\nMx Player PRO Nuk Suportohet").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								// The market: URI needs an app that can handle it. If starting it
								// throws, the catch retries with the https listing URL, which a
								// browser can open instead.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (sportPref.equals("xmtv")) {
			// Same flow as the branch above, but for the package tied to the "xmtv" value; the
			// message text differs and the chain passes true instead of false in one call.
			if (isPackageInstalled("co.wuffy.player", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Wuffy Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Wuffy Player :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(true).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wuffy.player")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows a dialog with one callback that sends the user to the home screen and then ends the
	 * whole process. Callers use it when a setting takes effect only on a fresh start.
	 */
	public static void showMessageDialog(final Context context, final String title, final String message) {
		new MaterialStyledDialog.Builder(context).a(title).b(message).a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Mbylle").a(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
				try {
					// The toast is queued before the process is killed, so it may not stay visible
					// long.
					Toast.makeText(context, "Programi u Mbyll Ju Lutem Hapeni Serisht :)", Toast.LENGTH_SHORT).show();
					// Starting the home intent first means the user lands on the launcher rather
					// than a blank screen once this process exits.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// NEW_TASK is added because the passed Context might not be an Activity, and
					// launching from a non-Activity Context requires it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((Activity) context).finish();
					// Ending the process also discards any in-memory state, so the next launch
					// reads the stored choice from scratch. The context must be an Activity:
					// otherwise the cast above throws and the catch shows the second toast, and
					// the process stays alive.
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Programi Nuk Mund Te Ristartohet Ju Lutem Mbylleni Dhe Hapeni Manualsiht :)", Toast.LENGTH_SHORT).show();
				}
			}
		}).a().show();
	}

	/**
	 * Reports whether a package is installed by asking PackageManager for its info.
	 * NameNotFoundException is the signal that it is absent; any other exception is not caught
	 * here.
	 */
	private static boolean isPackageInstalled(String packagename, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//tibo player check
	public static void promptTiboPlayer(final Activity activity) {
		// Reads the same "tibo_player" file that the tibo listener in onCreate writes and that
		// promptTiboPlayerWithRestart reads.
		SharedPreferences tiboPrefs = activity.getSharedPreferences("tibo_player", MODE_PRIVATE);
		String tiboPref = tiboPrefs.getString("tibo_player", "");
		// The structure matches promptSportPlayer exactly: "mxplayer" and "xmtv" are checked, and
		// every other value exits silently.
		if (tiboPref.equals("mxplayer")) {
			if (isPackageInstalled("com.mxtech.videoplayer.ad", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Mx Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Mx Player :)\n\nMx Player PRO Nuk Suportohet").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (tiboPref.equals("xmtv")) {
			// For "xmtv" the second callback is empty here too, so dismissing leaves the stored
			// choice as it is.
			if (isPackageInstalled("co.wuffy.player", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Wuffy Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Wuffy Player :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(true).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wuffy.player")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Works on the "albtv_server" choice, stored in the "albtvserver_player" file under the same
	 * key. No control on this screen writes that file.
	 */
	public static void promptAlbtvServerPlayer(final Activity activity) {
		SharedPreferences albtvserverPrefs = activity.getSharedPreferences("albtvserver_player", MODE_PRIVATE);
		String albtvserverPref = albtvserverPrefs.getString("albtvserver_player", "");
		if (albtvserverPref.equals("mxplayer")) {
			if (isPackageInstalled("com.mxtech.videoplayer.ad", activity)) {

			} else {
				try {
					// Same dialog as the other mx checks, but here the second callback reopens
					// this settings screen.
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Mx Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Mx Player :)\n\nMx Player PRO Nuk Suportohet").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							// Opens Settings and finishes the calling activity, so the user comes
							// back to this screen to pick another player instead of staying on the
							// screen that needed the missing app.
							Intent intent = new Intent(activity, Settings.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (albtvserverPref.equals("xmtv")) {
			// The "xmtv" branch ends the same way: its second callback also opens Settings and
			// finishes the caller.
			if (isPackageInstalled("co.wuffy.player", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Wuffy Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Wuffy Player :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(true).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wuffy.player")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							Intent intent = new Intent(activity, Settings.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the same tibo choice as promptTiboPlayer. The difference is in the "mxplayer" branch,
	 * where the second callback opens Settings and finishes the caller.
	 */
	public static void promptTiboPlayerWithRestart(final Activity activity) {
		SharedPreferences tiboPrefs = activity.getSharedPreferences("tibo_player", MODE_PRIVATE);
		String tiboPref = tiboPrefs.getString("tibo_player", "");
		if (tiboPref.equals("mxplayer")) {
			if (isPackageInstalled("com.mxtech.videoplayer.ad", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Mx Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Mx Player :)\n\nMx Player PRO Nuk Suportohet").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							Intent intent = new Intent(activity, Settings.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (tiboPref.equals("xmtv")) {
			// In this "xmtv" branch the second callback is empty, unlike the mx branch above, so
			// the user stays on the calling screen.
			if (isPackageInstalled("co.wuffy.player", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Wuffy Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Wuffy Player :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(true).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wuffy.player")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the "xmtv" value is checked for this choice. "mxplayer" and all other values return
	 * with no dialog.
	 */
	public static void promptEliteHdPlayer(final Activity activity) {
		SharedPreferences elitehdPrefs = activity.getSharedPreferences("elitehd_player", MODE_PRIVATE);
		String elitehdPref = elitehdPrefs.getString("elitehd_player", "");
		if (elitehdPref.equals("xmtv")) {
			if (isPackageInstalled("co.wuffy.player", activity)) {

			} else {
				try {
					new MaterialStyledDialog.Builder(activity).a("Kujdes :)").b("Wuffy Player Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Wuffy Player :)").a(Style.HEADER_WITH_TITLE).b(true).a(true).c(false).c("Instalo Tani").e("Ndrysho Player").a(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wuffy.player")));
							} catch (Exception e) {
								e.printStackTrace();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
							}
						}
					}).c(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
							// As in promptAlbtvServerPlayer, the second callback returns the user
							// to Settings and closes the caller.
							Intent intent = new Intent(activity, Settings.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}).a().show();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.settings);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Settings");
		setSupportActionBar(toolbar);
		//noinspection ConstantConditions
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// PreferenceStore is used in this method only to read the "ndeshjemenu" flag that controls
		// whether the sport section is shown.
		final PreferenceStore preferenceStore = new PreferenceStore(this);

		//design store
		final SharedPreferences.Editor designEditor = getSharedPreferences("design_choose", MODE_PRIVATE).edit();
		// The editor above and this reader point at the same file. The editor is final so the
		// listener can capture it and reuse it on every change.
		SharedPreferences designPrefs = getSharedPreferences("design_choose", MODE_PRIVATE);
		designGroup = (RadioGroup) findViewById(R.id.chosedesign_group);
		listViewButton = (RadioButton) findViewById(R.id.design_listview);
		gridViewButton = (RadioButton) findViewById(R.id.design_gridview);
		String designPref = designPrefs.getString("design_choose", "");
		// The checked button is set before the listener is attached, so restoring the saved value
		// causes no toast, no commit and no restart dialog. The two checks cannot both match,
		// because the stored string has only one value.
		if (designPref.equals("listView")) {
			listViewButton.setChecked(true);
		}
		if (designPref.equals("gridView")) {
			gridViewButton.setChecked(true);
		}
		designGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch writes a literal value that must match the strings compared at 347
				// and 350, or the choice would not be restored when the screen reopens.
				if (checkedId == R.id.design_listview) {
					Toast.makeText(getApplicationContext(), "ListView U Zgjodh", Toast.LENGTH_SHORT).show();
					designEditor.putString("design_choose", "listView");
					// commit writes synchronously, so the value is stored before showMessageDialog
					// can end the process.
					designEditor.commit();
				} else if (checkedId == R.id.design_gridview) {
					Toast.makeText(getApplicationContext(), "GridView U Zgjodh", Toast.LENGTH_SHORT).show();
					designEditor.putString("design_choose", "gridView");
					designEditor.commit();
				} else return;

				// Settings.this is an Activity, which meets the cast precondition inside
				// showMessageDialog.
				showMessageDialog(Settings.this, "KUJDES!", "Dizenjo u Ndryshua! Por Per Tu Aktivizuar Duhet Te Mbyllet Dhe Te Hapet Programi Kliko Butonin Me Poshte :)");
			}
		});

		//choose tibo player
		final SharedPreferences.Editor tiboEditor = getSharedPreferences("tibo_player", MODE_PRIVATE).edit();
		SharedPreferences tiboPrefs = getSharedPreferences("tibo_player", MODE_PRIVATE);
		tiboGroup = (RadioGroup) findViewById(R.id.tibo_group);
		tiboAlbtvButton = (RadioButton) findViewById(R.id.tibo_player_albtv);
		tiboMxButton = (RadioButton) findViewById(R.id.tibo_player_mx);
		tiboXmtvButton = (RadioButton) findViewById(R.id.tibo_player_xmtv);
		String tiboPref = tiboPrefs.getString("tibo_player", "");
		// The three stored values "mxplayer", "xmtv" and "albtv" map one-to-one to the three tibo
		// buttons. An unset or unknown value leaves all three unchecked.
		if (tiboPref.equals("mxplayer")) {
			tiboMxButton.setChecked(true);
		}
		if (tiboPref.equals("xmtv")) {
			tiboXmtvButton.setChecked(true);
		}
		if (tiboPref.equals("albtv")) {
			tiboAlbtvButton.setChecked(true);
		}
		tiboGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch writes a literal that promptTiboPlayer compares against. "albtv" is
				// stored but never checked there, so choosing it shows no dialog.
				if (checkedId == R.id.tibo_player_mx) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët MX Player", Toast.LENGTH_SHORT).show();
					tiboEditor.putString("tibo_player", "mxplayer");
					tiboEditor.commit();
				} else if (checkedId == R.id.tibo_player_xmtv) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët Wuffy Player", Toast.LENGTH_SHORT).show();
					tiboEditor.putString("tibo_player", "xmtv");
					tiboEditor.commit();
				} else if (checkedId == R.id.tibo_player_albtv) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët Kanale24 Player", Toast.LENGTH_SHORT).show();
					tiboEditor.putString("tibo_player", "albtv");
					tiboEditor.commit();
				} else return;
				// The prompt runs after commit, so its fresh read of "tibo_player" sees the value
				// just chosen. For example, picking the mx button stores "mxplayer", and the
				// dialog appears only if that package is not installed.
				promptTiboPlayer(Settings.this);
			}
		});

		//choose sport player
		//sport_player option
		final SharedPreferences.Editor sportEditor = getSharedPreferences("sport_player", MODE_PRIVATE).edit();
		SharedPreferences sportPrefs = getSharedPreferences("sport_player", MODE_PRIVATE);
		sportGroup = (RadioGroup) findViewById(R.id.sport_group);
		sportAlbtvButton = (RadioButton) findViewById(R.id.sport_player_albtv);
		sportMxButton = (RadioButton) findViewById(R.id.sport_player_mx);
		sportXmtvButton = (RadioButton) findViewById(R.id.sport_player_xmtv);
		// This label is made visible together with the sport group, so the section appears or
		// stays in its layout state as a unit.
		TextView sportPlayeText = (TextView) findViewById(R.id.textView18);

		// The sport section is made visible only when the stored "ndeshjemenu" value is exactly
		// "aktive". Otherwise this code leaves both views with the visibility the layout gives
		// them.
		if (preferenceStore.getString("ndeshjemenu").equals("aktive")) {
			sportGroup.setVisibility(View.VISIBLE);
			sportPlayeText.setVisibility(View.VISIBLE);
		}

		// The sport choice is restored even when the section is not shown, so the buttons are
		// already correct if the flag changes later.
		String sportpref = sportPrefs.getString("sport_player", "");
		if (sportpref.equals("mxplayer")) {
			sportMxButton.setChecked(true);
		}
		if (sportpref.equals("xmtv")) {
			sportXmtvButton.setChecked(true);
		}
		if (sportpref.equals("albtv")) {
			sportAlbtvButton.setChecked(true);
		}
		sportGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The stored literals match what promptSportPlayer compares. "albtv" again leads
				// to no package check.
				if (checkedId == R.id.sport_player_mx) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët MX Player Për 'Ndeshje Live Server'", Toast.LENGTH_SHORT).show();
					sportEditor.putString("sport_player", "mxplayer");
					sportEditor.commit();
				} else if (checkedId == R.id.sport_player_xmtv) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët Wuffy Player Për 'Ndeshje Live Server'", Toast.LENGTH_SHORT).show();
					sportEditor.putString("sport_player", "xmtv");
					sportEditor.commit();
				} else if (checkedId == R.id.sport_player_albtv) {
					Toast.makeText(getApplicationContext(), "Ju Zgjodhët Kanale24 Player Për 'Ndeshje Live Server'", Toast.LENGTH_SHORT).show();
					sportEditor.putString("sport_player", "albtv");
					sportEditor.commit();
				} else return;
				// Like the tibo listener, this runs only after a recognized button is chosen and
				// its value committed, so promptSportPlayer reads the new choice.
				promptSportPlayer(Settings.this);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow, which reports android.R.id.home because home-as-up was
		// enabled in onCreate, is handled here. Every other item goes to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up acts the same as Back, finishing this screen instead of starting a new parent
				// activity.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
