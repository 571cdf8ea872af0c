/*
 * Holds one country's name, dial code and code, set through setters; dialCode has no getter, so
 * only name and code can be read back.
 */
package com.pelvenor.luck.by.spin.model;

public class Country {

    private String name;
    private String dialCode;
    private String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
