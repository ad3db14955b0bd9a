/*
 * Declares an empty class with no members.
 */
package com.ObteRa.obtera.utils;

public class TransformerUtils {

}
