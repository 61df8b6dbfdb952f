/*
 * Walks the launched activity's view tree depth first and prints one line for each visible view
 * that shows text. Checkable views get a [x] or [ ] prefix and disabled ones a trailing marker, so
 * the output reads like the screen after launch.
 */
package quavero.controlthescreenorientatioo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric stands in for the phone, and this does the launcher's part. It asks the
 * package manager for the app's launch intent (the manifest's MAIN/LAUNCHER activity), launches
 * that activity and prints the text of each visible view. Not a test: run it with
 * mvn -B test -Dtest=LaunchMain
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a MAIN/LAUNCHER activity; without one this intent is null and
        // the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so MainActivity's onResume has already updated its
        // buttons before printing.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A checked box labelled Keep prints "[x] Keep"; a disabled button labelled Stop
            // prints "Stop  (disabled)".
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(state + ((TextView) view).getText() + (view.isEnabled() ? "" : "  (disabled)"));
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so lines follow the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
