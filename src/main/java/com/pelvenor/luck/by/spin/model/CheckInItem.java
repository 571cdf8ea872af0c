/*
 * Plain holder for one check-in entry, filled only through setters: day and checkin are ints that
 * read 0 until set, and coin is text that reads null.
 */
package com.pelvenor.luck.by.spin.model;

public class CheckInItem {

    private int day;
    private String coin;
    private int checkin;

    public int getDay() {
        return day;
    }

    public String getCoin() {
        return coin;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }
}
