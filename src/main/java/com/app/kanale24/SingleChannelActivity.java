/*
 * Shows one channel loaded from a JSON endpoint, its related channels as thumbnails, a banner ad
 * and an interstitial ad, and starts the channel's stream in a player chosen through shared
 * preferences. onCreate binds the views, sets up ads, analytics and a WebView, then runs
 * ChannelLoadTask with Constants.retryCount appended to the endpoint. The task's parseResponse
 * fills channels and relatedChannels, and displayChannel copies the first channel into the channel
 * fields and views. Image clicks, the play and arrow keys all end in launchPlayer, which reads
 * those fields. The static Constants.retryCount and Constants.selectedServer act as the current
 * channel id and title: a related-thumbnail click sets both and restarts this activity.
 */
package com.app.kanale24;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.analytics.helper.AnalyticsHelper;
import com.common.Constants;
import com.common.ImageLoader;
import com.data.channel.model.ChannelItem;
import com.data.model.items.RelatedItem;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.util.DialogHelper;
import com.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.toast.util.ToastUtil;

public class SingleChannelActivity extends AppCompatActivity {


/**
 * Filled by parseResponse; displayChannel only ever reads index 0, so any further channels in the
 * response are stored but not shown.
 */
List<ChannelItem> channels;
LinearLayout contentLayout;
private InterstitialAd interstitialAd;
TextView channelNameView;
private WebView webView;
TextView detailsView;
TextView typeView;
ImageView channelImage;
ImageView playImage;

/**
 * Sent as the second element of the headers array in both external-player intents in launchPlayer.
 */
private String streamHeader;

// extra properties
String channelName;
/**
 * channelName, channelDesc, channelThumb, channelUrl and channelId stay null until displayChannel
 * copies them from the first parsed channel; the report button and launchPlayer read them as they
 * are at click time.
 */
String channelDesc;
String channelThumb;
String channelUrl;
String channelId;

/**
 * Always channels.get(0) once displayChannel has run.
 */
ChannelItem currentChannel;
// loading image
ImageLoader imageLoader;

/**
 * Created in onCreate from the application context and not read elsewhere in this class.
 */
public PreferenceStore appHelper;

// related channels
List<RelatedItem> relatedChannels;
/**
 * Rebuilt from scratch on each displayChannel call, either with the related thumbnails or with a
 * single text message.
 */
LinearLayout relatedContainer;
/**
 * Overwritten on each loop pass in displayRelated and again by each click, so after the loop it
 * holds the last related item.
 */
RelatedItem selectedRelated;


Button reportButton;
Button extraButton;
TextView infoView;
ProgressBar progressBar;

private Menu menu;
/**
 * Pixel size read from the photo_size dimension; used as both the width and the height of every
 * related thumbnail.
 */
private int thumbSize;
private AdView adView;
private FirebaseAnalytics analytics;
DialogHelper alertHelper = new DialogHelper();


/**
 * Asks the PackageManager for the package's info; NameNotFoundException is the only result treated
 * as not installed. launchPlayer calls it only after an ActivityNotFoundException, to decide
 * whether to show the install dialog.
 */
private boolean isPackageInstalled(String packagename) {
	try {
	getPackageManager().getPackageInfo(packagename, 0);
	return true;
	} catch (PackageManager.NameNotFoundException e) {
	return false;
	}
	}


/**
 * Starts channelUrl with the player chosen in the "albtvserver_player" preferences. Until
 * displayChannel has set channelUrl (and typeView holds the description), it does nothing.
 */
public void launchPlayer() {
    // A new PreferenceStore per call; it supplies the user-agent toggle and the two user-agent
    // values used below.
    PreferenceStore prefStore = new PreferenceStore(this);

    SharedPreferences shared2 = getSharedPreferences("albtvserver_player", MODE_PRIVATE);

    String url = this.channelUrl;
    if (url == null) {
        return;
    }
    String player = "";
    String linktype = "";

    // Maps the stored value to the player extra: empty or "mxplayer" gives "mxplayer", "xmtv"
    // gives "xmtv", and any other value, such as "albtv", leaves player as "".
    if (shared2.getString("albtvserver_player", "").isEmpty()) {
        player = "mxplayer";
    } else if (shared2.getString("albtvserver_player", "").equals("mxplayer")) {
        player = "mxplayer";
    } else if (shared2.getString("albtvserver_player", "").equals("xmtv")) {
        player = "xmtv";
    }


    // The first matching test wins. The first test needs the full scheme-qualified prefix, while
    // the other two match a host fragment anywhere in the URL; with no match, linktype stays "".
    if (url.contains("http://widestream.io")) {
        linktype = "widestream";
    } else if (url.contains("abcast.net")) {
        linktype = "abcast";
    } else if (url.contains("albanian.tv")) {
        linktype = "albanian";
    }


    // typeView holds the channel description set by displayChannel, so a description of exactly
    // "web" sends the URL, player and linktype to brkan and returns; every branch below runs only
    // for other descriptions.
    if (this.typeView.getText().equals("web")) {

        Intent intent = new Intent(this, brkan.class);
        intent.putExtra("url", url);
        intent.putExtra("player", player);
        intent.putExtra("linktype", linktype);
        startActivity(intent);
        return;
    }else {



        // The same preference file and key are read again here; each of the checks below compares
        // the stored value independently.
        SharedPreferences shared3 = getSharedPreferences("albtvserver_player", MODE_PRIVATE);
        // "albtv" starts the in-app TvPlay activity with the URL and one of the two stored user
        // agents.
        if (shared3.getString("albtvserver_player", "").equals("albtv")) {

            Intent tvPlayIntent = new Intent(this, TvPlay.class);
            tvPlayIntent.putExtra("url", url);


            String tmpAgent = "";

            // Here tmpAgent holds a preference key, "useragentgjeneruar" when
            // "useragentgjeneruaraktiv" equals "aktiv" and "useragentalbtv" otherwise; the value
            // is looked up on the putExtra line. The xmtv branch instead stores the value itself.
            if (prefStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {

                tmpAgent = "useragentgjeneruar";

            } else {

                tmpAgent = "useragentalbtv";
            }

            tvPlayIntent.putExtra("useragent", prefStore.getString(tmpAgent));

            startActivity(tvPlayIntent);

        }

        // An empty value, meaning no player chosen yet, builds the same external-player intent as
        // the "mxplayer" branch below, plus a toast pointing the user to Settings.
        if (shared3.getString("albtvserver_player", "").isEmpty()) {


            Uri videoUri = Uri.parse(url);


            Intent mxIntent = new Intent(Intent.ACTION_VIEW);


            // The video MIME type on the stream URI lets the player open the URL as a video.
            mxIntent.setDataAndType(videoUri, "video/*");

            mxIntent.putExtra("position", 0);

            mxIntent.putExtra("decode_mode", (byte) 2);

            mxIntent.putExtra("return_result", true);

            mxIntent.putExtra("return_result", true);

            mxIntent.putExtra("video_zoom", 0);


            if (prefStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {

                // The user-agent entry is "User-Agent:" plus the stored agent plus CRLF; for a
                // stored agent "UA1" it becomes "User-Agent:UA1\r\n". The other three entries are
                // passed as they stand.
                mxIntent.putExtra("headers", new String[]{"User-Agent" + ":" + prefStore.getString("useragentgjeneruar") + "\r\n", streamHeader, "Extra-Header", "911"});
            } else {

                mxIntent.putExtra("headers", new String[]{"User-Agent" + ":" + prefStore.getString("useragentalbtv") + "\r\n", streamHeader, "Extra-Header", "911"});
            }

            // Title text for the player, built around Constants.selectedServer.
            mxIntent.putExtra("title", "|tvportal.example|  | " + Constants.selectedServer + " |  Live Ne ALBTv");


            mxIntent.putExtra("secure_uri", true);


            try {


                ToastUtil.makeToast(SingleChannelActivity.this, "Shkoni Ne Settings Nese Doni Te Ndryshoni Player :)", Toast.LENGTH_LONG, true).show();


                // Setting both the package and the explicit class stops the system from offering a
                // chooser; if that component is absent, startActivityForResult throws
                // ActivityNotFoundException, which lands in the catch below.
                mxIntent.setPackage("com.mxtech.videoplayer.ad");


                mxIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");


                // Request code 0 marks this external-player launch.
                startActivityForResult(mxIntent, 0);

            } catch (ActivityNotFoundException ex) {

                // offer to install the player when it is missing
                if (!isPackageInstalled("com.mxtech.videoplayer.ad")) {


                        // The first callback opens the store page through the market: scheme and
                        // falls back to the web store page if that start throws. The second
                        // callback opens Settings so the user can pick another player.
                        try {
                            new MaterialStyledDialog.Builder(SingleChannelActivity.this)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                                            }


                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {


                                            Intent intent = new Intent(SingleChannelActivity.this, Settings.class);
                                            startActivity(intent);


                                        }
                                    })
                                    .a()
                                    .show();


                        } catch (ActivityNotFoundException z) {
                            z.printStackTrace();

                        }

                }
                // Shown whether or not the dialog was shown, since it sits outside the
                // isPackageInstalled check.
                Toast.makeText(getApplicationContext(),
                        "Ju lutem installoni Mx Player Per Te Shikuar Kanalet Ose Perdorni Player Tjeter \n" +
                                "Mx Player PRO Nuk Mbeshtet", Toast.LENGTH_LONG).show();

            }

        }


        // Explicit "mxplayer" choice: the same intent and error handling as the empty-preference
        // case, without the leading toast.
        if (shared3.getString("albtvserver_player", "").equals("mxplayer")) {


            Uri videoUri = Uri.parse(url);


            Intent mxIntent = new Intent(Intent.ACTION_VIEW);


            mxIntent.setDataAndType(videoUri, "video/*");

            mxIntent.putExtra("position", 0);

            mxIntent.putExtra("decode_mode", (byte) 2);
            mxIntent.putExtra("return_result", true);

            mxIntent.putExtra("return_result", true);
            mxIntent.putExtra("video_zoom", 0);

            if (prefStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {
                mxIntent.putExtra("headers", new String[]{"User-Agent" + ":" + prefStore.getString("useragentgjeneruar") + "\r\n", streamHeader, "Extra-Header", "911"});
            } else {
                mxIntent.putExtra("headers", new String[]{"User-Agent" + ":" + prefStore.getString("useragentalbtv") + "\r\n", streamHeader, "Extra-Header", "911"});
            }

            mxIntent.putExtra("title", "|tvportal.example|  | " + Constants.selectedServer + " |  Live Ne ALBTv");

            mxIntent.putExtra("secure_uri", true);


            try {


                mxIntent.setPackage("com.mxtech.videoplayer.ad");


                mxIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");


                startActivityForResult(mxIntent, 0);

            } catch (ActivityNotFoundException ex) {

                // offer to install the player when it is missing
                if (!isPackageInstalled("com.mxtech.videoplayer.ad")) {


                        try {
                            new MaterialStyledDialog.Builder(SingleChannelActivity.this)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                                            }


                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {


                                            Intent intent = new Intent(SingleChannelActivity.this, Settings.class);
                                            startActivity(intent);


                                        }
                                    })
                                    .a()
                                    .show();


                        } catch (ActivityNotFoundException z) {
                            z.printStackTrace();

                        }

                }
                Toast.makeText(getApplicationContext(),
                        "Ju lutem installoni Mx Player Per Te Shikuar Kanalet Ose Perdorni Player Tjeter \n" +
                                "Mx Player PRO Nuk Mbeshtet", Toast.LENGTH_LONG).show();
            }

        }


        SharedPreferences shared = getSharedPreferences("albtvserver_player", MODE_PRIVATE);
        // "xmtv" passes everything in a Bundle, with the user agent appended to the path instead
        // of sent as a header.
        if (shared.getString("albtvserver_player", "").equals("xmtv")) {

            String tmpAgent = "";

            // Unlike the albtv branch, tmpAgent here holds the user-agent value itself, taken from
            // the key chosen by the same "aktiv" toggle.
            if (prefStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {

                tmpAgent = prefStore.getString("useragentgjeneruar");

            } else {

                tmpAgent = prefStore.getString("useragentalbtv");
            }


            Bundle bundle = new Bundle();
            // For URL <url> and agent UA1 the path becomes "<url> user-agent=UA1", one string with
            // a single space before the suffix.
            bundle.putString("path", (url + " user-agent=" + tmpAgent));
            bundle.putString("name", ("|tvportal.example|  | " + Constants.selectedServer + " |  Live Ne ALBTv"));
            bundle.putBoolean("HiddenMode", true);

            bundle.putBoolean("NoExitPrompt", true);

            bundle.putBoolean("HideBufferLine", true);

            try {
                Intent intent = new Intent();

                // This is unique name of activity of XMTV Player
                intent.setClassName("com.xmtvplayer.watch.live.streams", "org.zeipel.videoplayer.XMTVPlayer");
                intent.putExtras(bundle);
                // Request code 100 marks the xmtv launch, separate from the 0 used for the other
                // external player.
                startActivityForResult(intent, 100);

                }  catch(ActivityNotFoundException ex) {

                // offer to install the player when it is missing
                if (!isPackageInstalled("com.xmtvplayer.watch.live.streams")) {


                        try {
                            // Same dialog as the other external player, with the first callback
                            // pointing at this player's package on the store.
                            new MaterialStyledDialog.Builder(SingleChannelActivity.this)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.xmtvplayer.watch.live.streams")));
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.xmtvplayer.watch.live.streams")));
                                            }


                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {

                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {


                                            Intent intent = new Intent(SingleChannelActivity.this, Settings.class);
                                            startActivity(intent);


                                        }
                                    })
                                    .a()
                                    .show();


                        } catch (ActivityNotFoundException z) {
                            z.printStackTrace();

                        }

                }

                Toast.makeText(getApplicationContext(),
                        "Ju lutem installoni XMTV Player Per Te Shikuar Kanalet Ose Perdorni Player Tjeter", Toast.LENGTH_LONG).show();
                // Ends launchPlayer after the missing-player toast for this branch.
                return;

            }
        }
    }
}



// show toast
public void showToast(String msg) {
// Long-duration toast on this activity, used for the no-data and no-connection messages.
Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
}

// display the incoming channel information
public void displayChannel() {
// get the main channel by position
currentChannel = channels.get(0);
// Precondition: channels must not be empty, or get(0) throws; parseResponse checks
// channels.isEmpty before calling this.
channelId = String.valueOf(currentChannel.getId());
channelName = currentChannel.getTitle();
channelDesc = currentChannel.getDescription();
channelThumb = currentChannel.getThumbnail();
channelUrl = currentChannel.getUrl();

// prepare the screen content
channelNameView.setText(channelName);
// The thumbnail URL and target view are handed to imageLoader; this method does not wait for the
// image.
imageLoader.displayImage(channelThumb, channelImage);
// The description goes into typeView, which launchPlayer compares against "web" to pick the web
// path.
typeView.setText( channelDesc);

// display the related channel, if any
if (relatedChannels.size() == 0) {

    // Old content is cleared first, so repeated calls never stack messages or thumbnails.
    relatedContainer.removeAllViews();
    TextView noRelatedText = new TextView(this);
    noRelatedText.setText("Nuk Ka Kanale Te Ngjashme Me Kete Kanal Ju Lutem Provojeni Me Vone");
    noRelatedText.setTextColor(getResources().getColor(R.color.black));
    noRelatedText.setTextSize(16);
    relatedContainer.addView(noRelatedText);
    return;
}else {
    // The related list is shown in full, including items parsed from every channel in the
    // response, not only the first one.
    displayRelated();
}
}

// display ralated shows
public void displayRelated() {
// clear all previous content
relatedContainer.removeAllViews();

// display each item
for (int i = 0; i< relatedChannels.size(); i++) {
// create the view
View view = getLayoutInflater().inflate(R.layout.related_content, null);

// set the content
final ImageView thumb = (ImageView) view.findViewById(R.id.img_c);
// The loop index becomes the view id, so the click handler can recover which related item was
// tapped; for the third thumbnail the id is 2 and the click reads relatedChannels.get(2).
thumb.setId(i);
thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
// Inflating with a null parent drops the layout's own root params, so the thumbnail size is set
// here as a square of thumbSize pixels.
thumb.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
imageLoader.displayImage(relatedChannels.get(i).getThumbnail(), thumb);

// append the content
relatedContainer.addView(view);

// register the on click listener
selectedRelated = relatedChannels.get(i);
thumb.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {

        // The index comes from the view id set above rather than from the loop variable, which the
        // anonymous listener could not capture because it changes.
        selectedRelated = relatedChannels.get(thumb.getId());
        Intent intent = new Intent(SingleChannelActivity.this, SingleChannelActivity.class);
        // The related id must parse as an int or Integer.parseInt throws NumberFormatException.
        // The parsed number becomes the id that onCreate appends to the channel endpoint.
        Constants.retryCount = Integer.parseInt(selectedRelated.getId());
        Constants.selectedServer = selectedRelated.getTitle();


        // Starting this same class with FLAG_ACTIVITY_CLEAR_TOP in the standard launch mode
        // finishes the existing instance and creates a new one, whose onCreate then loads the
        // channel chosen above.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
});
}
}


// Single Channel Activity Fb Comm
public void hapfbcomm (final View view) {


    // The View parameter matches the signature an XML onClick handler needs. The comments page
    // address is built by inserting Constants.selectedServer before an .html suffix and is passed
    // as the "url" extra.
    Intent intent = new Intent(this, FbCommentsActivity.class);
    String link = "http://tvportal.example/fb-comments_" + Constants.selectedServer +".html";
     intent.putExtra("url", link );
     startActivity(intent);


}



// downloads the channel details and its related channels
private class ChannelLoadTask extends AsyncTask<String, Void, String> {

@Override
protected void onPreExecute() {
super.onPreExecute();
// Runs on the main thread before the download: shows the spinner and hides the content until
// parseResponse swaps them back.
progressBar.setVisibility(View.VISIBLE);
contentLayout.setVisibility(View.GONE);

}

@Override
protected String doInBackground(String... params) {
// get the url
String url = params[0];

// Runs off the main thread; params[0] is the full endpoint URL built in onCreate, and the raw
// response string, or whatever fetchUrl returns on failure, goes to onPostExecute.
return NetworkUtil.fetchUrl(url);
}

@Override
protected void onPostExecute(String response) {
// Back on the main thread, so parseResponse may touch views directly.
parseResponse(response);
}

/**
 * Fills channels and relatedChannels from the response, then displays them. The progress bar is
 * hidden first, so a null or empty response, or one with no channel, still leaves the content
 * layout visible, with a toast, and skips displayChannel.
 */
private void parseResponse(String feedResponse) {
super.onPostExecute(feedResponse);

// hide the progress
progressBar.setVisibility(View.INVISIBLE);
contentLayout.setVisibility(View.VISIBLE);

if (feedResponse == null || feedResponse.length() == 0) {

showToast(getString(R.string.nodata));

return;
}
try {
// A JSONException stops parsing at that point; items added before it stay in the lists, and
// displayChannel still runs when a channel was added.
JSONObject jsonObj = new JSONObject(feedResponse);

// the first section
JSONArray channelsArray = jsonObj.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");

// iterate all channels
for (int i = 0; i < channelsArray.length(); i++) {
    JSONObject channelObj = channelsArray.getJSONObject(i);

    // the first section, channel
    ChannelItem chanelItem = new ChannelItem();

    // Each getInt or getString throws JSONException when a key is missing, so a channel lacking
    // any of these five fields is not added and parsing stops there.
    chanelItem.setId(channelObj.getInt("id"));
    chanelItem.setTitle(channelObj.getString("channel_title"));
    chanelItem.setUrl(channelObj.getString("channel_url"));
    chanelItem.setDescription(channelObj.getString("channel_desc"));
    chanelItem.setThumbnail(channelObj.getString("channel_thumbnail"));

    // add to main channels list
    channels.add(chanelItem);

    // the second section, related
    JSONArray relatedArray = channelObj.getJSONArray("related");
    // A channel with an empty related array adds nothing to relatedChannels and moves to the next
    // channel.
    if (relatedArray.length() == 0) {
        continue;
    }

    // go through each of the shows
    for (int j = 0; j < relatedArray.length(); j++) {
        JSONObject relObj = relatedArray.getJSONObject(j);

        // get the related channel
        RelatedItem relItem = new RelatedItem();

        relItem.setId(relObj.getString("rel_id"));
        relItem.setTitle(relObj.getString("rel_channel_title"));
        relItem.setThumbnail(relObj.getString("rel_channel_thumbnail"));

        // add to main related channel array
        SingleChannelActivity.this.relatedChannels.add(relItem);
    }
}
} catch (JSONException e) {
e.printStackTrace();
}

// render the channel into screen
if (channels.isEmpty()) {
// Reached both for a valid response with an empty array and for a JSONException before the first
// channel was added.
showToast(getString(R.string.nodata));
return;
}
displayChannel();
}

}



@Override
protected void onCreate(Bundle savedInstanceState) {
// The layout must be set before any findViewById call below.
super.onCreate(savedInstanceState);
setContentView(R.layout.singlechannel_activity);




appHelper = new PreferenceStore(getApplicationContext());

Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

// The title comes from Constants.selectedServer, set by whichever screen opened this one or by a
// related-thumbnail click.
toolbar.setTitle(Constants.selectedServer);


setSupportActionBar(toolbar);

getSupportActionBar().setDisplayHomeAsUpEnabled(true);

getSupportActionBar().setDisplayShowHomeEnabled(true);


PreferenceStore prefStore = new PreferenceStore(this);

final RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.adssinglechannel);

// The banner is created in code; its ad unit id is the stored "bannerads" preference.
adView = new AdView(this);
  String Bannerads = prefStore.getString("bannerads");
adView.setAdSize(AdSize.g);
 adView.setAdUnitId(Bannerads);



 // The view must be added to the RelativeLayout first, because only then do its layout params
 // exist as RelativeLayout.LayoutParams for the cast below.
 adsLayout.addView(adView);


  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // Pins the banner to the bottom of the ads container.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(params);
    adView.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed banner load hides the whole container, so it leaves no empty space.
            adsLayout.setVisibility(View.GONE);
        }
    });


AdRequest adRequest = new AdRequest.Builder()
            .build();

adView.loadAd(adRequest);



// Firebase Analytics

    analytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();

    bundle.putString("emri_kanalit", Constants.selectedServer);


    // Logs one event per screen open, carrying the channel title under "emri_kanalit".
    analytics.logEvent("SinglePlayerActivity", bundle);


        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        String trackingUrl = Constants.WEBVIEW_TRACKING_URL;
        webView.getSettings().setJavaScriptEnabled(true);
        Map<String, String> noCacheHeaders = new HashMap<>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");


webView.loadUrl(trackingUrl,noCacheHeaders);



    AnalyticsHelper.trackEvent("Hapet_SingleChannel");



 ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

// getActiveNetworkInfo returns null when no network is active, which the first test handles before
// isConnected is called.
NetworkInfo ni = cm.getActiveNetworkInfo();
if (ni == null || !ni.isConnected()) {
    Log.e("Internet", "Interneti Jo Aktiv");
    // Without a connection only the WebView is hidden; the network check further down decides
    // whether the channel loads.
    webView.setVisibility(View.GONE);
}else if (ni.isConnected()) {
    Log.e("Internet", "Interneti Aktiv");
}




// These views, lists, the image loader and thumbSize must all be ready before ChannelLoadTask
// starts, since its onPreExecute and parseResponse use them.
progressBar = (ProgressBar) findViewById(R.id.progressBar1);
contentLayout = (LinearLayout) findViewById(R.id.content);
channelNameView = (TextView) findViewById(R.id.txt_channelname);
detailsView = (TextView) findViewById(R.id.txt_details);
channelImage = (ImageView) findViewById(R.id.img_channel);
playImage = (ImageView) findViewById(R.id.img_play);
reportButton = (Button) findViewById(R.id.btn_report);

this.typeView = (TextView) findViewById(R.id.channeltype);
// hide the report button when reporting is disabled
if (prefStore.getString("raportimetaktive").equals("disable")) {
    this.reportButton.setVisibility(View.GONE);

}

this.infoView = (TextView) findViewById(R.id.textView13333);

extraButton = (Button) findViewById(R.id.Button123);

channels = new ArrayList<ChannelItem>();


imageLoader = new ImageLoader(this);



relatedChannels = new ArrayList<RelatedItem>();
relatedContainer = (LinearLayout) findViewById(R.id.rel_c_content);

thumbSize = getResources().getDimensionPixelSize(R.dimen.photo_size);

// check for network access
// start content download
if (NetworkUtil.isNetworkAvailable(this)) {
// The channel id is appended as text to the endpoint; with retryCount 42 the request URL is the
// endpoint string followed by "42".
new ChannelLoadTask().execute(Constants.CHANNEL_ENDPOINT_SECURE + Constants.retryCount);
} else {

showToast(getString(R.string.conn_msg3));
// With no network the task is never started, so the channel fields stay null and the progress bar
// keeps its layout state.
alertHelper.showAlertDialog(
this, getString(R.string.conn_msg4),
getString(R.string.conn_msg2), false);
}



this.interstitialAd = new InterstitialAd(this);

// The interstitial ad unit id is the stored "interstital" preference value, key spelled as it
// stands.
this.interstitialAd.setAdUnitId(prefStore.getString("interstital"));

this.interstitialAd.loadAd(new AdRequest.Builder().build());


this.interstitialAd.loadAd(new AdRequest.Builder().build());


this.interstitialAd.setAdListener(new AdListener() {
	 // a() makes both images clickable and visible.
	 public void a() {
		 channelImage.setClickable(true);
		 playImage.setClickable(true);
		 playImage.setVisibility(View.VISIBLE);
			channelImage.setVisibility(View.VISIBLE);
	 }

		
	 @Override
	 public void onAdFailedToLoad(int errorCode) {
	    // A failed interstitial load makes both images clickable and visible, so the player stays
	    // reachable without the ad.
	    channelImage.setClickable(true);
	    playImage.setClickable(true);
		playImage.setVisibility(View.VISIBLE);
	    channelImage.setVisibility(View.VISIBLE);
	    
	    }
	  
	  // b() starts the player.
	  public void b() {
		  
		  
		    launchPlayer();
		  
	  }
});



    channelImage.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {



            // launchPlayer runs directly only when interstitialAd.a() returns false; otherwise the
            // click goes to interstitialAd.b().
            if (interstitialAd.a()) {
                interstitialAd.b();


            } else {

                launchPlayer();
            }


        }
    });


    playImage.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {


            // Same rule as the channel image: launchPlayer runs here only when interstitialAd.a()
            // returns false.
            if (interstitialAd.a()) {
                interstitialAd.b();


            } else {
                launchPlayer();
            }
        }
    });



reportButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {

// Extras come from the fields displayChannel set; before the channel loads they are null.
Intent intent = new Intent(SingleChannelActivity.this, ReportChannelActivity.class);

    intent.putExtra("ID", channelId);
    intent.putExtra("NAME",   channelName);
    intent.putExtra("DESC", channelDesc);
    intent.putExtra("IMAGE",  channelThumb);


    intent.putExtra("server", "Server IM ~~~");


    intent.putExtra("CHNAME", " Kanali: "+channelName );
    intent.putExtra("Raportimi", " ~~~ Raportimi:   " );

    // The text of detailsView is sent under the "MERRIP" label.
    intent.putExtra("MERRIP", " ~~~ IP:     "+detailsView.getText().toString());
    intent.putExtra("ORA", " ~~~ Ora:     " );

    startActivity(intent);



}
});



final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

}



@Override
public boolean onCreateOptionsMenu(Menu menu) {
getMenuInflater().inflate(R.menu.main, menu);
// Kept in a field so the menu can be reached after creation.
this.menu = menu;
return super.onCreateOptionsMenu(menu);
}


// media and left/right keys open the player, back leaves the screen
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    
    // Media play keys and left or right D-pad keys all open the player with a toast and consume
    // the event; back leaves via onBackPressed. Any other key returns false, so it is not consumed
    // here.
    switch (keyCode) {
        
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            
            Log.d("OnKey", "key pressed!");
            ToastUtil.makeToast(SingleChannelActivity.this,  "Kanali "+Constants.selectedServer+" Po hapet", Toast.LENGTH_SHORT, true).show();
            // Through launchPlayer's null check, a key press before the channel has loaded does
            // nothing beyond the toast.
            launchPlayer();
            
            
            return true;
        case KeyEvent.KEYCODE_BACK:
            
            Log.d("OnBack", "keyPressed");
            onBackPressed();
            
            return true;
    }
    
    return false;
}



@Override
public boolean onOptionsItemSelected(MenuItem item) {

            // Share sends a fixed plain-text message through a chooser; home acts as back;
            // settings opens the Settings screen.
            switch (item.getItemId()) {

        case R.id.share:
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            String shareText;
            shareText = "Shiko Filma & Seriale & Live Tv Me Nje App Te Vetem\nALBTv Permbledh Krejt Programet Shqiptare Per #ShqipTv Ne Nje Te Vetem\n\nSHkarko Tani: https://tvportal.example";


            i.putExtra(Intent.EXTRA_TEXT, shareText);
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, "Shperndaje Duke Perdorur..."));

            return true;
                    case android.R.id.home:
                        this.onBackPressed();
            return true;
        case R.id.settingsapp:

            Intent intent = new Intent(SingleChannelActivity.this, Settings.class);
            startActivity(intent);


            return true;
                                case R.id.epgkanal:




                                    // The epgkanal item is consumed with no action.
                                    return true;
           default:
          // Unhandled items fall through to the default handling of the superclass.
          return super.onOptionsItemSelected(item);
      }
  }





}
