/*
 * Second-tier bitmap store keyed by the same strings as ImageLruCache. It holds values through
 * soft references, so the garbage collector may reclaim them under memory pressure.
 */
package com.mm.merchantsmatter.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageSoftReference {

	

	
	
	private static Map<String, SoftReference<Bitmap>> mMap = 
			new HashMap<String, SoftReference<Bitmap>>();
	
	
	
	public static void putSoftReference(String key, Bitmap value){
		
		mMap.put(key, new SoftReference<Bitmap>(value));
		
		
	}
	
	public static Bitmap getSoftReference(String key){
		SoftReference<Bitmap> sr = mMap.get(key);
		if (sr == null) {
			return null;
		}
		return sr.get();
	}
	
	
	
	
	
	
	
}
