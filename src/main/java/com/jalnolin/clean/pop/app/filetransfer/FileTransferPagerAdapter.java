/*
 * Serves the given fragments as pager pages, each titled from the same index in a parallel list.
 * Both lists are kept by reference, so titles needs at least as many entries as fragments, and
 * later changes to either list show through.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import controlfile.FileSelectFragment;

/** One picker tab per fragment, titled from the parallel list. */
public class FileTransferPagerAdapter extends FragmentPagerAdapter {
    private final List<FileSelectFragment> fragments;
    private final List<String> titles;

    public FileTransferPagerAdapter(FragmentManager fm, List<FileSelectFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
