/*
 * Holds static state shared across activities: the collage frame list and an index.
 */
package com.evmetix.video.collage;

import com.evmetix.video.collage.main.object.CollageData;

import java.util.ArrayList;

public class Utils {

	public static ArrayList<CollageData> collageData = new ArrayList<CollageData>();
	
	public static int position = 0;
	

}
