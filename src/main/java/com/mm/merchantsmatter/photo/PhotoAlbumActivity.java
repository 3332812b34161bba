package com.mm.merchantsmatter.photo;

import android.app.Activity;

public class PhotoAlbumActivity extends Activity {
}
