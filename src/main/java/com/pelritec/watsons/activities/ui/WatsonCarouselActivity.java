/*
 * Shows a swipeable gallery of carousel entries, either images or videos, for one content type,
 * and lets the user share the selected entry by Facebook, email or Twitter. onCreate settles the
 * content type from the launching intent or from preferences, sets the title and the optional
 * filter menu, and starts a LOAD request. Its result fills contentList and, for DEAL and ITEM, two
 * filtered groups, and handleCorousel then builds the gallery, pager and indicator from one of
 * these lists. The selection listener copies the current entry's text and URL into fields that the
 * share handlers read later. Shares go through galleryTask in FB_SHARE mode, which reports them to
 * the server.
 */
package com.pelritec.watsons.activities.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.activities.MainActivity;
import com.pelritec.watsons.customelements.MyGallery;
import com.pelritec.watsons.ex.InvalidSessionException;
import com.pelritec.watsons.support.Alerts;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.Constants.ConnectionErrorType;
import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.UrlContentReader;
import com.pelritec.watsons.support.Utils;
import com.twitter.PrepareRequestTokenActivity;
import com.twitter.TwitterUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mGaTracker, mGaTrackerShpmn, imageLoader, options, facebook, rootURL and deviceId are used here
 * but are declared in a superclass.
 */
public class WatsonCarouselActivity extends BaseActivity{
	
	
	
	/**
	 * Private "PREF" preferences hold the last content type under "cntType" and the Facebook token
	 * under "access_token". The Facebook share handler reassigns this field to the same
	 * preferences.
	 */
	SharedPreferences mPrefs;     
	/**
	 * LOAD fetches the carousel for cntntType. FB_SHARE reports a Facebook or Twitter share of
	 * sending_pitemId.
	 */
	private enum TaskMode {FB_SHARE,LOAD}
	/**
	 * Only the most recent request is held here, because each share replaces it. onDestroy and the
	 * 1801/1802 branch act on this field.
	 */
	galleryTask task;
	/**
	 * Chosen in onCreate and fixed afterwards. It picks the title, the menu buttons, the grouping
	 * rule in LOAD and LOAD's cntntType parameter.
	 */
	String cntntType;
	String pitemId;
	MyGallery gallery1;
	galleryAdapter mGalleryAdapter;
	ViewPager mPager;
	CirclePageIndicator mIndicator;
	MyPagerAdapter mAdapter;
	TextView header,itemText;
	Bitmap attached_bitmap;
	/**
	 * sending_item_text and sending_item_url are set by each gallery selection and read by the
	 * email share. sending_video_url is set when a video entry is tapped.
	 */
	String sending_item_text,sending_item_url,sending_video_url,viewNameForGA;
	TextView page_name;
	Button back_home;
	/**
	 * Sent as itemId in FB_SHARE. The Facebook and Twitter handlers take it from the gallery's
	 * selected entry's "id".
	 */
	String sending_pitemId;
	/**
	 * Subsets of contentList whose header matches a fixed text. Only the LOAD handler fills them,
	 * and only for DEAL and ITEM.
	 */
	JSONArray firstGroup,secondGroup;
	Button more;
	Button more_btn_1,more_btn_2,more_btn_3;
	TextView more_btn_txt1,more_btn_txt2,more_btn_txt3;
	LinearLayout more_layout;
	/**
	 * The full list from the last successful LOAD. It stays null until then.
	 */
	JSONArray contentList;
	JSONArray array3 = new JSONArray();
	/**
	 * Sent as twShare=1 or 0 in FB_SHARE. It becomes true after a tweet or a Facebook comment is
	 * sent.
	 */
	Boolean twtBool;
	
	/**
	 * Sent as fbShare. It is set true when the Facebook share option is tapped and is not cleared
	 * again afterwards, so later FB_SHARE requests send fbShare=1.
	 */
	Boolean fbBool = false;
	
	Button fb_share;
	int kontrol = -1;
	/**
	 * True only for the ITEM content type. It makes the unfiltered header a fixed title.
	 */
	Boolean ITEM = false;
	   
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ShpmnLog.v(this.getClass().getSimpleName(), "onRestoreInstanceState");
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * viewNameForGA stays null when cntntType matches none of the five known types, and that null
	 * is what gets sent here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mGaTracker.sendView(viewNameForGA);
		mGaTrackerShpmn.sendView(viewNameForGA);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running finishes without touching this screen's dialog and views.
		task.cancel(false);
		task.dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These lists are reset on every creation, because the LOAD handler only appends to the
		// groups.
		firstGroup = new JSONArray();
		secondGroup = new JSONArray();
		array3 = new JSONArray();
		twtBool = false;
		fbBool = false;
		setContentView(R.layout.watsons_carousel);
		mPrefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
		
		more = (Button)findViewById(R.id.btn_more);
		more_btn_1 = (Button)findViewById(R.id.more_btn_1);
		more_btn_2 = (Button)findViewById(R.id.more_btn_2);
		more_btn_3 = (Button)findViewById(R.id.more_btn_3);
		
		Button w_logo = (Button) findViewById(R.id.w_logo);
		w_logo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// One font for the three menu labels and the page heading.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamRndLight.otf");
		more_btn_txt1 = (TextView)findViewById(R.id.more_btn_txt1);
		more_btn_txt2 = (TextView)findViewById(R.id.more_btn_txt2);
		more_btn_txt3 = (TextView)findViewById(R.id.more_btn_txt3);
		more_btn_txt1.setTypeface(tf);
		more_btn_txt2.setTypeface(tf);
		more_btn_txt3.setTypeface(tf);
		
		// The type given in the extras is saved so that a later launch without it reuses it. For
		// example, a launch with cntntType=DEAL stores DEAL, and a launch without the key then
		// reads DEAL back. With nothing stored, the type is "" and no branch below matches.
		Bundle b = getIntent().getExtras();
		SharedPreferences.Editor editor = mPrefs.edit();

		if (b != null) {
			if (b.containsKey("cntntType")) {
				editor.putString("cntType",b.getString("cntntType"));
				cntntType = b.getString("cntntType");
			} else{
				cntntType = mPrefs.getString("cntType", "");
			}
		} else {
			cntntType = mPrefs.getString("cntType", "");
		}
		// When the extras lack the key, the editor holds no change and this commit writes nothing
		// new.
		editor.commit();
		
		page_name = (TextView)findViewById(R.id.heading);
		page_name.setTypeface(tf);
		
	
		ShpmnLog.d(getClass().getSimpleName(), "contentType : " + cntntType);
		// ITEM gets three filter buttons and DEAL gets two, with the third hidden. The other known
		// types only set the title and the analytics view name.
		if(cntntType.equals("ITEM")){
			ITEM=true;
			page_name.setText("Yeni Ürünler");
			more.setVisibility(View.VISIBLE);
			more_btn_1.setBackgroundResource(R.drawable.button_urunler); 
			more_btn_2.setBackgroundResource(R.drawable.button_ozel);
			more_btn_3.setBackgroundResource(R.drawable.button_lansman);
			
			more_btn_1.setOnClickListener(relClickListener);
			more_btn_2.setOnClickListener(relClickListener);
			more_btn_3.setOnClickListener(relClickListener);
			// The visible label of each menu button is in its separate text view, so the button's
			// own text is cleared here.
			more_btn_3.setText("");
			more_btn_txt1.setText("Watsons"+System.getProperty("line.separator")+"Ürünleri");
			more_btn_txt2.setText("Watsons'a Özel"+System.getProperty("line.separator")+"Ürünler");
			more_btn_txt3.setText("Tüm"+System.getProperty("line.separator")+"Ürünler");
			viewNameForGA = getString(R.string.ga_item);
		} else if(cntntType.equals("CTLG")){
			page_name.setText("Katalog");
			viewNameForGA = getString(R.string.ga_catalog);
		}else if(cntntType.equals("DEAL")){
			page_name.setText("Güncel Fırsatlar");
			more.setVisibility(View.VISIBLE);
			more_btn_1.setBackgroundResource(R.drawable.button_starpink);
			more_btn_1.setText("%");
			more_btn_txt1.setText("İndirimdekiler");
			more_btn_3.setVisibility(View.GONE);
			more_btn_2.setBackgroundResource(R.drawable.button_startorquise);
			more_btn_2.setText("WOW");
			more_btn_txt2.setText("Sürpriz"+System.getProperty("line.separator")+"Fırsatlar");
			more_btn_1.setOnClickListener(relClickListener);
			more_btn_2.setOnClickListener(relClickListener);
			viewNameForGA = getString(R.string.ga_deal);
		}else if(cntntType.equals("NEWS")){
			page_name.setText("Haberler");
			viewNameForGA = getString(R.string.ga_news);
		}else if(cntntType.equals("BTY")){
			page_name.setText("Güzellik Sırları");
			viewNameForGA = getString(R.string.ga_beauty);
		}
		
		// Starts the main screen on top of this one without finishing it. The logo button above
		// finishes this screen instead.
		back_home = (Button)findViewById(R.id.home_button);
		back_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(WatsonCarouselActivity.this,MainActivity.class);
				startActivity(in);
			}
		});
		
		TextView anasayfa = (TextView)findViewById(R.id.heading);
		anasayfa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// The LOAD result is applied in onPostExecute, which also builds the first carousel from
		// the full list.
		task = new galleryTask(TaskMode.LOAD);
		if (task.getStatus() != AsyncTask.Status.RUNNING)
			task.execute();

		more_layout = (LinearLayout)findViewById(R.id.more_layout);
		// Opens the filter menu. Only the slide animation is started on the layout, and it brings
		// the menu in from one full width to the right over 150 ms.
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnimationSet set = new AnimationSet(true);
				Animation animation= new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(250);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
		       );
				animation.setDuration(150);
				set.addAnimation(animation);
				
				LayoutAnimationController controller =  new LayoutAnimationController(set, 0.25f);
				more_layout.startAnimation(animation);
				more_layout.setVisibility(View.VISIBLE);
			}
		});
		
		ExceptionHandler.register(getApplicationContext(),"http://crashreports.example/api/debug/report.php");
	}
	
	/**
	 * True while a filtered group is shown, and false after the full list is chosen. The selection
	 * listener reads it to pick the header text.
	 */
	Boolean carousel_filter_type = false;
	/**
	 * Slides the menu out, then rebuilds the carousel from the first filtered group, the second,
	 * or the full list. contentList stays null until LOAD succeeds, and the NullPointerException
	 * that handleCorousel throws then is caught and ignored.
	 */
	private OnClickListener relClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
			
				AnimationSet set = new AnimationSet(true);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
				// Each case slides the menu out to the right by its own width and hides it.
				// Buttons 1 and 2 show the two groups and button 3 shows everything. For content
				// types other than DEAL and ITEM the groups stay empty, so a filtered carousel
				// would have no entries.
				switch (v.getId()) {
				case R.id.more_btn_1:
					carousel_filter_type = true;
					animation.setDuration(250);
					set.addAnimation(animation);
					
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
			                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
			        );
					animation.setDuration(150);
					set.addAnimation(animation);
					
					controller = new LayoutAnimationController(set, 0.25f);
					more_layout.startAnimation(animation);
					more_layout.setVisibility(View.INVISIBLE);
					handleCorousel(firstGroup);
					break;
				case R.id.more_btn_2:
					carousel_filter_type = true;
					animation.setDuration(250);
					set.addAnimation(animation);
					
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
			                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
			        );
					animation.setDuration(150);
					set.addAnimation(animation);
					
					controller =  new LayoutAnimationController(set, 0.25f);
					more_layout.startAnimation(animation);
					more_layout.setVisibility(View.INVISIBLE);
					handleCorousel(secondGroup);
					break;
				case R.id.more_btn_3:
					carousel_filter_type = false;
					animation.setDuration(250);
					set.addAnimation(animation);
					
					animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
			                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
			        );
					animation.setDuration(150);
					set.addAnimation(animation);
					
					controller =  new LayoutAnimationController(set, 0.25f);
					more_layout.startAnimation(animation);
					more_layout.setVisibility(View.INVISIBLE);
					handleCorousel(contentList);
					break;
				}
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	};
	/**
	 * Rebuilt in place by each handleCorousel call. The pager adapter holds the same urlList
	 * object, and type and urlList line up by position with the gallery's shown list.
	 */
	HashMap<String,String> urlMap = new HashMap<String, String>();
	ArrayList<HashMap<String,String>> urlList = new ArrayList<HashMap<String,String>>();
	ArrayList<String> type = new ArrayList<String>();
	
	public String getYoutubeThumbnailUrl(String youtubeUrl){
	    String thumbImageUrl = "https://img.youtube.com/vi/noimagefound/maxresdefault.jpg";
	    
	    youtubeUrl=youtubeUrl.trim();
	    if(youtubeUrl!=null){
	        if(youtubeUrl.trim().length()>0 && youtubeUrl.contains("youtube")){
	            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	            try {
	            	String url = youtubeUrl;
	      	      
	            	url= URLDecoder.decode(url, "UTF-8");
	            	// Only the text after the last "?" is parsed. A parameter without "=" throws,
	            	// and the catch below then keeps the default URL.
	            	if(url.indexOf('?')>0){
	            		String[] array = url.split("\\?");
	            		String equalsString = array[array.length-1];
	            		if(equalsString.indexOf('&')>0){
	            			String[] ampersandArray = equalsString.split("&");
	            			for (String parameter : ampersandArray) {
	              	          String[] keyvaluePair = parameter.split("=");
	              	          params.put(URLDecoder.decode(keyvaluePair[0],
	              	            "UTF-8"), URLDecoder.decode(keyvaluePair[1],
	              	                "UTF-8"));
	              	        }
	            		}else{
	            			String[] v = equalsString.split("=");
	              	        params.put(URLDecoder.decode(v[0],
	              	            "UTF-8"), URLDecoder.decode(v[1],
	              	                "UTF-8"));
	            		}
	            	}
	            		
	            	int paramCount = params.size();
	            	// This branch handles the path form "/v/<id>". Any query is cut off first, so
	            	// the id runs to the end of the remaining URL.
	            	if(paramCount == 0||!params.containsKey("v")){
	            		if(paramCount > 0)
	            			url=url.substring(0,url.indexOf("?",0));
	            		String vtoSplit = "/v/";
	            		// indexOf returns -1 when "/v/" is missing, so sindex becomes 2 and the
	            		// substring starts near the front of the URL.
	            		int sindex = url.indexOf(vtoSplit,0)+vtoSplit.length();
	            		int eindex = url.indexOf("?",0);
	            		if(eindex == -1 )
	            			eindex = url.length();
	            		String v = url.substring(sindex,eindex);
	            		thumbImageUrl="https://img.youtube.com/vi/"+v+"/maxresdefault.jpg";
	            	}else{
	            		String v = params.get("v");
	            		thumbImageUrl="https://img.youtube.com/vi/"+v+"/maxresdefault.jpg";
	            	}
	            }catch(Exception ex){
	                  if(ex!=null){
	                      ex.printStackTrace();
	                  }
	            }
	        }
	    }
	    return thumbImageUrl;
	}
	
	
	/**
	 * Only entries with linkType V or I are kept, in shown, so that the gallery, the selection
	 * handler and the click handler index shown, type and urlList with the same position.
	 */
	public void handleCorousel(JSONArray corousel) throws JSONException ,NullPointerException{
		// Clearing in place also empties the list seen by the previous pager adapter until it is
		// replaced below.
		urlList.clear();
		type.clear();
		final JSONArray shown = new JSONArray();
		for (int i =0;i<corousel.length();i++) {
			JSONObject jo = corousel.getJSONObject(i);
			urlMap = new HashMap<String, String>();
			if(jo.has("linkType")){
				String tmpLinkType=jo.getString("linkType");
				if(tmpLinkType!=null && tmpLinkType.equals("V")){
					if(jo.has("url"))
						urlMap.put("url",jo.getString("url"));
					else
						urlMap.put("url","");
					if(jo.has("imageUrl"))
						urlMap.put("imageUrl", jo.getString("imageUrl"));
					else
						urlMap.put("imageUrl","");
					urlList.add(urlMap);
					type.add(tmpLinkType);
					shown.put(jo);
				}else if(tmpLinkType!=null && tmpLinkType.equals("I")){
					if(jo.has("imageUrl"))
						urlMap.put("imageUrl",jo.getString("imageUrl"));
					else
						urlMap.put("imageUrl","");
					if(jo.has("url"))
						urlMap.put("url", jo.getString("url"));
					else
						urlMap.put("url","");
					urlList.add(urlMap);
					type.add(tmpLinkType);
					shown.put(jo);
				}
			}
		}
		
		// Views and adapters are rebuilt on every call, and the listeners capture this shown list.
		gallery1 = (MyGallery) findViewById(R.id.mainGallery);
        // Each call makes a new adapter over the new shown list, so the previous gallery content
        // is replaced rather than merged.
        mGalleryAdapter = new galleryAdapter(shown);
        gallery1.setAdapter(mGalleryAdapter);
        mAdapter = new MyPagerAdapter(urlList);
        
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setPageColor(getResources().getColor(R.color.gri));
        mIndicator.setFillColor(getResources().getColor(R.color.siyah));
        mIndicator.setStrokeColor(getResources().getColor(R.color.gri));
        mIndicator.setViewPager(mPager);
        header = (TextView) findViewById(R.id.crsl_header);
		itemText = (TextView) findViewById(R.id.crsl_context);
        
        // The header shows the entry's own text for a filtered list. For the full list it shows
        // the entry's own text, except for ITEM, which uses a fixed title.
        gallery1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			  public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				Log.v(this.getClass().getSimpleName() , "onItemSelected------------"+position );
				// Moves the indicator dot to the gallery position. The pager itself is not swiped,
				// so this call is what keeps the two in step.
				mIndicator.onPageSelected(position);
				try{
					if(carousel_filter_type)
						header.setText(shown.getJSONObject(position).getString("header").replace("atsonsa", "atsons'a"));
					else{
						if(ITEM)
							header.setText("Tüm Yeni Ürünler");
						else
							header.setText(shown.getJSONObject(position).getString("header").replace("atsonsa", "atsons'a"));
					}
					// URLs in the entry text are made tappable. A missing "text" key throws here,
					// and the fields below then keep their previous values.
					itemText.setText(shown.getJSONObject(position).getString("text"));

					Linkify.addLinks(itemText, Linkify.WEB_URLS);
					// The email share reads these two fields, so sharing works on whatever entry
					// was selected last.
					sending_item_text = shown.getJSONObject(position).getString("text");
					sending_item_url = urlList.get(position).get("url");
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			 public void onNothingSelected(AdapterView<?> parent){
			 }
        });
			
		
		// A video opens its URL with the system viewer. Anything else opens the in-app web view
		// with a fixed header and the entry's url. Any failure is swallowed, and the tap then does
		// nothing.
		AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id){
				int act_type = 0;
				String url = "";
			      try {
			    	  JSONObject temp = shown.getJSONObject(position);
			    	  if(type.get(position)!=null && (type.get(position).equals("V"))){
		    			  act_type = 1;
		    			  url = urlList.get(position).get("url");
		    			  // For example, ".../v/abc" becomes ".../watch?v=abc". Every "v/" in the
		    			  // URL is replaced, not only the first.
		    			  url = url.replace("v/","watch?v=");
		    			  sending_video_url=url;
		    		  }else{
		    			  act_type = 2;
		    		  }
			    	  	
			    	  Bundle b = new Bundle();
		    		  switch (act_type) {
					  case 1:
			    		  Intent videoIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						  startActivity(videoIntent);
					  break;
					  case 2:
			    		  b.putString("header", "Watsons");  
			    		  b.putString("url", urlList.get(position).get("url"));
			    		  Intent i = new Intent(WatsonCarouselActivity.this,WatsonsWebviewActivity.class);
			    		  i.putExtras(b);
			    		  startActivity(i);
					  break;
					  default:
					  break;
				  }
		      } catch (Exception e) {}
		    }
		};
        gallery1.setOnItemClickListener(mItemClick);
	}
	
	/**
	 * Back with the menu open slides it out instead of leaving. Back is reported as handled; other
	 * keys go to the base activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu visible, Back slides it out to the right and hides it without leaving.
		// With it hidden, the base handler runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(more_layout.getVisibility() == View.VISIBLE){
				AnimationSet set = new AnimationSet(true);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(250);
				set.addAnimation(animation);
				
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
		       );
				animation.setDuration(150);
				set.addAnimation(animation);
				
				LayoutAnimationController controller =  new LayoutAnimationController(set, 0.25f);
				more_layout.startAnimation(animation);
				more_layout.setVisibility(View.INVISIBLE);
			}else
				super.onKeyDown(keyCode, event);	
		}
		// Back always returns true, so it is reported as handled in both branches. Other keys
		// return the base handler's result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * The count is the length of the shown list, and getView reads type at the same position.
	 */
	private class galleryAdapter extends BaseAdapter {
        private float width = 100;
        private float height = 100;
        private JSONArray items = null;

        public galleryAdapter(JSONArray items ){
        	this.items=items;
        }

        public int getCount(){
            return items.length();
        }

        /**
         * Returns null when the position has no JSON object. Callers that chain getString would
         * then throw a NullPointerException.
         */
        public final JSONObject getItem( int i){
        	JSONObject ret_item = null;
			try {
				ret_item = items.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        return ret_item;
        }

        public final long getItemId(int i){
            return i;
        }

        public final View getView(final int position, View convertView, ViewGroup parent) {

            View cview = convertView;
            String image_url;

            // A recycled cell is reused as it is, and only its image and listeners are set again
            // below.
            if (cview == null) {
	            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            cview = inflater.inflate(R.layout.coverflow_item, null);
            }

            try {
            	
            	final ImageView imageCover = (ImageView) cview.findViewById(R.id.imgCover);
            	// The cover fills its cell and is stretched to the cell's shape, without keeping
            	// its aspect ratio.
            	imageCover.setLayoutParams(new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));
            	imageCover.setScaleType(ImageView.ScaleType.FIT_XY);
            	// Videos show a YouTube thumbnail with a play icon drawn over it. Images load
            	// their imageUrl directly.
            	if(type.get(position).equals("V")){
            		String url = getItem(position).getString("url");
            		imageLoader.displayImage(getYoutubeThumbnailUrl(url), imageCover, options, new ImageLoadingListener() {
          			      
    					@Override
    					public void onLoadingStarted() {}
    					
    					@Override
    					public void onLoadingFailed(FailReason failReason) {}
    					
    					// Draws the play icon centered on the thumbnail. For a 480x360 thumbnail
    					// and a 96x96 icon, the icon goes at (240-48, 180-48) = (192, 132). Here
    					// itemText is the crsl_context text view, used only for its resources.
    					@Override
    					public void onLoadingComplete(Bitmap loadedImage) {
    						    // draw the play icon centered over the video thumbnail
    						    Bitmap playIcon = BitmapFactory.decodeResource(itemText.getResources(), R.drawable.transparent_play2);
    						    // The overlay copy uses the thumbnail's size and pixel config, so
    						    // the icon is drawn onto a new bitmap and the loaded image itself
    						    // is left as it is.
    						    Bitmap bmOverlay = Bitmap.createBitmap(loadedImage.getWidth(),loadedImage.getHeight(), loadedImage.getConfig());

    						    Canvas canvas = new Canvas(bmOverlay);
    						    canvas.drawBitmap(loadedImage, new Matrix(), null);
    						    canvas.drawBitmap(playIcon, bmOverlay.getWidth()/2 - playIcon.getWidth()/2, bmOverlay.getHeight()/2 - playIcon.getHeight()/2, null);
    						    
    						    imageCover.setImageBitmap(bmOverlay);
    					}
    					
    					@Override
    					public void onLoadingCancelled() {
    						// A cancelled thumbnail load shows a short toast.
    						Toast.makeText(getApplicationContext(), "1", Toast.LENGTH_SHORT).show();
    					}
    				});
            	}else{
            		image_url = getItem(position).getString("imageUrl");
              		imageLoader.displayImage(image_url, imageCover, options, new ImageLoadingListener() {
            		      
    					@Override
    					public void onLoadingStarted() {}
    					
    					@Override
    					public void onLoadingFailed(FailReason failReason) {}
    					
    					@Override
    					public void onLoadingComplete(Bitmap loadedImage) {
    						imageCover.setImageBitmap(loadedImage);
    					}
    					
    					@Override
    					public void onLoadingCancelled() {}
    				});
            	}
            	
            	// This is the activity's single share button, and its listener is replaced on
            	// every getView. The shares act on the item selected in the gallery.
            	Button fb_share = (Button)findViewById(R.id.fb_share);
            	fb_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// The share chooser is a plain dialog with Facebook, email, Twitter
							// and cancel rows. Each row closes it or replaces it with a comment
							// dialog.
							final Dialog shareDialog = new Dialog(WatsonCarouselActivity.this);
					    	shareDialog.setContentView(R.layout.share_alert);
					    	
					    	LinearLayout face_share = (LinearLayout)shareDialog.findViewById(R.id.facebook_share);
					    	LinearLayout email_at = (LinearLayout)shareDialog.findViewById(R.id.email_share);
					    	LinearLayout cancel = (LinearLayout)shareDialog.findViewById(R.id.cancel);
					    	cancel.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									shareDialog.dismiss();
								}
							});
					    	
					    	face_share.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										// The id comes from the gallery's selected position, which
										// can differ from the cell this listener was built for.
										pitemId = getItem(gallery1.getSelectedItemPosition()).getString("id");
										sending_pitemId = getItem(gallery1.getSelectedItemPosition()).getString("id");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(WatsonCarouselActivity.this);
									
									mPrefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
									fbBool = true;
									// A stored, non-empty token means the user is asked to confirm
									// and then write a comment. Without a token, Facebook login is
									// offered first.
									if(!mPrefs.getString("access_token", "").equals("")){

										alertDialog.setMessage(getString(R.string.fb_paylas_emin_misin));
										alertDialog.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {}
										});									

										alertDialog.setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {
										       
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Dialog dialogComment = new Dialog(WatsonCarouselActivity.this);
												dialogComment.setContentView(R.layout.share_comment);
												EditText commentEdittext = (EditText)dialogComment.findViewById(R.id.comment);
												Button commentButton = (Button)dialogComment.findViewById(R.id.commentOk);
												commentButton.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														// The comment is kept in twtMssg, which FB_SHARE
														// sends as shareNote. The request replaces task, so
														// onDestroy acts on this share rather than on LOAD.
														twtMssg = commentEdittext.getText().toString();
														try {
															task = new galleryTask(TaskMode.FB_SHARE);
															task.execute();
															dialogComment.dismiss();
														} catch (Exception e) {
															e.printStackTrace();
														}
														twtBool = true;
													}
												});
												
												shareDialog.dismiss();
												dialogComment.show();
												
											}
										});

							        }else{
							        	alertDialog.setMessage(getString(R.string.fb_post_icin_once_login));
							        	alertDialog.setNegativeButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										});
							        	alertDialog.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												facebook.authorize(WatsonCarouselActivity.this,Constants.FB_PERMISSIONS,new Facebook.DialogListener() {
												        
													@Override
													public void onComplete(Bundle values) {
														// After login, the token and expiry are saved under
														// the keys the check above reads, so the next share
														// skips the login. The connect task and the share
														// request then start without a comment, so shareNote
														// carries the last twtMssg.
														setOnFbConnectListener(lst);
														SharedPreferences mPrefs = getSharedPreferences("PREF", Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = mPrefs.edit();
														editor.putString("access_token", facebook.getAccessToken());
														editor.putLong("access_expires", facebook.getAccessExpires());
														editor.commit();
														new FbConnectTask().execute();
														task = new galleryTask(TaskMode.FB_SHARE);
														task.execute();
														shareDialog.cancel();
														shareDialog.dismiss();
													}
													
													@Override
													public void onFacebookError(FacebookError e) {}
													
													@Override
													public void onError(DialogError e) {}
													
													@Override
													public void onCancel() {}
												});
												
											}
										});
							        }
									alertDialog.create();
									alertDialog.show();
								}
					    	});
					    	email_at.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									// The email client is picked from a chooser. The body holds
									// the entry text, followed by the video link when the URL
									// contains "youtube".
									Intent emailIntent = new Intent(Intent.ACTION_SEND);
							        emailIntent.setType("plain/text");
							        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Arkadaşınız Sizinle Watsons Türkiye Uygulamasından Bir İçerik Paylaştı");
							        if(sending_item_url.contains("youtube")){
								        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,System.getProperty("line.separator")+sending_item_text+System.getProperty("line.separator")+System.getProperty("line.separator")+sending_item_url+System.getProperty("line.separator")+System.getProperty("line.separator")+"Bu içerik size Watsons Türkiye mobil/tablet uygulaması üzerinden gönderildi. Watsons Türkiye uygulamasını telefonunuza veya tabletinize indirmek için:"+System.getProperty("line.separator")+"App Store: https://itunes.apple.com/tr/app/watsons-tr/id592753908"+System.getProperty("line.separator")+"Google Play: https://play.google.com/store/apps/details?id=com.pelritec.watsons");
							        }else{
							        	// Each email share of an image writes the selected cell's image
							        	// into the device media store before attaching its URI.
							        	attached_bitmap = ((BitmapDrawable) ((ImageView) gallery1.getSelectedView().findViewById(R.id.imgCover)).getDrawable()).getBitmap();
							        	String path = MediaStore.Images.Media.insertImage(getContentResolver(), attached_bitmap, "title", null);
							        	Uri screenshotUri = Uri.parse(path);
							        	
									     emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
									     emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,System.getProperty("line.separator")+sending_item_text+System.getProperty("line.separator")+System.getProperty("line.separator")+"Bu içerik size Watsons Türkiye mobil/tablet uygulaması üzerinden gönderildi. Watsons Türkiye uygulamasını telefonunuza veya tabletinize indirmek için:"+System.getProperty("line.separator")+System.getProperty("line.separator")+System.getProperty("line.separator")+"App Store: https://itunes.apple.com/tr/app/watsons-tr/id592753908"+System.getProperty("line.separator")+"Google Play: https://play.google.com/store/apps/details?id=com.pelritec.watsons");

							        }
							        startActivity(Intent.createChooser(emailIntent, "Email seçenekleri"));
									
								}
							});
					    	
					    	// The Twitter row checks authorization, asks for a comment, and then
					    	// tweets it.
					    	LinearLayout twt_share = (LinearLayout)shareDialog.findViewById(R.id.twt_share);
					    	twt_share.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									// The check runs in the background and may open the
									// authorization screen. It sends the tweet text held at that
									// moment, which is still the previous comment, because the
									// dialog below has not been filled yet.
									twtControl();							
									// optString returns "" for an entry without "id", so no
									// exception is thrown here.
									sending_pitemId = getItem(gallery1.getSelectedItemPosition()).optString("id");
									final Dialog dialogComment = new Dialog(WatsonCarouselActivity.this);	
									dialogComment.setContentView(R.layout.share_comment);
									EditText commentEdittext = (EditText)dialogComment.findViewById(R.id.comment);
									Button commentButton = (Button)dialogComment.findViewById(R.id.commentOk);
									commentButton.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Sending starts a background thread. twtBool is set
											// true only if starting it throws nothing.
											twtMssg = commentEdittext.getText().toString();
											try {
												sendTweet();
												dialogComment.dismiss();
												twtBool = true;
											} catch (Exception e) {
												e.printStackTrace();
											}		
										}
									});
									
									shareDialog.dismiss();
									dialogComment.show();
								}
							});
					    	
					    	// Each tap on the share button builds and shows a new dialog.
					    	shareDialog.show();
					}
				});
            	 
            } catch (JSONException e) {e.printStackTrace();}
            
            return cview;
        }
        
        public synchronized void setHeight( float f){
            height = f;
        }

        public synchronized void setWidth( float f ){
            width = f;
        }
   
    }

	/**
	 * Registered with setOnFbConnectListener after Facebook login. On success it asks for
	 * confirmation and only shows a toast, and on failure it shows an error toast.
	 */
	OnFbConnectListener lst = new OnFbConnectListener() {		
		@Override
		public void onFbConnectSuccess() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(WatsonCarouselActivity.this);

			alertDialog.setMessage(getString(R.string.fb_paylas_emin_misin));
			
			alertDialog.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			
			alertDialog.setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {
			       
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(WatsonCarouselActivity.this, "Başarıyla Facebook'a bağlanıldı..", Toast.LENGTH_LONG).show();
				}
			});
			
			alertDialog.create();
			alertDialog.show();
		}
		
		@Override
		public void onFbConnectFailure() {
			Toast.makeText(WatsonCarouselActivity.this, (getString(R.string.hata))+" "+"Facebooka bağlanırken bir sorun oluştu.", Toast.LENGTH_LONG).show();
		}
	};
    
	/**
	 * Gives the indicator a page count equal to urlList's size. Its pages add no views of their
	 * own.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		
		
		private ArrayList<HashMap<String, String>> items = null;

		public MyPagerAdapter(ArrayList<HashMap<String, String>> items) {
			this.items = items;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public final HashMap<String, String> getItem(int position) {
			return items.get(position);
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed whenever the adapter reports a
		 * data change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		/**
		 * The container itself is returned as the page object, so no page view is added to the
		 * pager.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			return collection;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	
	/**
	 * Checks Twitter authorization off the UI thread. When the check returns false, it starts the
	 * token activity with the current tweet text.
	 */
	public void twtControl(){
		new AsyncTask<SharedPreferences, Object, Boolean>(){

			@Override
			protected Boolean doInBackground(SharedPreferences... sps) {
				// The passed preferences are ignored, and the field mPrefs is read instead.
				return TwitterUtils.isAuthenticated(mPrefs);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
					if(!result){
						Toast.makeText(WatsonCarouselActivity.this, "Paylaşım için yetkilendirme gerekmektedir..", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
				        i.putExtra("tweet_msg", getTweetMsg());
				        startActivity(i);
				        
					}
			}
			
		}.execute(mPrefs);	
	}
	
	/**
	 * The tweet is sent off the UI thread. The success toast and then the FB_SHARE request, which
	 * reports the share to the server, go through mTwitterHandler so that they run on the main thread.
	 */
	public void sendTweet(){
		// If the tweet throws, neither the toast nor the FB_SHARE report is posted.
		Thread t = new Thread(){
	        public void run(){
	        	try {
					TwitterUtils.sendTweet(mPrefs,getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);
					mTwitterHandler.post(new Runnable(){
						public void run(){
							task = new galleryTask(TaskMode.FB_SHARE);
							task.execute();
						}
					});
					// This write happens on the background thread, after the FB_SHARE request was
					// only posted. The request reads twtBool in its own doInBackground.
					twtBool = true;
	        	} catch (Exception ex) {
					ex.printStackTrace();
				}
	        }
	    };
	    t.start();	
	}
	/**
	 * Returns whatever comment was stored last, or "" before any share.
	 */
	private String getTweetMsg() {
        return twtMssg;
    }
	
	String twtMssg = "";
	 /**
	  * Created during construction on the main thread, so its posts run on the main thread.
	  */
	 private final Handler mTwitterHandler = new Handler();
	 final Runnable mUpdateTwitterNotification = new Runnable(){
	        public void run(){
	        	 Toast.makeText(getBaseContext(),"Başarıyla paylaşılmıştır", Toast.LENGTH_LONG).show();
	        }
	 };

	/**
	 * Builds a GET URL with API and device parameters plus mode-specific ones, and returns the
	 * trimmed body. On failure, or with no network, it returns null and records the error type for
	 * onPostExecute.
	 */
	private class galleryTask extends AsyncTask<Void, Void, String> {
		  
		/**
		 * Created together with the task, so onDestroy has a dialog to dismiss even before
		 * onPreExecute replaces it.
		 */
		ProgressDialog dialog = new ProgressDialog(WatsonCarouselActivity.this);
		Constants.ConnectionErrorType error = null;
		TaskMode taskMode;
		
		  public  galleryTask(TaskMode taskMode) {
			  this.taskMode = taskMode;
		  }
			  
		  @Override
		  protected String doInBackground(Void... voids) {
		      
			  // With no network, no request is made and the error type is recorded for
			  // onPostExecute.
			  if (Utils.isNetworkAvailable(getApplicationContext())) {
		      	try {
		    		UrlContentReader urlReader = new UrlContentReader();
		    		String encodedUrl = rootURL;		    		
		    		// Every request carries the same API, device and app parameters. Only method
		    		// and the mode-specific parameters differ.
		    		encodedUrl += "?apiKey=" + urlReader.urlEncoder("YOUR_API_KEY");
		    		encodedUrl += "&apiPass=" + urlReader.urlEncoder("YOUR_API_PASS");
		    		encodedUrl += "&deviceNo=" + urlReader.urlEncoder(deviceId);
		    		encodedUrl += "&deviceMake=" + urlReader.urlEncoder(Constants.APP_DEVICE_MAKE);
		    		encodedUrl +=  "&deviceType=" + urlReader.urlEncoder("Phone");
		    		encodedUrl += "&deviceModel=" + urlReader.urlEncoder(Constants.APP_DEVICE_MODEL);
		    		encodedUrl +=  "&deviceOS=" + urlReader.urlEncoder("Android");
		    		encodedUrl += "&deviceOsVersion=" + urlReader.urlEncoder(Constants.APP_DEVICE_OS_VERSION);
		    		// The push registration id of this device, sent as deviceToken.
		    		encodedUrl += "&deviceToken=" + urlReader.urlEncoder(GCMRegistrar.getRegistrationId(WatsonCarouselActivity.this));
		    		encodedUrl += "&appVersion=" + urlReader.urlEncoder("1.1.4");
		    		encodedUrl += "&methodType="+ urlReader.urlEncoder("custom");

		    		switch (taskMode) {
		    		case FB_SHARE:
		    			encodedUrl += "&method="+ urlReader.urlEncoder("shareSocial");		    					
		    			// Both flags report which networks the user has shared to so far on this
		    			// screen.
		    			if(twtBool)
		    				encodedUrl += "&twShare="+ urlReader.urlEncoder("1");
		    			else
		    				encodedUrl += "&twShare="+ urlReader.urlEncoder("0");
		    			if(fbBool)
		    				encodedUrl += "&fbShare="+ urlReader.urlEncoder("1");
		    			else
		    				encodedUrl += "&fbShare="+ urlReader.urlEncoder("0");
		    			encodedUrl += "&itemId="+ urlReader.urlEncoder(sending_pitemId);
		    			// The Facebook access token is sent as at, for both Facebook and Twitter
		    			// shares.
		    			encodedUrl += "&at="+urlReader.urlEncoder(facebook.getAccessToken());
		    			encodedUrl += "&shareNote="+urlReader.urlEncoder(twtMssg);
		    			break;
		    			
		    		case LOAD:
	    				encodedUrl += "&method="+ urlReader.urlEncoder("getCarousel");
		    			encodedUrl += "&cntntType=" + urlReader.urlEncoder(cntntType);
		    			break;
	    			default:
	    				break;
		    		}
	    			// mask credentials before logging
	    			ShpmnLog.v(this.getClass().getSimpleName(), encodedUrl.replaceAll("([?&](apiPass|at)=)[^&]*", "$1***"));

	    		    // The trimmed body is returned. A null body would make trim throw, and that
	    		    // exception is not one of the three caught below.
	    		    UrlContentReader reader = new UrlContentReader();
	    		    String ret = reader.getUrlResponse(encodedUrl);
	    			return ret.trim();
			    	
	    		} catch (MalformedURLException e) {
	    			// A malformed URL and an invalid session both give the standard error alert.
	    			// Input or output failures give the slow-network alert.
	    			Utils.shpmnPrintStackTrace(e);
	    			error = ConnectionErrorType.CONN_ERR_STANDART;
	    		} catch (IOException e) {
	    			Utils.shpmnPrintStackTrace(e);
	    			error = ConnectionErrorType.CONN_ERR_SLOW_NETWORK;
	    		} catch (InvalidSessionException e) {
	    			error = ConnectionErrorType.CONN_ERR_STANDART;
	    		}
		      } else {
		    	  error = ConnectionErrorType.CONN_ERR_NO_NETWORK;
		      }
			  
			  // Reached only after an error was recorded, so onPostExecute takes its error branch.
			  return null;
		  }

		  @Override
		  protected void onPostExecute(String result) {
			  super.onPostExecute(result);

			  // Any recorded error closes the progress dialog and shows the matching alert, and
			  // the body is not parsed.
			  if (this.error != null) {
				  if (dialog != null && dialog.isShowing()) dialog.dismiss();
				  if (this.error.equals(ConnectionErrorType.CONN_ERR_STANDART)) {
					  Alerts.unExpectedErrorAlert(WatsonCarouselActivity.this, false);
				  } else if (this.error.equals(ConnectionErrorType.CONN_ERR_SLOW_NETWORK)) {
					  Alerts.showSlowNetworkConnectionAlert(WatsonCarouselActivity.this, false);
				  } else if (this.error.equals(ConnectionErrorType.CONN_ERR_NO_NETWORK)) {
					  Alerts.showNoNetworkConnectionAlert(WatsonCarouselActivity.this, false);
				  }
			  } else {
				  // Unparseable JSON is logged and otherwise ignored, so the carousel stays as it
				  // was.
				  if (result != null) {
					  try {	    				
						  ShpmnLog.v(this.getClass().getSimpleName(), result);
						  JSONObject jsonObject = new JSONObject(result);
						  switch (taskMode) {
						  	case LOAD:
						  		
						  		// Only responseCode "200" fills the carousel. Entries are copied
						  		// into firstGroup and secondGroup by exact header text, and only for DEAL
						  		// and ITEM. The stored header has no apostrophe; the display
						  		// replace in onItemSelected adds it.
						  		if (jsonObject.has("responseCode")){
						  			String respCode = jsonObject.getString("responseCode");
						  			if (respCode.equals("200")) {
								  		ShpmnLog.v(this.getClass().getSimpleName(), jsonObject.toString());
								  		
								  		// A response without contentList throws here, and the
								  		// catch below leaves the carousel empty.
								  		contentList = jsonObject.getJSONArray("contentList");
								  		
								  		
								  		// firstGroup and secondGroup are only appended to. They start empty
								  		// in onCreate, and LOAD runs once per creation, so each
								  		// entry is added at most once.
								  		for (int i =0;i<contentList.length();i++) {
											JSONObject jo = contentList.getJSONObject(i);
											if(cntntType.equals("DEAL")){
												if(jo.getString("header").equals("İndirimdekiler"))
													firstGroup.put(jo);
												else if(jo.getString("header").equals("Sürpriz fırsatlar"))
													secondGroup.put(jo);
											}
											if(cntntType.equals("ITEM")){
												if(jo.getString("header").equals("Watsons Ürünleri"))
													firstGroup.put(jo);
												else if(jo.getString("header").equals("Watsonsa Özel Ürünler"))
													secondGroup.put(jo);
											}		
								  		}
								  		
								  		
								  		// The first carousel always shows the full list. The
								  		// groups are only shown after a menu button is tapped.
								  		handleCorousel(contentList);
							  		} else if (respCode.equals("1801") || respCode.equals("1802")) {
							  			// On response code 1801 or 1802, this cancels the field
							  			// task, which is this same request for LOAD, and then
							  			// shows the standard error alert.
							  			task.cancel(true);
							  			if (dialog.isShowing()) dialog.dismiss();
							  			error = ConnectionErrorType.CONN_ERR_STANDART;
							  			Alerts.unExpectedErrorAlert(WatsonCarouselActivity.this, false);
							  		} else {		    						
							  			Toast.makeText(WatsonCarouselActivity.this, (getString(R.string.hata))+" "+getString(R.string.beklenmedik_hata), Toast.LENGTH_LONG).show();
							  		}
						  		}
						  		
						  		break;
						  		
						  	case FB_SHARE:
						  		
						  		// FB_SHARE reads its status from "respCode", while LOAD reads
						  		// "responseCode". A missing key throws and is only logged.
						  		if (jsonObject.getString("respCode").equals("200")) {
						  			Toast.makeText(WatsonCarouselActivity.this, "Başarıyla paylaştınız", Toast.LENGTH_LONG).show();
		    					}else{	    						 
		    						Toast.makeText(WatsonCarouselActivity.this, (getString(R.string.hata))+" "+getString(R.string.beklenmedik_hata), Toast.LENGTH_LONG).show();
		    					} 
						  		
						  		break;
							default:
								break;
						  }
				  	} catch (JSONException ex) {
				  		Utils.shpmnPrintStackTrace(ex);
				  	}
				  }

				  // On success the progress dialog closes here, after the result has been applied.
				  if (dialog != null && dialog.isShowing()) dialog.dismiss();
			  }
		  }
		  
		  @Override
		  protected void onPreExecute() {
		      super.onPreExecute();
		      // A new progress dialog replaces the one made with the task, so onDestroy dismisses
		      // the dialog that is actually shown.
		      dialog = new ProgressDialog(WatsonCarouselActivity.this);
		      dialog.setMessage(getString(R.string.lutfen_bekleyiniz));
		      dialog.show();
		  }
	}
}
