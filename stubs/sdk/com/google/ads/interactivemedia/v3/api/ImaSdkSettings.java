/* Stand-in for the Google IMA SDK: settings, none of them read. */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
