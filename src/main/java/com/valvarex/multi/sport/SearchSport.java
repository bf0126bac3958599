/*
 * Shows the channels that match a search text in a grid and plays a tapped one, with an
 * interstitial ad in between. onCreate reads the text from the static Constants.userAgent, logs it
 * as a StreamRequest, URL-encodes it and starts ChannelLoadTask on the secure search URL, which
 * falls back once to the plain one. Taps set selectedChannel and selectedUrl as the category
 * screen does, with "albaniantv" channels waiting for TokenFetchTask. Playback then starts
 * directly or from the interstitial listener's b(), which reads those two fields.
 */
package com.valvarex.multi.sport;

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

import com.ui.adapter.ChannelAdapter;
import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.StreamRequest;
import com.app.kanale24.StreamLauncher;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.util.DialogHelper;
import com.util.NetworkUtil;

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

public class SearchSport extends AppCompatActivity {
	ProgressBar progressBar;
	GridView gridView;
	List<ChannelItem> channels;
	ChannelAdapter adapter;
	ChannelItem selectedChannel;
	private ImageView searchIcon;
	String selectedUrl;
	/**
	 * Encoded query, appended to both search URLs and compared again in the fallback check.
	 */
	String searchQuery;
	String token;
	DialogHelper dialogs = new DialogHelper();
	private ImageView facebookButton;
	InterstitialAd interstitialAd;
	/**
	 * Built once with nothing added and reused for the first load, every retry and each reload
	 * after a tap.
	 */
	AdRequest adRequest;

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

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public boolean randomChoice() {
		return new Random().nextBoolean();
	}

	/**
	 * Same as the category screen but with the list_row_new layout on the grid.
	 */
	public void setupAdapter() {
		adapter = new ChannelAdapter(this, R.layout.list_row_new, channels);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoryitem);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Constants.userAgent must already hold the search text when this activity starts, as the
		// category screen's dialog does.
		toolbar.setTitle("Kerkimi: " + Constants.userAgent);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		gridView = (GridView) findViewById(R.id.lsv_latest);
		gridView.setSelector(R.drawable.list_selector);
		
		facebookButton = (ImageView) findViewById(R.id.fblikebutton);
		// The Facebook button is removed from the layout and the search icon hidden, so this
		// screen offers neither.
		facebookButton.setVisibility(View.GONE);
		searchIcon = (ImageView) findViewById(R.id.kerkoicon);
		searchIcon.setVisibility(View.INVISIBLE);
		Log.e("ST","Velor");
		channels = new ArrayList<ChannelItem>();
	
		// the query is URL-encoded as UTF-8 for use in the search URL, with spaces as %20
		searchQuery = Uri.encode(Constants.userAgent);
		
		// The unencoded text is what gets logged; only the request URLs use the encoded form.
		StreamRequest req = new StreamRequest().withQuery(Constants.userAgent);
		AnalyticsClient.getInstance().logEvent(req);
		if (NetworkUtil.isNetworkAvailable(this)) {
			new ChannelLoadTask().execute(new String[] { Constants.SPORT_SEARCH_URL_SECURE + searchQuery});
		}

		PreferenceStore helper = new PreferenceStore(this);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(helper.getString("interstital"));
		adRequest = new AdRequest.Builder().build();
		interstitialAd.setAdListener(new AdListener() {
			boolean adRetried;

			@Override
			public void a() {
				adRetried = false;
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// A failed load asks again once with the same request; a loaded ad allows the next
				// retry.
				if (!adRetried) {
					adRetried = true;
					interstitialAd.loadAd(adRequest);
				}
			}

			@Override
			public void b() {

				// Plays the selection from the most recent tap, so both fields must be set before
				// show() is called, as the tap and TokenFetchTask do.
				StreamLauncher.playSportServer(SearchSport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());
			}


		});
		interstitialAd.loadAd(adRequest);
		gridView.setLongClickable(true);
		// Same branching as the category screen: "l2" in any letter case picks referer or URL at
		// random, exact "albaniantv" waits for a token, any other type uses its URL.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				selectedChannel = channels.get(position);
				if(selectedChannel.getType().toLowerCase().equals("l2")){
					selectedUrl = randomChoice() ? selectedChannel.getReferer() : selectedChannel.getUrl();
				}else if(selectedChannel.getType().equals("albaniantv")){
					// The token is fetched in the background; TokenFetchTask appends it to the
					// channel URL as is and goes on with the tap.
					fetchToken();
					return;
				}else{
					selectedUrl = selectedChannel.getUrl();
				}

				//show interstitial
				if (interstitialAd.a())
					interstitialAd.show();
				else
					StreamLauncher.playSportServer(SearchSport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());
				// Asks for the next ad after every tap, shown or not.
				interstitialAd.loadAd(adRequest);


			}
		});
		
		// Returning true consumes the long press, so no click or playback follows it.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedChannel = channels.get(position);
				Toast.makeText(SearchSport.this,
						"Nuk Ofrohet Asnje Sherbim Per Kete Server!",
						Toast.LENGTH_SHORT).show();

				return true;
			}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ChannelLoadTask extends AsyncTask {
		// The address this task loads; an empty answer from the plain search URL ends in the
		// error.
		String url;

		protected String fetchInBackground(String... strings) {
			url = strings[0];
			return NetworkUtil.fetchUrl(strings[0]);
		}

		protected void onChannelsLoaded(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
		
			// channels is not cleared here; this class starts one load in onCreate and retries
			// only after an empty answer, so at most one body is parsed.
			if (result != null && result.length() != 0) {
				try {
					JSONObject json = new JSONObject(result);

					JSONArray array = json
							.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ChannelItem item = new ChannelItem();

						// Search results carry the same fields as the category list.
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
				// Trace with the text "a b": searchQuery is "a%20b", the first request goes to
				// SPORT_SEARCH_URL_SECURE plus "a%20b", an empty answer retries SPORT_SEARCH_URL
				// plus "a%20b", and a second empty answer shows the error.
				if (!url.equals(Constants.SPORT_SEARCH_URL + searchQuery) && NetworkUtil.isNetworkAvailable(SearchSport.this)) {
					new ChannelLoadTask().execute(new String[] { Constants.SPORT_SEARCH_URL + searchQuery });
				} else {
					showToast(getString(R.string.conn_msg3));
					dialogs.showAlertDialog(SearchSport.this,getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
				}
			}
		}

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
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * The user agent is read from preferences, and the tapped channel kept, when the task is
	 * constructed.
	 */
	public class TokenFetchTask extends AsyncTask {
		PreferenceStore helper = new PreferenceStore(getApplicationContext());
		String USER_AGENT = helper.getString("albaniantv_useragent");
		ChannelItem channel = selectedChannel;

		/**
		 * Reads the body char by char until read() returns -1; any exception, such as an error
		 * status from getInputStream, returns "Failed".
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

		// Goes on with the tap once the token has come, as the tap does for other channels.
		@Override
		protected void onPostExecute(Object o) {
			// The captured channel is put back into selectedChannel first, so the URL and the
			// channel handed to b() come from the same tap.
			token = (String) o;
			Log.i("TOKENAlbacast", token != null ? "token received" : "no token");
			selectedChannel = channel;
			selectedUrl = selectedChannel.getUrl() + token;
			if (interstitialAd.a())
				interstitialAd.show();
			else
				StreamLauncher.playSportServer(SearchSport.this, selectedChannel.getType(), selectedUrl, selectedChannel.getDescription(),selectedChannel.getReferer(),selectedChannel.getReferer());
			interstitialAd.loadAd(adRequest);
		}

	}

}
