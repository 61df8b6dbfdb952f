/*
 * Shows fixed terms of service text, reusing the licenses layout and its text view.
 */
package quavero.controlthescreenorientatioo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityTermsOfService extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses_details);
        // This view id belongs to the shared licenses layout, so renaming it there affects both
        // screens.
        TextView terms_or_licences_textView = findViewById(R.id.terms_or_licences_textView15);
        // Plain concatenated literals: each section is a heading line, its paragraph, then a blank
        // line.
        terms_or_licences_textView.setText("BY INSTALLING OR USING THIS APP, YOU AGREE TO THIS TERMS OF SERVICE." + "\n\n" +

                "Using the application:" + "\n" +
                "By using this application, you agree to use this application in accordance with all applicable laws." + "\n\n" +

                "Warranties:" + "\n" + "" +
                "We provide this application without any warranty of any kind, either expressed or implied" + "\n\n" +

                "Limitation of liability:" + "\n" +
                "We do not guarantee the accuracy or truth of the information obtained from this application" + "\n\n");
    }
}
