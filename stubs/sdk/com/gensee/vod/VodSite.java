// Stand-in for the Gensee video-on-demand SDK: the video SDK is not rebuilt, release does nothing.
package com.gensee.vod;

public final class VodSite {
    private VodSite() {
    }

    public static void release() {
    }
}
