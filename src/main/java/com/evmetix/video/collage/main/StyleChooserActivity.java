/*
 * Shows collage layout buttons spread across the pages of a ViewFlipper and starts
 * CollageMakerActivity with the chosen layout number. Horizontal flings, caught for the whole
 * window in dispatchTouchEvent, flip between pages with slide animations. Each flip updates two
 * page-indicator images through pageleft and pageright. onCreate must run first: it finds the
 * flipper and indicator views, decodes the indicator bitmaps, wires the buttons and builds the
 * gesture detector that the touch methods rely on. The flipper's top padding is chosen from the
 * screen width.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.ViewFlipper;

import com.evmetix.video.collage.R;

@SuppressLint("NewApi")
public class StyleChooserActivity extends Activity implements OnClickListener{

	/**
	 * Holds the pages of layout buttons; it is set in onCreate and used by the fling handler and
	 * margintop.
	 */
	private ViewFlipper flipper = null;
	/**
	 * Indicator bitmaps red and black are decoded once in onCreate and reused by pageleft and
	 * pageright.
	 */
	Bitmap red;
	/**
	 * Static, so it outlives the activity. It is set to 4 or 6 only when the Image4 or Image6
	 * button is pressed, and otherwise keeps its last value.
	 */
	public   static  int value=0;
	Button image2;Button image3;Button image4;Button image5;Button image6;

	Button image7;Button image8;Button image9;Button image10;Button image11;
	Button image12;
	Bitmap black;
	/**
	 * Page index shown before the last fling, passed to pageright or pageleft.
	 */
	int Rightpage;
	int leftpage;
	ImageView one;
	ImageView two;

	TableLayout first;
	TableLayout second;

	int firsttime;
	/**
	 * Layout numbers sent as the "position" extra: button ImageN sends pos[N-2], so Image2 sends 1
	 * and Image12 sends 11.
	 */
	int[] pos={1,2,3,4,5,6,7,8,9,10,11,12};

	private static final String TAG = "HorizontalSLidingGridImages";

	/**
	 * Fling thresholds in pixels and pixels per second. A fling counts only if it travels more
	 * than 120 horizontally, drifts no more than 250 vertically and moves faster than 200
	 * horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector = null;

	/**
	 * Turns horizontal flings into page changes; flings that are too short, too slow or too
	 * vertical are ignored.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// Example: a fling from x=400 to x=250 at 800 px/s with 40 px vertical drift moves
				// 150 > 120 to the left, so the next page slides in from the right.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					// The page index is read before showNext, so the indicator update knows which
					// page was shown before the flip.
					leftpage=  flipper.getDisplayedChild();
					flipper.setInAnimation(inFromRightAnimation());
					flipper.setOutAnimation(outToLeftAnimation());
					flipper.showNext();
					pageleft(leftpage);
				} 
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					Rightpage= flipper.getDisplayedChild();
					flipper.setInAnimation(inFromLeftAnimation());
					flipper.setOutAnimation(outToRightAnimation());
					flipper.showPrevious();
					pageright(Rightpage);
				}
			} catch (Exception e) {
				// Any exception while flipping is logged and that fling is dropped, so the
				// activity keeps running.
				Log.w(TAG, StyleChooserActivity.class.getSimpleName() + ": "
						+ "onFling(): unexpected exception, gesture ignored: ", e);
			}
			// Always false, so the detector never reports a fling as consumed; dispatchTouchEvent
			// passes the detector's result on.
			return false;
		}

	}

	/**
	 * Picks the flipper's top padding from the screen width in pixels; each later setPadding call
	 * overrides the earlier one. Traced through the chain: width 300 gets 30, 400 gets 100, 600
	 * gets 200, and 1080 falls to the last branch and gets 160.
	 */
	private void margintop(int width) {
		flipper.setPadding(0, 10, 0, 0);

		if(width<=240)
		{

			flipper.setPadding(0, 0, 0, 0);

		}
		else if(width>240&&width<=320)
		{

			flipper.setPadding(0, 30, 0, 0);
		}
		else

			if(width>320&&width<=480)
			{

				flipper.setPadding(0, 100, 0, 0);
			}
			else

				if(width>480&&width<=720)
				{

					if(width<720)
					{

						flipper.setPadding(0, 200, 0, 0);
					}
				}else
				{
					flipper.setPadding(0, 160, 0, 0);

				}
		
	}

	public void onClick(View v) {
		// Each button starts CollageMakerActivity with its layout number; there is no default
		// case, so clicks from any other view do nothing.
		switch (v.getId()) 
		{
		
		case R.id.Image2:
			Intent image_2=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_2.putExtra("position", pos[0]);
			startActivity(image_2);
			
			break;

		case R.id.Image3:
			Intent image_3=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_3.putExtra("position", pos[1]);
			startActivity(image_3);
			
			
			
			break;

		case R.id.Image4:
			Intent image_4=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_4.putExtra("position", pos[2]);
			startActivity(image_4);
			// Image4 and Image6 also record 4 or 6 in the static value after the activity is
			// started.
			StyleChooserActivity.value=4; 
			break;

		case R.id.Image5:
			Intent image_5=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_5.putExtra("position", pos[3]);
			startActivity(image_5);
			
			break;
		case R.id.Image6:
			Intent image_6=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_6.putExtra("position", pos[4]);
			startActivity(image_6);
			StyleChooserActivity.value=6;
			break;

		case R.id.Image7:
			Intent image_7=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_7.putExtra("position", pos[5]);
			startActivity(image_7);
			break;
		case R.id.Image8:


			Intent image_8=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_8.putExtra("position", pos[6]);
			startActivity(image_8);

			break;

		case R.id.Image9:

			Intent image_9=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_9.putExtra("position", pos[7]);
			startActivity(image_9);
			

			break;
		case R.id.Image10:

			Intent image_10=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_10.putExtra("position", pos[8]);
			startActivity(image_10);

			break;
		case R.id.Image11:
			Intent image_11=new Intent(getApplicationContext(),CollageMakerActivity.class);
			image_11.putExtra("position", pos[9]);
			startActivity(image_11);
			break;


		case R.id.Image12:

			Intent image_12=new Intent(getApplicationContext(),CollageMakerActivity.class);

			image_12.putExtra("position", pos[10]);
			startActivity(image_12);

			break;}



	}
	/**
	 * The new page enters from one parent width to the right and slides into place over 500 ms,
	 * speeding up as it goes.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f

				);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());

		return inFromRight;
	}
	/**
	 * The old page leaves to the left by one parent width, timed to match inFromRightAnimation.
	 */
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,-1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	/**
	 * Mirror of inFromRightAnimation for flings to the right: the new page enters from one parent
	 * width to the left.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f

				);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;

	}
	/**
	 * The old page leaves to the right by one parent width, paired with inFromLeftAnimation.
	 */
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.typeselector);

		// The width in pixels is what margintop uses to pick the padding; the height is read but
		// not kept.
		final Display display = getWindowManager().getDefaultDisplay();
		display.getHeight();
		int width = display.getWidth();

		flipper = (ViewFlipper)findViewById(R.id.flipper);

		// The flipper must be found before margintop runs, since margintop sets its padding.
		margintop(width);

		black = BitmapFactory.decodeResource(this.getResources(), R.drawable.slidepageball);
		red = BitmapFactory.decodeResource(this.getResources(), R.drawable.slidepageball);

		one = (ImageView) findViewById(R.id.firstimage);
		two = (ImageView) findViewById(R.id.secondimage);


		image2 = (Button)findViewById(R.id.Image2);
		image2.setOnClickListener(this);
		image3 = (Button)findViewById(R.id.Image3);
		image3.setOnClickListener(this);
		image4 = (Button)findViewById(R.id.Image4);
		image4.setOnClickListener(this);

		image5 = (Button)findViewById(R.id.Image5);
		image5.setOnClickListener(this);
		
		image6 = (Button)findViewById(R.id.Image6);
		image6.setOnClickListener(this);

		image7 = (Button)findViewById(R.id.Image7);
		image7.setOnClickListener(this);

		image8 = (Button)findViewById(R.id.Image8);

		image8.setOnClickListener(this);
		image9 = (Button)findViewById(R.id.Image9);

		image9.setOnClickListener(this);

		image10 = (Button)findViewById(R.id.Image10);

		image10.setOnClickListener(this);
		image11 = (Button)findViewById(R.id.Image11);
		image11.setOnClickListener(this);	
		image12 = (Button)findViewById(R.id.Image12);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		
		
		

		image12.setOnClickListener(this);
	}

	/**
	 * Lets the view hierarchy handle the event first so buttons still get clicks, then feeds the
	 * same event to the gesture detector and returns its result. This way a fling that starts over
	 * a button still flips the page. gestureDetector is created in onCreate before any touch can
	 * arrive.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {


		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	public boolean onTouchEvent(MotionEvent ev){

		// Touches that no child consumed also go to the detector.
		return gestureDetector.onTouchEvent(ev);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Updates the two indicator images after a fling to the next page, based on the index shown
	 * before the flip. Indexes other than 0 to 3 change nothing, and each branch clears the
	 * background before setting the bitmap.
	 */
	public void pageleft(int page){
		if(page==0){


			two.setBackgroundDrawable(null);
			two.setImageBitmap(red);
			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
		}
		if(page==1){


			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
		}
		else if(page==2){

			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
		}
		else if(page==3)
		{


			one.setBackgroundDrawable(null);
			one.setImageBitmap(red);
			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
		}



	}

	/**
	 * Counterpart of pageleft for flings to the previous page; page is the index shown before
	 * showPrevious.
	 */
	public void pageright(int page){
		if(page==0){


			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
		}
		if(page==1){


			one.setBackgroundDrawable(null);
			one.setImageBitmap(red);
			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
		}
		else if(page==2){


			two.setBackgroundDrawable(null);
			two.setImageBitmap(red);
			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
		}
		else if(page==3)
		{

			one.setBackgroundDrawable(null);
			one.setImageBitmap(black);
			two.setBackgroundDrawable(null);
			two.setImageBitmap(black);
		}



	}

}
