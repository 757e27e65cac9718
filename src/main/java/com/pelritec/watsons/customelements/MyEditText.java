/*
 * EditText that uses the app-wide typeface from AppSessionHolder.font, drawn bold only when the
 * text_style attribute or constructor argument is exactly "bold".
 */
package com.pelritec.watsons.customelements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelritec.watsons.support.AppSessionHolder;

public class MyEditText extends EditText {
	
	String TAG = this.getClass().getName();
	/**
	 * Starts null; the XML constructor sets it only inside the attribute loop, and init needs it
	 * non-null.
	 */
	String textStyle;
	
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	 * color is a color resource id resolved through getResources; textStyle must be non-null for
	 * init.
	 */
	public MyEditText(Context context,String textStyle,int color) {
		super(context);
		this.textStyle=textStyle;
		setTextColor(getResources().getColor(color));
		init();
	}
	
	public MyEditText(Context context) {
		super(context);
		textStyle="";
		init();
	}
	
	private void init() {
		// Unlike the button and text view, "extra_bold" is not matched here and gets the regular
		// style.
		if(textStyle.equals("bold"))
			setTypeface(AppSessionHolder.font,Typeface.BOLD);
		else
			setTypeface(AppSessionHolder.font);
	}
}
