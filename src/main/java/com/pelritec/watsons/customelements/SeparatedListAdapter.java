/*
 * Merges several child adapters into one list in which each section is preceded by a header row.
 * Sections keep insertion order in a LinkedHashMap, while header titles, header visibility and
 * right-button flags live in lists indexed by section number, so every addSection call appends to
 * all of them together. Each position lookup walks the sections, subtracting each section's item
 * count plus one, until the remainder is 0 (the header) or falls inside that section. Header rows
 * use view type 0, and child view types are shifted past the types of earlier sections. Hidden
 * headers are drawn as zero-size views so the position arithmetic stays the same.
 */
package com.pelritec.watsons.customelements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelritec.watsons.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Keys are section titles; a repeated title replaces the map entry while the header and flag
     * lists still grow, so titles must be unique to keep the indexes aligned.
     */
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    /**
     * Header row i belongs to the i-th section inserted.
     */
    public final HeaderAdapter headers;
    
    Context context;
    public final static int TYPE_SECTION_HEADER = 0;
     /**
      * Per section, true when its header should be drawn, false for a zero-size placeholder.
      */
     ArrayList<Boolean> headerStates;
     ArrayList<Boolean> showRightBtn;
    

    public SeparatedListAdapter(Context context) {
    	this.context = context;
        headers = new HeaderAdapter(context, R.layout.list_header);
        
        headerStates = new ArrayList<Boolean>();
        showRightBtn = new ArrayList<Boolean>();
    }

    /**
     * Defaults to a visible header with no right button.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
        headerStates.add(true);
        
        showRightBtn.add(false);
    }
    
    public void addSection(String section, Adapter adapter, boolean showHeader) {
        headers.add(section);
        sections.put(section, adapter);
        headerStates.add(showHeader);
        
        showRightBtn.add(false);
    }
    
    /**
     * Bu fonksiyon headeri burada gösterilmesi istenilmeyen karşılık gelen listViewlar için
     * kullanılmıştır.
     * headerStates adlı özel bir container kullanılmıştır. değeri true olan headerin gösterilmesi
     * için, false olanın gösterilmemesi için girdi değeridir.
     */
    public void addSection(String section, Adapter adapter, 
    		boolean showHeader, int which, OnDeleteClicked onDeleteClick) {
    	
    	// Only one delete listener is stored for the whole adapter, so each call replaces the
    	// previous one; which is also overwritten.
    	headers.add(section, onDeleteClick);
        sections.put(section, adapter);
        headerStates.add(showHeader);
        
        showRightBtn.add(true);
        this.which = which;
    }
    
    /**
     * Bu fonksiyon list headerlerinin sağında çıkacak buton bilgisini kaydetmek için eklenmiştir.
     * @param section listheader'ı belirtmek için.
     * @param adapter section'ın adapter'ı.
     * @param onRightButtonClicked null değilse sağ buton kaydedilir, null ise sağ buton yoktur.
     */
    public void addSection(String section, Adapter adapter, 
    		OnRightButtonClicked onRightButtonClicked) {
    	// A null listener behaves exactly like the two-argument addSection.
    	if(onRightButtonClicked != null) {
    		showRightBtn.add(true);
        	headers.add(section, onRightButtonClicked);
    	} else {
    		headers.add(section);
    		showRightBtn.add(false);
    	}
    	
        sections.put(section, adapter);
        
        headerStates.add(true);
    }
    
    public boolean areAllItemsSelectable() {
    	return false;
    }

    @Override
	public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        // Sections with 3 and 0 items give (3+1) + (0+1) = 5 rows.
        for(Adapter adapter : sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
	public Object getItem(int position) {
        // With sections A (2 items) and B (3 items), position 4 skips A's 3 rows, leaves 1, and
        // returns B's item 0; position 3 leaves 0 and returns the title "B".
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return section;
            if(position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        // Positions past the last row return null.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return TYPE_SECTION_HEADER;
            // Types run from 1 to getViewTypeCount() - 1; if A has 1 type and B has 2, B's type-1
            // row gets 1 + 1 + 1 = 3.
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 means the position is past the end.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, or ListView recycling breaks.
        int total = 1; // one for the header, plus those from sections 
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            
            // check if position inside this section
            if(position == 0) return headers.getView(sectionnum, convertView, parent);
            if(position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
	public boolean isEnabled(int position) {
        // Headers are disabled; positions past the end return -1 and so count as enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }
    
    /**
     * Set only by the addSection overload that takes a delete listener; HeaderAdapter.getView
     * reads it.
     */
    private int which=0;
    
    private class HeaderAdapter extends ArrayAdapter<String> {
    	private OnDeleteClicked monDeleteClick;
    	private OnRightButtonClicked mOnRightButtonClicked;
    	/**
    	 * The add overrides never call super, so titles live only in this list, indexed by section
    	 * number, and ArrayAdapter's own storage stays empty.
    	 */
    	private ArrayList<String> items = new ArrayList<String>();
    	LayoutInflater vi;
    	
    	public HeaderAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    	
        @Override
        public void add(String item) {
        	items.add(item);
        }
        
        public void add(String item, OnRightButtonClicked onRightButtonClicked){
        	items.add(item);
        	mOnRightButtonClicked = onRightButtonClicked;
        }
        
        public void add(String item, OnDeleteClicked onDeleteClick){
        	items.add(item);
        	monDeleteClick = onDeleteClick;
        }
        
		public View getView(int position, View convertView, ViewGroup parent) {
        	View v;
			
        	// position here is a section number, as passed by SeparatedListAdapter.getView.
        	if(!SeparatedListAdapter.this.headerStates.get(position)) {
        		// hidden header: zero-sized placeholder view
    			TextView dummyView = new TextView(context);
    			v = dummyView;
    			dummyView.setWidth(0);
    			dummyView.setHeight(0);
    		} else {
    			// A fresh header is inflated on every call; convertView is not reused.
    			v = vi.inflate(R.layout.list_header, null);
    			((TextView) v.findViewById(R.id.list_header_title)).setText(items.get(position));
    			
    			v.setClickable(false);
	        	v.setFocusable(false);
    			
    			if(SeparatedListAdapter.this.showRightBtn.get(position) && which == 0) {
	        	}
    		}
	    	
	        return v;
	    }
		
		public void setHeader(int position, String str) {
			// Throws IndexOutOfBoundsException for a section number that was never added.
			items.set(position, str);
		}
    }
    
    /**
     * sectionNum is the zero-based insertion index; only the displayed title changes, while the
     * sections map keeps the original key.
     */
    public void setHeaderAtSection(int sectionNum, String header) {
    	headers.setHeader(sectionNum, header);
    }
    
    public interface OnRightButtonClicked {
		void onClick(View v, int section);
	}
    
    public interface OnDeleteClicked {
    	void onClick(View v);
    }
}
