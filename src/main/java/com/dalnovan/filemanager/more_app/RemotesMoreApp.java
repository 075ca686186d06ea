/*
 * Parses a JSON list of promoted apps from UnitFile.getDataMoreApp into the shared static
 * listMoreAppp, then may show one of them in a DialogMoreApp. showMoreApp clears the list, refills
 * it and calls showDataMore. showDataMore acts only when the CountShowMoreApp counter is exactly
 * 2, and then picks a random entry whose package is not installed. The string "-1" means there is
 * no data, and nothing happens. A JSON or number error stops parsing and leaves the list holding
 * only the entries read so far.
 */
package com.dalnovan.filemanager.more_app;

import android.app.Activity;
import android.util.Log;

import com.dalnovan.filemanager.ToolsAll;
import com.dalnovan.filemanager.UnitFile;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotesMoreApp {
    /**
     * Shared with DialogMoreApp, which reads entries from it by index.
     */
    public static ArrayList<MoreApp> listMoreAppp = new ArrayList<>();
    public static DialogMoreApp mDialogMoreApp;

    public static void showMoreApp(Activity activity) {
        try {

            String more_app = UnitFile.getDataMoreApp(activity);
            if (more_app.equals("-1")) {
                Log.e("AppStudio", "No param more_app");
            } else {
                // The expected shape is
                // {"apps":[{"pkm","title","icon","des","cover","priority"}]}. A missing key throws
                // JSONException.
                JSONObject object = new JSONObject(more_app);
                JSONArray jsArray = object.getJSONArray("apps");
                int size = jsArray.length();
                Log.e("AppStudio", "List more app: " + size);
                // Clearing first stops repeated calls from building up duplicate entries.
                listMoreAppp.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject app = jsArray.getJSONObject(i);
                    String pkg = app.getString("pkm");
                    String title = app.getString("title");
                    String icon = app.getString("icon");
                    String des = app.getString("des");
                    String cover = app.getString("cover");
                    // getString also accepts a JSON number and returns its text. "3" parses to 3,
                    // while a non-numeric value throws NumberFormatException.
                    String priority = app.getString("priority");

                    MoreApp moreApp = new MoreApp(pkg, icon, des, cover, title, Integer.parseInt(priority));
                    listMoreAppp.add(moreApp);
                }
                if (listMoreAppp.size() > 1) {
                    Log.e("AppStudio", "List more app: " + listMoreAppp.get(1).getName());
                }
                showDataMore(activity);

            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.e("AppStudio", e.getMessage());
        }
    }


    public static void showDataMore(Activity activity) {
        int count = CountShowMoreApp.getCount(activity);
        // This method only reads the counter and never advances it.
        if (count == 2) {
            if (activity != null) {
                if ((listMoreAppp) != null && (listMoreAppp.size() > 0)) {
                    int sizee = listMoreAppp.size();
                    Random rand = new Random();
                    // With 4 entries, n falls in 0..3.
                    int n = rand.nextInt(sizee);
                    boolean foundPkg = ToolsAll.checkInstalled(listMoreAppp.get(n).getPkm(), activity);
                    if (!foundPkg) {
                            Log.e("AppStudio", "showMore");
                        try {
                            // The chosen index goes to the dialog so it shows the same entry that
                            // was just checked as not installed.
                            mDialogMoreApp = new DialogMoreApp(activity, n);
                            mDialogMoreApp.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Retry only while some listed app is still not installed
                        boolean anyNotInstalled = false;
                        for (MoreApp moreApp : listMoreAppp) {
                            if (!ToolsAll.checkInstalled(moreApp.getPkm(), activity)) {
                                anyNotInstalled = true;
                                break;
                            }
                        }
                        // Each recursive call draws a fresh random index, so it can land on an
                        // installed entry again. It keeps trying until a draw hits an entry that
                        // is not installed.
                        if (anyNotInstalled) {
                            showDataMore(activity);
                        }
                    }
                } else {
                    Log.e("AppStudio", "list null");
                }
            } else {
                Log.e("AppStudio", "activity null");

            }

        }
    }
}
