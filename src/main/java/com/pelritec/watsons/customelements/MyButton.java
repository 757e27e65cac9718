/*
 * Button that always uses the app-wide typeface held in AppSessionHolder.font, drawn bold when the
 * text_style attribute or constructor argument is "bold" or "extra_bold".
 */
package com.pelritec.watsons.customelements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelritec.watsons.support.AppSessionHolder;

public class MyButton extends Button {

	String TAG = this.getClass().getName();
	String textStyle = "";

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each pass repeats the same lookup, so the outcome depends only on whether text_style is
		// present; with no attributes the field keeps its empty-string default.
		for(int i=0;i<attrs.getAttributeCount();i++){

			if(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.pelritec.watsons","text_style")!=null){
				textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.pelritec.watsons","text_style");
			}else{
				textStyle = "";
			}
		}

		init();
	}

	/**
	 * textStyle must not be null, since init calls equals on it; color is a color resource id, not
	 * a color value.
	 */
	public MyButton(Context context,String textStyle,int color) {
		super(context);
		this.textStyle=textStyle;
		setTextColor(getResources().getColor(color));
		init();
	}

	public MyButton(Context context) {
		super(context);
		this.textStyle="";
		init();
	}

	private void init() {
		if(textStyle.equals("bold")){
			setTypeface(AppSessionHolder.font,Typeface.BOLD);
		}
		else if (textStyle.equals("extra_bold")){
			// "extra_bold" gets the same bold style as "bold".
			setTypeface(AppSessionHolder.font,Typeface.BOLD);
		}
		else{
			setTypeface(AppSessionHolder.font);
		}
	}
}
