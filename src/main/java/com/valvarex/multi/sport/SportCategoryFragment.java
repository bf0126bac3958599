/*
 * Shows sport categories in a list, loading them from a secure endpoint when the view is made and
 * again on each resume, and trying a second endpoint once when the answer is empty. An AsyncTask
 * fetches the text off the main thread, parses its JSON array into the categories list this
 * fragment shares with its adapter, and then builds a new adapter over that list. A tap copies the
 * chosen category's id, name and ads flag into static Constants fields, adds its timer when the
 * flag is "1", and then opens CategoryItemActivitySport.
 */
package com.valvarex.multi.sport;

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

import com.app.kanale24.AppConfigLoader;
import com.common.Constants;
import com.data.model.items.CategoryItem;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.util.DialogHelper;
import com.util.NetworkUtil;
import ui.toast.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportCategoryFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.category_fragment_list,
                container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        listView = (ListView) view.findViewById(R.id.lsv_latest);
        listView.setSelector(R.drawable.list_selector);
        // Created once per view and shared with the adapter and the load tasks, which clear and
        // refill it in place rather than replacing it.
        categories = new ArrayList<>();
        AppConfigLoader.showAdBlockWarning(getActivity());
        AppConfigLoader.ensureConfigLoaded(getActivity());

        PreferenceStore prefStore = new PreferenceStore(getActivity().getApplicationContext());

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // onResume starts another load as well, so on first showing two tasks can run; each
            // one clears and refills the same list when it finishes.
            new SportCategoryLoadTask().execute(Constants.SPORT_ENDPOINT_SECURE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the list as it stands now, which is the list the adapter is
                // drawing from.
                selectedCategory = categories.get(position);

                Constants.connectionFlag = selectedCategory.getCategoryId();
                Constants.serverOverride = selectedCategory.getCategoryName();
                Constants.VERSION_CODE = selectedCategory.getCategoryHasAds();

                // the timer is only read when the flag is "1"
                if (Constants.VERSION_CODE.toLowerCase().equals("1"))
                    Constants.TIMEOUT_MS = Integer.parseInt(selectedCategory.getCategoryTimer());

                // The Constants fields above must be set before this start, because the intent
                // itself carries no extras.
                Intent goIntent = new Intent(getActivity(), CategoryItemActivitySport.class);
                startActivity(goIntent);

            }
        });



        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            new SportCategoryLoadTask().execute(Constants.SPORT_ENDPOINT_SECURE);
        }
    }

    public void populateList() {

        // A new adapter is built on each successful load and given to the list, which then redraws
        // from the refilled categories.
        adapter = new SportCategoryAdapter(getActivity(), R.layout.list_row, categories);
        listView.setAdapter(adapter);

    }

    public void showToast(String message) {
        ToastUtil.makeToast(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class SportCategoryLoadTask extends AsyncTask<String, String, String> {
        // The address this task loads; an empty answer from the fallback ends in the error.
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden while loading; onPostExecute shows it again whether or not the
            // load succeeded.
            progressBar.setVisibility(android.view.View.VISIBLE);
            listView.setVisibility(android.view.View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept so that onPostExecute can tell the secure attempt from the fallback one.
            url = params[0];
            return NetworkUtil.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have left its activity while the load ran.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(android.view.View.INVISIBLE);
            listView.setVisibility(android.view.View.VISIBLE);
            // Cleared before parsing so a reload replaces the entries instead of appending to
            // them. A null or empty result keeps the entries the list shows.
            if (result != null && result.length() != 0) {
                categories.clear();


                try {
                    // A missing key or wrong type in any entry throws, leaving the entries parsed
                    // before it in the list, and populateList still runs. Example: if the third
                    // entry lacks "cid", the list shows the first two.
                    JSONObject mainObject = new JSONObject(result);
                    JSONArray categoryArray = mainObject.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject catObject = categoryArray.getJSONObject(i);
                        CategoryItem singleCategory = new CategoryItem();
                        singleCategory.setCategoryName(catObject.getString("category_name"));
                        singleCategory.setCategoryId(catObject.getInt("cid"));
                        singleCategory.setCategoryImage(catObject.getString("category_image"));
                        singleCategory.setCategoryHasAds(catObject.getString("category_hasads"));
                        singleCategory.setCategoryTimer(catObject.getString("category_timer"));

                        categories.add(singleCategory);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                populateList();

            } else {
                // retry once with the fallback endpoint
                if (!url.equals(Constants.SPORT_ENDPOINT) && NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Example: an empty answer from SPORT_ENDPOINT_SECURE starts one task on
                    // SPORT_ENDPOINT; if that answer is also empty, its url equals SPORT_ENDPOINT,
                    // so it shows the toast and dialog instead of starting a third task.
                    new SportCategoryLoadTask().execute(Constants.SPORT_ENDPOINT);
                } else {
                    showToast(getString(R.string.conn_msg3));
                    dialogHelper.showAlertDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
                }
            }
        }

    }

    /**
     * Set in onCreateView and used by the tasks and the click listener, so a task must not start
     * before the view exists.
     */
    ProgressBar progressBar;
    ListView listView;
    List<CategoryItem> categories;
    SportCategoryAdapter adapter;

    private CategoryItem selectedCategory;
    /**
     * One helper per fragment, used here only for the load-failure dialog.
     */
    DialogHelper dialogHelper = new DialogHelper();

}
