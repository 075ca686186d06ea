/*
 * Manages the list of recorded gestures and a switch that turns the gesture feature on or off. At
 * start the switch state is read from UserSettings. On each change it is written back to
 * UserSettings and to GestureStore.enabled, and the empty-list text, the adapter's active flag and
 * the visibility of both toolbar items follow it. The add item runs a record dialog and then an
 * edit dialog before refreshing the list. The position item closes the screen with RESULT_OK.
 */
package com.jalnolin.clean.pop.app;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.ui.adapter.GestureAdapter;
import com.jalnolin.clean.ui.dialog.GestureEditDialog;
import com.jalnolin.clean.ui.dialog.GestureRecordDialog;
import com.jalnolin.clean.ui.guesture.GestureStore;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AppMenuItem;

import java.util.List;

public class GestureManageActivity extends controlfile.BaseActivity {
    /**
     * Kept as fields so the switch listener can change their visibility after the menu has been
     * built.
     */
    private AppMenuItem addMenuItem;
    private AppMenuItem positionMenuItem;

    private ThemeManager theme;
    private UserSettings gestureSettings;

    private GestureAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate so gestureSettings is already set if the base class calls
        // addMenuItems during its own creation.
        gestureSettings = UserSettings.getInstance();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_manage_activity);
        getSupportActionBar().setTitle(R.string.gesture_title);

        setupViews();
    }

    private void setupViews() {
        ListView listView = (ListView) findViewById(R.id.listview);

        theme = ThemeManager.getInstance();
        listView.setDivider(new ColorDrawable(theme.getThemeColor(R.color.es_base_divider_color)));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0_5));
        adapter = new GestureAdapter(this);
        listView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);

        // The empty-list text tells whether the list is empty because there are no gestures or
        // because gestures are turned off.
        boolean isEnable = gestureSettings.isGestureEnabled();
        if (isEnable) {
            emptyView.setText(R.string.gesture_manage_empty);
        } else {
            emptyView.setText(R.string.gesture_disable_empty_text);
        }

        CheckBox switchWidget = (CheckBox) findViewById(R.id.switchWidget);
        switchWidget.setFocusable(true);
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    emptyView.setText(R.string.gesture_manage_empty);
                } else {
                    emptyView.setText(R.string.gesture_disable_empty_text);
                }
                // Keeps the menu items, the adapter, the stored setting and the shared
                // GestureStore flag in step with the switch, then asks for the menu to be rebuilt.
                addMenuItem.setVisible(isChecked);
                positionMenuItem.setVisible(isChecked);
                adapter.setActive(isChecked);
                gestureSettings.setGestureEnabled(isChecked);
                GestureStore.enabled = isChecked;
                invalidateOptionsMenu();
            }

        });

        switchWidget.setChecked(isEnable);
        // Set directly because setChecked calls the listener only when the checked state actually
        // changes.
        adapter.setActive(isEnable);
    }

    @Override
    protected void addMenuItems(List<AppMenuItem> menu) {
        // Both items start visible or hidden according to the stored setting, independent of the
        // switch listener.
        boolean isEnable = gestureSettings.isGestureEnabled();
        addMenuItem = new AppMenuItem(R.drawable.toolbar_new, R.string.gesture_button_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final GestureRecordDialog recordDialog = new GestureRecordDialog(GestureManageActivity.this);
                recordDialog.show();
                // The listener is attached after show(); the recorded name is read once the record
                // dialog closes.
                recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String gestureName = recordDialog.getResult();
                        // A null result means no gesture was recorded, so no edit dialog is
                        // opened.
                        if (gestureName == null) {
                            return;
                        }

                        final GestureEditDialog editDialog = new GestureEditDialog(GestureManageActivity.this, gestureName);
                        editDialog.show();
                        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Refreshes the list so it reflects whatever the edit dialog
                                // changed.
                                adapter.notifyDataSetChanged();
                            }

                        });
                    }
                });
                return false;
            }
        });
        addMenuItem.setVisible(isEnable);
        menu.add(addMenuItem);

        positionMenuItem = new AppMenuItem(R.drawable.toolbar_position, R.string.gesture_set_position)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Closes with RESULT_OK and no data; any positioning is left to whoever
                        // started this activity.
                        setResult(RESULT_OK);
                        finish();
                        return false;
                    }
                });
        positionMenuItem.setVisible(isEnable);
        menu.add(positionMenuItem);
    }
}
