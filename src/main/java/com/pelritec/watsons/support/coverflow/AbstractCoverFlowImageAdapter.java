/*
 * Base adapter for a cover-flow gallery. Subclasses supply bitmaps through createBitmap, and this
 * class caches them per position, builds the ImageView cells and holds a list of image URLs. The
 * constructor that takes a context configures the shared universal-image-loader singleton with
 * memory and disk caching. The no-argument constructor skips that setup and leaves the URL list
 * null. getItem checks bitmapMap before falling back to createBitmap, while getView calls
 * createBitmap directly for every cell.
 */
package com.pelritec.watsons.support.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelritec.watsons.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {
	private static final String TAG = AbstractCoverFlowImageAdapter.class.getSimpleName();
	
	/**
	 * Cell size in pixels, truncated to int when applied. Both stay 0 until setWidth and setHeight
	 * are called, and only cells inflated after a change pick up the new size.
	 */
	protected float width = 0, height = 0;
	
	/**
	 * Position-to-bitmap cache that this class reads and writes only in getItem. The weak
	 * references let the garbage collector reclaim a bitmap, after which getItem rebuilds it.
	 */
	public final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<>();
	
	
	/**
	 * Returns the bitmap for a zero-based position. It is called by getItem on a cache miss and by
	 * getView on every bind.
	 */
	protected abstract Bitmap createBitmap(final int position);
	
	
	private Context context;	
	private ArrayList <String> urlList;
    public DisplayImageOptions options;
    /**
     * getInstance returns the library's process-wide singleton, so the configuration applied in
     * the constructor is shared with every other user of it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

	public AbstractCoverFlowImageAdapter () {
		
	}

	
	public AbstractCoverFlowImageAdapter (Context context, ArrayList <String> imageArray) {
		this.context = context;
        this.urlList = imageArray;
        // Any exception from building the options or calling init is printed and logged, and
        // construction still completes. If init throws, options is already set.
        try {       
                options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
               // Five loader threads and a weak-reference memory cache.
               ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)                
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .build();

                imageLoader.init(config);
        } catch(Exception ex) {
                ex.printStackTrace();
                Log.e("BULENT", ex.getMessage());
        }
		
	}

	/**
	 * Throws if position is outside the list, or if no list was ever given (no-argument
	 * constructor without setImageUrls).
	 */
	public String getImageUrl(int position){
		return urlList.get(position);
	}
	public ArrayList <String> getImageUrls(){
		return urlList;
	}


	
	/**
	 * Example: the first call for position 3 misses, calls createBitmap(3) and stores a weak
	 * reference. A later call returns that same bitmap unless it was collected; in that case the
	 * empty reference is replaced with a fresh one.
	 */
	@Override
	public final Bitmap getItem(final int position) {
		Bitmap bitmap = null;
		final WeakReference<Bitmap> wr = bitmapMap.get(position);
		if (wr != null) {
			bitmap = wr.get();
			if (bitmap != null) {
				Log.v(TAG, "Reusing bitmap item at position: " + position + ":" + this);
				return bitmap;
			} else {
				Log.v(TAG, "Empty bitmap reference at position: " + position + ":" + this);
			}
		}
		Log.v(TAG, "Creating item at position: " + position + ":" + this);
		bitmap = createBitmap(position);
		bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
		Log.v(TAG, "Created item at position: " + position + ":" + this);
		return bitmap;
	}

	@Override
	public final synchronized long getItemId(final int id) {
		return id;
	}

	@Override
	public synchronized ImageView getView(final int position, final View convertView, final ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			
			   LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		        // Inflating with a null parent means the layout's root params are not applied, so
		        // the size is set explicitly below with Gallery.LayoutParams.
		        View myView = vi.inflate(R.layout.coverflow_item, null);

			imageView = (ImageView) myView.findViewById(R.id.imgCover);
			imageView.setLayoutParams(new Gallery.LayoutParams((int)width, (int)height));
		} else {
			Log.v(TAG, "Reusing view at position: " + position + ":" + this);
			imageView = (ImageView) convertView;
		}
		
		// The bitmap comes from createBitmap rather than getItem, so bitmapMap is neither
		// consulted nor filled when cells are bound.
		imageView.setImageBitmap(createBitmap(position));
		
		imageView.setClickable(false);
		return imageView;
	}

	public synchronized void setHeight(final float height) {
		this.height = height;
	}
	
	
	public void setImageUrls(ArrayList <String> imageArray){
		this.urlList = imageArray;
	}



	public synchronized void setWidth(final float width) {
		this.width = width;
	}
	/**
	 * Finds imgCover in the wrapped view on the first getImageView call and sizes it from the
	 * adapter's width and height at that time. Later calls return the same ImageView without
	 * resizing it.
	 */
	public class ViewHolder {
		private View view;
		private ImageView imageViewCover;

		public ViewHolder(View view) {
			this.view = view;
		}

		public ImageView getImageView() {
			if (imageViewCover == null) {
				imageViewCover = (ImageView) view.findViewById(R.id.imgCover);
				imageViewCover.setLayoutParams(new Gallery.LayoutParams((int)width, (int)height));
			}
			return imageViewCover;
		}
	}
}
