/*
 * Shows Tibo categories as a grid or a list, as the "design_choose" preference says, and loads
 * them the way the sport list does: a secure endpoint on view creation and on each resume, with
 * one fallback on an empty answer. The task parses five category fields and five app fields per
 * entry into the shared categories list, then applyLayout builds a SportCategoryAdapter with the
 * row layout for the chosen design. A tap stores those fields in static Constants fields, adds the
 * timer when the ads flag is "1", and opens CategoryItemActivityTibo. Any preference value other
 * than "gridView" or "listView", including the empty default, leaves both views without an adapter
 * or click listener.
 */
package com.valvarex.multi.tiboiptv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.valvarex.multi.sport.SportCategoryAdapter;
import ui.toast.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiboCategoryFragment extends Fragment {

    public void applyLayout() {
        // Reads the same preference file and key as onCreateView, with "" as the default when the
        // key is unset.
        SharedPreferences pref = getActivity().getSharedPreferences("design_choose", Context.MODE_PRIVATE);

        if (pref.getString("design_choose", "").equals("gridView")) {
            // The grid uses list_row_new rows and the list uses list_row_viewlist rows, both
            // through the same adapter class, built anew on each load.
            adapter = new SportCategoryAdapter(getActivity(), R.layout.list_row_new, categories);
            gridView.setAdapter(adapter);
            gridView.setVisibility(android.view.View.VISIBLE);
            // Only the chosen view is left visible after a load.
            listView.setVisibility(android.view.View.GONE);

        } else if (pref.getString("design_choose", "").equals("listView")) {

            adapter = new SportCategoryAdapter(getActivity(), R.layout.list_row_viewlist, categories);
            listView.setAdapter(adapter);
            listView.setVisibility(android.view.View.VISIBLE);
            gridView.setVisibility(android.view.View.GONE);

        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.category_fragment,
                container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        // Read once here; the click listener is attached only to the view that matches this value.
        final SharedPreferences pref = getContext().getSharedPreferences("design_choose", Context.MODE_PRIVATE);

        gridView = (GridView) view.findViewById(R.id.lsv_latest_grid);
        listView = (ListView) view.findViewById(R.id.lsv_latest);
        gridView.setSelector(R.drawable.list_selector);
        listView.setSelector(R.drawable.list_selector);
        // Shared with the adapter and the tasks, which clear and refill it in place.
        categories = new ArrayList<>();
        AppConfigLoader.showAdBlockWarning(getActivity());
        AppConfigLoader.ensureConfigLoaded(getActivity());

        PreferenceStore prefStore = new PreferenceStore(getActivity().getApplicationContext());

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // onResume starts another load too, so on first showing two tasks can run, each
            // refilling the same list.
            new TiboCategoryLoadTask().execute(Constants.TIBO_ENDPOINT_SECURE);
        }

        if (pref.getString("design_choose", "").equals("gridView")) {

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                    // The position indexes the current list, the same one the grid's adapter draws
                    // from.
                    selectedCategory = categories.get(position);

                    Constants.connectionFlag = selectedCategory.getCategoryId();
                    Constants.serverOverride = selectedCategory.getCategoryName();
                    Constants.VERSION_CODE = selectedCategory.getCategoryHasAds();

                    // Only this fragment copies these app fields; the sport list sets just the
                    // first three Constants.
                    Constants.selectedChannel = selectedCategory.getAppActive();
                    Constants.selectedCategory = selectedCategory.getAppTitle();
                    Constants.selectedSearch = selectedCategory.getAppMessage();
                    Constants.lastRequestUrl = selectedCategory.getAppPackage();
                    Constants.lastResponse = selectedCategory.getAppLink();

                    // the timer is only read when the flag is "1"
                    if (Constants.VERSION_CODE.toLowerCase().equals("1"))
                        Constants.TIMEOUT_MS = Integer.parseInt(selectedCategory.getCategoryTimer());

                    // The Constants fields above must be set before this start, as the intent
                    // carries no extras.
                    Intent goIntent = new Intent(getActivity(), CategoryItemActivityTibo.class);
                    startActivity(goIntent);

                }
            });

        } else if (pref.getString("design_choose", "").equals("listView")) {

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

                    // This list branch repeats the grid branch step for step, so a change to one
                    // must be made in the other too.
                    selectedCategory = categories.get(position);

                    Constants.connectionFlag = selectedCategory.getCategoryId();
                    Constants.serverOverride = selectedCategory.getCategoryName();
                    Constants.VERSION_CODE = selectedCategory.getCategoryHasAds();

                    Constants.selectedChannel = selectedCategory.getAppActive();
                    Constants.selectedCategory = selectedCategory.getAppTitle();
                    Constants.selectedSearch = selectedCategory.getAppMessage();
                    Constants.lastRequestUrl = selectedCategory.getAppPackage();
                    Constants.lastResponse = selectedCategory.getAppLink();


                    // the timer is only read when the flag is "1"
                    if (Constants.VERSION_CODE.toLowerCase().equals("1"))
                        Constants.TIMEOUT_MS = Integer.parseInt(selectedCategory.getCategoryTimer());

                    Intent goIntent = new Intent(getActivity(), CategoryItemActivityTibo.class);
                    startActivity(goIntent);

                }
            });
        }


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            new TiboCategoryLoadTask().execute(Constants.TIBO_ENDPOINT_SECURE);
        }

    }


    public void showToast(String message) {
        ToastUtil.makeToast(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private class TiboCategoryLoadTask extends AsyncTask<String, String, String> {
        /**
         * Initialised when the task is created on the main thread, so getContext() runs then and
         * the fragment must be attached when a task is made.
         */
        SharedPreferences prefs = TiboCategoryFragment.this.getContext().getSharedPreferences("design_choose", Context.MODE_PRIVATE);
        /** The address this task loads; an empty answer from the fallback ends in the error. */
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressBar.setVisibility(android.view.View.VISIBLE);

            // Only the view for the chosen design is hidden; with any other value neither view
            // changes.
            if (prefs.getString("design_choose", "").equals("gridView")) {
                gridView.setVisibility(android.view.View.GONE);
            } else if (prefs.getString("design_choose", "").equals("listView")) {
                listView.setVisibility(android.view.View.GONE);

            }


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
            // Stops before any view change or getString call once the fragment is no longer
            // attached.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(android.view.View.INVISIBLE);


            if (prefs.getString("design_choose", "").equals("gridView")) {
                gridView.setVisibility(android.view.View.VISIBLE);
            } else if (prefs.getString("design_choose", "").equals("listView")) {
                listView.setVisibility(android.view.View.VISIBLE);

            }

            // Cleared before parsing so a reload replaces the entries. A null or empty result
            // keeps the entries the adapter shows.
            if (result != null && result.length() != 0) {
                categories.clear();


                try {
                    // Every entry needs all ten keys; the first one missing throws and keeps only
                    // the entries parsed before it, and applyLayout still runs. Example: if the
                    // second entry lacks "app_link", only the first entry is shown.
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

                        singleCategory.setAppActive(catObject.getString("app_active"));
                        singleCategory.setAppTitle(catObject.getString("app_title"));
                        singleCategory.setAppMessage(catObject.getString("app_message"));
                        singleCategory.setAppPackage(catObject.getString("app_package"));
                        singleCategory.setAppLink(catObject.getString("app_link"));

                        categories.add(singleCategory);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Builds a new adapter over the refilled list, which is how the chosen view sees
                // the new entries.
                applyLayout();

            } else {
                // retry once with the fallback endpoint
                if (!url.equals(Constants.TIBO_ENDPOINT) && NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Example: an empty answer from TIBO_ENDPOINT_SECURE starts one task on
                    // TIBO_ENDPOINT; an empty answer there matches this check and ends in the
                    // toast and dialog.
                    new TiboCategoryLoadTask().execute(Constants.TIBO_ENDPOINT);
                } else {
                    showToast(getString(R.string.conn_msg3));
                    dialogHelper.showAlertDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
                }
            }
        }

    }

    ProgressBar progressBar;
    GridView gridView;
    ListView listView;
    List<CategoryItem> categories;
    SportCategoryAdapter adapter;
    private CategoryItem selectedCategory;

    final String designKey = "design_choose";

    /**
     * One helper per fragment, used here only for the load-failure dialog.
     */
    DialogHelper dialogHelper = new DialogHelper();

}
