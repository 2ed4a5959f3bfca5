/*
 * Binds rows of a media-store video cursor to list items. Each item shows a thumbnail, the display
 * name, two delete controls and a tap-to-play action. For each row, bindView first looks up a
 * stored thumbnail in the thumbnails table and hands it to the image loader, then builds a
 * thumbnail directly from the video file. Each row view and delete control is tagged with its
 * cursor position, because the adapter moves the one shared cursor as it binds. Each click handler
 * therefore moves the cursor back to its tag before reading the row's path.
 */
package com.evmetix.video.collage.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.video.collage.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	/**
	 * Context given at construction; it is used for the content resolver, dialogs, toasts, media
	 * scans and starting the player activity.
	 */
	Context ctx;
	/**
	 * Image loader supplied by the caller; it is used only for stored thumbnails found in the
	 * thumbnails table.
	 */
	ImageLoader imageLoader;

	public MyVideoCursorAdapter(Context context, int layout, Cursor c,ImageLoader imageLoader) {
		super(context, layout, c);
		this.ctx = context;
		this.imageLoader=imageLoader;
	}

	/**
	 * Method to get string data from cursor
	 * 
	 * @param cursor
	 *            the cursor to get the information from
	 * @param columnName
	 *            the name of the cursor column to get the information of
	 * @return the string value of the column
	 */
	private String getString(Cursor cursor, String columnName) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
		// instead of returning -1.
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}

	public void alertMessage(View arg0) {
	}

	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, final Cursor cursor) {

		final ImageView imageView=(ImageView) view.findViewById(R.id.ivVideoThumb);
		ContentResolver crThumb = ctx.getContentResolver();
		String[] thumbColumns = new String[]{
				Thumbnails.VIDEO_ID,
				Thumbnails._ID, 
				Thumbnails.KIND,
				Thumbnails.DATA};
		// Selection matching thumbnail rows whose VIDEO_ID equals the current video's _ID, passed
		// as a bound argument.
		String thumbWhere = Thumbnails.VIDEO_ID + " = ?";
		String videoId = String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
		String[] thumbArgs = new String[]{videoId};
		Cursor thumbCursor = crThumb.query(Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, thumbWhere, thumbArgs, null);
		// With no stored thumbnail the loader is skipped, and the image comes only from the
		// thumbnail built at the end of bindView.
		if(thumbCursor.getCount()>0){

			thumbCursor.moveToFirst();
			String thumbPath=thumbCursor.getString(thumbCursor.getColumnIndex(Thumbnails.DATA));
			thumbPath="file://"+thumbPath;
			Uri uri=Uri.parse(thumbPath);
			// Transparent stub and empty-URI images stop a recycled row from showing an old
			// picture. Results are cached in memory and on disk and decoded at a power-of-two
			// sample size after a 100 ms delay.
			imageLoader.displayImage(uri.toString(), imageView, new DisplayImageOptions.Builder() 

					.showStubImage(R.color.trans)
					.showImageForEmptyUri(R.color.trans)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.delayBeforeLoading(100)

					.displayer(new SimpleBitmapDisplayer()) 
					.build(), new ImageLoadingListener() { 

						public void onLoadingStarted(String arg0, View arg1) {
						}

						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						public void onLoadingComplete(String arg0, View arg1,
								Bitmap bitmap) {
							// The listener sets the loaded bitmap itself when it is not null; the
							// other callbacks do nothing.
							if(bitmap!=null)
								imageView.setImageBitmap(bitmap);

						}

						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}
		thumbCursor.close();

		final TextView txttitle = ((TextView) view
				.findViewById(R.id.tvVideoTitle));
		txttitle.setText(getString(cursor, MediaColumns.DISPLAY_NAME)); 
		// Positions are stored as tags and read back as strings, then parsed, in the click
		// handlers below.
		view.setTag(cursor.getPosition());
		LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
		llDelete.setTag(cursor.getPosition());
		// The first delete control asks for confirmation, then deletes and rescans only when the
		// file still exists.
		llDelete.setOnClickListener(new OnClickListener() {

			public void onClick(final View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// only the positive button deletes
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;

						// Move the shared cursor back to this row, since binding other rows will
						// have moved it since this listener was set.
						cursor.moveToPosition(Integer.parseInt(v.getTag().toString()));
						File from = new File(getString(cursor, MediaColumns.DATA));

						if (from.exists()) {
							from.delete();

							// Scanning the removed path lets the media store update its entry for
							// the file.
							MediaScannerConnection.scanFile(ctx, new String[] {from.getAbsolutePath() }, new String[] { "video/*" }, null);

						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("Are you sure?").setPositiveButton("Yes",dialogClickListener).setNegativeButton("No", dialogClickListener).show();

			}
		});

		Button btndlt = (Button) view.findViewById(R.id.btnDelete);
		btndlt.setTag(cursor.getPosition());
		// The second delete control also confirms first, then deletes, rescans and shows a success
		// toast when the delete succeeded.
		btndlt.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// only the positive button deletes
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;

						cursor.moveToPosition(Integer.parseInt(v.getTag().toString()));

						File from = new File(getString(cursor, MediaColumns.DATA));
						if(!from.exists())
							cursor.moveToPosition(Integer.parseInt(v.getTag().toString()));

						boolean deleted = from.delete();
						MediaScannerConnection.scanFile(ctx, new String[] {from.getAbsolutePath() }, new String[] { "video/*" }, null);
						if (deleted)
							Toast.makeText(ctx, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();

					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("Are you sure?").setPositiveButton("Yes",
						dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			}
		});


		// Tapping the row opens VideoViewActivity with the row's file path under "videopath" and
		// "fromList" set to true.
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				cursor.moveToPosition(Integer.parseInt(v.getTag().toString()));
				String path = getString(cursor, MediaColumns.DATA);
				Intent in=new Intent(ctx, VideoViewActivity.class);
				in.putExtra("videopath", path);
				in.putExtra("fromList", true);
				ctx.startActivity(in);

			}
		});

		// This thumbnail is built synchronously from the video file on every bind and set at once
		// when not null; a stored thumbnail delivered later by the loader may replace it.
		Bitmap bMap = ThumbnailUtils.createVideoThumbnail(getString(cursor, MediaColumns.DATA), MediaStore.Video.Thumbnails.MINI_KIND);
		if(bMap!=null)
		{
			imageView.setImageBitmap(bMap);
		}
	}

}
