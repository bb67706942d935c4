package com.calvivio.yiwan.bean;

/**
 * Plain holder. isChecked starts false until the caller sets it.
 */
public class GalleryImgBean {

    // 图片路径
    public String path;
    // true 选中 false没有选中
    public boolean isChecked;

}
