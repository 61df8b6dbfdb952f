/*
 * Checks that the About screen shows its version text and opens its licenses, privacy and terms
 * screens, that each of those screens shows its own text, and that Help_activity hides its quick
 * settings tile section below Android 7.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTestBase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndOpensLicensesPrivacyAndTerms() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        String version = text(about, R.id.version_text_view);
        // The whole text is the assertion message, so a failure prints the actual version line.
        assertTrue(version, version.startsWith("Version: 1.0\nPatched by:"));

        // The buttons are found by their string resource text, and each must start the screen at
        // the same index.
        int[] buttons = {R.string.licenses, R.string.privacy_policy, R.string.terms_of_service};
        Class<?>[] screens = {ActivityLicensesDetails.class, ActivityPrivacyPolicy.class, ActivityTermsOfService.class};
        for (int i = 0; i < buttons.length; i++) {
            clickText(about, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(text(Robolectric.buildActivity(ActivityLicensesDetails.class).setup().get(),
                R.id.terms_or_licences_textView15).startsWith("Android Support Library (AndroidX)"));
        assertTrue(text(Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get(),
                R.id.privacy_textView).contains("https://policy.example/privacy"));
        assertTrue(text(Robolectric.buildActivity(ActivityTermsOfService.class).setup().get(),
                R.id.terms_or_licences_textView15).startsWith("BY INSTALLING OR USING THIS APP"));
    }

    @Test
    public void helpHidesTheTilePartBelowAndroid7() {
        int[] tilePart = {R.id.v7txt1, R.id.v7txt2, R.id.v7txt3, R.id.v7img1, R.id.v7img2, R.id.v7img3};
        Help_activity help = Robolectric.buildActivity(Help_activity.class).setup().get();
        for (int id : tilePart) assertEquals(View.VISIBLE, help.findViewById(id).getVisibility());

        // SDK_INT is set to 23, below Android 7, for this one build only. It is restored in
        // finally so that later code sees the real level even if the build throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            help = Robolectric.buildActivity(Help_activity.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Built at level 23, the help screen hides every view of the tile section.
        for (int id : tilePart) assertEquals(View.GONE, help.findViewById(id).getVisibility());
    }
}
