/*
 * Single-method callback with no arguments, so implementers learn only that the click happened.
 */
package com.ObteRa.obtera.base;

public interface FragmentOnClick {
    void onFragmentClick();
}
