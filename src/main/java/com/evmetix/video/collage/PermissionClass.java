/*
 * Helper for the storage and media permissions of one Activity, which is kept in a static field
 * set by the constructor. Every static method uses that activity, so a PermissionClass must be
 * constructed before any of them is called. On API 33 (TIRAMISU) and above it works with
 * READ_MEDIA_VIDEO and READ_MEDIA_AUDIO; below that, with WRITE_ and READ_EXTERNAL_STORAGE.
 * permissions(), HasPermission and checkRequestPermissionRationale all branch on the same version
 * check. openSettingDialog shows a custom dialog that can open the app's system settings page,
 * where the user can grant permissions.
 */
package com.evmetix.video.collage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass
{
    /**
     * Static and overwritten by each new instance, so the most recently constructed activity is
     * the one all methods use.
     */
    public static Activity mActivity = null;
    public static String all_permissions[] = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static String all_permissions_33[] = {
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
    };

    /**
     * The grant result reaches mActivity's onRequestPermissionsResult tagged with this code.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    public PermissionClass(Activity mActivity)
    {
        PermissionClass.mActivity = mActivity;
    }

    public static String[] permissions()
    {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
        {
            return all_permissions_33;
        }
        else
        {
            return all_permissions;
        }
    }


    public static void RequestPermissions()
    {
        try
        {
            // Returns at once; the answer arrives later through the activity callback. Any
            // exception is printed and dropped.
            ActivityCompat.requestPermissions(mActivity,permissions(),REQUEST_CODE_STORAGE_PERMISSION);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only when both permissions for the running API level are granted; if either is missing
     * it returns false.
     */
    public static boolean HasPermission()
    {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
        {
            return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)== PackageManager.PERMISSION_GRANTED;

        }
        else
        {
            return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * True if either permission should show a rationale. Android returns false for both before the
     * first request and after the user chose not to be asked again.
     */
    public static boolean checkRequestPermissionRationale()
    {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU)
        {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_VIDEO) || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.READ_MEDIA_AUDIO);
        }
            else
        {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void openSettingDialog()
    {
        TextView dialog_conform_txt_header,dialog_conform_txt_message;
        Button dialog_conform_btn_yes, dialog_conform_btn_no;

        // Reuses the dialog_rate layout, and relabels its buttons and texts for the permission
        // case.
        final Dialog conform_dialog = new Dialog(mActivity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        //Set Button
        dialog_conform_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        dialog_conform_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        dialog_conform_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        dialog_conform_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header_txt = mActivity.getResources().getString(R.string.lbl_permission_denied);
        String message_txt = mActivity.getResources().getString(R.string.lbl_permission_denied_message);

        dialog_conform_txt_header.setText(header_txt);
        dialog_conform_txt_message.setText(message_txt);

        dialog_conform_btn_yes.setText("Settings");
        dialog_conform_btn_no.setText("Cancel");

        dialog_conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK is added because the settings screen is launched outside this app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A "package" URI holding this app's package name makes the settings intent
                    // open this app's details page.
                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }

                // The dialog is dismissed whether or not the settings screen could be opened.
                conform_dialog.dismiss();
            }
        });

        dialog_conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }
}
