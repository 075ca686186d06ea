package com.jalnolin.clean.biz.cards.cardfactory;

/**
 * The CMS card store under the name the home page and the logger use (it is the CardFactory).
 */
public class CardManager {
    public static CardFactory getInstance() {
        return CardFactory.getInstance();
    }
}
