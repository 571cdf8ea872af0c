// Stand-in for com.github.javiersantos.piracychecker.enums.PiracyCheckerError (PiracyChecker library).
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    INVALID_INSTALLER_ID
}
