/*
 * Shows the feedback dialog as a fragment tagged "fragment_rate". The subject goes to its
 * constructor, and the rating is set before it is shown.
 */
package com.evmetix.video.collage.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context,float rating,String subject) {
        FragmentManager fm = getFragManager(context);
        MaterialFeedback materialFeedback = new  MaterialFeedback(subject);
        materialFeedback.setRating(rating);
        materialFeedback.show(fm, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context) {
        // The cast requires an AppCompatActivity; any other Context throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        return activity.getSupportFragmentManager();
    }
}
