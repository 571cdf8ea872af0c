// Stand-in for com.facebook.ads.AdError (Meta Audience Network SDK): the error handed to onError.
// The stand-in ads always load, so none is ever made here.
package com.facebook.ads;

public class AdError {
}
