// Stand-in for Google Mobile Ads' AdView (not served by the registry): an empty frame that never shows an ad,
// so it takes no room, as a banner with no ad does.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never loads anything; the real view fetches a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
