// Stand-in for the PiracyChecker library (not served here): a real installer check; nothing passes it but the named store.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    INVALID_INSTALLER_ID
}
