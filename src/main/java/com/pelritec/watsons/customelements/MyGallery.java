/*
 * Subclasses Gallery without changes so layouts can name it. The three constructors pass straight
 * to Gallery, which covers creation in code, inflation with attributes and inflation with a
 * default style.
 */
package com.pelritec.watsons.customelements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home and carousel screens' Gallery, declared by class name in their layouts.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
