/*
 * Shows the about screen: the app's version name from the package manager, an appended HTML credit
 * line with a tappable link, and three handlers that each open a legal text screen.
 */
package quavero.controlthescreenorientatioo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityAbout extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version_textView = findViewById(R.id.version_text_view);
        String version_text = getResources().getString(R.string.version) + ": ";
        PackageManager packageManager = getPackageManager();
        try {
            // If the lookup throws or versionName is null, the label keeps only the resource
            // prefix followed by ": ".
            String app_version = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            if (app_version != null) {
                version_text = version_text + app_version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        version_textView.setText(version_text);
        // Html.fromHtml turns the markup into styled spans, and append keeps them after the
        // version text set above.
        version_textView.append(Html.fromHtml("<br><b>Patched by:&nbsp;</b><font color=\"#FF9300\"><a href=https://profile.example/member/1000>patcher</a></font>" + " 👻"));
        // Without LinkMovementMethod the anchor in the appended text would not respond to taps.
        version_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void on_licenses(View v) {
        startActivity(new Intent(this, ActivityLicensesDetails.class));
    }

    public void on_privacy(View v) {
        startActivity(new Intent(this, ActivityPrivacyPolicy.class));
    }

    public void on_terms(View v) {
        startActivity(new Intent(this, ActivityTermsOfService.class));
    }
}
