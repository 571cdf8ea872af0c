// Stand-in for com.facebook.ads.Ad (Meta Audience Network SDK): the common type of the ads handed to listeners.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
