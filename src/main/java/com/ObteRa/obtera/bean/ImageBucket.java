/*
 * Groups a named list of ImageItem; count starts at 0 and is not tied to the list's size.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
