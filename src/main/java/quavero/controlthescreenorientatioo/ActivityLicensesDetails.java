package quavero.controlthescreenorientatioo;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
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
        // start is taken before appending, so the spans cover only the heading.
        start = spb.length();
        spb.append(text);
        // Style 1 is bold. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not
        // inherit bold or size.
        spb.setSpan(new StyleSpan(1), start, spb.length(), 33);
        spb.setSpan(new RelativeSizeSpan(1.7f), start, spb.length(), 33);
        spb.append("\n").append("http://www.apache.org/licenses/LICENSE-2.0.txt").append("\n\n\n");

        text = "Android SDK";
        start = spb.length();
        spb.append(text);
        spb.setSpan(new StyleSpan(1), start, spb.length(), 33);
        spb.setSpan(new RelativeSizeSpan(1.7f), start, spb.length(), 33);
        spb.append("\n").append("https://developer.android.com/studio/terms.html").append("\n\n\n");

        TextView terms_or_licences_textView = (TextView) findViewById(R.id.terms_or_licences_textView15);
        terms_or_licences_textView.setText(spb);
    }
}
