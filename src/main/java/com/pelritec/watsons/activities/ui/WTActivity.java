/*
 * Shows the watsons_map layout, after BaseMapActivity's own onCreate has run first; the screen
 * adds no behaviour of its own.
 */
package com.pelritec.watsons.activities.ui;

import android.os.Bundle;

import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseMapActivity;

public class WTActivity extends BaseMapActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.watsons_map);
	    
	    
	}
}
