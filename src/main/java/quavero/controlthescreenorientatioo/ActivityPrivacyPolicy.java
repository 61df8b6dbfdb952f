/*
 * Shows a fixed privacy notice that points to an online policy page.
 */
package quavero.controlthescreenorientatioo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityPrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView privacy_textView = findViewById(R.id.privacy_textView);
        // The text is built in code from concatenated literals, so changing it means editing this
        // string rather than a resource; each section ends with a blank line.
        privacy_textView.setText("You can read the privacy policy of this app at\n" +
                "https://policy.example/privacy" + "\n\n" +

                "Changes to this privacy policy:" + "\n" +
                "We may change this privacy policy from time to time. You can read the full privacy policy of this app and any changes to this privacy policy at" + "\n" +
                "https://policy.example/privacy" + "\n\n");
    }
}
