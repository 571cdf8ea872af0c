/*
 * A name paired with a coin balance, one for each element of BalanceListResponse's data list.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBalance {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Text field that Gson fills even from a JSON number, storing 120 as "120", so callers must
     * parse it before doing math.
     */
    @Expose
    @SerializedName("total_coin_balance")
    private String totalCoinBalance;

    public String getName() {
        return name;
    }

    public String getTotalCoinBalance() {
        return totalCoinBalance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalCoinBalance(String totalCoinBalance) {
        this.totalCoinBalance = totalCoinBalance;
    }
}
