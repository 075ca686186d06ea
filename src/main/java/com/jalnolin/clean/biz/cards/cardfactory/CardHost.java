package com.jalnolin.clean.biz.cards.cardfactory;

import android.view.View;

import controlfile.CmsCardData;

/**
 * Where a CMS card's button click goes (the page that shows the card).
 */
public interface CardHost {
    void onCardClick(View view, CmsCardData card);
}
