/*
 * Grid for picking up to maxCount images from one folder. The folder arrives as a FileTraversal
 * parcel under EXTRA_FILE_DATA, and each path becomes an unchecked GalleryImgBean. Taps come back
 * through itemClickListener, which toggles the cell's checkbox, updates selectedFiles and
 * refreshes the button count. The menu action calls sendfiles, which returns the chosen paths
 * under ImgFileListActivity.EXTRA_FILES and finishes.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.bean.GalleryImgBean;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgsActivity extends BaseTitleActivity {
	public final static String EXTRA_FILE_DATA = "data";
	public final static String EXTRA_IMAGE_LEFT = "image_left";

	private Button selectButton;
	private GridView gridView;
	/**
	 * Empty default, so the click handler has a list to read even when no parcel arrived.
	 */
	private FileTraversal fileTraversal = new FileTraversal();
	/**
	 * Chosen paths in tap order, with no duplicates.
	 */
	private ArrayList<String> selectedFiles = new ArrayList<String>();
	private ImgsAdapter adapter;
	private List<GalleryImgBean> beans = new ArrayList<GalleryImgBean>();
	/**
	 * Selection limit from EXTRA_IMAGE_LEFT; 9 when absent.
	 */
	private int maxCount;
	ImgsAdapter.OnItemClickClass itemClickListener = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			// Position indexes filecontent, which lines up with beans because beans was built from
			// it in order.
			String path = fileTraversal.filecontent.get(Position);
			// The state is read from the checkbox; bean.isChecked is left unchanged here.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				selectedFiles.remove(path);
				selectButton.setText("已选择(" + selectedFiles.size() + ")张");
			} else {
				// A new pick is refused at the limit, e.g. with maxCount 3 and three paths chosen,
				// a fourth tap only shows a toast.
				if (selectedFiles.size() < maxCount) {
					checkBox.setChecked(true);
					if (!selectedFiles.contains(path)) {
						selectedFiles.add(path);
					}
					selectButton.setText("已选择(" + selectedFiles.size() + ")张");
				} else {
					ToastUtils.showShortToast(ImgsActivity.this, "图片已达" + maxCount + "张");
				}
			}
		}
	};

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_imgs;
	}

	@Override
	protected void initViews() {

		maxCount = getIntent().getIntExtra(EXTRA_IMAGE_LEFT, 9);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Without the parcel the grid stays empty.
			if (b.getParcelable(EXTRA_FILE_DATA) != null) {
				fileTraversal = b.getParcelable(EXTRA_FILE_DATA);

				for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
					GalleryImgBean p = new GalleryImgBean();
					p.path = fileTraversal.filecontent.get(i);
					p.isChecked = false;
					beans.add(p);
				}
			}
		}

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImgsAdapter(this, beans, itemClickListener);
		gridView.setAdapter(adapter);

		selectButton = (Button) findViewById(R.id.self_daina_btn);
		selectButton.setText("已选择(" + selectedFiles.size() + ")张");

	}

	@Override
	protected void onMenuAction2(int viewId) {
		super.onMenuAction2(viewId);
		// Every menu action returns the current selection.
		sendfiles();
	}

	@Override
	protected void setupContent() {
		setTitle("相册");
		createMenuItem(R.string.public_photo);
	}

	public void sendfiles() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The list is returned even when it is empty.
		b.putStringArrayList(ImgFileListActivity.EXTRA_FILES, selectedFiles);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public String setPagerName() {
		return "江湖-相册";
	}

}
