// Small stand-in replacement for the ProperRatingBar library (io.techery.properratingbar), written for this project.
package io.techery.properratingbar;

/**
 * 用户点选评分后的回调
 */
public interface b {
    void onRatePicked(ProperRatingBar ratingBar);
}
