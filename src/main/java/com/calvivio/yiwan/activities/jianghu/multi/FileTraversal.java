/*
 * Parcelable holder for a folder name and its list of image paths. writeToParcel writes the name
 * and then the list, and createFromParcel reads them back in the same order, so the two methods
 * must change together.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable {
	public String filename;
	/**
	 * Starts empty; createFromParcel replaces it with the list read from the parcel.
	 */
	public List<String> filecontent = new ArrayList<String>();

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeList(filecontent);
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal[] newArray(int size) {
			return null;
		}

		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal mImageItem = new FileTraversal();
			mImageItem.filename = source.readString();
			mImageItem.filecontent = source.readArrayList(FileTraversal.class.getClassLoader());
			return mImageItem;
		}
	};

	public int describeContents() {
		return 0;
	}
}
