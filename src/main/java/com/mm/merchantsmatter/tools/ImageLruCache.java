/*
 * Caches bitmaps in a single, lazily created LRU sized in bytes. Bitmaps the LRU evicts move to
 * ImageSoftReference's soft-reference map, and lookups that miss the LRU fall back to that map.
 */
package com.mm.merchantsmatter.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageLruCache {

	private static ImageLruCache mCache;
	
	private ImageLruCache(){

		
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is half the heap limit in bytes, matching the byte count from sizeOf; for
		// example, a 256 MB maximum gives a 128 MB cache.
		int mCacheSize = maxMemory / 2;
		
		mLru = new LruCache<String, Bitmap>(mCacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				 // Only evictions, including those made by evictAll, are demoted; replacing a key
				 // through put is not.
				 if (evicted) { 
					 ImageSoftReference.putSoftReference(key, oldValue);
				 }
			
			}
		};
		
		
		
		
		
	}
	
	
	
	private LruCache<String, Bitmap> mLru ;
	
	
	public static ImageLruCache getInstance(){
		
		if (mCache == null) {
			mCache = new ImageLruCache();
		}
		return mCache;
	}
	
	
	public void putLruCache(String key, Bitmap value){
		mLru.put(key, value);
	}
	
	
	public Bitmap getLruCache(String key){
		Bitmap bitmap = mLru.get(key);
		if (bitmap == null) {
			bitmap = ImageSoftReference.getSoftReference(key); 
		}
		return bitmap;
	}
	
	
	public void clearLru(){
		mLru.evictAll();
	}
	
	
	
	
	
}
