/*
 * Builds one placeholder banner, adds it hidden to the given parent at construction, and
 * afterwards only switches its visibility or detaches it. Hiding uses GONE, so a hidden banner
 * takes no layout space; after destroy the view is no longer in the parent, and showAds and
 * hideAds then change a detached view.
 */
package quavero.controlthescreenorientatioo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The ad banner of the orientation screen. No ad network is reached here: the banner is a plain
 * placeholder view put into the parent layout, shown while the app is not the full version.
 */
class AdsBannerController {
    private final ViewGroup parent;
    private final TextView banner;

    AdsBannerController(View parent, Context context) {
        // The cast throws ClassCastException unless the passed view is a ViewGroup.
        this.parent = (ViewGroup) parent;
        banner = new TextView(context);
        banner.setText(R.string.ad_placeholder);
        banner.setGravity(Gravity.CENTER);
        // Fifty density-independent pixels turned into pixels and truncated by the cast: at
        // density 1.5 this gives 75, at 2.75 it gives 137.
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(ContextCompat.getColor(context, R.color.ad_banner));
        banner.setVisibility(View.GONE);
        this.parent.addView(banner);
    }

    void showAds() {
        banner.setVisibility(View.VISIBLE);
    }

    void hideAds() {
        banner.setVisibility(View.GONE);
    }

    void destroy() {
        parent.removeView(banner);
    }
}
