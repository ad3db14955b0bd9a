/*
 * Chooses a camera size from a list holding Camera.Size or android.util.Size entries, through one
 * shared instance. selectSize sorts the list by height with HeightComparator, then scans for the
 * first entry that is tall enough and whose ratio passes isRatioMatch. If none matches, it falls
 * back to height alone or to the tallest entry. The android.util.Size branches act only on API 21
 * and above.
 */
package com.symevik.camera.sdk.util;

import android.hardware.Camera;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeSelector {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CameraSizeSelector instance = null;

    private HeightComparator sizeComparator = new HeightComparator();

    private CameraSizeSelector() {

    }

    public static CameraSizeSelector getInstance() {
        if (instance == null) {
            instance = new CameraSizeSelector();
        }
        return instance;
    }

    /**
     * Picks the smallest size whose height reaches the requested value and whose aspect ratio
     * matches; falls back to the smallest size of sufficient height, or the largest size.
     */
    public <T> T selectSize(List<T> sizes, float ratio, int width) {
        // Sorts the caller's own list in place, ascending by height, so the first hit in a scan is
        // the shortest qualifying size and the last entry is the tallest.
        Collections.sort(sizes, sizeComparator);
        int height = 0;
        int index = 0;
        // Advances index to the first size whose height is at least width and whose ratio matches,
        // while height records the tallest height seen. Example with width 700 and ratio 1.78:
        // 640x480 is too short, 960x720 gives 1.33 and fails, and 1920x1080 gives 1.78 and stops
        // at index 2.
        for (T size : sizes) {
            if (size instanceof Camera.Size) {
                height = Math.max(height, ((Camera.Size) size).height);
                if (((Camera.Size) size).height >= width && isRatioMatch(size, ratio)) {
                    break;
                }
            } else if (size instanceof android.util.Size) {
                if (Build.VERSION.SDK_INT >= 21) {
                    height = Math.max(height, ((android.util.Size) size).getHeight());
                    if (((android.util.Size) size).getHeight() >= width && isRatioMatch(size, ratio)) {
                        break;
                    }
                }
            }

            index++;
        }
        // There is no ratio match. If even the tallest size is shorter than width, take the last
        // entry; otherwise rescan for the shortest size that is tall enough, ignoring ratio.
        if (index == sizes.size()) {
            if (height < width) {
                index = index - 1;
            } else {
                index = 0;
                for (T size : sizes) {
                    if (size instanceof Camera.Size) {
                        height = Math.max(height, ((Camera.Size) size).height);
                        if (((Camera.Size) size).height >= width) {
                            break;
                        }
                    } else if (size instanceof android.util.Size) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            height = Math.max(height, ((android.util.Size) size).getHeight());
                            if (((android.util.Size) size).getHeight() >= width) {
                                break;
                            }
                        }
                    }
                    index++;
                }
            }
        }

        return sizes.get(index);
    }

    /**
     * Divides width by height as floats, so 1280x720 gives 1.778. For any other type realRatio
     * stays 0, so only a ratio within 0.03 of zero matches.
     */
    public boolean isRatioMatch(Object size, float ratio) {
        float realRatio=0;
        if (size instanceof Camera.Size) {
            realRatio = ((float) ((Camera.Size) size).width) / ((float) ((Camera.Size) size).height);
        } else if (size instanceof android.util.Size) {
            if (Build.VERSION.SDK_INT >= 21) {
                realRatio = ((float) ((android.util.Size) size).getWidth()) / ((float) ((android.util.Size) size).getHeight());
            }
        }
        return Math.abs(realRatio - ratio) <= 0.03;
    }

    private class HeightComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Orders by height only, choosing the branch from the type of lhs; entries of any
            // other type compare as equal.
            if (lhs instanceof Camera.Size) {
                return ((Camera.Size) lhs).height - ((Camera.Size) rhs).height;
            } else if (lhs instanceof android.util.Size) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return ((android.util.Size) lhs).getHeight() - ((android.util.Size) rhs).getHeight();
                }
            }
            return 0;
        }
    }
}
