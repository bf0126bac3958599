package com.app.kanale24;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.StreamRequest;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.storage.prefs.PreferenceStore;
import com.ui.adapter.ChannelAdapter;
import com.util.DialogHelper;
import com.util.NetworkUtil;
import com.kanale24tv_v5.R;

import io.vov.vitamio.utils.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the channels matching the term held in Constants.userAgent and plays the one tapped. An
 * interstitial may be shown first.
 */
public class Search extends AppCompatActivity {

	ProgressBar progressBar;
	GridView channelGrid;
	ChannelAdapter channelAdapter;
	List<ChannelItem> channels;
	String query;
	DialogHelper utils = new DialogHelper();

	ChannelItem selectedChannel;
	InterstitialAd interstitialAd;
	String streamUrl;
	private ImageView searchIcon;
	private ImageView likeButton;
	String token;
	/**
	 * Downloads the token from the page stored under "albaniantv_tokendown" in the background;
	 * PageFetchTask then plays the selected channel with it. A download error inside
	 * PageFetchTask gives the token "Failed".
	 */
	private void loadToken() {
		String challengeUrl = new PreferenceStore(getApplicationContext())
				.getString("albaniantv_tokendown");

		PageFetchTask apiRequest = new Search.PageFetchTask();

		apiRequest.execute(challengeUrl);
	}
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	public boolean pickRandomBoolean(){
		return new Random().nextBoolean();
	}
	public void showChannels() {
		channelAdapter = new ChannelAdapter(this, R.layout.list_row_new,
				channels);
		channelGrid.setAdapter(channelAdapter);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_categoryitem);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Kerkimi: "+ Constants.userAgent);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		channelGrid = (GridView) findViewById(R.id.lsv_latest);
		channelGrid.setSelector(R.drawable.list_selector);

		searchIcon = findViewById(R.id.kerkoicon);
		likeButton = findViewById(R.id.fblikebutton);
		likeButton.setVisibility(View.GONE);
		searchIcon.setVisibility(View.INVISIBLE);

		Log.e("ST","StreamBox Web Search");
		channels = new ArrayList<>();
		query= Uri.encode(Constants.userAgent);
		if (NetworkUtil.isNetworkAvailable(this)) {
			// The secure address is tried first. An empty reply makes ChannelListTask retry with
			// Constants.SEARCH_URL.
			new ChannelListTask().execute(Constants.SEARCH_URL_SECURE + query);
		}

		AnalyticsClient.getInstance().logEvent(new StreamRequest().withQuery(
				Constants.userAgent));
		final PreferenceStore prefs = new PreferenceStore(Search.this);
		// setup interstitial ad
		interstitialAd = new InterstitialAd(Search.this);
		interstitialAd.setAdUnitId(prefs.getString("interstital"));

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

				.b(false)
				.a(false).a();

		interstitialAd.setAdListener(new AdListener() {
			boolean adRetried;

			@Override
			public void a() {
				android.util.Log.e("ADSSS", "U Ngarkua Reklama");
				adRetried = false;
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// A failed load requests again with the same request, once until a load succeeds.
				if (!adRetried) {
					adRetried = true;
					interstitialAd.loadAd(adRequest);
				}
			}

			@Override
			public void b() {
				// Plays the channel and URL that the most recent item click stored in the fields.
				StreamLauncher.playAlbtvServer(Search.this, selectedChannel.getType(),
						streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
			}
		});
		// load ads
		interstitialAd.loadAd(adRequest);

		channelGrid.setLongClickable(true);
		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedChannel = channels.get(position);
				// For type "l2" in any letter case, a coin flip picks either the refer value or
				// the url as the stream.
				if (selectedChannel.getType().toLowerCase().equals("l2")) {
					if (pickRandomBoolean()) {
						streamUrl = selectedChannel.getReferer();
					} else {
						streamUrl = selectedChannel.getUrl();
					}
				} else if (selectedChannel.getType().equals("albaniantv")) {
					// the download finishes in the background, and PageFetchTask plays from there
					loadToken();
					return;
				} else {
					streamUrl = selectedChannel.getUrl();
				}

				if (interstitialAd.a()) {
					interstitialAd.b();

				} else {
					// These are the same arguments the ad listener uses to play.
					StreamLauncher.playAlbtvServer(Search.this, selectedChannel.getType(),
							streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
				}

			}
		});

		channelGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press opens the server dialog instead of playing. Returning true keeps a
				// normal click from following.
				selectedChannel = channels.get(position);
				ChannelOptionsDialog.showChannelOptionsDialog(Search.this, selectedChannel.getTitle(), selectedChannel.getId(), selectedChannel.getThumbnail(),"Server StreamBox Web ~~~");
				return true;
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		boolean returnVal;
		if (itemId == android.R.id.home) {
			this.onBackPressed();
			return true;
		} else {
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	private class ChannelListTask extends AsyncTask<String, Void, String> {
		String url;

		@Override
		protected String doInBackground(String... args) {
			url = args[0];
			return NetworkUtil.fetchUrl(args[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			channelGrid.setVisibility(View.VISIBLE);

			// Parsing stops at the first object missing a field. Items added before it are still
			// shown.
			if (result != null && result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Each object needs all seven fields, and "id" must be an int.
					JSONArray jsonArray = jsonObject.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						ChannelItem channel = new ChannelItem();
						channel.setId(object.getInt("id"));
						channel.setTitle(object.getString("channel_title"));
						channel.setUrl(object.getString("channel_url"));
						channel.setDescription(object.getString("channel_desc"));
						channel.setType(object.getString("channel_type"));
						channel.setThumbnail(object.getString("channel_thumbnail"));
						channel.setReferer(object.getString("channel_refer"));
						channels.add(channel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showChannels();
			} else {
				// no result from the first address: retry with the fallback one, once
				if (!url.equals(Constants.SEARCH_URL + query) && NetworkUtil.isNetworkAvailable(Search.this)) {
					new ChannelListTask().execute(Constants.SEARCH_URL + query);
				} else {
					showToast(getString(R.string.conn_msg3));
					utils.showAlertDialog(
							Search.this,
							getString(R.string.conn_msg4),
							getString(R.string.conn_msg2), false);
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			channelGrid.setVisibility(View.GONE);
		}
	}
	/**
	 * Downloads a page as text using the user agent stored under "albaniantv_useragent".
	 */
	public class PageFetchTask extends AsyncTask<String, Void, String> {
		/**
		 * These field initializers run when the task is created, on the calling thread.
		 */
		PreferenceStore prefs = new PreferenceStore(getApplicationContext());
		String userAgent = prefs.getString("albaniantv_useragent");

		@Override
		protected String doInBackground(String... urls) {

			try {
				String result = "";
				String urlString = urls[0]; // URL to call

				// http.agent is a process-wide system property. Setting it changes the default
				// agent for every later HttpURLConnection in the app, not just this one.
				System.setProperty("http.agent", userAgent);

				java.net.URL url = new URL(urlString);

				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				InputStream in = urlConnection.getInputStream();
				InputStreamReader isw = new InputStreamReader(in);

				// Reads one character at a time and builds a new String on each step.
				int data = isw.read();
				while (data != -1) {
					result += (char) data;
					data = isw.read();
				}

				return result;
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Any error returns the literal "Failed" instead of null, and it is taken as the token.
			return "Failed";
		}

		@Override
		protected void onPostExecute(String result) {
			token = result;
			Log.i("TOKENAlbacast", token != null ? "token received" : "no token");
			streamUrl = selectedChannel.getUrl() + token;
			if (interstitialAd.a()) {
				interstitialAd.b();
			} else {
				StreamLauncher.playAlbtvServer(Search.this, selectedChannel.getType(),
						streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
			}
		}

	}
}
