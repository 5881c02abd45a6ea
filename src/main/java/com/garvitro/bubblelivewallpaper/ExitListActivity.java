/*
 * Shows an exit screen that asks whether to quit and, when online, promotes up to two other apps
 * fetched as JSON lists from two fixed endpoints. onCreate builds the view with both promo slots
 * hidden, then starts the left fetch. Its background task fills array_exit_app_left and posts
 * message 0 to data_handler, which picks a random left entry on the main thread and only then
 * starts the right fetch, whose message 1 fills the right slot. Tapping a slot opens a confirm
 * dialog that launches the store listing. The exit button and the back key end the whole process,
 * while cancel returns to MainScreen.
 */
package com.garvitro.bubblelivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitListActivity extends Activity {
	//Typefaces
	Typeface font_type;
	String roboto_font_path;
	
	ImageView img_exit,img_cancel;
	RelativeLayout rel_img_exit,rel_img_cancel;
	TextView txt_header,txt_ads_header,txt_ads_footer;
	
	Context mContext;
	String TAG="ExitListActivity";
	
	//For static url
	public static String exit_app_right_url="http://exitapps.example/2016/exit_app_right.php";
	/**
	 * Each endpoint is expected to return a JSON object whose "data" array holds entries with
	 * app_name, package_name and app_icon keys.
	 */
	public static String exit_app_left_url="http://exitapps.example/2016/exit_app_left.php";
		
	RelativeLayout rel_exit_app_main,rel_exit_app_left,rel_exit_app_right;
	ImageView img_exit_app_left,img_exit_app_right;
	TextView txt_exit_app_left,txt_exit_app_right;
	
	ExitAppLeftClass exit_app_left_data;
	/**
	 * Filled on the left task's background thread and read by data_handler on the main thread
	 * after message 0. It is cleared at the start of every fetch.
	 */
	ArrayList<ExitAppLeftClass> array_exit_app_left = new ArrayList<ExitAppLeftClass>();
	/**
	 * Hold the entry chosen for the left slot. They stay null until message 0 picks one, and the
	 * slot stays hidden until then, so its click listener only runs once they are set.
	 */
	String static_left_app_name,static_left_app_pakage,static_left_app_icon_url;
	
	GetExitAppLeftTask get_exit_app_left_task;
	
	ExitAppRightClass exit_app_right_data;
	ArrayList<ExitAppRightClass> array_exit_app_right = new ArrayList<ExitAppRightClass>();
	/**
	 * Right-slot counterparts of the static_left_ fields, set only when message 1 picks an entry.
	 */
	String static_right_app_name,static_right_app_pakage,static_right_app_icon_url;
	
	GetExitAppRightTask get_exit_app_right_task;
	
	/**
	 * Own package name. Each task sets it in onPreExecute on the main thread, and doInBackground
	 * reads it to drop this app from the promoted lists.
	 */
	String app_pakage_name;
	
	DisplayImageOptions image_loader_options;
	protected ImageLoader image_loader = ImageLoader.getInstance();
	
	//For dialog
	Button btn_yes,btn_no;
	Dialog internet_dialog;
	String header,message;
	TextView txt_dialog_header,txt_dialog_message;
	
	Button btn_ad_yes,btn_ad_no;
	Dialog ad_conform_dialog;
	String ad_header,ad_message;
	TextView txt_ad_header,txt_ad_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setview calls setContentView, because the
		// platform rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setview();
	}
	private void setview(){
		try{
			
			setContentView(R.layout.activity_exit);
			mContext=this;
			// The loader is initialised here, before data_handler can call displayImage for either
			// promo icon.
			image_loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			
			roboto_font_path = "Roboto-Regular.ttf";
					
			rel_img_exit=(RelativeLayout)findViewById(R.id.app_exit_list_yes_layout);
			rel_img_cancel=(RelativeLayout)findViewById(R.id.app_exit_list_close_layout);
			txt_header=(TextView)findViewById(R.id.app_exit_txt_more_apps);
			
			img_exit = (ImageView) findViewById(R.id.app_img_exit);
			img_cancel = (ImageView) findViewById(R.id.app_exit_img_cancel);
			
			txt_header.setTypeface(font_type);
			txt_header.setText("Do you want to Exit?");
			
			setUpAppsLayout();
			
			// Without a connection neither fetch starts, so the container and both slots stay
			// hidden and only the OK notice appears.
			if(RPClass.isOnline(ExitListActivity.this))
			{
				get_exit_app_left_task = new GetExitAppLeftTask();
				get_exit_app_left_task.execute();
			}
			else{
				InternetCheckDialog();
			}
			
			rel_img_exit.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GoToHome();
				}
				});
				
			// Cancel starts MainScreen and finishes this screen with a slide transition, instead
			// of ending the process as the exit button does.
			rel_img_cancel.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent_main_activity =new Intent(ExitListActivity.this, MainScreen.class);
					startActivity(intent_main_activity);
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			
		}
		catch(Exception e){
		// Any failure while wiring the views is only printed, which can leave the screen partly
		// set up.
		e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the promo views, hides the container and both slots until data arrives, starts a
	 * pulsing icon animation and wires the click handlers.
	 */
	private void setUpAppsLayout()
	{
		rel_exit_app_main = (RelativeLayout) findViewById(R.id.app_exit_layout);
		txt_ads_header = (TextView) findViewById(R.id.app_exit_lbl_header);
		txt_ads_footer = (TextView) findViewById(R.id.app_exit_lbl_footer);
															
		rel_exit_app_left = (RelativeLayout) findViewById(R.id.app_exit_app_layout_1);
		img_exit_app_left = (ImageView) findViewById(R.id.app_exit_img_icon_1);
		txt_exit_app_left = (TextView) findViewById(R.id.app_exit_txt_app_name_1);
		
		rel_exit_app_right = (RelativeLayout) findViewById(R.id.app_exit_app_layout_2);
		img_exit_app_right = (ImageView) findViewById(R.id.app_exit_img_icon_2);
		txt_exit_app_right = (TextView) findViewById(R.id.app_exit_txt_app_name_2);
							
		txt_ads_header.setTypeface(font_type);
		txt_ads_footer.setTypeface(font_type);
		txt_exit_app_left.setTypeface(font_type);
		txt_exit_app_right.setTypeface(font_type);
		
		rel_exit_app_main.setVisibility(View.GONE);
		rel_exit_app_left.setVisibility(View.GONE);
		rel_exit_app_right.setVisibility(View.GONE);
		
		// Scales the icon between 100% and 90% around its centre. With REVERSE and INFINITE
		// repeats it shrinks for 600 ms, grows back for 600 ms, and keeps going.
		Animation anim_image_left = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		img_exit_app_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);
				
		Animation anim_image_right = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		img_exit_app_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);
				
		// This slot becomes visible only after data_handler has set the static_left_ fields, so
		// the trim() calls here run on values that are set.
		rel_exit_app_left.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) {
				GotoAppStoreDialog(static_left_app_name.trim(),static_left_app_pakage.trim());
			}
		});
		
		rel_exit_app_right.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				GotoAppStoreDialog(static_right_app_name.trim(),static_right_app_pakage.trim());
			}
		});
		
		// The footer opens PolicyActivityAd on top of this screen without finishing it.
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View v) {
									
				Intent intent_main_activity =new Intent(ExitListActivity.this, PolicyActivityAd.class);
				startActivity(intent_main_activity);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);						
			}
						
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler data_handler = new Handler(){
		@Override
		public void handleMessage(Message message) 
		{
			 int random_no;
			
			switch (message.what){
			
			case 0:
				// An empty list, which is what an unreachable or malformed left response leaves,
				// hides only the left slot. Message 1 can still make the container visible later.
				if(array_exit_app_left.size() > 0)
				{
					rel_exit_app_main.setVisibility(View.VISIBLE);
				
				// nextInt(size) yields 0 to size-1, so with three entries the index is 0, 1 or 2,
				// and each opening may show a different app.
				random_no = new Random().nextInt(array_exit_app_left.size());
				Log.e("Left Random No ::", String.valueOf(random_no));
				static_left_app_name = array_exit_app_left.get(random_no).app_name.trim();
		
				static_left_app_pakage = array_exit_app_left.get(random_no).app_pakage_name.trim();
				static_left_app_icon_url = array_exit_app_left.get(random_no).app_icon_url.trim();
			
				txt_exit_app_left.setText(static_left_app_name);
				// An entry with an empty icon URL keeps the slot hidden, even though its name text
				// was already set.
				if(static_left_app_icon_url.length() > 0)
				{
					rel_exit_app_left.setVisibility(View.VISIBLE);
					image_loader.displayImage(static_left_app_icon_url, img_exit_app_left, image_loader_options);
				}
				else
				{
					rel_exit_app_left.setVisibility(View.GONE);
				}
				
				}
				else
				{
					rel_exit_app_left.setVisibility(View.GONE);
				}
				
				// The right fetch is chained here instead of running beside the left one. It
				// therefore starts only after the left result has been handled, whatever that
				// result was, and only if the device is still online.
				if(RPClass.isOnline(ExitListActivity.this))
				{
					get_exit_app_right_task = new GetExitAppRightTask();
					get_exit_app_right_task.execute();
				}
				break;
				
			case 1:
				// Mirrors case 0 for the right slot, but it starts no further fetch.
				if(array_exit_app_right.size() > 0)
				{
					rel_exit_app_main.setVisibility(View.VISIBLE);
				
				random_no = new Random().nextInt(array_exit_app_right.size());
				Log.e("Right Random No ::", String.valueOf(random_no));
				static_right_app_name = array_exit_app_right.get(random_no).app_name.trim();
				
				static_right_app_pakage = array_exit_app_right.get(random_no).app_pakage_name.trim();
				static_right_app_icon_url = array_exit_app_right.get(random_no).app_icon_url.trim();
				
				txt_exit_app_right.setText(static_right_app_name);
				if(static_right_app_icon_url.length() > 0)
				{
					rel_exit_app_right.setVisibility(View.VISIBLE);
					image_loader.displayImage(static_right_app_icon_url, img_exit_app_right, image_loader_options);
				}
				else
				{
					rel_exit_app_right.setVisibility(View.GONE);
				}
				}
				else
				{
					rel_exit_app_right.setVisibility(View.GONE);
				}
				break;
				
			default:
				break;
			
			}
		}
	};
		
	/**
	 * Reuses the store-confirm layout as a one-button notice. The No button is hidden and OK only
	 * dismisses, leaving the exit screen usable without promo slots.
	 */
	public void InternetCheckDialog()
	{
		internet_dialog = new Dialog(ExitListActivity.this,R.style.TransparentBackground);
		internet_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		internet_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_yes=(Button)internet_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no=(Button)internet_dialog.findViewById(R.id.dialog_clear_btn_no);
		btn_no.setVisibility(View.GONE);
		txt_dialog_header=(TextView)internet_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_dialog_message=(TextView)internet_dialog.findViewById(R.id.dialog_clear_txt_message);

		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);
		btn_yes.setText("OK");

		txt_dialog_header.setTypeface(font_type);
		txt_dialog_message.setTypeface(font_type);

		header = "Internet issue";
		message = "Please check your internet connection!!!";
		txt_dialog_header.setText(header);
		txt_dialog_message.setText(message);

		btn_yes.setOnClickListener(new View.OnClickListener()
		{						
			@Override
			public void onClick(View v) {
				internet_dialog.dismiss();
			}
		});

		internet_dialog.show();
	}
	
	/**
	 * Builds a fresh dialog on every slot tap and stores it in ad_conform_dialog. pakageName is
	 * final so the click listener can capture it.
	 */
	public void GotoAppStoreDialog(String appName,final String pakageName)
	{
		ad_conform_dialog = new Dialog(ExitListActivity.this,R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes=(Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no=(Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header=(TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message=(TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);
		
		ad_header = appName;
		ad_message = "Are you sure you want to open "+ appName +" in Play Store?";
		
		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v)
			{
				try {
					// The market: URI needs an installed app that handles it. If none does,
					// startActivity throws ActivityNotFoundException and the same package id is
					// opened as a web page instead. The dialog is dismissed on either path.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ pakageName)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();
	}
	
	/**
	 * Fetches the left list off the main thread. It posts message 0 on every path, including
	 * success, a non-JSON reply, a missing data array or an exception, so data_handler always gets
	 * the chance to start the right fetch.
	 */
	public class GetExitAppLeftTask extends AsyncTask<String,Void,String>
	{
		protected void onPreExecute () 
	    {
			app_pakage_name = getApplicationContext().getPackageName().trim();
	    }
	    @Override
	    public String doInBackground(String... args) 
	    {
	    	try{
	    	    		
	    		// Cleared first so that a repeated run replaces the entries instead of appending
	    		// to them. The list is changed here on the background thread.
	    		array_exit_app_left.clear();
	    		JSONArray jarray = null;
	    		
	    		RestClient rc = new RestClient(exit_app_left_url);
				rc.execute(0);
				JSONObject object = null;
				try
				{
					// A reply that is not a JSON object is only logged, leaving object null so the
					// check below reports an empty list.
					object=new JSONObject(rc.getResponse());
				}
				catch(Exception ae)
				{
					Log.e("JSON",ae.toString());
				}
				
				if(object==null)
				{
					// Message 0 with the list empty hides the left slot and still starts the right
					// fetch.
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}
				
				jarray = object.optJSONArray("data");
				if(jarray == null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}
				
					for(int i = 0;i<jarray.length();i++)
					{
						String app_name,pakage_name,icon_url;
						// A non-object element yields null here, and the lookups below then throw.
						// That ends the loop in the catch, which still posts message 0 with the
						// entries gathered so far.
						JSONObject tempObj=jarray.optJSONObject(i);
						exit_app_left_data = new ExitAppLeftClass();
						
						// optString returns an empty string for a missing key. An entry without
						// app_icon is therefore kept, but its slot is later hidden.
						app_name = tempObj.optString("app_name");
						pakage_name = tempObj.optString("package_name");
						icon_url = tempObj.optString("app_icon");
						
						// Entries naming this app's own package are skipped. For example, if data
						// lists three apps including this package, two are kept.
						if(!app_pakage_name.equals(pakage_name))
						{
							exit_app_left_data.app_name = app_name;
							exit_app_left_data.app_pakage_name = pakage_name;
							exit_app_left_data.app_icon_url = icon_url;
											
							array_exit_app_left.add(exit_app_left_data);
						}
					}
				
				// Posted only after the loop, so data_handler reads a complete list.
				data_handler.sendMessage(data_handler.obtainMessage(0));
	    		}
	    		catch(Exception e)
	      		{
	      	       e.printStackTrace();
	      	       data_handler.sendMessage(data_handler.obtainMessage(0));
	      		}
	      		return null;
	    	}
	    @Override
	    protected void onPostExecute(String result) 
	    {
	 	}
	}
	
	/**
	 * Mirrors the left task for the right list but reports with message 1 only on success. A
	 * missing object or data array posts 99, which data_handler ignores, and an exception posts
	 * nothing, so in those cases the right slot stays hidden.
	 */
	public class GetExitAppRightTask extends AsyncTask<String,Void,String>
	{
		protected void onPreExecute () 
	    {
			app_pakage_name = getApplicationContext().getPackageName().trim();
	    }
	    @Override
	    public String doInBackground(String... args) 
	    {
	    	try{
	    	    		
	    		// The right list is cleared at the start of each run so that results replace
	    		// earlier entries instead of adding to them.
	    		array_exit_app_right.clear();
	    		JSONArray jarray = null;
	    		
	    		RestClient rc = new RestClient(exit_app_right_url);
				rc.execute(0);
				JSONObject object = null;
				try
				{
					object=new JSONObject(rc.getResponse());
				}
				catch(Exception ae)
				{
					Log.e("JSON",ae.toString());
				}
				
				if(object==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				jarray = object.optJSONArray("data");
				if(jarray == null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
					for(int i = 0;i<jarray.length();i++)
					{
						String app_name,pakage_name,icon_url;
						JSONObject tempObj=jarray.optJSONObject(i);
						exit_app_right_data = new ExitAppRightClass();
						
						app_name = tempObj.optString("app_name");
						pakage_name = tempObj.optString("package_name");
						icon_url = tempObj.optString("app_icon");
				
						// Drops the app's own package, exactly as the left task does.
						if(!app_pakage_name.equals(pakage_name))
						{
							exit_app_right_data.app_name = app_name;
							exit_app_right_data.app_pakage_name = pakage_name;
							exit_app_right_data.app_icon_url = icon_url;
							
							array_exit_app_right.add(exit_app_right_data);
						}
					}
				
				data_handler.sendMessage(data_handler.obtainMessage(1));
	    		}
	    		catch(Exception e)
	      		{
	      	       e.printStackTrace();
	      		}
	      		return null;
	    	}
	    @Override
	    protected void onPostExecute(String result) 
	    {
	 	}
	}
	
	/**
	 * The superclass call finishes the activity, and GoToHome then ends the process, as the exit
	 * button does.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		GoToHome();
	}
	
	/**
	 * Moves the task to the background, finishes this activity and then kills the app's own
	 * process, followed by System.exit(0). The whole app stops, not just this screen.
	 */
	protected void GoToHome() {
		
		moveTaskToBack(true);
	    finish();
	    android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
