/*
 * Loads a list of sport channels as JSON into a ListView and plays a tapped channel through
 * StreamLauncher, with a banner and an interstitial ad around it. onCreate wires the views, loads
 * a Basic-authenticated page into a WebView and starts ChannelLoadTask. ChannelLoadTask fetches
 * the list off the main thread, falls back once from the secure to the plain URL, and fills
 * channels for the adapter. A tap sets selectedChannel and selectedUrl, after TokenFetchTask's
 * download for "albaniantv" channels. Playback starts directly or from the interstitial listener's
 * b(), which reads both fields.
 */
package com.valvarex.multi.sport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ui.adapter.ChannelAdapter;
import com.app.kanale24.AdCountdownDialog;
import com.app.kanale24.CategoryItemActivity;
import com.app.kanale24.IpInfoFetcher;
import com.app.kanale24.Settings;
import com.app.kanale24.StreamLauncher;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.util.DialogHelper;
import com.util.NetworkUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivitySport extends AppCompatActivity {
	ProgressBar progressBar;
	ListView listView;
	/**
	 * Backing list for the adapter; ChannelLoadTask refills it and both list listeners index into
	 * it by the tapped position.
	 */
	List<ChannelItem> channels;
	ChannelAdapter adapter;
	/**
	 * Shared by the item click handler, TokenFetchTask and the interstitial listener's b(), which
	 * plays whatever these two fields hold when it runs.
	 */
	ChannelItem selectedChannel;
	private ImageView searchIcon;
	String selectedUrl;
	/**
	 * Holds the last result of TokenFetchTask; it is only ever appended to the channel URL.
	 */
	String token;
	DialogHelper dialogs = new DialogHelper();
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the first load, every retry and every reload after a
	 * tap.
	 */
	AdRequest interstitialAdRequest;
	private ImageView facebookButton;
	private WebView browser;
	private AdView adView;

	/**
	 * Starts the download without waiting for it. When it has finished, the task's onPostExecute
	 * sets token to the response body, or "Failed" if the download threw, and plays the channel.
	 */
	private void fetchToken() {
        TokenFetchTask tokenFetchTask = new TokenFetchTask();

        PreferenceStore helper = new PreferenceStore(getApplicationContext());
        String TOKEN_DOWN = helper.getString("albaniantv_tokendown");

        tokenFetchTask.execute(new String[] { TOKEN_DOWN });

	}

	public String getFacebookUrl(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { //newer versions of fb app
				return "fb://page/" + CategoryItemActivity.facebookPageId;
			} else { //older versions of fb app
				return "fb://page/" + CategoryItemActivity.facebookPageId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return CategoryItemActivity.facebookPageUrl;
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Draws from a new Random on each call; in the click handler true picks the referer of an "l2"
	 * channel and false its URL.
	 */
	public boolean randomChoice() {
		return new Random().nextBoolean();
	}

	/**
	 * Builds a new ChannelAdapter over the same channels list on each call, so the ListView shows
	 * what the list holds at that moment.
	 */
	public void setupAdapter() {
		adapter = new ChannelAdapter(this, R.layout.list_row, channels);
		listView.setAdapter(adapter);
	}

	// Keeps the category page from navigating anywhere
    private class BlockingWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return true;
		}
	}

	/**
	 * Views and channels are assigned before any task starts, because ChannelLoadTask's callbacks
	 * use progressBar, listView and channels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoryitem_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Constants.serverOverride);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.lsv_latest);
		listView.setSelector(R.drawable.list_selector);
		channels = new ArrayList<ChannelItem>();

		final PreferenceStore preferenceStore = new PreferenceStore(this);
		// IpInfoFetcher is asked for a user agent only while nothing is stored under
		// "useragentgjeneruar".
		if(preferenceStore.getString("useragentgjeneruar").isEmpty())
			IpInfoFetcher.fetchUserAgent(this);

		Settings.promptSportPlayer(this);

		adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(preferenceStore.getString("bannerads"));
        final RelativeLayout adsContainer = (RelativeLayout)findViewById(R.id.adskategori);
        adsContainer.addView(adView);
        // addView gives adView RelativeLayout.LayoutParams from its container, so this cast works
        // only after the view has been added.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(layoutParams);
        // When the banner fails to load, the whole container is hidden so no blank space stays at
        // the bottom.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adsContainer.setVisibility(View.GONE);
            }
        });
        final AdRequest adRequest = new AdRequest.Builder()
				.a("mesothelioma lawyer directory")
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
				.b(false).a(false)
				.build();

        adView.loadAd(adRequest);

		searchIcon = (ImageView) findViewById(R.id.kerkoicon);
		searchIcon.setVisibility(View.INVISIBLE);
		// Builds the search dialog on each click; Lollipop and later get the Material light alert
		// theme.
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					alert = new AlertDialog.Builder(
							CategoryItemActivitySport.this, android.R.style.Theme_Material_Light_Dialog_Alert);
				} else {
					alert = new AlertDialog.Builder(
							CategoryItemActivitySport.this);
				}
				alert.setTitle("Kerko Kanalin\n");
				final EditText text = new EditText(CategoryItemActivitySport.this);
				text.setInputType(InputType.TYPE_CLASS_TEXT);
				text.setHint("Prekni Ketu Per Te Kerkuar");
				text.clearFocus();
				text.setHintTextColor(Color.GRAY);
				text.setTextColor(Color.RED);
				alert.setView(text);
				alert.setPositiveButton("Kerko",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// An empty entry does nothing. Otherwise the text goes into the
								// static Constants.userAgent before SearchSport starts, since
								// SearchSport reads it in onCreate for its title and its query.
								if(text.length() > 0){
									Constants.userAgent = text.getText().toString();
									Intent i = new Intent(CategoryItemActivitySport.this,
											SearchSport.class);
									startActivity(i);

								}
							}
						});
				alert.setNeutralButton("Mbylle",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
								dialog.cancel();
							}
						});
				alert.show();
		
			}
		});
		
		facebookButton = (ImageView) findViewById(R.id.fblikebutton);
		// ACTION_VIEW on the URI from getFacebookUrl lets whichever installed app handles that URI
		// open it.
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
				facebookIntent.setData(Uri
						.parse(getFacebookUrl(getApplicationContext())));
				startActivity(facebookIntent);
			}
		});
		
	
		
		browser = (WebView) findViewById(R.id.catbrowser);
	    WebSettings settings = browser.getSettings();
	    settings.setAppCacheEnabled(false);
	    settings.setJavaScriptEnabled(true);
	    browser.setWebViewClient(new BlockingWebViewClient());

		String url = Constants.WEBVIEW_CATEGORY_URL;
		Map<String, String> requestHeaders = new HashMap<String, String>(2);
		requestHeaders.put("Pragma", "no-cache");
		requestHeaders.put("Cache-Control", "no-cache");
		// Credentials are APP_VERSION and APP_TOKEN_PREFIX joined by a colon, then Base64-encoded
		// for the Basic scheme; for example, values "v" and "p" give "v:p" before encoding.
		String authorization = String.format("%s:%s", Constants.APP_VERSION, Constants.APP_TOKEN_PREFIX);
		requestHeaders.put("Authorization", "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.DEFAULT));
		browser.loadUrl(url, requestHeaders);

		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			Log.e("Internet", "Interneti Aktiv");
		} else{
			Log.e("Internet", "Interneti Jo Aktiv");
			// The page was still requested above; without a connection it is only hidden.
			browser.setVisibility(View.GONE);
		}

		// The list is requested only when a network is available; the secure URL goes first, and
		// ChannelLoadTask handles the fallback.
		if (NetworkUtil.isNetworkAvailable(this)) {
			new ChannelLoadTask().execute(new String[] { Constants.SPORT_CATEGORY_URL_SECURE + Constants.connectionFlag });
		}

		if (Constants.VERSION_CODE.equals("1")) {
			AdCountdownDialog.showAdDialog(this);
		}
		// The interstitial is loaded here and again after every tap, so an ad may be ready by the
		// next tap.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(preferenceStore.getString("interstital"));
		interstitialAdRequest = new AdRequest.Builder()
				.a("mesothelioma lawyer directory")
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
				.b(false).a(false)
				.build();
		interstitialAd.setAdListener(new AdListener() {
			boolean adRetried;

			@Override
			public void a() {
				adRetried = false;
				Log.e("ADSSS","U Ngarkua Reklama");
			}

			@Override
			public void onAdFailedToLoad(int i) {

				// A failed load asks again once with the same request; a loaded ad allows the
				// next retry.
				if (!adRetried) {
					adRetried = true;
					interstitialAd.loadAd(interstitialAdRequest);
				}
			}

			@Override
			public void b() {
				// Plays the channel from the most recent click. selectedChannel and selectedUrl
				// must be set before show() is called, as the click handler and TokenFetchTask do.
				StreamLauncher.playSportServer(CategoryItemActivitySport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());

			}
		});
		interstitialAd.loadAd(interstitialAdRequest);
		listView.setLongClickable(true);
		// Sets selectedUrl by channel type. "l2" in any letter case picks the referer or the URL
		// at random, so "L2" also takes that branch. "albaniantv" must match exactly; it hands off
		// to TokenFetchTask and returns before any ad or playback. Any other type plays its URL as
		// is.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				selectedChannel = channels.get(position);
				PreferenceStore helper = new PreferenceStore(getApplicationContext());
				if(selectedChannel.getType().toLowerCase().equals("l2")){
					selectedUrl = randomChoice() ? selectedChannel.getReferer() : selectedChannel.getUrl();
				}else if(selectedChannel.getType().equals("albaniantv")){
					// The token is fetched in the background; TokenFetchTask appends it as is and
					// goes on with the tap. For example, "base" + "xyz" gives "basexyz".
					fetchToken();
					return;
				}else{
					selectedUrl = selectedChannel.getUrl();
				}

				//show interstitial
				if (interstitialAd.a())
					interstitialAd.show();
				else
					StreamLauncher.playSportServer(CategoryItemActivitySport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());
				// A new load is asked for after each tap, whether the ad was shown or playback
				// started directly.
				interstitialAd.loadAd(interstitialAdRequest);


			}
		});
		// Returning true consumes the long press, so the click handler does not also run and
		// nothing plays.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedChannel = channels.get(position);
				Toast.makeText(CategoryItemActivitySport.this,
						"Nuk Ofrohet Asnje Sherbim Per Kete Server!",
						Toast.LENGTH_SHORT).show();

				return true;
			}
		});

	}

	/**
	 * The up arrow enabled in onCreate acts as the back button; other items go to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reloads the list each time the screen returns to the foreground. onChannelsLoaded clears
	 * channels before parsing a body, so entries do not pile up.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (NetworkUtil.isNetworkAvailable(this)) {
			new ChannelLoadTask().execute(new String[] { Constants.SPORT_CATEGORY_URL_SECURE + Constants.connectionFlag });
		}
	}

	/**
	 * Raw AsyncTask: doInBackground and onPostExecute cast their Object arguments to String[] and
	 * String, so execute must be given a String array. onPreExecute shows the spinner and hides
	 * the list, and onChannelsLoaded reverses that on the main thread.
	 */
	private class ChannelLoadTask extends AsyncTask {
		// The address this task loads; an empty answer from the plain URL ends in the error.
		String url;

		protected String fetchInBackground(String... strings) {
			url = strings[0];
			// Runs off the main thread and keeps the address for the fallback check; the fetched
			// text, possibly null or empty, goes to onChannelsLoaded.
			return NetworkUtil.fetchUrl(strings[0]);
		}

		protected void onChannelsLoaded(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			// On a null or empty result, the plain URL is tried once when the network is up;
			// otherwise a toast and an alert are shown, and the list keeps what it shows. A JSON
			// error keeps the items parsed before it, and the adapter is still installed.
			if (result != null && result.length() != 0) {
				channels.clear();
				try {
					JSONObject json = new JSONObject(result);

					JSONArray array = json
							.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");

					// Each array element becomes one ChannelItem; getInt or getString throws
					// JSONException on a missing key, ending the loop at that element.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ChannelItem item = new ChannelItem();

						item.setId(obj.getInt("id"));
						item.setTitle(obj.getString("channel_title"));
						item.setUrl(obj.getString("channel_url"));
						item.setDescription(obj.getString("channel_desc"));
						item.setType(obj.getString("channel_type"));
						item.setThumbnail(obj.getString("channel_thumbnail"));
						item.setReferer(obj.getString("channel_refer"));
						channels.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setupAdapter();
			} else {
				// Trace: a load starts with SPORT_CATEGORY_URL_SECURE plus connectionFlag. An
				// empty answer does not match the plain address, so a new task asks
				// SPORT_CATEGORY_URL plus connectionFlag. If that is empty too, url now equals the
				// plain address and the toast and alert appear, so each load makes at most two
				// requests.
				if (!url.equals(Constants.SPORT_CATEGORY_URL + Constants.connectionFlag) && NetworkUtil.isNetworkAvailable(CategoryItemActivitySport.this)) {
					new ChannelLoadTask().execute(new String[] { Constants.SPORT_CATEGORY_URL + Constants.connectionFlag });
				} else {
					showToast(getString(R.string.conn_msg3));
					dialogs.showAlertDialog(CategoryItemActivitySport.this,getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
				}
			}
		}

		/**
		 * Bridges the raw signature to fetchInBackground; onPostExecute does the same for
		 * onChannelsLoaded.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onChannelsLoaded((String) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * The field initializers read the user agent and the tapped channel when the task is
	 * constructed, on the calling thread.
	 */
	public class TokenFetchTask extends AsyncTask {
		PreferenceStore helper = new PreferenceStore(getApplicationContext());
		String USER_AGENT = helper.getString("albaniantv_useragent");
		/**
		 * Captured at construction so onPostExecute plays this channel even if a later tap has
		 * changed selectedChannel in the meantime.
		 */
		ChannelItem channel = selectedChannel;

		/**
		 * Reads the body one char at a time until read() returns -1, so a body "abc" yields "abc".
		 * Any exception yields "Failed", including a malformed URL or an HTTP error status that
		 * makes getInputStream throw.
		 */
		protected String download(String... strings) {
		    try {
				URL url = new URL(strings[0]);

				//creating an httpurlconnection
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();


				//send the stored user agent with the request
				httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

				InputStream in = httpURLConnection.getInputStream();
				InputStreamReader reader = new InputStreamReader(in);
				String data = "";
                while(true) {
                    int current = reader.read();
                    if(current == -1) {
                        break;
                    }

                    data += (char) current;
                }

				return data;
			} catch (Exception e) {
				e.printStackTrace();
				return "Failed";
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return download((String[]) params);
		}

		// Goes on with the tap once the token has come, as the click does for other channels.
		@Override
		protected void onPostExecute(Object o) {
			// selectedChannel is restored from the captured channel before selectedUrl is built,
			// so both fields agree when show() hands playback to b().
			token = (String) o;
			Log.i("TOKENAlbacast", token != null ? "token received" : "no token");
			selectedChannel = channel;
			selectedUrl = selectedChannel.getUrl() + token;
			if (interstitialAd.a())
				interstitialAd.show();
			else
				StreamLauncher.playSportServer(CategoryItemActivitySport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());
			interstitialAd.loadAd(interstitialAdRequest);
		}

	}

}
