/*
 * Shows the mobile-network help page. onCreate turns a string resource with inline markup into a
 * styled SpannableString, then sets up a button that opens the system wireless settings. {text}
 * becomes yellow with its braces removed, [text] and “text” become bold with the marks kept, and ►
 * and #apicon are drawn as the arrow and access-point icons.
 */
package com.TALVIBEX.smartphone.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.ArrayList;
import java.util.List;

public class HelpMobileActivity extends Activity{
	private TextView mTV;
	private Button mMobileButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_help_mobile);
		mTV  = (TextView)findViewById(R.id.page_help_mobile_text);
		
		  // highlight text
        List<Integer> startBrackets = new ArrayList<Integer>();
        List<Integer> endBrackets = new ArrayList<Integer>();

        String originalStr = getString(R.string.page_help_mobile_text);
        int backetStartPos = 0, backetEndPos = -1;
        while (true) {
            // A negative start index makes indexOf search from 0; later passes start at the
            // previous closing brace, and a '{' with no '}' after it ends the scan.
            backetStartPos = originalStr.indexOf('{', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = originalStr.indexOf('}', backetStartPos);
            if (backetEndPos == -1)
                break;
            // Each earlier pair has removed two characters, so positions shift left by 2 per pair.
            // For "x{y}z{w}", the pairs give the ranges 1..2 and 5-2=3..7-2-1=4, which are "y" and
            // "w" in "xyzw".
            startBrackets.add(backetStartPos - startBrackets.size() * 2);
            endBrackets.add(backetEndPos - endBrackets.size() * 2 - 1);
        }

        // Removes every brace, so the offsets recorded above index this text.
        String formatStr = originalStr.replace("{", "").replace("}", "");

        SpannableString spStringYellow = new SpannableString(formatStr);

        for (int i = 0; i < startBrackets.size(); i++) {
            int startPos = startBrackets.get(i);
            int endPos = endBrackets.get(i);

            spStringYellow.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

//        highlight [xxx]
        backetEndPos = -1;
        
        while (true) {
            // Brackets are kept in the text, so formatStr positions are used directly; the span's
            // end of backetEndPos + 1 includes the closing bracket.
            backetStartPos = formatStr.indexOf('[', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = formatStr.indexOf(']', backetStartPos);
            if (backetEndPos == -1)
                break;

            spStringYellow.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD), backetStartPos,
                    backetEndPos + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // hihghlight “xxx”
        backetEndPos = -1;
        
        while (true) {
            backetStartPos = formatStr.indexOf('“', backetEndPos);
            if (backetStartPos == -1)
                break;
            backetEndPos = formatStr.indexOf('”', backetStartPos);
            if (backetEndPos == -1)
                break;

            spStringYellow.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD), backetStartPos,
                    backetEndPos + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        // Arrow icon for '►'
 		backetEndPos = 0;
 		String directMarkString = "►";
 		while (true) {
 			// Each ► gets its own arrow Drawable at its intrinsic size. The ImageSpan covers the
 			// mark's characters so the icon is drawn in their place, and searching resumes just
 			// after the mark.
 			backetStartPos = formatStr.indexOf(directMarkString, backetEndPos);
 			if (backetStartPos == -1)
 				break;
 			backetEndPos = backetStartPos + directMarkString.length();
 			
 			Drawable drawable = this.getResources().getDrawable(R.drawable.ico_arrow);
 			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
 					drawable.getIntrinsicHeight());

 			ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

 			spStringYellow.setSpan(imgSpan, backetStartPos, backetEndPos,
 					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 		}

 		// apicon
 		backetEndPos = 0;
 		directMarkString = "#apicon";
 		while (true) {
 			// The same replacement for the seven-character #apicon token, using the access-point
 			// icon.
 			backetStartPos = formatStr.indexOf(directMarkString, backetEndPos);
 			if (backetStartPos == -1)
 				break;
 			backetEndPos = backetStartPos + directMarkString.length();
 			
 			Drawable drawable = this.getResources().getDrawable(R.drawable.ico_ap);
 			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
 					drawable.getIntrinsicHeight());

 			ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
 			
 			spStringYellow.setSpan(imgSpan, backetStartPos, backetEndPos,
 					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 		}

        mTV.setText(spStringYellow);
        
        mMobileButton = (Button)findViewById(R.id.page_help_mobile_wifi_image);
		mMobileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system wireless and network settings screen.
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	
	}
}
