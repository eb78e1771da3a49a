/*
 * Runs the main screen: a fullscreen activity that scales a centered content area to the
 * template's proportions, adds a pager fragment to it, and lays a header and a footer over it. The
 * footer holds a horizontal thumbnail list and a seek bar that follow each other. onCreate runs in
 * a fixed order (CMS start, settings, template, dimensions, fragment, init), because init reads
 * the verticals and displayHeight set by the earlier steps. Each touch or click shows the bars and
 * restarts a Runnable on customHandler that hides them again after the configured duration.
 * Favorites are indexes into tmpVerticals, saved as a comma-separated string under "FavoritesKey",
 * while CMS callbacks from the base class place banner, sticky and native ad content.
 */
package com.ixretor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.adapters.ItemsAdapter;
import com.ixretor.helpers.Constants;
import com.ixretor.helpers.FireInterstitalOnStartHelper;
import com.ixretor.helpers.PreferencesManager;
import com.ixretor.models.NativeVertical;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.parsers.SettingsParser;
import com.ixretor.parsers.TemplateParser;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends CMSFragmentActivity implements View.OnClickListener{
	/**
	 * Pixel size of the display, set in setDimensions; init sizes the footer from displayHeight,
	 * so setDimensions must run before init.
	 */
	public static float displayWidth;
	public static float displayHeight;
	/**
	 * The smaller of the width and height ratios, so the template fits both ways without cropping.
	 */
	public static float scale; 
	/**
	 * Diagonal in pixels divided by densityDpi, computed in setDimensions.
	 */
	public static double inches; 
	
	
	/**
	 * True after animateFooter(false) brings the bars in, false after animateFooter(true) slides
	 * them out.
	 */
	public static boolean FOOTER_VISIBLE = false; 
	 
	public static boolean SEEK_BAR_MOVE = false;
	public static boolean HORIZONTAL_LIST_CLICK = false; 
	/**
	 * Set by the list's touch listener; onScrolled only updates the page text while it is true,
	 * and nothing in this class resets it.
	 */
	public static boolean listTouch = false; 

	public SeekBar seekbar;
	public RecyclerView listView;
	
	/**
	 * Compared on each user drag of the seek bar to pick the scroll direction.
	 */
	public int current_progress = 0;
	public int previous_progress = 0;
	
	RelativeLayout footer;
	RelativeLayout header;	
	FrameLayout content;
	
	ItemsAdapter adapter;
	
	/**
	 * Makes onWindowFocusChanged hide the bars only the first time, when their heights are known.
	 */
	boolean firstInit = true;
	
	/**
	 * Set by onActivityResult so the next banner layout pass keeps the header shown instead of
	 * hiding it; that pass clears it.
	 */
	boolean headerVisible = false;
	/**
	 * Set once back press has tried the exit interstitial, so a later back press or the ad closing
	 * finishes the activity.
	 */
	boolean cmsShouldExit = false;
	
	/**
	 * True from onCreate or onResume until onStop, or until share or favorites is opened;
	 * startInterstitialAvaiableForActionID shows its ad only while it holds.
	 */
	public static boolean IN_MAIN_ACTIVITY = false;
	boolean flagBanner;
	int adHeight;
	
	RelativeLayout adView;
	
	RelativeLayout mask; 
	
	// ------ count(timer)  for animate footer--------------
	public Handler customHandler;  
	/**
	 * Zero means the hide timer has not started; the Runnable records startCount on its first run
	 * after a reset.
	 */
	public int currentMiliSeconds;  
	int startCount;  

	public Runnable updateTimerThread; 

	public LinearLayoutManager layoutManager;
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks the screen as in front before any CMS callback can check it.
		IN_MAIN_ACTIVITY = true;
		super.onCreate(savedInstanceState);
		
		  // Window features must be requested before setContentView.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);  
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		  
		
		setContentView(R.layout.activity_main);

		
		
		// Compared case-insensitively; any value other than YES passes false.
		if(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"))
			CMSMain.startCMS(true);
		else 
			CMSMain.startCMS(false);
		
		
		
		loadSettings();
		
		
		FireInterstitalOnStartHelper.getInstance().onActivityCreate(getApplicationContext(), PreferencesManager.getInstance(getApplicationContext()).getPref());
		
		
		// Must precede setDimensions, which reads sizeX and sizeY, and init, which sets the seek
		// bar maximum from the verticals count.
		loadTemplate();
		setDimensions();
		
		 // The pager fragment goes into R.id.content under the tag FragmentPager; commit runs
		 // later, not inline.
		 getSupportFragmentManager().beginTransaction().add(R.id.content, new FragmentsPagerFragment(), "FragmentPager").commit();
		
		init();
		
		
		// Restores saved favorites, e.g. "0,3,7" becomes 0, 3 and 7; a stored empty string is
		// skipped, and a non-numeric token makes Integer.valueOf throw NumberFormatException.
		if(!PreferencesManager.getInstance(getApplicationContext()).getStringValue("FavoritesKey", "").equals("")){
			Template.getInstance().favorites.clear();
			ArrayList<String> stringList = convertToArray(PreferencesManager.getInstance(getApplicationContext()).getStringValue("FavoritesKey", ""));
			// If the first token is empty, e.g. for ",3", no favorites are restored at all.
			if(!stringList.get(0).equals("")){
				for(int i = 0; i<stringList.size(); i++)
					Template.getInstance().favorites.add(Integer.valueOf(stringList.get(i)));
			}
		}
	}  
	
	/**
	 * Load settings
	 */
	protected void loadSettings() {
		// Exceptions are printed and swallowed, so startup goes on with whatever the parser
		// managed to set.
		SettingsParser sp = new SettingsParser(getApplicationContext());
		try {
			sp.loadSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Joins with commas, e.g. [2, 5] gives "2,5"; an empty list gives "", which onCreate reads as
	 * no favorites.
	 */
	private String convertToString(ArrayList<Integer> list){
	    StringBuilder sb = new StringBuilder();
	    String delim = "";
	    for(Integer s : list) {
	        sb.append(delim);
	        sb.append(s);
	        delim = ",";
	    }
	    return sb.toString();
	}

	private ArrayList<String> convertToArray(String string){
	    // split drops trailing empty strings, and an empty input gives a single "" element.
	    return new ArrayList<String>(Arrays.asList(string.split(",")));

	}
	
	@Override
	protected void onDestroy() {
		// Saves favorites again on destroy, on top of the save after each toggle.
		PreferencesManager.getInstance(getApplicationContext()).setStringValue("FavoritesKey",  convertToString(Template.getInstance().favorites));		
		super.onDestroy();
	}

	/**
	 * Initialize variables
	 */
	public void init(){
		adView = (RelativeLayout) findViewById(R.id.adView);
		
		mask = (RelativeLayout) findViewById(R.id.mask);
		
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		listView = (RecyclerView) findViewById(R.id.listHorizontal);
		listView.setLayoutManager(layoutManager);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    adapter = new ItemsAdapter(MainActivity.this);
	    listView.setAdapter(adapter);
		
		
		// ACTION_DOWN falls through into ACTION_MOVE, so both set listTouch. Every event, UP
		// included, shows the bars and restarts the hide timer. Returning false lets the
		// RecyclerView still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch(event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                	listTouch = true;
                case MotionEvent.ACTION_MOVE:
                	listTouch = true;
                }
				// Removing pending callbacks before posting keeps a single timer chain running.
				customHandler.removeCallbacks(updateTimerThread);  
				animateFooter(false);
				currentMiliSeconds = 0;  
				customHandler.postDelayed(updateTimerThread, 0); 
				
				return false;
			}
		});
		
		 listView.addOnScrollListener(new RecyclerView.OnScrollListener () {
		      @Override
		      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		        super.onScrollStateChanged(recyclerView, newState);
		        
		      }

		      @Override
		      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		    	  Log.i(String.valueOf(layoutManager.findFirstVisibleItemPosition()), String.valueOf(layoutManager.findLastVisibleItemPosition()));
		    	  
		          // While the user is touching and no adapter item click is pending, the page
		          // shown is 1 if only item 0 is visible, else first visible plus two: first
		          // visible 4 gives "6". After an item click the update is skipped once and the
		          // flag is cleared.
		          if (!ItemsAdapter.ITEM_CLICKED && listTouch)
		        	  setTextForCurrentPage(String.valueOf(layoutManager.findLastVisibleItemPosition() == 0 ? 1 : layoutManager.findFirstVisibleItemPosition()+2));
		          else 
		        	  ItemsAdapter.ITEM_CLICKED = false;
		          
		        // Centers the seek bar on the visible window: first visible 4 with 5 children
		        // gives progress 6.
		        seekbar.setProgress(layoutManager.findFirstVisibleItemPosition() + listView.getChildCount()/2);

		        
		        super.onScrolled(recyclerView, dx, dy);
		      }
		    });
		
		footer = (RelativeLayout) findViewById(R.id.footer);
		// The footer takes half the display height and is pinned to the bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (displayHeight*0.5));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(params);
		
		
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		seekbar.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Maximum is the last 0-based index, so progress maps straight to a vertical.
		seekbar.setMax(Template.getInstance().verticals.size()-1);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags act here, so setProgress calls from onScrolled do not scroll the
				// list back.
				if(fromUser){
					previous_progress = current_progress;
					current_progress = progress;
					
					SEEK_BAR_MOVE = true;
					
					// Scrolls one position past the target in the drag direction, or to the target
					// itself when progress did not change.
					if(previous_progress < current_progress)
						listView.scrollToPosition(progress+1);
						else if(previous_progress > current_progress)
							listView.scrollToPosition(progress - 1);
							else
								listView.scrollToPosition(progress);
					
					// With 10 verticals, progress 9 shows "9/10", progress 0 shows "2/10" and
					// progress 4 shows "5/10".
					if(progress == Template.getInstance().verticals.size()-1)
						setTextForCurrentPage(String.valueOf(Template.getInstance().verticals.size()-1));
					else
						setTextForCurrentPage(String.valueOf(progress == 0 ? 2 : progress+1));
				}
			}
		});
		
		// Restarts the hide timer like the list does and returns false so the seek bar still
		// handles the drag.
		seekbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				customHandler.removeCallbacks(updateTimerThread);  
				animateFooter(false);
				currentMiliSeconds = 0;  
				customHandler.postDelayed(updateTimerThread, 0); 
				
				return false;
			}
		});
		
		
		header = (RelativeLayout) findViewById(R.id.header);
		
		findViewById(R.id.logoImageView).setOnClickListener(this);
		findViewById(R.id.shareImageView).setOnClickListener(this);
		findViewById(R.id.listImageView).setOnClickListener(this);
		findViewById(R.id.favoriteImageView).setOnClickListener(this);
		
		
		
		// Created on the UI thread, so the Runnable runs on the main looper.
		customHandler = new Handler();  

		currentMiliSeconds = 0;  

		// Reposts itself with no delay until footer_animation_duration milliseconds of uptime have
		// passed since startCount, then hides the bars. With 3000, a touch at uptime 10000 hides
		// them at 13000 or later.
		updateTimerThread = new Runnable() {  

			public void run() {

				if(currentMiliSeconds == 0)  
					startCount = (int) SystemClock.uptimeMillis();  
				currentMiliSeconds = (int) SystemClock.uptimeMillis(); 

				// Integer.valueOf throws if the resource is not integer text.
				if ((currentMiliSeconds - startCount) < Integer.valueOf(getString(R.string.footer_animation_duration))) {   
					customHandler.postDelayed(this, 0);    
				} else {
					animateFooter(true); 
					// Resets to zero so the next post starts a fresh count.
					customHandler.removeCallbacks(updateTimerThread);  
					currentMiliSeconds = 0;   
				}

			}  
		};  
		 
		 
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) { 
		// Runs on the first focus change whether focus was gained or lost; the bars slide off
		// screen by their own measured heights.
		if(firstInit){
			footer.animate().translationY(footer.getHeight()).setDuration(200).start();
			header.animate().translationY(-header.getHeight()).setDuration(200).start();

			setTextForCurrentPage("1");
			
			firstInit = false;
		}

		super.onWindowFocusChanged(hasFocus);
	} 


	@Override
	public void onPause()  
	{  
		// Stops the hide timer while paused; onResume does not restart it, so the next touch does.
		customHandler.removeCallbacks(updateTimerThread);  
		currentMiliSeconds = 0; 
		super.onPause();

	}
	
	@Override
	public void onResume()  
	{
		IN_MAIN_ACTIVITY = true;
	  	super.onResume();  
	}
	
	@Override
	protected void onStop() {
		// Clears the flag so no start interstitial shows while the screen is hidden.
		IN_MAIN_ACTIVITY = false;
		super.onStop();
	}
	
	/**
	 * Load template dynamically
	 * 
	 */
	private void loadTemplate() {
		TemplateParser parser = new TemplateParser(this);
		
		// Parses only when the singleton is empty, so a recreated activity keeps the verticals it
		// already has.
		if(Template.getInstance().verticals.size() == 0){
			try {
				parser.loadTemplate();
				// After parsing, the last zone, image and vertical are still held by the parser;
				// they are attached here. A NativeVertical goes only into tmpVerticals, and any
				// other vertical goes into both lists.
				if(parser.currentVertical != null && parser.currentImage != null){
					if(parser.currentZone != null)
						parser.currentImage.zones.add(parser.currentZone);

					parser.currentVertical.images.add(parser.currentImage);
					if(!(parser.currentVertical instanceof NativeVertical))
						Template.getInstance().verticals.add(parser.currentVertical);
					
					Template.getInstance().tmpVerticals.add(parser.currentVertical);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Method for animate footer and header.
	 * 
	 */
	public void animateFooter(boolean open){
		// true slides the footer down and the header up by their heights and clears
		// FOOTER_VISIBLE; false shows the header and slides both back to 0. Below Ice Cream
		// Sandwich only the flag changes.
		if (open) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				footer.animate().translationY(footer.getHeight()).setDuration(200).start();
				header.animate().translationY(-header.getHeight()).setDuration(200).start();
			}

			FOOTER_VISIBLE = false;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				header.setVisibility(View.VISIBLE);
				footer.animate().translationY(0).setDuration(200).start();
				header.animate().translationY(0).setDuration(200).start();
				
			}

			FOOTER_VISIBLE = true;
		}
	}
	
	/**
	 * Set dimensions for current template
	 * 
	 * 
	 *  
	 */
	public void setDimensions(){
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		displayHeight = displaymetrics.heightPixels;
		displayWidth = displaymetrics.widthPixels;
		
		// Display 1080x1920 with template 800x1280 gives scaleX 1.35 and scaleY 1.5, so scale is
		// 1.35 and content is 1080x1728, centered.
		float scaleX = displayWidth / Template.getInstance().sizeX, scaleY = displayHeight / Template.getInstance().sizeY;
		
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		content = (FrameLayout) findViewById(R.id.content);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams((int)(Template.getInstance().sizeX * scale), (int)(Template.getInstance().sizeY * scale));
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.setLayoutParams(relParams);
		
		// 1080x1920 at 480 dpi gives about 2202.9 / 480, roughly 4.59.
		inches = Math.sqrt(displaymetrics.widthPixels * displaymetrics.widthPixels + displaymetrics.heightPixels * displaymetrics.heightPixels) / displaymetrics.densityDpi;
	}

	
	/**
	 * onClick handler
	 * 
	 *  
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shareImageView:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");

			// Builds a drawable name from the page: CURRENT_PAGE 2 gives "v3_i1"; getIdentifier
			// returns 0 when no such drawable exists, and the URI uses the numeric id.
			int identif = getResources().getIdentifier("v"+String.valueOf(FragmentsPagerFragment.CURRENT_PAGE+1) + "_i1", "drawable", getPackageName());
			
			Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + identif);
			share.putExtra(Intent.EXTRA_STREAM, path);
			startActivity(Intent.createChooser(share, getString(R.string.share_image)));
			
			// Leaving for the chooser, so no start interstitial may show.
			IN_MAIN_ACTIVITY = false;
			
			break;

		case R.id.listImageView:
			Intent i = new Intent(MainActivity.this, FavoritesActivity.class);
		    // Request code 1 is the one onActivityResult handles.
		    startActivityForResult(i, 1);
		    IN_MAIN_ACTIVITY = false;
		    
			break;
			
		case R.id.favoriteImageView:
			Vertical currVert = Template.getInstance().verticals.get(FragmentsPagerFragment.CURRENT_PAGE);
			// Favorites store indexes into tmpVerticals, which holds every parsed vertical
			// including native ones.
			int myIndex = Template.getInstance().tmpVerticals.indexOf(currVert);
			if(!Template.getInstance().favorites.contains(myIndex)){
				Template.getInstance().favorites.add(myIndex);
				((ImageView) findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_on);
				findViewById(R.id.favoriteImageView).invalidate();
			}
			else{
				// Looks up the position first, because remove with an int argument removes by
				// position, not by value.
				Template.getInstance().favorites.remove(Template.getInstance().favorites.indexOf(myIndex));
				((ImageView) findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
				findViewById(R.id.favoriteImageView).invalidate();
			}
			
			PreferencesManager.getInstance(getApplicationContext()).setStringValue("FavoritesKey",  convertToString(Template.getInstance().favorites));
			
			break;

		default:
			break;
		}
		
		// Every click, unhandled ids included, shows the bars and restarts the hide timer.
		customHandler.removeCallbacks(updateTimerThread);  
		animateFooter(false);
		currentMiliSeconds = 0;  
		customHandler.postDelayed(updateTimerThread, 0);
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
	                                 Intent data) {
	     if (requestCode == 1) {
	    	 // The header is shown at once and headerVisible set, so the next banner layout pass
	    	 // keeps it visible.
	    	 header.setVisibility(View.VISIBLE);
				header.animate().translationY(0).setDuration(0).start();
				headerVisible = true;
				
	         if(resultCode == RESULT_OK){ 
	             // result is a tmpVerticals index, defaulting to 1 when the extra is absent;
	             // indexOf gives -1 if that vertical is not in verticals.
	             int result = data.getIntExtra("result", 1); 
	             
	             
	             HORIZONTAL_LIST_CLICK = true;
	             
	             Vertical currV = Template.getInstance().tmpVerticals.get(result);
	             int newPosition = Template.getInstance().verticals.indexOf(currV);
	             
	             ((RecyclerViewPager) findViewById(R.id.list)).scrollToPosition(newPosition);
	             
	             	setTextForCurrentPage(String.valueOf(newPosition+1));
	             
	             	listView.requestFocus();
	             	
	             	// This branch only ever switches the icon off, never on.
	             	if(!Template.getInstance().favorites.contains(FragmentsPagerFragment.CURRENT_PAGE)){
	     				((ImageView) findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
	     				findViewById(R.id.favoriteImageView).invalidate();
	     			}
	         }
	         if (resultCode == RESULT_CANCELED) {     
	        	 if(!Template.getInstance().favorites.contains(FragmentsPagerFragment.CURRENT_PAGE)){
 					((ImageView) findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
 					findViewById(R.id.favoriteImageView).invalidate();
 				}
	         }
	     }
	 }

	@Override
	public void bannerAvaiableForActionID(String actionID) {
		
		// Always asks for the cms_banner id, whatever actionID was passed in.
		final ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

		if (banner != null) {
			banner.requestLayout();
			
			// Clears any earlier banner before adding the new one.
			adView.removeAllViews();
			adView.addView(banner);
			
			adView.requestLayout();
			 
			flagBanner = true;
			
			adView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {  
				
				@Override  
				public void onLayoutChange(View v, int left, int top, int right,  
						int bottom, int oldLeft, int oldTop, int oldRight,  
						int oldBottom) {  
					adHeight = adView.getHeight();

					// flagBanner limits the work below to the first layout change after each
					// banner arrives; then this banner's listener removes itself.
					if(flagBanner){
						// Keeps the banner only if it fits below the content: display 1920,
						// content 1728 and no button bar leave 192 px, so a 150 px banner stays
						// and a 250 px one is removed.
						if (adHeight <= displayHeight - content.getHeight() - getSoftButtonsbarHeight()){

							adView.removeAllViews();
							adView.addView(banner);
							
						} else {
							adView.removeAllViews();
							
						}
						
						// The header is hidden instantly unless the user just came back from
						// favorites.
						if (!headerVisible) {
		    				header.animate().translationY(-header.getHeight()).setDuration(0).start();
		    				header.setVisibility(View.GONE);
						} else {
							headerVisible = false;
			    			header.setVisibility(View.VISIBLE);
			    			header.animate().translationY(0).setDuration(0).start();
						}
						 
						content.requestLayout();
						

						
						flagBanner = false;
						adView.removeOnLayoutChangeListener(this);
					}
					
					
				}  
			});  

		}
	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {
		
		// adView stays null until init has run.
		if (adView != null)
			adView.setVisibility(View.GONE);
	}
	
	
	  /**
	   * Loads the font asset on every call and shows "page/total", e.g. "3/12".
	   */
	  public void setTextForCurrentPage(String page){
	    	((TextView)findViewById(R.id.currentPosition)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
	    	((TextView)findViewById(R.id.currentPosition)).setText(page+"/"+Template.getInstance().verticals.size());
	    }
	  
	  @SuppressLint("NewApi")
	  private int getSoftButtonsbarHeight() {
		    int diff = 0;
		    // getRealMetrics needs API 17, so older devices report 0.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		        DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        int usableHeight = metrics.heightPixels;
		        // real metrics include the soft buttons bar
		        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		        int realHeight = metrics.heightPixels;
		        if (realHeight > usableHeight)
		        	diff = realHeight - usableHeight;
		    } 
		    return diff;
		  }
	  
	  @Override  
	    public void startInterstitialAvaiableForActionID(String actionID){  
		  // A missing setting counts as "NO".
		  String isYesOrNo = Constants.getInstance().getValue("showStartInterstitialOnFirstLunch");
		  if(isYesOrNo == null)
			  isYesOrNo = "NO";
		 
	    	// Shows the fixed cms_app_start ad only while this screen is in front and the helper
	    	// approves.
	    	if(MainActivity.IN_MAIN_ACTIVITY)
	    		if(FireInterstitalOnStartHelper.getInstance().checkForFireStartInterstitial(getApplicationContext(), isYesOrNo))
	    			CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));  
	    	 
	    }  
	    
	    @Override
		public void onBackPressed() {
	    	
	    	// When the library's onBackPressed returns true, this only finishes if an exit was
	    	// already attempted. Otherwise it marks the exit and tries the exit interstitial,
	    	// finishing at once if none is shown; if one is shown, fullScreenADclosedForActionID
	    	// finishes when it closes.
	    	if(CMSMain.onBackPressed()){
	    		if(cmsShouldExit){
	    			finish();
	    		}
	    	}else{
	    		cmsShouldExit = true;
	    		if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit)))
		    		finish();
	    	}
	    }


	    @Override  
	    public void fullScreenADclosedForActionID(String actionID){
	    	// Only the exit ad closing after a back press ends the activity.
	    	if(actionID.equalsIgnoreCase(getString(R.string.cms_app_exit)) && cmsShouldExit)
	    		finish();
	    } 

	    @Override
	    public void stickeeAvaiableForActionID(String actionID) {
	    	// Passes the fixed cms_stickeez id to the base class instead of the received one;
	    	// exceptions from showing it are ignored.
	    	super.stickeeAvaiableForActionID(getString(R.string.cms_stickeez));
	    	try{
	    		CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
	    	}catch (Exception e) {}
	    	
	    }

	    @Override
	    public void stickeeViewAvaiableForActionID(String actionID) {
	    	super.stickeeViewAvaiableForActionID(actionID);
	    	try {
	    		RelativeLayout stickyR = (RelativeLayout)findViewById(R.id.stickyR);
	    		if(stickyR != null){
		    		ViewGroup sticky = CMSMain.stickyViewForActionID(this, getString(R.string.cms_stickeez));		    		
		    		 
		    		if(sticky != null){
		    			stickyR.removeAllViews();
			    		stickyR.addView(sticky);

			    		// Keeps stickyR's current size and puts it on the right at two thirds of
			    		// the display height, e.g. top margin 1280 on a 1920 display.
			    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickyR.getWidth(), stickyR.getHeight());
			    		params.topMargin = (int) (displayHeight * 2f / 3f);
			    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    		stickyR.setLayoutParams(params);
			    		
		    		}
	    		}
			} catch (Exception e) {}
	    }

	    
	    @Override
		public void nativeAvaiableForActionID(final String actionID) {
	    	
	    	ArrayList<CMSAd> nativeAds = CMSMain.getNativeAdsForActionID(this, getString(R.string.cms_native));	    	
	    	// Runs only while tmpVerticals is longer than verticals, so it merges once. With 10
	    	// regular and 2 native verticals, verticals grows from 10 to 12, both adapters are
	    	// refreshed and the seek bar maximum goes from 9 to 11.
	    	if(Template.getInstance().tmpVerticals.size() > Template.getInstance().verticals.size()){
	    		Template.getInstance().verticals.clear();
	    		Template.getInstance().verticals.addAll(Template.getInstance().tmpVerticals);
	    		
	    		Constants.getInstance().mynativeAds.clear();
	    		Constants.getInstance().mynativeAds.addAll(nativeAds);
	    		
	    		listView.getAdapter().notifyDataSetChanged();
	    		((RecyclerView) findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
	    		seekbar.setMax(Template.getInstance().verticals.size()-1);
	    		listView.invalidate();
	    		
	    	}
		}
}
