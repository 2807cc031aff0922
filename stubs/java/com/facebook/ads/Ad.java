// Stand-in for the Facebook Audience Network SDK: marker interface for any ad object.
package com.facebook.ads;

public interface Ad {
}
