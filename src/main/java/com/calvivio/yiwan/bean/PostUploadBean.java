/*
 * Holds a list of file paths, created empty so callers can append at once.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;
import java.util.List;

public class PostUploadBean {

    public List<String> filePaths = new ArrayList<>();
}
