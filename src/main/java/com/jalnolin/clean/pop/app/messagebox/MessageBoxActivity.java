/*
 * Shows the message-box card list. onCreate inflates the layout, builds a MessageBoxCardAdapter
 * and asks it to load the "message_box_list" cards while a loading view stays visible. The adapter
 * reports back through onDataChanged, which hides the loading view and shows the empty-state stub
 * only when there are no cards. onDestroy releases the adapter, and start() is the entry point
 * other screens use.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.jalnolin.clean.biz.cards.cardfactory.CardFactory;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ThemedActivity;

public class MessageBoxActivity extends ThemedActivity implements MessageBoxCardAdapter.DataChangeListener {

    private RecyclerView messageList;
    private MessageBoxCardAdapter adapter;

    private ViewStub emptyStub;
    private View loadingView;

    @Override
    protected ActionBar initToolbar(){
        final Toolbar toolbar = findViewById(R.id.message_box_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeHelper().getColor(R.color.main_titlebar_text));
        return  getSupportActionBar();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Removes the toolbar shadow; this runs in onStart, after initToolbar has installed the
        // support action bar.
        getSupportActionBar().setElevation(0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_box);
        StatisticsManager.getInstance().logEvent("mbx_page_show", "show");
        setTitle(getString(R.string.msg_box_title));
        initViews();
        // Runs after initViews, so the adapter and its listener already exist when this load is
        // requested.
        CardFactory.getInstance().load("message_box_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        emptyStub = findViewById(R.id.message_box_empty_stub);
        // Inflated once up front and then hidden; ViewStub forwards later visibility changes to
        // the inflated layout, so onDataChanged only toggles it.
        emptyStub.inflate();
        emptyStub.setVisibility(View.GONE);

        adapter = new MessageBoxCardAdapter(this);
        messageList = findViewById(R.id.message_box_list);
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        messageList.setAdapter(adapter);
        // The listener is set before loadCards is called, so results of that load can reach
        // onDataChanged.
        adapter.setDataChangeListener(this);
        adapter.loadCards("message_box_list", true);

        loadingView = findViewById(R.id.message_box_loading_view);
        // Stays visible until the first onDataChanged call hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where initViews never assigned the adapter.
        if (adapter != null) {
            adapter.release();
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageBoxActivity.class));
        try {
            // Runs after the launch; any exception from logging is caught, so it cannot break the
            // caller.
            StatisticsManager.getInstance().logEvent("hpmessage_click");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(adapter != null) {
            // Rebinds every card so they redraw for the new configuration.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged() {
        loadingView.setVisibility(View.GONE);
        // For example zero items shows the empty stub, while one or more hides it.
        if (adapter.getItemCount() > 0) {
            emptyStub.setVisibility(View.GONE);
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected boolean shouldUseLightStatusBar() {
        return false;
    }
}
