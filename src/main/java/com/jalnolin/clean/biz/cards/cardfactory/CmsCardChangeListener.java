package com.jalnolin.clean.biz.cards.cardfactory;

/**
 * Listens to changes of the CMS cards shown within a list; a listener overrides what it needs.
 */
public interface CmsCardChangeListener {
}
