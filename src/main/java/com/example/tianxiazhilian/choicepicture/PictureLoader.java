/*
 * Wraps Universal Image Loader behind a lazily created shared instance whose constructor
 * configures the library from the application context. The display methods turn local paths into
 * file URIs and relative remote paths into full server URLs. They then load the image with one
 * placeholder used while loading, for empty input and on failure. Two static helpers work without
 * the library: a blocking HTTP download into a Bitmap, and JPEG recompression aiming to bring an
 * image near 100 KB.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.helper.Densityer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PictureLoader {

	private static PictureLoader instance;

	/**
	 * Creating the instance configures the image loader, so Application.getInstance() must already
	 * return a usable context on the first call.
	 */
	public static PictureLoader getInstance() {
		if (instance == null)
			instance = new PictureLoader();
		return instance;
	}

	public PictureLoader() {
		initImageLoader(Application.getInstance());
	}

	private void initImageLoader( Context context) {
		File cacheDir = new File(FileUtils.getCacheSubDirectory("imgs"));
		// In-memory decoded images are bounded by the screen size and five threads load images.
		// LIFO order serves the latest requests first, such as rows just scrolled into view.
		// Downloads use 5 s connect and 30 s read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(Densityer.screenWidthPx,
						Densityer.screenHeightPx)
				.threadPoolSize(5)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(5242880))
				.memoryCacheSize(10 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 5000, 30000))
				.writeDebugLogs().build();

		// Initialize the image loader with this configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * A new options object is built on each call; resetViewBeforeLoading clears a recycled view's
	 * old image before the placeholder shows.
	 */
	private DisplayImageOptions buildDisplayOptions(boolean cacheOnDisk, int resId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));

		return builder.build();
	}

	public void display(ImageView imageView, String url, int resId) {
		display(null, null, imageView, url, resId);
	}

	/**
	 * 显示本地图片，路径前补全 file://，可带完成与进度回调
	 * 
	 * @param l
	 * @param iv
	 * @param url
	 */
	public void display(com.nostra13.universalimageloader.core.listener.ImageLoadingListener l, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener, ImageView iv, String url,
			int resId) {
		// When StringUtils.isNotEmpty rejects the url, nothing is loaded and the ImageView is left
		// as it was. The listener gets a failure with no reason, and the progress listener gets -1
		// for both sizes.
		if (!StringUtils.isNotEmpty(url)) {
			if (l != null) {
				l.onLoadingFailed(url, iv, null);
			}
			if (progressListener != null)
				progressListener.onProgressUpdate(url, iv, -1, -1);
		} else {
			if (!url.startsWith("file://"))
				url = "file://" + url;
			ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(true, resId), l,
					progressListener);
		}
	}

	public void displayRemote(ImageView imageView, String url, int resId) {
		displayRemote(null, null, imageView, url, resId);
	}

	/**
	 * 显示网络图片，相对路径补全为图片服务器地址，可带完成与进度回调
	 * 
	 * @param l
	 * @param iv
	 * @param url
	 */
	public void displayRemote(com.nostra13.universalimageloader.core.listener.ImageLoadingListener l, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener,
			ImageView iv, String url, int resId) {
		if (!StringUtils.isNotEmpty(url)) {
			if (l != null) {
				l.onLoadingFailed(url, iv, null);
			}
			if (progressListener != null)
				progressListener.onProgressUpdate(url, iv, -1, -1);
		} else {
			// A relative path such as a/b.jpg is appended to the fixed image server base; http and
			// https URLs pass through unchanged.
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://img.example/" + url;
			ImageLoader.getInstance().displayImage(url, iv, buildDisplayOptions(true, resId), l,
					progressListener);
		}
	}
	
	/**
	 * Blocks on the network, so it cannot run on Android's main thread. It returns null for a
	 * malformed URL, an IO failure, or data BitmapFactory cannot decode.
	 */
	public static Bitmap downloadBitmap(String url) {
		  URL myFileUrl = null;
		  try {
			  myFileUrl = new URL(url);
		  } catch (MalformedURLException e1) {
			  e1.printStackTrace();
		  }
		  if (myFileUrl == null) {
			  return null;
		  }
		  Bitmap bitmap = null;
		  try {
			  HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			  conn.setDoInput(true);
			  conn.connect();
			  InputStream is = conn.getInputStream();
			  bitmap = BitmapFactory.decodeStream(is);
			  is.close();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  return bitmap;
	}
	
	public static Bitmap compressBitmap(Bitmap image) {  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//先按质量50压缩，把压缩后的数据存放到baos中  
	     int options = 100;  
	     // The test uses whole kilobytes, so 103,423 bytes (100 after division) ends the loop
	     // while 103,424 bytes does not. Each retry recompresses the original bitmap, starting at
	     // quality 100 and falling by 10 down to 0, after which the loop stops whatever the size.
	     while ( baos.toByteArray().length / 1024>100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
	    	baos.reset();//重置baos即清空baos  
	        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
	       options -= 10;//每次都减少10  
	    }  
	     ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	     return BitmapFactory.decodeStream(isBm, null, null);
	}
}
