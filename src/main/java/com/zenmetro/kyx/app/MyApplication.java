/*
 * Sets up image loading and HTTP for the whole app process. onCreate builds five
 * DisplayImageOptions presets into static fields and then initialises the ImageLoader singleton.
 * The setImage overloads pick a preset and hand the request to that loader, so they rely on
 * onCreate having run first. useHttp sends requests through one lazily created AsyncHttpClient
 * that keeps cookies in a persistent store, posting when parameters are given and using GET
 * otherwise.
 */
package com.zenmetro.kyx.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class MyApplication extends Application{

	public static ImageLoader mImageLoader=null;
	public static DisplayImageOptions mMemmoryOptions=null;
	public static DisplayImageOptions mNoMemmoryOptions=null;
	public static DisplayImageOptions RoundedOptions=null;
	public static DisplayImageOptions NoRoundedOptions=null;
	public static DisplayImageOptions NoRoundedOptionsBendi=null;
	private static AsyncHttpClient mClient=null;
	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader=ImageLoader.getInstance();
		// Rounded corners of radius 10, cached in memory and on disk. Every preset shows
		// img_not_load while loading, for an empty URI and on failure, and decodes with RGB_565,
		// which uses two bytes per pixel instead of the four of ARGB_8888.
		mMemmoryOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_not_load)
		.showImageForEmptyUri(R.drawable.img_not_load)
		.showImageOnFail(R.drawable.img_not_load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Same look as mMemmoryOptions but cached nowhere, so each display fetches the image
		// again.
		mNoMemmoryOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_not_load)
		.showImageForEmptyUri(R.drawable.img_not_load)
		.showImageOnFail(R.drawable.img_not_load)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(10))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Radius 200 turns a square image of 400 by 400 pixels, or smaller, into a circle.
		RoundedOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_not_load)
		.showImageForEmptyUri(R.drawable.img_not_load)
		.showImageOnFail(R.drawable.img_not_load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// No displayer is set, so images are drawn as they are.
		NoRoundedOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_not_load)
		.showImageForEmptyUri(R.drawable.img_not_load)
		.showImageOnFail(R.drawable.img_not_load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Kept in memory but not written to disk.
		NoRoundedOptionsBendi=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_not_load)
		.showImageForEmptyUri(R.drawable.img_not_load)
		.showImageOnFail(R.drawable.img_not_load)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// ImageLoader must be configured before its first displayImage call.
		initImageLoader(getApplicationContext());
	}
	/**
	 * The memory cache is 30 * 1024 * 1024 = 31,457,280 bytes and the disk cache 52,428,800 bytes.
	 * Disk file names are MD5 hashes of the URI, and loader threads run at priority 3
	 * (NORM_PRIORITY 5 minus 2).
	 */
	public static void initImageLoader(Context context) {
		// Cached images are capped at 480x800. Loader threads run below normal priority, and only
		// one size per URI is kept in memory.
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800)
		.diskCacheExtraOptions(480, 800, null)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024) // 50 Mb
		.memoryCacheSize(30 * 1024 * 1024)
		.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * A null URL or view returns without loading. ismemory chooses between the cached and uncached
	 * radius-10 presets, and a null listener falls back to the overload that takes no listener.
	 */
	public static void setImage(String URL,ImageView mImage,boolean ismemory,ImageLoadingListener mListner){
		if(URL==null||mImage==null){
			return;
		}
		boolean isflag=true;
		if(mListner==null){
			isflag=false;
		}
		if(ismemory){
			if(isflag){
				mImageLoader.displayImage(URL, mImage, mMemmoryOptions,mListner);
			}else{
				mImageLoader.displayImage(URL, mImage, mMemmoryOptions);
			}
		}else{
			if(isflag){
				mImageLoader.displayImage(URL, mImage, mNoMemmoryOptions,mListner);
			}else{
				mImageLoader.displayImage(URL, mImage, mNoMemmoryOptions);
			}
		}
	}
	/**
	 * true gives the radius-200 preset; false gives the unrounded, disk-cached one.
	 */
	public static void setImage(String URL,ImageView mImage,boolean isRounded){
		if(URL==null||mImage==null){
			return;
		}
		if(isRounded){
			mImageLoader.displayImage(URL, mImage, RoundedOptions);
		}else{
			mImageLoader.displayImage(URL, mImage, NoRoundedOptions);
		}
	}
	/**
	 * Uses the memory-only unrounded preset.
	 */
	public static void setImage(String URL,ImageView mImage){
		if(URL==null||mImage==null){
			return;
		}
		mImageLoader.displayImage(URL, mImage, NoRoundedOptionsBendi);
	}
	/**
	 * The first caller's context backs the cookie store, and later calls reuse the same client and
	 * cookies.
	 */
	public static void useHttp(Context ctx,RequestParams params,String URL,HttpResponseHandler response) throws JSONException, UnsupportedEncodingException{
		if(mClient==null){
			mClient=new AsyncHttpClient();
			PersistentCookieStore myCookieStore=new PersistentCookieStore(ctx);
			mClient.setCookieStore(myCookieStore);
		}
		// Reapplied on every call.
		mClient.setTimeout(10000);
		// Any non-null params, even empty ones, make this a POST; null params make it a GET.
		if(params!=null){
			mClient.post(URL, params,response);
		}else{
			mClient.get(ctx,URL,response);
		}
		
	}
}
