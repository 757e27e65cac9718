/*
 * Shows the policy text with web addresses made clickable under a heading in a bundled font; the
 * logo button and the close image both finish the activity.
 */
package com.pelritec.watsons.activities.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;

public class WatsonsPolicyActivity extends BaseActivity {
	ImageView close;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watsons_policy);
		
		TextView heading = (TextView) findViewById(R.id.heading);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRndLight.otf");
		heading.setTypeface(tf);
		
		Button w_logo = (Button) findViewById(R.id.w_logo);
		
		TextView policy_txt = (TextView) findViewById(R.id.policy_txt);
		// Linkify scans the text already on the view, so the text set by the layout must be there
		// before this call; only web addresses become links.
		Linkify.addLinks(policy_txt, Linkify.WEB_URLS);
		
		w_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ExceptionHandler.register(getApplicationContext(), "http://crashreports.example/api/debug/report.php");

	}

}
