// Stand-in for com.github.javiersantos.piracychecker.enums.InstallerID (PiracyChecker library): the store
// installer package names each accepted installer stands for.
package com.github.javiersantos.piracychecker.enums;

import java.util.Arrays;
import java.util.List;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending", "com.google.android.feedback");

    final List<String> packageNames;

    InstallerID(String... packageNames) {
        this.packageNames = Arrays.asList(packageNames);
    }

    public List<String> toIDs() {
        return packageNames;
    }
}
