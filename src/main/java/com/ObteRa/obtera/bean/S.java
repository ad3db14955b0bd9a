/*
 * Declares an empty class with no fields, methods or supertype besides Object.
 */
package com.ObteRa.obtera.bean;

public class S {
}
