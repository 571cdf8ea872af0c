/*
 * One scratch box: its number as an int and its coin value as text, 0 and null until the setters
 * run.
 */
package com.pelvenor.luck.by.spin.model;

public class ScratchBox {

    int boxNo;
    String boxCoin;

    public int getBoxNo() {
        return boxNo;
    }

    public String getBoxCoin() {
        return boxCoin;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxCoin(String boxCoin) {
        this.boxCoin = boxCoin;
    }
}
