// Stand-in for com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback (PiracyChecker library).
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

/**
 * This stub's PiracyChecker.start always passes a null PirateApp to doNotAllow.
 */
public abstract class PiracyCheckerCallback {
    public abstract void allow();

    public abstract void doNotAllow(PiracyCheckerError error, PirateApp app);
}
