/*
 * Replaces the shop banner image: the user either takes a photo with the camera into a new file or
 * picks one through PhotoAlbumActivity. onActivityResult works out the chosen file path, shows a
 * compressed, orientation-corrected preview, then uploads that file with the user id. The shared
 * handler reports the upload result and closes the screen on success.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.photo.Item;
import com.mm.merchantsmatter.photo.PhotoAlbumActivity;
import com.mm.merchantsmatter.photo.PictureManageUtil;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 更换店招：拍照或从相册选一张，显示并上传
 */
public class GhdianzhaoActivity extends Activity implements View.OnClickListener {
	Button back, tackphoto, scphoto;
	ImageView iv_dianzhao;
	/**
	 * Request codes that tell the two kinds of return apart in onActivityResult; they only need to
	 * differ from each other.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Target file of the current camera capture; it is set before the camera starts and read back
	 * when its result arrives.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Folder on external storage that camera captures are written into; init creates it if it is
	 * missing.
	 */
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.photo.choosephotos");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghdianzhao);
		init();
		// Restores the capture file, since the activity may be recreated while the camera app is
		// in front, and the path is needed when the result comes back.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	public void init() {
		back = (Button) findViewById(R.id.ib_back);
		tackphoto = (Button) findViewById(R.id.tackphoto);
		scphoto = (Button) findViewById(R.id.scphoto);
		iv_dianzhao = (ImageView) findViewById(R.id.iv_dianzhao);
		back.setOnClickListener(this);
		tackphoto.setOnClickListener(this);
		scphoto.setOnClickListener(this);
		// The folder has to exist before the camera is told to write a file into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tackphoto:
			// Capture writes to external storage, so it is offered only when that storage is
			// mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				doTakePhoto();
			} else {
				Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.scphoto:
			try {
				Intent intent = new Intent(this, PhotoAlbumActivity.class);
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	protected void doTakePhoto() {
		try {
			// A random UUID name gives every capture its own file, so earlier captures are not
			// overwritten.
			mCurrentPhotoFile = new File(PHOTO_DIR, UUID.randomUUID() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so the result is
			// read from mCurrentPhotoFile rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		// The album picker returns a list of Item under "fileNames", and only the first entry is
		// used. A camera return counts only with RESULT_OK, so a cancelled capture leaves path
		// null and nothing is shown or uploaded.
		if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
			ArrayList<Item> files = data.getParcelableArrayListExtra("fileNames");
			if (files != null && files.size() > 0) {
				path = files.get(0).getPhotoPath();
			}
		} else if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {
			path = mCurrentPhotoFile.getAbsolutePath();
		}
		if (path != null) {
			// The preview is compressed and then rotated by the photo's recorded orientation; the
			// upload sends the original file at path, not this bitmap.
			Bitmap bitmap = PictureManageUtil.getCompressBm(path);
			bitmap = PictureManageUtil.rotateBitmap(bitmap,
					PictureManageUtil.getCameraPhotoOrientation(path));
			iv_dianzhao.setImageBitmap(bitmap);
			upload(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void upload(String path) {
		String userid = Preference.GetPreference(getApplicationContext(), "userid");
		AjaxParams params = new AjaxParams();
		params.put("userid", userid);
		try {
			// If the file cannot be opened, the method returns before any request is made, so no
			// dialog or message appears.
			params.put("banner", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		String url = UrlConstants.IP + UrlConstants.bannermod;
		LoadDialogDao dialg = new LoadDialogDao(GhdianzhaoActivity.this, "加载中...");
		getDateThread baseThread = new getDateThread(GhdianzhaoActivity.this, handler, dialg, ResultCode.GHDZ_OK, ResultCode.GHDZ_FAIL);
		baseThread.thread(url, params);
	}

	/**
	 * On errorCode "0" the screen closes; any other code shows eMsg, and a JSONException is only
	 * logged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.GHDZ_OK:
				String result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						Toast.makeText(getApplicationContext(), "更换店招成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.GHDZ_FAIL:
				Toast.makeText(getApplicationContext(), "更换店招失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
