/*
 * Shows the edit screen for one saved theme, chosen by the theme_data_index extra, and launches
 * the screens that change it. The color rows open ThemeColorActivity with a set_what_color code,
 * another row opens ThemeFolderActivity, and the background row opens a file chooser followed by
 * CropImage; each carries the same index. A menu action restores the theme after a confirmation
 * dialog. Results come back through onActivityResult, which sets RESULT_OK on this activity so its
 * caller learns of a change; crop and restore report it only when the edited theme is the current
 * one.
 */
package com.jalnolin.clean.ui.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.imageviewer.CropImage;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import controlfile.BaseActivity;
import controlfile.DensityUtils;

import java.io.File;
import java.util.List;

/**
 * 自定义主题
 */
public class ModifyThemeActivity extends BaseActivity {
    /**
     * Index into themeRepository.getThemes(); set once in onCreate and used for every lookup and
     * launch.
     */
    private int themeIndex;
    private ThemeManager themeRepository;
    /**
     * Kept so onActivityResult can close the chooser after a successful crop; stays null until the
     * background row is first tapped.
     */
    private FileChooserDialog chooserDialog = null;
    @Override
    protected boolean isSwipeBackEnabled()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setTitle(R.string.theme_modify);
        // If inflation throws a NullPointerException, the screen closes before any field or click
        // handler is set.
        try {
            setContentView(R.layout.theme_modify);
        } catch (NullPointerException e) {
            finish();
            return;
        }

        // -1 is the default when the extra is missing, so a launch without an index closes at once
        // and initViews never runs.
        int index = getIntent().getIntExtra("theme_data_index", -1);
        if (index == -1) {
            finish();
            return;
        }
        themeIndex = index;
        // Must be set before initViews, which reads the theme list.
        themeRepository = getThemeManager();
        initViews();
    }


    @Override
    protected void addMenuItems(List<controlfile.AppMenuItem> actionItems) {
        // The handler looks up the theme only when the item is tapped, so it sees the theme list
        // as it is at that moment.
        controlfile.AppMenuItem item = new controlfile.AppMenuItem(R.drawable.toolbar_setting, R.string.theme_recover).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final List<ThemeItem> themes = themeRepository.getThemes();
                // A null list skips the dialog entirely.
                if (themes == null)
                    return false;
                final ThemeItem theme = themes.get(themeIndex);
                String themeName = theme.name;
                // Index 0 is named with the default-theme string in the dialog instead of its
                // stored name.
                if (themeIndex == 0) {
                    themeName = getResources().getString(R.string.theme_default);
                }
                new BaseDialog.AppDialogBuilder(ModifyThemeActivity.this).setTitle(R.string.theme_recover_dialog_title).setMessage(getString(R.string.theme_recover_dialog_message, themeName)).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (theme.recover(ModifyThemeActivity.this)) {
                            // A successful restore reports RESULT_OK only when the restored theme
                            // is the one in use; a failed recover reports nothing.
                            if (themeIndex == themeRepository.getCurrentThemeIndex()) {
                                setResult(RESULT_OK);
                            }
                        }
                    }
                }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return false;
            }
        });
        actionItems.add(item);
    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.theme_modify_bg_color);
        tv.setText(R.string.theme_bg_color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 1);    //背景色
                intent.putExtra("theme_data_index", themeIndex);
                // All color rows share request code 4130, and only the set_what_color extra tells
                // them apart, so onActivityResult handles them all the same way.
                startActivityForResult(intent, 4130);
            }
        });

        tv = (TextView) findViewById(R.id.theme_modify_bg_image);
        tv.setText(R.string.theme_bg_image);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time, so a change to the hidden-files setting applies the next
                // time the chooser opens.
                final boolean showHidden = UserSettings.getInstance().isShowHiddenFiles();
                FileEntryFilter filter = new FileEntryFilter() {
                    @Override
                    public boolean accept(CommonFileEntry file) {
                        // Directories are listed so the user can browse, except dot-prefixed ones
                        // while hidden files are off; files pass only if FileTypeUtil.isImage
                        // accepts the name.
                        if (file.getFileType().isDirectory()) {
                            return !file.getName().startsWith(".") || showHidden;
                        }
                        String name = file.getName();
                        // A file with no name is rejected before the image check.
                        if (name == null)
                            return false;
                        return FileTypeUtil.isImage(name);
                    }
                };
                final FileChooserDialog dialog = new FileChooserDialog(ModifyThemeActivity.this, AppSettings.getHomePath(), filter);
                dialog.setTitle(ModifyThemeActivity.this.getText(R.string.action_select));
                dialog.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnFileChosenListener(new BaseCategoryView.OnFileChosenListener() {

                    @Override
                    public void onFileChosen(CommonFileEntry file) {
                        List<ThemeItem> themes = themeRepository.getThemes();
                        if (themes == null)
                            return;
                        // The theme is looked up when a file is chosen, not when the chooser
                        // opened.
                        ThemeItem theme = themes.get(themeIndex);
                        Intent intent = new Intent();
                        intent.setData(Uri.fromFile(new File(file.getPath())));
                        intent.setClass(ModifyThemeActivity.this, CropImage.class);
                        // Output size and aspect are both the screen size in pixels, so the crop
                        // keeps the screen's proportions; for example, 1080 by 1920 gives a 9:16
                        // frame.
                        intent.putExtra("outputX", DensityUtils.screenWidth);
                        intent.putExtra("outputY", DensityUtils.screenHeight);
                        intent.putExtra("aspectX", DensityUtils.screenWidth);
                        intent.putExtra("aspectY", DensityUtils.screenHeight);
                        intent.putExtra("scale", true);
                        intent.putExtra("scaleUpIfNeeded", true);
                        intent.putExtra("noFaceDetection", true);
                        // The two orientation images go into the theme's directory; each file name
                        // is appended straight to getDirectory()'s result with no separator added.
                        intent.putExtra("customSave1", theme.getDirectory() + "background_v.dat");
                        intent.putExtra("customSave2", theme.getDirectory() + "background_h.dat");
                        intent.putExtra("crop2Direction", true); // save both orientation image
                        intent.putExtra("fixCropMode", true);
                        intent.putExtra("title", getString(R.string.crop_theme_background_title));
                        // Request 4121 is the code onActivityResult treats as a finished
                        // background crop.
                        startActivityForResult(intent, 4121);
                    }
                });
                dialog.show();
                // Stored after show so a successful crop can dismiss it; a later tap replaces the
                // reference.
                chooserDialog = dialog;
            }
        });

        tv = (TextView) findViewById(R.id.theme_modify_text_color);
        tv.setText(R.string.theme_text_color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 2);    //文字色
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        tv = (TextView) findViewById(R.id.theme_modify_folder_appearance);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeFolderActivity.class);
                intent.putExtra("theme_data_index", themeIndex);
                // Code 4131 is handled like the color codes: any OK result marks this screen's
                // result as OK.
                startActivityForResult(intent, 4131);
            }
        });

        TextView tabColor = (TextView) findViewById(R.id.theme_modify_navi_tab);
        tabColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 3);    //导航标签背景
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });
        TextView contentColor = (TextView) findViewById(R.id.theme_modify_navi_content);
        contentColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 4);    //导航区域背景
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });
        TextView textColor = (TextView) findViewById(R.id.theme_modify_navi_text);
        textColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 5);    //导航文字色
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });
        // The three navigation rows are hidden through their parent views so their whole rows
        // disappear; if the theme list is null they stay visible.
        final List<ThemeItem> themes = themeRepository.getThemes();
        if (themes != null) {
            ThemeItem theme = themes.get(themeIndex);
            if (!theme.isNaviCustomizable()) {
                ((View) tabColor.getParent()).setVisibility(View.GONE);
                ((View) contentColor.getParent()).setVisibility(View.GONE);
                ((View) textColor.getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on; a cancelled screen leaves any earlier result unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4121 && resultCode == RESULT_OK) {
            // Same rule as restore: a new background marks the result only when the edited theme
            // is current.
            if (themeIndex == themeRepository.getCurrentThemeIndex()) {
                setResult(RESULT_OK);
            }
            // The chooser stays open during cropping and is closed here once the crop succeeds; a
            // cancelled crop leaves it open so another file can be picked.
            if (chooserDialog != null && chooserDialog.isShowing())
                chooserDialog.dismiss();
        } else if (requestCode == 4130 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (requestCode == 4131 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (requestCode == 4133 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
