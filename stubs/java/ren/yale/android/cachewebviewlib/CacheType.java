// Stand-in for CacheWebView (not served): cache types (no cache is kept).
package ren.yale.android.cachewebviewlib;

public enum CacheType { NORMAL }
