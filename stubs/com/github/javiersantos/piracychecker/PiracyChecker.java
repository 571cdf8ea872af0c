// Stand-in for the PiracyChecker library (not served here): a real installer check; nothing passes it but the named store.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PiracyChecker {
    final Context context;
    final List<InstallerID> installerIds = new ArrayList<>();
    PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableInstallerId(InstallerID... ids) {
        installerIds.addAll(Arrays.asList(ids));
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        for (InstallerID id : installerIds) {
            if (installer != null && id.toIDs().contains(installer)) {
                callback.allow();
                return;
            }
        }
        callback.doNotAllow(PiracyCheckerError.INVALID_INSTALLER_ID, null);
    }
}
