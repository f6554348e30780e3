// Stand-in for the Meta Audience Network SDK (no registry serves it): only what the app calls, no network.
package com.facebook.ads;

public interface Ad {
}
