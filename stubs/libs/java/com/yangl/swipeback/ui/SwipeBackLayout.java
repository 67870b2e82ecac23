package com.yangl.swipeback.ui;

/**
 * Stand-in for SwipeBackLayout (not served by any registry here): a plain type, as the app only
 * declares a field of it.
 */
public class SwipeBackLayout {
}
