package com.cylavel.personcenter;

/**
 * Shared static photo directory paths plus mutable slideshow settings that any class may read or
 * change.
 */
public class PicStatic {
    
     public static final String localPhotoDir = "/sdcard/synefen/localphoto/";
	
 	public static final String downloadPhotoPath = "/resource/photo/";
 	
 	public static final String icon = "/sdcard/synefen/icon/";
 	
 
	public static boolean autoPlay = true;
	
	public static long autoPlayInterval = 3000;
	
	public static long autoPlaySleep = 3000;
	
	/**
	 * Starts at 0 and is shared by every reader, so it holds the last value written anywhere.
	 */
	public static int lookpic_FileIndex = 0;

	public static String selectedStyle = "";

    public static boolean ShowRandom = false;
    
    public static String ShowPhotoPath = "";
    
    public static final int downloadPhotoTime = 3;
    
    public static String PhotoPath = "/sdcard/synefen/photo/";



}
