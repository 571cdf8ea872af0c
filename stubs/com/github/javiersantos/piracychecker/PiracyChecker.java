// Stand-in for com.github.javiersantos.piracychecker.PiracyChecker (PiracyChecker library): a real installer
// check. start() reads the app's installer from the PackageManager and calls allow() only when it is one of
// the enabled stores (GOOGLE_PLAY: com.android.vending); otherwise doNotAllow(INVALID_INSTALLER_ID, null).
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which also offers licensing, signing-certificate and pirate-app checks, this
 * stub supports only the installer check, and it allows when no installer ID was enabled.
 */
public class PiracyChecker {
    final Context context;
    final List<InstallerID> installerIDs = new ArrayList<>();
    PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableInstallerId(InstallerID... ids) {
        for (InstallerID id : ids) installerIDs.add(id);
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (callback == null) return;
        if (installerIDs.isEmpty() || isInstalledFromValidStore()) {
            callback.allow();
        } else {
            callback.doNotAllow(PiracyCheckerError.INVALID_INSTALLER_ID, null);
        }
    }

    boolean isInstalledFromValidStore() {
        String installer;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= 30) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            return false;
        }
        if (installer == null) return false;
        for (InstallerID id : installerIDs) {
            if (id.toIDs().contains(installer)) return true;
        }
        return false;
    }
}
