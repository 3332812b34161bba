package com.mm.merchantsmatter.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.mm.merchantsmatter.R;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，点选后返回 "fileNames"
 */
public class PhotoAlbumActivity extends Activity implements View.OnClickListener {

	private GridView photo_gridview;
	private Button finishBtn;
	private ArrayList<Item> photos = new ArrayList<Item>();
	/**
	 * Selected items in click order; they are returned in that order.
	 */
	private ArrayList<Item> fileNames = new ArrayList<Item>();// 已选
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_album_gridview);
		init();
		// Runs after init, because it notifies the adapter that init creates.
		getPhotos();
	}

	public void init() {
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
		adapter = new AlbumAdapter();
		photo_gridview.setAdapter(adapter);
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 点一下选中，再点取消
				Item item = photos.get(position);
				if (fileNames.contains(item)) {
					fileNames.remove(item);
				} else {
					fileNames.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void getPhotos() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media._ID + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new Item(cursor.getInt(0), cursor.getString(1)));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishBtn:
			Intent data = new Intent();
			// Returned under "fileNames" as Parcelable Items, so the receiver gets new copies, not
			// these instances.
			data.putParcelableArrayListExtra("fileNames", fileNames);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	class AlbumAdapter extends BaseAdapter {

		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumActivity.this)
						.inflate(R.layout.list_album_gridview_item, parent, false);
			}
			ImageView photo_img_view = (ImageView) convertView
					.findViewById(R.id.photo_img_view);
			ImageView photo_select = (ImageView) convertView
					.findViewById(R.id.photo_select);
			Item item = photos.get(position);
			// Each time a cell is shown, the file is decoded at grid size and turned upright from
			// its EXIF orientation.
			photo_img_view.setImageBitmap(PictureManageUtil.rotateBitmap(
					PictureManageUtil.getCompressBm(item.getPhotoPath()),
					PictureManageUtil.getCameraPhotoOrientation(item.getPhotoPath())));
			photo_select.setImageResource(fileNames.contains(item) ? R.drawable.image_selected_icon
					: R.drawable.image_unselected_icon);
			return convertView;
		}
	}
}
