/*
 * Lists the image folders returned by Util.LocalImgFileList, one row per folder showing its image
 * count, first image and name. Tapping a row starts the picker for that folder under request code
 * 60817, passing imageLeft on. A returned path list is passed on as this activity's own result
 * under EXTRA_PUBLIC_FILES, and the activity then finishes.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseTitleActivity implements
		OnItemClickListener {

	/**
	 * Key under which the picker returns its chosen paths.
	 */
	public final static String EXTRA_FILES = "imgFile_files";
	/**
	 * Key under which this activity hands the same paths to its caller.
	 */
	public final static String EXTRA_PUBLIC_FILES = "publish_files";

	private ListView listView;
	private List<FileTraversal> files;
	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private ImgFileListAdapter adapter;
	private Util util;
	/**
	 * How many more images may be picked; 9 when the extra is absent.
	 */
	private int imageLeft;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_imgfilelist;
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.activity_imgfilelist_listview);

		util = new Util(this);
		imageLeft = getIntent().getIntExtra("image_left", 9);

		// Row i is built from files[i], and onItemClick relies on that order.
		files = util.LocalImgFileList();

		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Count label: the number of paths followed by a unit suffix, e.g. 4 paths show 4
				// and the suffix.
				map.put(ImgFileListAdapter.FILE_COUNT, files.get(i).filecontent
						.size()
						+ "张");
				// The first path of each folder is used as the row thumbnail.
				map.put(ImgFileListAdapter.IMG_PATH,
						files.get(i).filecontent.get(0));
				map.put(ImgFileListAdapter.FILE_NAME, files.get(i).filename);
				items.add(map);
			}
		}
		adapter = new ImgFileListAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy2() {
		super.onDestroy2();
	}

	@Override
	protected void setupContent() {
		setTitle("相册");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on only for this request code, with RESULT_OK and a non-null list;
		// otherwise the folder list stays open.
		if (requestCode == 60817) {
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				if (b != null) {
					if (b.getStringArrayList(EXTRA_FILES) != null) {
						Bundle bundle = new Bundle();
						bundle.putStringArrayList(EXTRA_PUBLIC_FILES,
								b.getStringArrayList(EXTRA_FILES));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes files directly, because the rows were built in the same order.
		ActivityUtils.startImgsActivityForResult(this, files.get(position),
				60817, imageLeft);
	}

	@Override
	public String setPagerName() {
		return "相册列表";
	}

}
