/*
 * Category page whose floating button shows or dismisses the shared FinderPopup. It also listens
 * to that popup, so a data change re-runs onVisibilityChanged(true), and it clears the popup when
 * destroyed.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileSource;
import controlfile.FinderPopup;

public class FinderPage extends BaseCategoryView implements FinderPopup.OnDataChangedListener {

    private ImageView floatingButton;

    public FinderPage(Activity context, FileSource source, BaseCategoryView.CategoryCallbacks callbacks) {
        super(context, source, callbacks);
    }

    @Override
    public String getPageKey() {
        return super.getPageKey();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered after super.initViews, so callbacks come only once the base views exist.
        FinderPopup.getInstance().setListener(this);
        floatingButton = (ImageView) findView(R.id.finder_floating_button);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click shows the popup on the host activity when it is hidden, and dismisses it
                // otherwise.
                if (!FinderPopup.getInstance().isShowing()) {
                    FinderPopup.getInstance().show(getActivity());
                } else {
                    FinderPopup.getInstance().dismiss();
                }
            }
        });
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        FinderPopup.getInstance().clear();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onDataChanged() {
        onVisibilityChanged(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_gridview_wrapper_layout;
    }
}
