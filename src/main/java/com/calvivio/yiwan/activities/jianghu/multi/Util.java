/*
 * Reads image file paths from the MediaStore external images table, groups them by the name of
 * each file's parent folder, and decodes size-limited bitmaps for display. listAlldir supplies the
 * paths to LocalImgFileList, which calls getfileinfo to derive each folder name. imgExcute starts
 * an ImageLoadTask that calls getPathBitmap with a 200 by 200 target off the main thread. The
 * Context given to the constructor is used for every content resolver query and stream.
 */
package com.calvivio.yiwan.activities.jianghu.multi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Util {

    Context context;

    public Util(Context context) {
        this.context = context;
    }

    /*
     * 按所在文件夹归类本地图片
     */
    public List<FileTraversal> LocalImgFileList() {
        // Builds one FileTraversal per distinct folder name; an empty path list yields an empty
        // result.
        List<FileTraversal> filelist = new ArrayList<FileTraversal>();
        List<String> list = listAlldir();
        List<String> list1 = new ArrayList<String>();
        Set treeset = null;
        if (list != null) {
            // The TreeSet drops duplicate folder names and sorts them in string order, so entries
            // come out alphabetical.
            treeset = new TreeSet();
            for (int i = 0; i < list.size(); i++) {
                list1.add(getfileinfo(list.get(i)));
            }
            for (int j = 0; j < list1.size(); j++) {
                treeset.add(list1.get(j));
            }

            String[] folderstring = (String[]) treeset.toArray(new String[0]);
            for (int i = 0; i < folderstring.length; i++) {
                String str = folderstring[i];
                FileTraversal traversal = new FileTraversal();
                traversal.filename = str;
                filelist.add(traversal);
            }
            // Each folder is checked against every path, so cost grows as folders times paths;
            // matching is by folder name alone, so two directories with the same last name share
            // one entry.
            for (int i = 0; i < filelist.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (filelist.get(i).filename.equals(getfileinfo(list.get(j)))) {
                        filelist.get(i).filecontent.add(list.get(j));
                    }
                }
            }
        }
        return filelist;
    }

    /**
     * 将uri转换成Bitmap 返回。
     *
     * @param uri    图片uri
     * @param width  目标宽度
     * @param height 目标高度
     * @return 按比例缩小后的Bitmap
     * @throws FileNotFoundException
     */
    public Bitmap getPathBitmap(Uri uri, int width, int height) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels; it consumes the
        // stream, which is why the stream is opened again below.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }

        // Example: a 1000 wide by 800 high image with a 200 by 200 target gives heightRate 4 and
        // widthRate 5, so inSampleSize becomes 5. Sampling applies only when both rates exceed 1,
        // so a 300 by 150 image keeps full size.
        int heightRate = (int) Math.ceil(options.outHeight / (float) height);
        int widthRate = (int) Math.ceil(options.outWidth / (float) width);

        if (heightRate > 1 && widthRate > 1) {
            if (heightRate > widthRate) {
                options.inSampleSize = heightRate;
            } else {
                options.inSampleSize = widthRate;
            }
        }

        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        // Accepts null and swallows close failures so the finally blocks never replace the decode
        // result with an exception.
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public String getfileinfo(String path) {
        String[] str = null;
        String filename = null;
        // For "/sdcard/DCIM/Camera/a.jpg" the pieces are "", "sdcard", "DCIM", "Camera", "a.jpg",
        // giving "Camera"; a path with no slash yields one piece and index -1 throws
        // ArrayIndexOutOfBoundsException.
        str = path.split("/");
        if (str != null) {
            filename = str[str.length - 2];
        }
        return filename;
    }

    public void imgExcute(ImageView imageView, String imagePath) {
        ImageLoadTask task = new ImageLoadTask(imageView, imagePath);

        task.execute();
    }

    /**
     * 添加所有找到的图片的路径到数组中
     */
    public ArrayList<String> listAlldir() {
        // The intent is only a way to obtain the external images content URI through getData; it
        // is never started.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Uri uri = intent.getData();
        ArrayList<String> listImgsPath = new ArrayList<String>();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null,
                null);
        // A null cursor leaves the list empty; otherwise each row's DATA column becomes an
        // absolute path.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = new File(path);
                listImgsPath.add(file.getAbsolutePath());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return listImgsPath;
    }

    /**
     * 异步加载指定路径的图片
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private String imagePath;

        ImageLoadTask(ImageView imageView, String imagePath) {
            super();
            this.imageView = imageView;
            this.imagePath = imagePath;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Returns null when the file is missing or cannot be opened, which onPostExecute
            // treats as nothing to show.
            Bitmap bitmap = null;
            try {
                File file = new File(imagePath);
                if (file.exists()) {
                    bitmap = getPathBitmap(Uri.fromFile(file), 200, 200);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null && this.imageView != null) {
                this.imageView.setImageBitmap(result);
            }
        }
    }

}
