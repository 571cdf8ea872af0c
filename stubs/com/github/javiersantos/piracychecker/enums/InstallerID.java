// Stand-in for the PiracyChecker library (not served here): a real installer check; nothing passes it but the named store.
package com.github.javiersantos.piracychecker.enums;

import java.util.Arrays;
import java.util.List;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending", "com.google.android.feedback");

    final List<String> packages;

    InstallerID(String... packages) {
        this.packages = Arrays.asList(packages);
    }

    public List<String> toIDs() {
        return packages;
    }
}
