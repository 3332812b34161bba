package com.mm.merchantsmatter.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片：相册中的 id 与文件路径
 */
public class Item implements Parcelable {

	/**
	 * Item does not override equals, so list lookups match only the same instance, and one read
	 * back from a Parcel is a new instance.
	 */
	private int photoID;
	private String photoPath;

	public Item() {
	}

	public Item(int photoID, String photoPath) {
		this.photoID = photoID;
		this.photoPath = photoPath;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written as int then string, and createFromParcel must read them in that order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoID);
		dest.writeString(photoPath);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			return new Item(in.readInt(), in.readString());
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
