package com.jalnolin.clean.util;

/**
 * Two values held together.
 */
public class Pair2<A, B> {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
