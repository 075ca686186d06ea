/*
 * Opens one auto-backup page, chosen from the type in its intent, and passes the from value on as
 * the fragment's argument. The activity builds its own FrameLayout as the fragment container.
 * Later pages are swapped into that same container and added to the back stack.
 */
package com.jalnolin.clean.ui.autobackup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AutoBackupImageItem;
import controlfile.AutoBackupMainFragment;
import controlfile.AutoBackupMusicItem;
import controlfile.AutoBackupVideoItem;
import controlfile.FileBackupSettingFragment;

/**
 * Hosts the auto-backup pages: the main page, or the settings of one backup type (1 pictures,
 * 2 videos, 3 music, 4 folders) when started with that type. "from" names where it was opened.
 */
public class AutoBackupActivity extends FragmentActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_FROM = "from";

    public static void start(Context context, int type, String from) {
        Intent intent = new Intent(context, AutoBackupActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a context that is not an Activity, such as a service or a
        // receiver, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.auto_backup_title);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id because both the first add and showFragment target it.
        // Restored fragments are also put back into it by id.
        container.setId(R.id.auto_backup_container);
        setContentView(container);
        // After recreation, the fragment manager restores the shown fragment by itself. Adding
        // another one here would stack a second copy.
        if (savedInstanceState != null) return;

        Fragment fragment;
        // A missing type reads as 0 and, like any value other than 1 to 4, opens the main page.
        switch (getIntent().getIntExtra(EXTRA_TYPE, 0)) {
            case 1:
                fragment = new AutoBackupImageItem();
                break;
            case 2:
                fragment = new AutoBackupVideoItem();
                break;
            case 3:
                fragment = new AutoBackupMusicItem();
                break;
            case 4:
                fragment = new FileBackupSettingFragment();
                break;
            default:
                fragment = new AutoBackupMainFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putString("from", getIntent().getStringExtra(EXTRA_FROM));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.auto_backup_container, fragment).commit();
    }

    /** Shows a page over the current one; back returns to it. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.auto_backup_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
