/*
 * The home screen sends the two media screens through OpenWithPermission. That method records the
 * target in nextScreen, then either opens it at once or asks for the permissions.
 * onRequestPermissionsResult opens the recorded screen once they are granted. If they were refused
 * and the request can no longer be shown, it offers the settings dialog instead. PermissionClass
 * is constructed with this activity first in onCreate, before any button can reach its static
 * methods.
 */
package com.evmetix.video.collage.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evmetix.video.collage.FrameSelectionActivity;
import com.evmetix.video.collage.MyCreationActivity;
import com.evmetix.video.collage.PermissionClass;
import com.evmetix.video.collage.PrivacyPolicyActivity;
import com.evmetix.video.collage.R;

/**
 * The home screen: new collage, My Creation and the privacy policy. The first two need the media
 * permissions, asked through PermissionClass.
 */
public class VideoCollegeMainActivity extends AppCompatActivity {

	/** Screen to open once the permissions are granted. */
	Class<?> nextScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new PermissionClass(this);

		findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenWithPermission(FrameSelectionActivity.class);
			}
		});
		findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenWithPermission(MyCreationActivity.class);
			}
		});
		findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VideoCollegeMainActivity.this, PrivacyPolicyActivity.class));
			}
		});
	}

	private void OpenWithPermission(Class<?> screen) {
		// Stored before asking, because the permission callback has no other way to know which
		// screen was wanted.
		nextScreen = screen;
		if (PermissionClass.HasPermission()) {
			startActivity(new Intent(this, screen));
		} else {
			PermissionClass.RequestPermissions();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is not checked, so any permission result leads to the last screen
		// recorded here.
		if (PermissionClass.HasPermission()) {
			startActivity(new Intent(this, nextScreen));
		} else if (!PermissionClass.checkRequestPermissionRationale()) {
			// Refused for good: only the system settings can grant it now.
			PermissionClass.openSettingDialog();
		}
	}
}
