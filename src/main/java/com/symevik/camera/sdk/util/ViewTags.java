/*
 * Stores position, row, column and arbitrary data on Android views under fixed tag keys and reads
 * them back, so that one shared click listener can tell which item was tapped. The
 * setClickListener overloads record a position before attaching the listener. IndexedClickListener
 * reads the three indices back in onClick and passes them to its own abstract onClick.
 */
package com.symevik.camera.sdk.util;

import android.view.View;

public class ViewTags {

    /**
     * Keys for View.setTag(int, Object). Position, row and column are stored as boxed Integers and
     * unboxed by the getters.
     */
    public static final int TAG_POSITION = 0x0F000001;
    public static final int TAG_ROW = 0x0F000002;
    public static final int TAG_COLUMN = 0x0F000003;

    public static final int TAG_DATA = 0x0F000010;
    public static final int TAG_EXTRA = 0x0F000011;

    public static void setPosition(View view, int position) {
        view.setTag(TAG_POSITION, position);
    }

    public static void setRow(View view, int row) {
        view.setTag(TAG_ROW, row);
    }

    public static void setColumn(View view, int column) {
        view.setTag(TAG_COLUMN, column);
    }

    public static void setData(View view, final Object data) {
        view.setTag(TAG_DATA, data);
    }

    public static int getPosition(View view) {
        // Returns -1 when the view is null or the tag was never set, so -1 means unknown; getRow
        // and getColumn follow the same rule.
        return view != null && view.getTag(TAG_POSITION) != null ? (int) view.getTag(TAG_POSITION) : -1;
    }

    public static int getRow(View view) {
        return view != null && view.getTag(TAG_ROW) != null ? (int) view.getTag(TAG_ROW) : -1;
    }

    public static int getColumn(View view) {
        return view != null && view.getTag(TAG_COLUMN) != null ? (int) view.getTag(TAG_COLUMN) : -1;
    }

    public static <T> T getData(View view) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result, not inside this method.
        return (T) (view != null && view.getTag(TAG_DATA) != null ? view.getTag(TAG_DATA) : null);
    }

    public static void setClickListener(View view, View.OnClickListener listener, int position) {
        // A null view or listener leaves the view untouched.
        if (listener == null || view == null) {
            return;
        }
        setPosition(view, position);
        view.setOnClickListener(listener);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (listener == null || view == null) {
            return;
        }
        // With no explicit position, the view id is stored as the position, so getPosition later
        // returns that id.
        setPosition(view, view.getId());
        view.setOnClickListener(listener);
    }

    public static abstract class IndexedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any index that was never set arrives here as -1.
            onClick(v, getPosition(v), getRow(v), getColumn(v));
        }

        public abstract void onClick(View view, int position, int row, int column);
    }

}
