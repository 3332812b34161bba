/*
 * Shows a QR code that encodes the stored user id, drawn as a 400 by 400 bitmap when the screen
 * opens.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.tools.Preference;

/**
 * 我的二维码
 */
public class MyewmActivity extends Activity implements View.OnClickListener{
	Button ib_back;
	ImageView iv_photo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myewm);
		init();
	}
	public void init(){
		ib_back=(Button) findViewById(R.id.ib_back);
		iv_photo=(ImageView) findViewById(R.id.iv_photo);
		ib_back.setOnClickListener(this);
		String userid=Preference.GetPreference(getApplicationContext(), "userid");
		try {
			// Encoding errors are only logged, which leaves the image view empty.
			iv_photo.setImageBitmap(createQRImage(userid, 400, 400));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 生成二维码图片
	 */
	public Bitmap createQRImage(String content, int width, int height) throws WriterException{
		// QRCodeWriter returns a matrix of the requested size in which true marks a dark module.
		BitMatrix matrix=new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
		int[] pixels=new int[width*height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: with width 400, the point x=3, y=2 lands at index
				// 2*400+3 = 803.
				pixels[y*width+x]=matrix.get(x, y)?Color.BLACK:Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
}
