// Stand-in for com.github.javiersantos.piracychecker.enums.PirateApp (PiracyChecker library): a detected
// pirate app. The installer check never names one, so doNotAllow gets null.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
