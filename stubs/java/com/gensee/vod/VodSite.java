// Stand-in for the Gensee video SDK (not served by any registry): this app plays no video here, so
// there is nothing to release.
package com.gensee.vod;

public class VodSite {

    public static void release() {
    }
}
