/*
 * Puts a channel grid from one JSON category feed behind a password screen. onCreateView builds
 * the views and keeps the grid hidden until the typed text equals the "pw" preference. While a
 * network is available it also starts a LoadChannelsTask, which fetches the feed off the UI
 * thread, appends the parsed items to the shared channels list and then binds a ChannelAdapter
 * over that list. Tapping a grid cell reads the item at that position and starts brweb or brkan
 * depending on the item's type.
 */
package com.app.kanale24;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.data.channel.model.ChannelItem;
import com.ui.adapter.ChannelAdapter;
import com.common.Constants;
import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;
import com.util.DialogHelper;
import com.util.NetworkUtil;
import ui.toast.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListFragment extends Fragment {

    GridView gridView;
    ChannelAdapter adapter;
    /**
     * Shared by parseResponse, which appends to it, and the item click handler, which reads from
     * it by grid position. Positions match because the adapter is built over this same list.
     */
    List<ChannelItem> channels;
    ChannelItem selectedChannel;
    ProgressBar progressBar;
    DialogHelper dialogHelper = new DialogHelper();

    Button passwordButton, goBackButton;
    TextView passwordInfo, passwordTitle;
    EditText passwordInput;

    /**
     * Builds a new adapter on each call, over whatever channels holds at that moment. After a
     * parse that stopped partway, this is the partial list.
     */
    public void bindAdapter() {
        adapter = new ChannelAdapter(getActivity(), R.layout.list_row_new, channels);
        gridView.setAdapter(adapter);
    }

    /**
     * Always shows the long error-styled toast. The network-failure paths use it.
     */
    public void showToast(String message) {

        ToastUtil.error(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_fragment_ad, container, false);
        progressBar = rootView.findViewById(R.id.progressBar1);
        gridView = rootView.findViewById(R.id.lsv_latest);
        gridView.setSelector(R.drawable.list_selector);
        // The list must exist before the load task finishes, because parseResponse adds to it
        // rather than replacing it.
        channels = new ArrayList<ChannelItem>();
        AdManager.init(getActivity());
        final PreferenceStore prefs = new PreferenceStore(getActivity().getApplicationContext());
        // The grid starts hidden and becomes visible only after a correct password, even though
        // loading begins in this same method.
        gridView.setVisibility(View.GONE);
        gridView.setBackgroundResource(R.color.white);
        passwordButton = rootView.findViewById(R.id.pwbutton);
        goBackButton = rootView.findViewById(R.id.gobackpwch);
        passwordInput = rootView.findViewById(R.id.editTextpwkanale);
        passwordTitle = rootView.findViewById(R.id.pwtxtkanale);
        passwordInfo = rootView.findViewById(R.id.pwtxtkanaleinfo);
        goBackButton.setVisibility(View.GONE);

        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast toast;
                // The input is compared exactly, so case and spaces count. If the stored "pw" is
                // null, String.equals returns false and no input unlocks the grid.
                if (passwordInput.getText().toString().equals(prefs.getString("pw"))) {
                    passwordInput.setVisibility(View.GONE);
                    passwordTitle.setVisibility(View.GONE);
                    passwordButton.setVisibility(View.GONE);
                    passwordInfo.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setBackgroundResource(R.color.black);
                    // Clears the typed password so it is not still in the field when goBackButton
                    // brings the lock screen back.
                    passwordInput.setText("");
                    goBackButton.setVisibility(View.VISIBLE);
                    toast = ToastUtil.success(getActivity(), "Fjalekalimi i Sakte, Aksesi Lejohet :) ", Toast.LENGTH_SHORT, true);
                } else {
                    toast = ToastUtil.error(getActivity(), "Fjalekalimi Gabim ! Kerkoni Nje Te Ri Ne Facebook Nese Nuk Ben Me i Vjetri :)", Toast.LENGTH_SHORT, true);

                }
                toast.show();
            }
        });
        // Undoes the unlock. It shows the password views again and hides the grid. The loaded
        // channels stay in the list, so unlocking again needs no reload.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setVisibility(View.VISIBLE);
                passwordTitle.setVisibility(View.VISIBLE);
                passwordButton.setVisibility(View.VISIBLE);
                passwordInfo.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                gridView.setBackgroundResource(R.color.black);
                goBackButton.setVisibility(View.GONE);
                passwordInput.setText("");
                ToastUtil.success(getActivity(), "Dolet Me Sukses :)", Toast.LENGTH_SHORT, true).show();
            }
        });
        // The fetch starts at once, not after unlocking, so the feed can load while the user types
        // the password.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            new LoadChannelsTask().execute(new String[]{Constants.ADULT_CATEGORY_URL_SECURE + "1"});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showAlertDialog(getActivity(),getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Uses the tapped position as an index into channels. This holds only while the
                // adapter's rows follow the list order.
                selectedChannel = channels.get(position);

                Intent intent = null;

                // Only the exact type "web" goes to brweb, with title and url. Every other type
                // goes to brkan with extra keys, including player "mxplayer" and an empty
                // linktype.
                if (selectedChannel.getType().equals("web")) {
                    intent = new Intent(getActivity(), brweb.class);
                    intent.putExtra("title", selectedChannel.getTitle());
                    intent.putExtra("url", selectedChannel.getUrl());
                } else {
                    intent = new Intent(getActivity(), brkan.class);
                    intent.putExtra("titlename", selectedChannel.getTitle());
                    intent.putExtra("title", selectedChannel.getTitle());
                    intent.putExtra("url", selectedChannel.getUrl());
                    intent.putExtra("player", "mxplayer");
                    intent.putExtra("linktype","");
                }
                // Sets the shared Constants.sessionId to 1 just before each launch, whichever
                // activity is started.
                Constants.sessionId = 1;
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * A raw AsyncTask. doInBackground receives the String[] given to execute, and onPostExecute
     * casts the result back to String.
     */
    @SuppressWarnings("rawtypes")
    private class LoadChannelsTask extends AsyncTask {
        /**
         * False on the first task and true on the one retry task, which limits each load to a
         * single extra attempt.
         */
        boolean retried;

        /**
         * Reads only the first argument, the feed URL; any further elements are ignored.
         */
        String fetchChannels(String... args) {
            return NetworkUtil.fetchUrl(args[0]);
        }

        /**
         * Runs on the UI thread from onPostExecute, unless the fragment has left its activity. A
         * null or empty reply starts one new task while a network is available. Without a network,
         * or when the retry fails too, it shows the error toast and the dialog instead.
         */
        protected void parseResponse(String response) {
            super.onPostExecute(response);
            if (!isAdded()) {
                return;
            }

            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // If this key is missing or is not an array, a JSONException is thrown before
                    // any item is added. The catch logs it, and the grid is bound with no items.
                    JSONArray jsonArray = jsonObject1.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");
                    // Each entry needs id, channel_title, channel_url, channel_desc, channel_type
                    // and channel_thumbnail. A missing key throws and ends the loop, keeping the items
                    // added before it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ChannelItem item = new ChannelItem();
                        item.setId(jsonObject.getInt("id"));
                        item.setTitle(jsonObject.getString("channel_title"));
                        item.setUrl(jsonObject.getString("channel_url"));
                        item.setDescription(jsonObject.getString("channel_desc"));
                        item.setType(jsonObject.getString("channel_type"));
                        item.setThumbnail(jsonObject.getString("channel_thumbnail"));
                        channels.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so an adapter is bound after every non-empty reply,
                // whether parsing succeeded fully, partly or not at all.
                bindAdapter();
            } else {
                if (!retried && NetworkUtil.isNetworkAvailable(getActivity())) {
                    LoadChannelsTask retry = new LoadChannelsTask();
                    retry.retried = true;
                    retry.execute(new String[]{Constants.ADULT_CATEGORY_URL_SECURE + "1"});
                } else {
                    showToast(getString(R.string.conn_msg3));
                    dialogHelper.showAlertDialog(getActivity(),getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            // The cast works because execute is always called here with a String[], which becomes
            // the varargs array.
            return fetchChannels((String[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The String returned by fetchChannels arrives here on the UI thread. It may be null
            // when the fetch produced nothing.
            parseResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
