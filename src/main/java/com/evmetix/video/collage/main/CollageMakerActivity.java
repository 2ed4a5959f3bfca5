/*
 * Builds a video collage: the chosen template from an asset JSON is laid out as frame slots, each
 * slot is filled by picking a gallery video and sending it to another screen, optional background
 * music is chosen and given a start offset, and an FFmpeg filter graph then composes the clips
 * into one .mkv file. Slot state lives in the shared Utils.collageData list, indexed in step with
 * three view lists, and the framePosition field carries the slot being edited through the chain of
 * activity results 10 and 11. Rendering runs in processVideo behind a processing dialog, which may
 * also fetch and show a grid of promoted apps, and the result then opens in VideoViewActivity.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.evmetix.video.collage.AudioListActivity;
import com.evmetix.video.collage.R;
import com.evmetix.video.collage.Utils;
import com.evmetix.video.collage.main.object.CollageData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.video.collegemaker.FFmpegcmd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one collage; it is its own seek bar listener so that the end of a drag on the audio
 * bar sets the music start offset used by the render.
 */
@SuppressLint("NewApi")
public class CollageMakerActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Path string of the chosen audio, taken from the picked Uri's text form; it is the
	 * MediaPlayer data source and the last FFmpeg input.
	 */
	static String audiopath;

	static String mediaUri = "";
	/**
	 * True only after a picked track has loaded into mPlayer; processVideo uses it to choose the
	 * command variant that maps the music track instead of the first clip's audio.
	 */
	static boolean isMusic = false;
	/**
	 * screenWidth is the display width in pixels and is the unit of every FFmpeg size and offset;
	 * drawScreenWidth is the preview size from dimension resources and sizes only the on-screen
	 * frame views.
	 */
	int screenWidth,drawScreenWidth;

	LinearLayout llContainer;
	/**
	 * Index of the slot being edited; it is static and set on add and clear clicks so it is still
	 * known when onActivityResult runs after the picker or ViewVideo returns.
	 */
	static int framePosition;

	/**
	 * Parallel lists in slot order: element i of each list belongs to the frame built with tag i
	 * and to Utils.collageData entry i.
	 */
	ArrayList<ImageView> ivFrame;
	ArrayList<ImageView> btnFrameAdd;
	ArrayList<ImageView> btnFrameClear;

	/**
	 * Parsed template asset; m_jArry holds its collageframes array, indexed by the template
	 * position from the intent.
	 */
	JSONObject obj;
	JSONArray m_jArry;
	AbsoluteLayout absolute;

	Button btnBack, btnDone, btnAddMusic, btnPlayMusic, btnClearMusic;

	RelativeLayout rlSelctedMusic;
	TextView tvEndAudio, tvStartAudio, tvAudioName;
	SeekBar seekAudio;

	/**
	 * Main-thread handler used to open the finished video one second after rendering.
	 */
	Handler handler = new Handler();
	/**
	 * Preview player for the chosen music; null while no music is set, released when replaced,
	 * cleared or when the activity is destroyed.
	 */
	MediaPlayer mPlayer = null;

	Context context;
	
	/******** CREATE DYNAMIC AD DATA ********/
	
	RelativeLayout staticlinkLayout;
	private Dialog dialog;
	/**
	 * Endpoint that getAdData posts to.
	 */
	String frontlink="http://promo.example/feed/dialogbox.php";
	/**
	 * Raw body of the ad response; stays null when no request has returned.
	 */
	String feedResponse;
	/**
	 * arrAdData collects every parsed ad entry; arraydata holds the four chosen for display and
	 * stays empty when fewer than four exist.
	 */
	ArrayList<linkclass.AdData> arrAdData = new ArrayList<linkclass.AdData>();
	ArrayList<linkclass.AdData> arraydata = new ArrayList<linkclass.AdData>();
	/**
	 * Holder field reused by GridViewAdapter.getView for the row currently being bound.
	 */
	RecordHolder RecordHolder;
	/**
	 * Indices already drawn into arraydata, used to reject repeats.
	 */
	ArrayList<Integer> random;
	/**
	 * Processing animation of the dialog, set in VideoCreationProcessDialog and read by
	 * getTotalDuration.
	 */
	AnimationDrawable frameAnimation;
	GridView gridView;
	/**
	 * Shared loader singleton, initialised in onCreate and used for the ad icons.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	/**
	 * On Create
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// drawLayout appends to the shared Utils.collageData, so leftovers from an earlier collage
		// are removed first; otherwise slot indices would not start at zero and would not match
		// the view lists.
		if(Utils.collageData != null && Utils.collageData.size()>0){
			Utils.collageData.removeAll(Utils.collageData);
		}
		// isMusic is static: a new collage starts without the music of one left before.
		isMusic = false;
		setContentView(R.layout.collegeview_layout);
	
		try {
			// Template index chosen by the caller, default 0; it selects both the JSON frame that
			// is drawn and the FFmpeg case used when Done is pressed.
			position = getIntent().getIntExtra("position", 0);
			Utils.position = position;
			context=this;
			// Views are bound first because drawLayout adds into llContainer and the listeners
			// refer to these buttons.
			FindByID();

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			// Preview square size: videoview_img_height minus the middle padding on both sides,
			// e.g. 600 - 2 * 10 = 580 pixels.
			drawScreenWidth = (int) getResources()
					.getDimension(R.dimen.videoview_img_height)
					- (int) getResources().getDimension(R.dimen.collage_middle_padding) * 2;

			// Frame views are placed by absolute x and y inside this layout, which also holds a
			// screenWidth square placeholder.
			absolute = new AbsoluteLayout(getApplicationContext());
			
			LinearLayout linearLayout = new LinearLayout(getApplicationContext());
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					screenWidth, screenWidth));
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setX(0);
			linearLayout.setY(0);
			absolute.addView(linearLayout);
			llContainer.addView(absolute);

			ivFrame = new ArrayList<>();
			btnFrameAdd = new ArrayList<>();
			btnFrameClear = new ArrayList<>();
			
			try {
				// A null from loadJSONFromAsset makes this constructor throw; the catch below then
				// leaves m_jArry null and drawLayout adds no frames.
				obj = new JSONObject(loadJSONFromAsset());

				m_jArry = obj.getJSONArray("collageframes");
			} catch (Exception e) {
				e.toString();
			}

			// Builds the frame views and fills Utils.collageData with one entry per slot, in slot
			// order.
			drawLayout(position);

			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
			// These options serve the ad icon grid; RGB_565 uses two bytes per pixel instead of
			// four.
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.exit_sample_loading)
					.showImageForEmptyUri(R.drawable.exit_sample_loading)
					.showImageOnFail(R.drawable.exit_sample_loading)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Find View By ID
	 */
	private void FindByID() {
		// Binds the layout views and attaches each button's click listener and this activity as
		// the seek bar listener.
		llContainer = (LinearLayout) findViewById(R.id.llContainer);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(onclickDone);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickBack);

		rlSelctedMusic = (RelativeLayout) findViewById(R.id.rlSelctedMusic);
		
		seekAudio = (SeekBar) findViewById(R.id.sbAudio);
		seekAudio.setOnSeekBarChangeListener(this);

		tvStartAudio = (TextView) findViewById(R.id.tvStartAudio);
		tvEndAudio = (TextView) findViewById(R.id.tvEndAudio);
		tvAudioName = (TextView) findViewById(R.id.tvAudioName);

		btnAddMusic = (Button) findViewById(R.id.btnAddAudio);
		btnAddMusic.setOnClickListener(onclickbtnAddMusic);

		btnPlayMusic = (Button) findViewById(R.id.btnPlayAudio);
		btnPlayMusic.setOnClickListener(onclickPlay);

		btnClearMusic = (Button) findViewById(R.id.btnClearAudio);
		btnClearMusic.setOnClickListener(onclickbtnClearMusic);
		
	}

	/**
	 * Create Image Frame Layout
	 * 
	 * @param aParent - Parent layout
	 * @param position - Frame position
	 * @return the inflated frame view
	 */
	private View createFrameLayout(LinearLayout aParent, int position) { //create all image view
		// Inflates one slot view without attaching it; the caller adds it to its own LinearLayout.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.frame_container_layout, aParent,
				false);

		ImageView btnAdd = (ImageView) v.findViewById(R.id.btnAdd);
		ImageView btnClear = (ImageView) v.findViewById(R.id.btnClear);
		ImageView ivThumb = (ImageView) v.findViewById(R.id.ivThumbImage);

		// The slot index is stored as a tag on all three views so click listeners can find the
		// slot from the view that was clicked.
		ivThumb.setTag(position);
		btnAdd.setTag(position);
		btnClear.setTag(position);

		// Appending keeps list index equal to the tag only because drawLayout calls this with
		// indices 0, 1, 2 and so on in order.
		ivFrame.add(ivThumb);
		btnFrameAdd.add(btnAdd);
		btnFrameClear.add(btnClear);

		btnAdd.setOnClickListener(onclickAdd);

		btnClear.setOnClickListener(onclickClear);
		return v;
	}

	/**
	 * On Back Pressed
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Music preview is paused and the keep-screen-on flag dropped before the activity is left.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onBackPressed();
	}

	/**
	 * On Add Image - Pick Video from Gallery
	 */
	View.OnClickListener onclickAdd = new View.OnClickListener() {
		@Override
		public void onClick(View aV) {
			// A playing preview is stopped and rewound to the chosen music start before leaving
			// for the gallery.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.seekTo(startMusicProgress);
			}
			// Tag set in createFrameLayout; kept in the static field so onActivityResult knows
			// which slot to fill.
			framePosition = Integer.parseInt(aV.getTag().toString());
			getVideofromGallery(framePosition);
		}
	};

	/**
	 * Pick a video from the gallery
	 * 
	 * @param aPosition - Position
	 */
	private void getVideofromGallery(int aPosition) {
		// Opens a video picker; request code 10 sends the answer to the first branch of
		// onActivityResult, and the slot is carried by framePosition.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("video/*");
		startActivityForResult(i, 10);
	}

	/**
	 * Resolve the file path of a video document uri
	 * 
	 * @param uri - Document URI
	 * @return file path
	 */
	public String getImagePathForKitKat(Uri uri) {
		// Two lookups: the document row's first column holds an id such as video:42, whose part
		// after the last colon (42) is matched against _id in the external video table to read its
		// DATA file path.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String documentId = cursor.getString(0);
		String videoId = documentId.substring(documentId.lastIndexOf(":") + 1);
		cursor.close();
		Cursor videoCursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ",
				new String[] { videoId }, null);
		videoCursor.moveToFirst();
		String path = videoCursor.getString(videoCursor
				.getColumnIndex(MediaStore.Video.Media.DATA));
		videoCursor.close();
		return path;
	}

	/**
	 * On Activity ForResult
	 * 
	 * @param aRequestCode - Request Code
	 * @param aResultCode - Result Code
	 * @param aIntent - Intent
	 */
	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent aIntent) {
		super.onActivityResult(aRequestCode, aResultCode, aIntent);
		// Request 10: a gallery video was picked, or the pick was cancelled, for slot
		// framePosition.
		if (aRequestCode == 10) {
			if (aResultCode == RESULT_OK) {
				// The picked Uri is turned into a file path through its DATA column, since FFmpeg
				// and the thumbnail call take paths.
				Uri selectedVideoUri = aIntent.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedVideoUri,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				String selectedVideoPath = cursor.getString(cursor
						.getColumnIndex(filePathColumn[0]));
				cursor.close();
				// The slot entry is replaced by a new one carrying the scale and x, y from
				// drawLayout plus the new path; nothing in this class sets its start time or
				// duration, which processVideo reads.
				CollageData cdata = new CollageData();
				cdata.setScaleRatio(Utils.collageData.get(framePosition)
						.getScaleRatio());
				cdata.setXPoint(Utils.collageData.get(framePosition)
						.getXPoint());
				cdata.setYPoint(Utils.collageData.get(framePosition)
						.getYPoint());
				cdata.setVideoUrl(selectedVideoPath);
				Utils.collageData.remove(framePosition);
				Utils.collageData.add(framePosition, cdata);
				// The clip goes to ViewVideo with its path and slot index; its answer arrives as
				// request 11, and the frmpos extra restores framePosition.
				Intent i = new Intent(this, ViewVideo.class);
				i.putExtra("videopath", selectedVideoPath);
				i.putExtra("frmpos", framePosition);
				startActivityForResult(i, 11);

			} else {
				// Cancelled pick: the slot returns to empty, with the same steps as onclickClear.
				btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
				btnFrameClear.get(framePosition).setVisibility(View.GONE);
				Utils.collageData.get(framePosition).setVideoUrl(null);
				ivFrame.get(framePosition).setImageBitmap(null);
				ivFrame.get(framePosition).setBackgroundColor(
						Color.parseColor("#66ffffff"));
			}

		} else if (aRequestCode == 12 && aResultCode == RESULT_OK) {

			// Request 12: a track chosen in AudioListActivity; the Uri text is used directly as
			// the player data source and as the FFmpeg audio input.
			mediaUri = aIntent.getData().toString();

			audiopath = mediaUri;

			isMusic = true;

			// Only one player exists at a time; the earlier one is released before a new one is
			// built.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(audiopath);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare() is synchronous, so the duration is known right after it for the end
				// label and the seek bar range, which makes seek bar units milliseconds.
				mPlayer.prepare();
				tvAudioName.setText(aIntent.getStringExtra("audioname"));
				tvEndAudio.setText(formatTimeUnit(mPlayer.getDuration()));
				seekAudio.setProgress(0);
				seekAudio.setMax(mPlayer.getDuration());
				btnAddMusic.setVisibility(View.GONE);
				rlSelctedMusic.setVisibility(View.VISIBLE);
				// When preview playback ends it rewinds to the chosen start, so the next play
				// begins there.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.seekTo(startMusicProgress);
						btnPlayMusic.setBackgroundResource(R.drawable.box11);
					}
				});

			} catch (IllegalArgumentException | IllegalStateException | SecurityException | IOException e) {
				e.printStackTrace();
				// Any load failure returns to the no-music state, so processVideo picks the
				// variant that uses the first clip's audio.
				btnAddMusic.setVisibility(View.VISIBLE);
				rlSelctedMusic.setVisibility(View.GONE);
				mediaUri = "";
				isMusic = false;
				mPlayer.release();
				mPlayer = null;
			}

		} else if (aRequestCode == 11) {
			// Request 11: ViewVideo finished for a slot.
			if (aResultCode == RESULT_OK) {
				framePosition = aIntent.getIntExtra("frmpos", 0);
				Utils.collageData.size();
				String path = Utils.collageData.get(framePosition)
						.getVideoUrl();
				// With a stored path the slot shows a mini video thumbnail and swaps the add
				// button for the clear button; onclickDone later checks these button states.
				if (path != null) {
					ivFrame.get(framePosition).setImageBitmap(
							ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
					btnFrameAdd.get(framePosition).setVisibility(View.GONE);
					btnFrameClear.get(framePosition).setVisibility(
							View.VISIBLE);
				}
			} else {
				// A non-OK result from ViewVideo empties the slot at framePosition, so a clip is
				// kept only on RESULT_OK.
				btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
				btnFrameClear.get(framePosition).setVisibility(View.GONE);
				Utils.collageData.get(framePosition).setVideoUrl(null);
				ivFrame.get(framePosition).setImageBitmap(null);
				ivFrame.get(framePosition).setBackgroundColor(
						Color.parseColor("#66ffffff"));
			}
		}

	}

	/**
	 * On Destroy
	 */
	@Override
	protected void onDestroy() {

		// Releases the preview player so its native resources are freed with the activity.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();

	}

	/**
	 * On Click back
	 */
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Delegates to onBackPressed so the pause and flag clearing apply to both ways back.
			onBackPressed();
		}
	};

	/**
	 * On Clear Image view
	 */
	View.OnClickListener onclickClear = new View.OnClickListener() {
		@Override
		public void onClick(View aV) {
			// Clearing a slot also stops and rewinds a playing preview, like adding one.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.seekTo(startMusicProgress);
			}
			framePosition = Integer.parseInt(aV.getTag().toString());
			ivFrame.get(framePosition).setImageBitmap(null);
			ivFrame.get(framePosition).setBackgroundColor(
					Color.parseColor("#66ffffff"));
			btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
			btnFrameClear.get(framePosition).setVisibility(View.GONE);
			// A null path marks the slot empty; the add button made visible above is what
			// onclickDone checks.
			Utils.collageData.get(framePosition).setVideoUrl(null);
		}
	};

	/**
	 * On Click Done
	 */
	View.OnClickListener onclickDone = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				// Done continues only when every slot's add button is hidden, so each slot shows a
				// clip; the first visible add button stops it with a toast.
				int length = Utils.collageData.size();
				int token = 0;
				// An empty slot list, as after a failed template load, also only shows the toast.
				if(length != 0)
				{
					for (int i = 0; i < length; i++) {
						if(btnFrameAdd.get(i).getVisibility() != View.GONE)
						{
							Toast.makeText(getApplicationContext(), "Please add Video first...",Toast.LENGTH_SHORT).show();
							return;
						}
						if (token >= length) {
							break;
						}
						if (Utils.collageData.get(i).getVideoUrl() == null) {
							token++;
						}
					}

					// Rendering runs off the UI thread; the dialog and output name are set up in
					// its onPreExecute.
					new processVideo().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please add Video first...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.toString();
			}

		}
	};

	/**
	 * Full path of the output file; set in onPreExecute and read by the FFmpeg command, the media
	 * scan and the runnable.
	 */
	String videoName = "";

	/**
	 * Create Video using FFMpeg Command
	 */
	@SuppressLint("NewApi")
	class processVideo extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Canvas size string, width X width in pixels, set in onPreExecute before doInBackground
		 * reads it.
		 */
		String screenbase;

		@Override
		protected Boolean doInBackground(Void... params) {
			// commontime is the shortest durationTime of all slots, e.g. 12, 8 and 15 give 8;
			// every input is cut to it and the output is limited to it so all tiles end together.
			int commontime = Utils.collageData.get(0).getDurationTime();
			for (int i = 0; i < Utils.collageData.size(); i++) {
				int dd = Utils.collageData.get(i).getDurationTime();
				if (dd < commontime) {
					commontime = dd;
				}
			}
			String[] cmd;
			FFmpegcmd mffcmd = new FFmpegcmd();

			// Each case matches a template index: cases 1 and 2 use two clips, 3 to 8 three and 9
			// to 11 four, and those collageData entries must exist or get() throws.
			switch (position) {
			case 1:
				if (isMusic) {
					// Clips are inputs in slot order, each seeked to its start time and cut to
					// commontime, then the music seeked to startMusicProgress in whole seconds
					// (12750 ms gives 12), here input 2, hence -map 2:a. The graph draws a blank
					// nullsrc canvas of screenbase, resets each clip's timestamps to zero, scales
					// it to its ScaleRatio and overlays tiles in turn; an overlay without x or y
					// sits at 0, so the first tile is top-left and the second moves by x only.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [upperleft];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ "[upperright];"
									+ " [base][upperleft] overlay=shortest=1 [tmp1];"
									+ " [tmp1][upperright] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint(),
							"-map", "2:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 111 ma aav u");
					// Without music the same graph is used but audio comes from input 0, the first
					// slot's clip; -c:a copy keeps it as is, and the output -ss 0 -t commontime
					// caps the length.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [upperleft];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ "[upperright];"
									+ " [base][upperleft] overlay=shortest=1 [tmp1];"
									+ " [tmp1][upperright] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				// ffmpeg is called here on the background thread; onPostExecute runs after it
				// returns.
				mffcmd.ffmpeg(cmd);
				break;

			case 2:
				if (isMusic) {
					// Same two inputs as case 1, but the second tile moves by y only, so the clips
					// are stacked; the music is still input 2.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ "[upperleft];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ "[upperright];"
									+ " [base][upperleft] overlay=shortest=1 [tmp1];"
									+ " [tmp1][upperright] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint(),
							"-map", "2:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					// Stacked two-clip layout with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ "[upperleft];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ "[upperright];"
									+ " [base][upperleft] overlay=shortest=1 [tmp1];"
									+ " [tmp1][upperright] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 3:
				if (isMusic) {
					// Three clips, so the music becomes input 3; the second and third tiles move
					// by y only, giving three rows.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [upper];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [bottom];"
									+ " [base][upper] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][bottom] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					// Three rows with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [upper];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [bottom];"
									+ " [base][upper] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][bottom] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 4:
				if (isMusic) {
					// Three tiles moved by x only, giving three columns; the music is input 3.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size="	+ screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 444 ma aav u");
					// Three columns with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 5:
				if (isMusic) {
					// The middle tile moves by x and the third by y alone, so the third keeps the
					// left edge at x 0; music is input 3.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 555 ma aav u");
					// Same placement as the music variant of case 5, with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 6:
				if (isMusic) {
					// The second tile moves by y only and the third by both x and y; music is
					// input 3.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ ":y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 666 ma aav u");
					// Same placement as the music variant of case 6, with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ ":y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 7:
				if (isMusic) {
					// The second tile moves by y only and the third by x only, so the third stays
					// on the top edge; music is input 3.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 777 ma aav u");
					// Same placement as the music variant of case 7, with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 8:
				if (isMusic) {
					// The second tile moves by x only and the third by both x and y; music is
					// input 3.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ ":y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "3:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 888 ma aav u");
					// Same placement as the music variant of case 8, with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [left];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [middle];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [right];"
									+ " [base][left] overlay=shortest=1 [tmp1];"
									+ " [tmp1][middle] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2]; [tmp2][right] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ ":y="
									+ Utils.collageData.get(2).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 9:
				if (isMusic) {
					// Four clips, so the music becomes input 4; tiles two to four move by y only,
					// giving four rows.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:y="
									+ Utils.collageData.get(3).getYPoint(),
							"-map", "4:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 111 ma aav u");
					// Four rows with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:y="
									+ Utils.collageData.get(1).getYPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:y="
									+ Utils.collageData.get(3).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 10:
				if (isMusic) {
					// Tiles two to four move by x only, giving four columns; music is input 4.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:x="
									+ Utils.collageData.get(3).getXPoint(),
							"-map", "4:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 999 ma aav u");
					// Four columns with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:x="
									+ Utils.collageData.get(2).getXPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:x="
									+ Utils.collageData.get(3).getXPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			case 11:
				if (isMusic) {
					// The second tile moves by x, the third by y and the fourth by both x and y;
					// music is input 4.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-ss",
							startMusicProgress / 1000 + "",
							"-i",
							audiopath,
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:x="
									+ Utils.collageData.get(3).getXPoint()
									+ ":y="
									+ Utils.collageData.get(3).getYPoint(),
							"-map", "4:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				} else {
					System.out.println("~~~~~~~~~~~~~~~~~~~~~~case 111111 ma aav u");
					// Same placement as the music variant of case 11, with the first clip's audio.
					cmd = new String[] {
							"ffmpeg",
							"-y",
							"-ss",
							Utils.collageData.get(0).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(0).getVideoUrl(),
							"-ss",
							Utils.collageData.get(1).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(1).getVideoUrl(),
							"-ss",
							Utils.collageData.get(2).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(2).getVideoUrl(),
							"-ss",
							Utils.collageData.get(3).getStartTime(),
							"-t",
							commontime + "",
							"-i",
							Utils.collageData.get(3).getVideoUrl(),
							"-filter_complex",
							"nullsrc=size=" + screenbase + " [base];"
									+ " [0:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(0).getScaleRatio()
									+ " [one];"
									+ " [1:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(1).getScaleRatio()
									+ " [two];"
									+ " [2:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(2).getScaleRatio()
									+ " [three];"
									+ " [3:v] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(3).getScaleRatio()
									+ " [four];"
									+ " [base][one] overlay=shortest=1 [tmp1];"
									+ " [tmp1][two] overlay=shortest=1:x="
									+ Utils.collageData.get(1).getXPoint()
									+ " [tmp2];"
									+ " [tmp2][three] overlay=shortest=1:y="
									+ Utils.collageData.get(2).getYPoint()
									+ " [tmp3];"
									+ " [tmp3][four] overlay=shortest=1:x="
									+ Utils.collageData.get(3).getXPoint()
									+ ":y="
									+ Utils.collageData.get(3).getYPoint(),
							"-map", "0:a", "-c:a", "copy", "-strict",
							"experimental", "-ss", "0", "-t", commontime + "",
							videoName };
				}
				mffcmd.ffmpeg(cmd);
				break;

			// Template indices outside 1 to 11, including the default 0, run no command;
			// onPostExecute still scans and opens the expected output path.
			default:
				break;
			}

			// The Boolean result is always null and onPostExecute does not read it.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The media scanner indexes the new file as Matroska video so gallery apps can list
			// it.
			MediaScannerConnection.scanFile(context,
					new String[] { videoName }, new String[] { "video/x-matroska" }, null);
			// The viewer opens one second later through runnable, which also dismisses the
			// processing dialog.
			handler.postDelayed(runnable, 1000);
			// Slot data is cleared so a later collage starts from an empty list.
			Utils.collageData.removeAll(Utils.collageData);
		}

		@Override
		protected void onPreExecute() {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The canvas is width by width, e.g. a 1080-pixel wide display gives 1080X1080,
			// matching the screenWidth-based points from drawLayout.
			screenbase = metrics.widthPixels + "X" + metrics.widthPixels;
			// The processing dialog is shown before rendering starts; runnable dismisses it
			// afterwards.
			VideoCreationProcessDialog();
			// Output folder under external storage named by app_folder_name; mkdir creates only
			// this last level.
			String Filepath = Environment.getExternalStorageDirectory()
					.getAbsoluteFile()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
			File fileObj = new File(Filepath);
			if (!fileObj.exists()) {
				fileObj.mkdir();
			}
			// The timestamp gives each render its own file name; the -y flag in the command
			// overwrites a file of the same name.
			videoName = Filepath + "/" + "COLLAGE_" + System.currentTimeMillis() + ".mkv";

		}
	}

	/**
	 * On complete the processing
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Hands the output path to VideoViewActivity and finishes this screen, whose slot data
			// has already been cleared.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Intent i = new Intent(CollageMakerActivity.this,
					VideoViewActivity.class);
			i.putExtra("videopath", videoName);
			startActivity(i);
			finish();
		}
	};

	ProgressDialog pd = null;
	/**
	 * Template index, set from the intent in onCreate and used by the processVideo switch.
	 */
	int position = 0;

	/**
	 * On Click - Play Audio
	 */
	View.OnClickListener onclickPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Toggles preview playback and swaps the button icon; it relies on mPlayer having been
			// loaded by an audio pick.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				btnPlayMusic.setBackgroundResource(R.drawable.play);
			} else {
				mPlayer.start();
				btnPlayMusic.setBackgroundResource(R.drawable.pause);
			}
		}
	};

	/**
	 * On Click - Add Music
	 */
	View.OnClickListener onclickbtnAddMusic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A playing preview is paused before AudioListActivity takes over.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			// Request 12; the chosen track's Uri and its audioname extra are handled in
			// onActivityResult.
			startActivityForResult(new Intent(CollageMakerActivity.this,
					AudioListActivity.class), 12);
		}
	};

	/**
	 * On Click Clear Audio button
	 */
	View.OnClickListener onclickbtnClearMusic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops the player and all music state, so Done falls back to the first clip's audio.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = null;
			mediaUri = "";
			audiopath = "";
			isMusic = false;
			btnAddMusic.setVisibility(View.VISIBLE);
			rlSelctedMusic.setVisibility(View.GONE);
		}
	};

	/**
	 * Seek bar progress changes are not tracked
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * On start Tracking Touch
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Dragging pauses the preview and shows the play icon; playback resumes only through the
		// play button.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		btnPlayMusic.setBackgroundResource(R.drawable.play);

	}

	/**
	 * Music start offset in milliseconds, the same unit as the seek bar; FFmpeg receives it
	 * divided by 1000.
	 */
	int startMusicProgress = 0;

	/**
	 * On Stop Tracking Touch - set start time
	 */
	@SuppressLint("NewApi")
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The end of a drag sets the offset, moves the preview there and shows it as mm:ss.
		startMusicProgress = seekBar.getProgress();
		mPlayer.seekTo(startMusicProgress);
		tvStartAudio.setText(formatTimeUnit(startMusicProgress));
	}

	/**
	 * Format Date/Time
	 * 
	 * @param millisec - Time
	 * @return time as mm:ss
	 * @throws ParseException
	 */
	@SuppressLint("NewApi")
	public static String formatTimeUnit(long millisec) throws ParseException { //convert milli sec -> min and second

		// Minutes plus leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so
		// 02:05; minutes are not wrapped at 60, so 3600000 ms gives 60:00.
		long minute = TimeUnit.MILLISECONDS.toMinutes(millisec);
		long second = TimeUnit.MILLISECONDS.toSeconds(millisec)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(millisec));

		String time = String.format("%02d:%02d", minute, second);

		return time;

	}

	/**
	 * Return Real Path from URI
	 * 
	 * @param contentUri - URI
	 * @return file path
	 */
	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri) { //get real path for audio from uri
		// Reads the DATA column of the first row through managedQuery, whose cursor the activity
		// manages.
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * On Resume Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Load JSON From Asset Folder
	 * 
	 * @return file content, or null on failure
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			// Reads collageframe.json in one read sized by available() and decodes it as UTF-8; an
			// IOException yields null.
			InputStream is = getAssets().open("collageframe.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	/**
	 * Create Collage Layout
	 * @param aPosition - Layout Position
	 */
	@SuppressLint("NewApi")
	private void drawLayout(int aPosition) {
		
		try {

			// The frame at the template index gives type, noofrc (the number of rows or columns)
			// and values, one object per row or column whose row key is its own slot count.
			JSONObject frame = m_jArry.getJSONObject(aPosition);
			
			String frameType = frame.getString("type");
			int nooframe = frame.getInt("noofrc");
			
			JSONArray ja_data = frame.getJSONArray("values");
			// tokenR is the running slot index given to createFrameLayout; left and down are
			// preview offsets, downX and downTemp the matching FFmpeg offsets in screenWidth
			// pixels.
			int tokenR = 0;
			int left = 0, down = 0;
			int downTemp = 0, downX = 0;
			// Type r lays out rows: the row height comes from the row count, and each row splits
			// the width among its own number of slots.
			if(frameType.equals("r")){
				// Both sizes are computed once from the initial count, before the loop changes
				// nooframe: e.g. 2 rows on a 1080 display give reqY 540, and a 580 preview gives a
				// view height of 580 / 2 - 3 = 287.
				int reqHeight = drawScreenWidth/nooframe - 3;
				int reqY = screenWidth/nooframe;
				// the bound grows with the index, so rows are read until the values array runs out
				for (int i = 0; i < nooframe; i++, nooframe++) {
					JSONObject jo_data = ja_data.getJSONObject(i);
					
					int rowperSide = jo_data.getInt("row");
					int reqWidth  = drawScreenWidth/rowperSide - 3;
					// Worked rows: row value 2 gives reqX 540, so its slots get scale 540X540 at
					// FFmpeg x 1 and 541, y 1; a next row with value 1 gives 1080X540 at x 1, y
					// 541.
					int reqX = screenWidth/rowperSide;
					
					for (int j = 0; j < rowperSide; j++) {
						LinearLayout ll = new LinearLayout(getApplicationContext());
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								reqWidth, reqHeight);
						ll.setLayoutParams(params);
						ll.addView(createFrameLayout(ll, tokenR));

						// Preview views start 1 pixel in and step by their size plus 5 pixels.
						ll.setX(left + 1);
						ll.setY(down + 1);
						absolute.addView(ll);

						CollageData data = new CollageData();
						// FFmpeg geometry uses screen pixels rather than the preview size, and the
						// +1 mirrors the preview's 1-pixel inset.
						data.setScaleRatio(reqX + "X" + reqY);
						data.setXPoint((downX + 1) + "");
						data.setYPoint((downTemp + 1) + "");
						Utils.collageData.add(data);
						
						tokenR++;
						left = left + reqWidth + 5;
						downX += reqX;
					}
					// End of a row: x offsets restart at the left edge and y moves down one row.
					left = 0;
					downX = 0;

					down = down + reqHeight + 5;
					downTemp += reqY; 
				}
			
			} else {
				// Other types lay out columns: the width comes from the column count and each
				// column splits the height into its own slot count; 2 columns with values 2 and 1
				// give 540X540 at x 1, y 1 and 541, then 540X1080 at x 541, y 1.
				int reqWidth = drawScreenWidth/nooframe - 3;
				int reqX = screenWidth/nooframe;
				for (int i = 0; i < nooframe; i++) {
					JSONObject jo_data = ja_data.getJSONObject(i);
					
					int rowperSide = jo_data.getInt("row");
					int reqHeight = drawScreenWidth/rowperSide  - 3;
					int reqY  = screenWidth/rowperSide;

					for (int j = 0; j < rowperSide; j++) {
						LinearLayout ll = new LinearLayout(getApplicationContext());
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								reqWidth, reqHeight);
						ll.setLayoutParams(params);
						ll.addView(createFrameLayout(ll, tokenR));
						
						ll.setX(left + 1);
						ll.setY(down + 1);
						absolute.addView(ll);

						CollageData data = new CollageData();
						data.setScaleRatio(reqX + "X" + reqY);
						data.setXPoint((downX + 1) + "");
						data.setYPoint((downTemp + 1) + "");
						Utils.collageData.add(data);

						tokenR++;
						down = down + reqHeight + 5;
						downTemp += reqY;
					}
					// End of a column: y offsets restart at the top and x moves right one column.
					down = 0;
					downTemp = 0;
					left = left + reqWidth + 5;
					downX += reqX;
				}
			}

		} catch (Exception e) {
			// Any JSON or index error stops drawing and keeps the slots built so far; for type r
			// this is how the loop ends, when getJSONObject runs past the last row.
			e.toString();
		}
	}

	/**
	 * Total duration of the processing animation
	 * 
	 * @return duration in milliseconds
	 */
	public int getTotalDuration() {
		// Sums the per-frame durations of the processing animation in milliseconds, e.g. 12 frames
		// of 80 ms give 960; frameAnimation must be set first, as VideoCreationProcessDialog does.
		int iDuration = 0;
		for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
			iDuration = iDuration + frameAnimation.getDuration(i);
		}
			return iDuration;
			}

	/**
	 * Create video progress dialog
	 */
	private void VideoCreationProcessDialog() {
		// The dialog cannot be cancelled, so back does not close it while rendering, and its
		// window is transparent so only the layout content shows.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_dialog_processing);
		dialog.setCancelable(false);
		dialog.show();
		
		// Container for the ad grid; showAd fills it once AdDataFetch finishes.
		staticlinkLayout=(RelativeLayout)dialog.findViewById(R.id.staticlink_lay);
		ImageView imgAnim = (ImageView) dialog.findViewById(R.id.progress_circular);

		// The animation is set as the image and started explicitly, since an AnimationDrawable
		// does not start on its own.
		imgAnim.setImageResource(R.anim.process_anim);
		frameAnimation = (AnimationDrawable)imgAnim.getDrawable();
		getTotalDuration();
		frameAnimation.start();
		
		// Ads are fetched only with a network; otherwise the dialog shows just the animation.
		if(isOnline()){
			new AdDataFetch().execute();
		}
	}
	/******************* Async Ad Data Fetch *************************/

	private class AdDataFetch extends AsyncTask<Void, Void, Void> {

		public AdDataFetch() {
			super();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The network request and parsing run here, off the UI thread; arrAdData then holds
			// every entry returned.
			getAdData();
			// With at least four entries, four distinct ones are picked at random, skipping draws
			// that repeat an index: with six entries, draws 3, 3, 0, 5, 1 keep 3, 0, 5 and 1.
			if (arrAdData.size() >= 4) {
				Random rand = new Random();
				arraydata = new ArrayList<linkclass.AdData>(4);
				random = new ArrayList<Integer>(4);
				int ii = 0;
				while (ii < 4) {
					int n = rand.nextInt(arrAdData.size());
					if (random.contains(n)) {
						if (random.contains(n)) {

						}
					} else {

						random.add(n);
						arraydata.add(arrAdData.get(n));
						ii = ii + 1;
					}

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the grid is added to the dialog here; an empty pick shows
			// nothing.
			if (arraydata.size() > 0) {
				showAd(arraydata);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	public boolean isOnline() {
		// True only when an active network exists and reports connected-or-connecting, available
		// and connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}


	/**
	 * Inflates the ad grid into the dialog's container and binds one cell per picked entry;
	 * tapping a cell asks before opening that app's store page.
	 */
	private void showAd(final ArrayList<linkclass.AdData> data) {
		if (data.size() > 0) {
			boolean show =  true;
			if (show) {
				staticlinkLayout.setVisibility(View.VISIBLE);
				LayoutInflater layoutInflaterNew = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View adViewLayout = layoutInflaterNew.inflate(R.layout.frontlink_layout, null);
				staticlinkLayout.addView(adViewLayout);
				gridView = (GridView) adViewLayout.findViewById(R.id.gridView1);
				GridViewAdapter adapter = new GridViewAdapter(context,
						R.layout.frontlink_listitem, data);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						gotoAppStore(data.get(position).getApp_name(), data.get(position).getPackage_name());
					}
				});
			}
		}

	}


	private void gotoAppStore(String app_name, final String package_name) {

		// Confirmation dialog titled with the app name; Yes opens the store app's details page for
		// the package and falls back to the web details page when no activity handles the store
		// scheme, while No only dismisses.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(app_name);
		alertDialogBuilder.setCancelable(false);
		// set dialog message
		alertDialogBuilder.setMessage("Are you sure you want to open " + app_name + " in Play Store?").setCancelable(false).setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	@SuppressLint("NewApi")
	private void getAdData(){
		// Posts this app's package name as the form field packagename, reads the body into
		// feedResponse and parses its data array into AdData entries.
		DefaultHttpClient RegisterClient;
		RegisterClient=new DefaultHttpClient();
		// StrictMode is relaxed for the current thread so network calls are allowed on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		HttpPost httppost = new HttpPost(frontlink);
		try {
			List<NameValuePair> nvps=new ArrayList<NameValuePair>(3);
			nvps.add(new BasicNameValuePair("packagename", context.getPackageName()));

			httppost.setEntity(new UrlEncodedFormEntity(nvps));

			try
			{
				// A network failure is caught and ignored; feedResponse then keeps its earlier
				// value, null on the first call, and the check below returns.
				HttpResponse response=RegisterClient.execute(httppost);
				feedResponse = EntityUtils.toString(response.getEntity());
			}
			catch(Exception exReg)
			{
				exReg.toString();
			}
			// no response received
			if (feedResponse == null) {
				return;
			}
			Log.i("Response : ", feedResponse);

			// Make JSON Object
			JSONObject js = new JSONObject(feedResponse);
			// Each element needs app_name, package_name and app_icon strings; a missing key throws
			// JSONException, which ends the loop with earlier entries kept.
			JSONArray datas = js.getJSONArray("data");

			for (int i = 0; i < datas.length(); i++) {

				JSONObject c = datas.getJSONObject(i);
				String app_name = c.getString("app_name");
				String package_name = c.getString("package_name");
				String app_icon = c.getString("app_icon");

				linkclass.AdData wt = new linkclass.AdData();
				wt.setApp_name(app_name);
				wt.setPackage_name(package_name);
				wt.setApp_icon(app_icon);
				// arrAdData is a field that is not cleared here, so repeated fetches append; the
				// static setter receives the whole list after each entry.
				arrAdData.add(wt);
				linkclass.AdData.setArrAdData(arrAdData);
			}

		}catch (JSONException | IOException e){

		}
	}


	/**
	 * ArrayAdapter over the picked entries that shows each app's icon, loaded by URL, and its
	 * name.
	 */
	private class GridViewAdapter extends ArrayAdapter<linkclass.AdData> {

		int layoutResourceId;

		ArrayList<linkclass.AdData> data = new ArrayList<linkclass.AdData>();
		Context context;

		public GridViewAdapter(Context mcontext, int layoutResourceId,
							   ArrayList<linkclass.AdData> con) {
			super(mcontext, layoutResourceId, con);
			this.layoutResourceId = layoutResourceId;
			this.context = mcontext;
			this.data = con;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given; a new row gets a holder stored in its tag so later
			// binds skip findViewById.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				RecordHolder = new RecordHolder();
				RecordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				RecordHolder.appName = (TextView) row.findViewById(R.id.appname);
				row.setTag(RecordHolder);
			}

			RecordHolder = (RecordHolder) row.getTag();
			linkclass.AdData wt= data.get(position);
			// The icon URL from app_icon is loaded asynchronously by the shared ImageLoader into
			// the row's image view.
			imageLoader.displayImage(wt.getApp_icon(), RecordHolder.appIcon);
			RecordHolder.appName.setText(wt.getApp_name());
			return row;
		}
	}

	/**
	 * Holds the icon and name views of one grid row.
	 */
	static class RecordHolder {
		ImageView appIcon;
		TextView appName;
	}

	
	
}
