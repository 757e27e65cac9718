/*
 * Cover-flow adapter backed by an in-memory bitmap list. createBitmap returns the list entry at a
 * position, and getCount is the list size. It relies on the base no-argument constructor, so the
 * image loader is not configured and no URL list is set.
 */
package com.pelritec.watsons.support.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelritec.watsons.R;

import java.util.ArrayList;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {
	

	private static final String TAG = ResourceImageAdapter.class.getSimpleName();

	public static int DEFAULT_RESOURCE_LIST = R.drawable.activity_bg;
    public static Context context;
	public ArrayList <Bitmap> bitmapList;
	
	public ResourceImageAdapter (Context context, ArrayList <Bitmap> bitmapList) {
		// The context is static, so each new adapter replaces the one seen by every instance.
		ResourceImageAdapter.context = context;
		this.bitmapList = bitmapList;
		setResources(bitmapList);
	}
	
	
	@Override
	protected Bitmap createBitmap(final int position) {
		Log.v(TAG, "creating item " + position);
		Bitmap bitmap = bitmapList.get(position);
		return bitmap;
	}

	@Override
	public synchronized int getCount() {
		return bitmapList.size();
	}


	public void setResources(ArrayList<Bitmap> bitmaps){
		this.bitmapList = bitmaps;
		this.notifyDataSetChanged();
	}

}
