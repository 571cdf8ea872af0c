package com.pelvenor.luck.by.spin.luckbyspinutils;

public interface DialogCallback {
    void onDialogAction(boolean ok, int action);
 }
