/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, which no registry here serves; a
 * whole media engine): only the members the app calls.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
