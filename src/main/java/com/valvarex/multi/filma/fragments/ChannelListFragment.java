/*
 * On creation it checks connectivity and starts an AsyncTask that fetches the film list, parses it
 * into ChannelItems and then sets an adapter on the list view. The films list is shared between
 * the task, which fills it, and the click listener, which reads it by position. Both run on the
 * main thread, so no locking is needed.
 */
package com.valvarex.multi.filma.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.kanale24.brfil;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.kanale24tv_v5.R;
import com.ui.adapter.ChannelAdapter;
import com.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Films tab: the film list from the server. A tap names the film in Constants.selectedServer and
 * opens its page in the film browser.
 */
public class ChannelListFragment extends Fragment {

    /**
     * Package-private fields, set in onCreateView and read later by the task and the listener.
     */
    ProgressBar progressBar;
    ListView listView;
    List<ChannelItem> films;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_list, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        listView = (ListView) view.findViewById(R.id.lsv_latest);
        listView.setSelector(R.drawable.list_selector);
        // A new list on each onCreateView, so a recreated view starts empty instead of adding to
        // the old films.
        films = new ArrayList<>();

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            new FilmLoadTask().execute(Constants.FILMS_URL_SECURE);
        } else {
            // When offline no task runs, and the list view stays without an adapter.
            Toast.makeText(getActivity(), getString(R.string.conn_msg3), Toast.LENGTH_LONG).show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with films because the adapter is built over this same list.
                ChannelItem film = films.get(position);
                Constants.selectedServer = film.getTitle();
                Intent intent = new Intent(getActivity(), brfil.class);
                intent.putExtra("url", film.getUrl());
                startActivity(intent);
            }
        });
        return view;
    }

    private class FilmLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return NetworkUtil.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
            // fetchUrl returns null on any failure; an empty body is handled the same way.
            if (result == null || result.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // A JSONException part way through keeps the films already added: if the third
                // entry lacks "channel_title", the first two still show.
                JSONArray array = new JSONObject(result).getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ChannelItem film = new ChannelItem();
                    film.setId(object.getInt("id"));
                    film.setTitle(object.getString("channel_title"));
                    film.setUrl(object.getString("channel_url"));
                    film.setThumbnail(object.getString("channel_thumbnail"));
                    films.add(film);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so a partial or empty list is still shown.
            listView.setAdapter(new ChannelAdapter(getActivity(), R.layout.list_row, films));
        }
    }
}
