/*
 * Supplies rows for a list of image folders, each showing the folder title, its picture count and
 * a cover image loaded through PictureLoader with a fallback drawable. Rows are recycled through a
 * view holder kept in the view's tag. setAlbums swaps the backing list and refreshes the attached
 * view.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.ImageInfo;

import java.util.ArrayList;

/**
 * @ClassName: AlbumAdapter 
 * @Description: 图片集合
 */ 
public class AlbumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared by every row, so it only keeps the size of whichever cover image was measured last.
	 */
	private Point measuredSize = new Point(0, 0);

	private ArrayList<ImageInfo> albums;

	public AlbumAdapter(Context context, ArrayList<ImageInfo> albums) {
		this.albums = albums;
		inflater = LayoutInflater.from(context);
	}
	
	public void setAlbums(ArrayList<ImageInfo> info){
		this.albums = info;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public static class AlbumViewHolder {
		public TextView countView;
		public TextView titleView;
		public ChildView imageView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AlbumViewHolder holder;
		// Only a freshly inflated row gets its view lookups and measure listener; a recycled row
		// reuses the holder from its tag.
		if (view == null) {
			holder = new AlbumViewHolder();
			view = inflater.inflate(R.layout.imager_parent_item, null);
			holder.imageView = (ChildView) view
					.findViewById(R.id.iv_folder);
			holder.titleView = (TextView) view
					.findViewById(R.id.tv_title);
			holder.countView = (TextView) view
					.findViewById(R.id.tv_count);

			holder.imageView
					.setOnMeasureListener(new ChildView.OnMeasureListener() {

						@Override
						public void onMeasured(int width, int height) {
							measuredSize.set(width, height);
						}
					});
			view.setTag(holder);
		} else {
			holder = (AlbumViewHolder) view.getTag();
		}

		ImageInfo album = (ImageInfo) albums.get(position);
		// Keeps the text before the first slash, so "Camera/2020" gives "Camera", while a folder
		// starting with "/" gives an empty title.
		String albumTitle = album.getFolder().split("/")[0];
		holder.titleView.setText(albumTitle);
		// Appending an empty string turns the count into text; an int passed to setText would be
		// read as a resource id.
		holder.countView.setText(album.getCount() + "");
		
		String path = album.getPath();
		PictureLoader.getInstance().display(holder.imageView, path, R.drawable.ic_albums_bg);

		return view;
	}
}
