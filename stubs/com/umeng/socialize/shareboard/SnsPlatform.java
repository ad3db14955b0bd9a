/*
 * Stand-in for Umeng share's share-board entry (com.umeng.socialize.shareboard.SnsPlatform),
 * written for this project.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
