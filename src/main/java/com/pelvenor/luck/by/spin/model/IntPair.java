/*
 * Plain mutable holder for two ints with no JSON annotations; both package-visible fields start at
 * 0 until set.
 */
package com.pelvenor.luck.by.spin.model;

public class IntPair {

    int first;
    int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
