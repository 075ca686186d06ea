/*
 * Lets the user pick music or video files for a DLNA device that was chosen earlier. start stores
 * the device in the DlnaManager singleton rather than in the intent, and onCreate reads it back
 * from there, so the device must be set before this activity is created. onCreate builds two tabs
 * backed by a music fragment and a video fragment in a pager, and gives each fragment the device.
 * Page changes move currentFragment and clear its selection; resume and destroy also clear the
 * current adapter's selection. Back with an empty fragment back stack and the Up button both
 * reopen the device list in the explorer activity and finish.
 */
package com.jalnolin.clean.ui.dlna.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.pop.app.filetransfer.FileTransferPagerAdapter;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseActivity;
import controlfile.DlnaDevice;
import controlfile.FileSelectFragment;
import controlfile.MusicListFragment;
import controlfile.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class DlnaDeviceFileSelectActivity extends BaseActivity implements FileSelectFragment.FileSelectListener{

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public  FileTransferPagerAdapter pagerAdapter;
    private final List<FileSelectFragment> fragments = new ArrayList();

    public FileSelectFragment currentFragment;
    private String TAG="tag";
    private ActionBar actionBar;

    protected Toolbar toolbar;


    private DlnaDevice device;
    /**
     * The device travels through the DlnaManager singleton, not through extras; onCreate reads it
     * with getCurrentDevice.
     */
    public static void start(Context context, DlnaDevice device){
        DlnaManager.getInstance().setCurrentDevice(device);
        Intent intent = new Intent(context, DlnaDeviceFileSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_select_file);
        setTitle(getString(R.string.dlna_select_file_title));
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // This screen has no confirm step, so the shared layout's confirm button is removed from
        // layout.
        hideConfirmButton();
        tabLayout = (TabLayout) findViewById(R.id.activity_file_tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        device = DlnaManager.getInstance().getCurrentDevice();
        List<String> titles=new ArrayList<>();
        titles.add(getResources().getString(R.string.category_music));
        titles.add(getResources().getString(R.string.category_movie));

        // Tab order is music, then video; this matches the fragment list order and the tag ids 0
        // and 1 used below.
        for(String title : titles ){
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager = (ViewPager) findViewById(R.id.activity_file_viewpager);

        FragmentManager fm = getSupportFragmentManager();
        MusicListFragment music ;
        VideoListFragment video ;
        // After recreation the FragmentManager already holds the pager's fragments under their
        // pager tags, so they are looked up and reused, and the list holds the instances the
        // manager restored.
        if ( savedInstanceState != null ){
            music = (MusicListFragment) fm.findFragmentByTag(fragmentTag(0L));
            video = (VideoListFragment) fm.findFragmentByTag(fragmentTag(1L));
        }else {
            music = new MusicListFragment();
            video = new VideoListFragment();
        }
        // Both branches set the device, so restored fragments also get the current device from
        // DlnaManager.
        music.setDevice(device);
        video.setDevice(device);
        fragments.add(music);
        fragments.add(video);
        pagerAdapter = new FileTransferPagerAdapter(fm, fragments, titles);
        // With two pages and a limit of 1, the page beside the current one is kept alive, so both
        // fragments stay created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // The pager starts on page 0, so the music fragment is current until the first page
        // change.
        currentFragment=fragments.get(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes the same list the adapter was built from, so 0 is music and 1
                // is video.
                currentFragment=fragments.get(position);
                currentFragment.deselectAll();
            }
        });
    }


    private void hideConfirmButton(){
        TextView confirmText = (TextView) findViewById(R.id.confirm_btn);
        confirmText.setVisibility(View.GONE);
    }

    // Tag under which the pager adapter stores its fragments
    private String fragmentTag(long id) {
        return "android:switcher:" + R.id.activity_file_viewpager + ":" + id;
    }


    @Override
    public void onSearchExited() {

    }

    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, tinting the theme's up arrow white before the activity becomes
        // visible.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIndicatorRes(), R.color.white));
    }


    @Override
    public void onItemChanged(int i) {
        Logger.log(TAG, "TransferFileSelectActivity update confirmbth text");
    }

    @Override
    public void onBackPressed() {

        // With nothing on the fragment back stack, Back leaves for the device list instead of only
        // finishing.
        if(getSupportFragmentManager().getBackStackEntryCount()==0) {
            goToDeviceList();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    protected void onResume() {
        // Clears any selection left in the current list before the activity becomes active again.
        if(currentFragment!=null && currentFragment.getAdapter()!=null){
            currentFragment.getAdapter().clearSelection();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(currentFragment!=null && currentFragment.getAdapter()!=null){
            currentFragment.getAdapter().clearSelection();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goToDeviceList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToDeviceList(){

        // getInstance may return null; then no path is opened and the activity only finishes.
        FileExplorerActivity expfileActivity = FileExplorerActivity.getInstance();
        if(expfileActivity!=null){
            expfileActivity.openPath("dlna_device://");
        }

        finish();
    }
}
