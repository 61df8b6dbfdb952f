/*
 * Builds a licenses screen in a SpannableStringBuilder: each library name is a bold heading at 1.7
 * times size, followed by its license link and blank lines.
 */
package quavero.controlthescreenorientatioo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityLicensesDetails extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses_details);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        int start;
        String text = "Android Support Library (AndroidX)";
        // start records where the heading begins so the spans cover only the heading; the first
        // heading spans offsets 0 to 34.
        start = spb.length();
        spb.append(text);
        // Exclusive spans, so text appended later does not inherit bold or size.
        spb.setSpan(new StyleSpan(Typeface.BOLD), start, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new RelativeSizeSpan(1.7f), start, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append("\n").append("http://www.apache.org/licenses/LICENSE-2.0.txt").append("\n\n\n");

        text = "Android SDK";
        // After the first block the length is 34 + 1 + 46 + 3 = 84, so this heading spans 84 to
        // 95.
        start = spb.length();
        spb.append(text);
        spb.setSpan(new StyleSpan(Typeface.BOLD), start, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new RelativeSizeSpan(1.7f), start, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append("\n").append("https://developer.android.com/studio/terms.html").append("\n\n\n");

        TextView terms_or_licences_textView = findViewById(R.id.terms_or_licences_textView15);
        // Passing the builder itself keeps the spans in the displayed text.
        terms_or_licences_textView.setText(spb);
    }
}
