// Stand-in for the Facebook Audience Network Ad interface.
package com.facebook.ads;

/**
 * An ad, as passed to the {@link k} callbacks.
 */
public interface a {
}
