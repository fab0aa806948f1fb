// Stand-in for the Facebook Audience Network SDK (not rebuilt here): a failed ad request.
package com.facebook.ads;

public class AdError {
}
