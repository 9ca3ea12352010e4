/*
 * Copies the bundled regions raw resource, on a background thread, to the path given as the first
 * parameter. It then passes the result code to RegionDbManager.openOrCreateRegionDb on the main
 * thread, which opens the region database or marks it not ready. A file that already exists is
 * reused without copying.
 */
package com.example.tianxiazhilian.location;

import android.content.Context;
import android.os.AsyncTask;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RegionFileCopyTask extends AsyncTask<String, Integer, Integer>{
	private Context context;
	public RegionFileCopyTask(Context context){
		this.context = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return copyRawRegions(params);
	}

	// 返回 0 表示文件已就绪，-1 表示复制失败
	protected Integer copyRawRegions(String... params) {
		AppLogger.log(this, "doInBackground", params[0]);
		String regionsPath = params[0];
		File regionsFile = new File(regionsPath);
		
		// Existence alone counts as ready; the file's size and contents are not checked.
		if (regionsFile.exists()) {
		    return 0;
		}
		byte[] temp = new byte[1024];
		OutputStream out = null;
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(R.raw.regions);
			out = new FileOutputStream(regionsPath);	
			BufferedInputStream bis = new BufferedInputStream(in);
			int cnt = 0;
			
			while (true) {			
				int read = bis.read(temp);		//最多读取1024个字节，实际读取的字节数记在read中
				if (read == -1) {    			//返回-1表示已读完
					break;    
				}    
				out.write(temp, 0, read);		//把读到的字节写入目标文件
				cnt += read;
				// Progress is the running byte total: reads of 1024, 1024 and 452 bytes report
				// 1024, 2048 and 2500.
				publishProgress(cnt);
			}   
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes the partly written file so that the next run copies again instead of passing
			// the exists check.
			regionsFile.delete();
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}
	
	protected void reportProgress(Integer... progress){
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onCopyFinished(result);
	}

	protected void onCopyFinished(Integer result) {
		super.onPostExecute(result);
		// Runs on the main thread once the copy ends. A result of 0 opens the region database, and
		// -1 marks it not ready.
		RegionDbManager.openOrCreateRegionDb(result);
	}
	
}
