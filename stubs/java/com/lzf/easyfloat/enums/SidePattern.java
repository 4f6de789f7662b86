// Stand-in for EasyFloat (not served): the float's snapping mode (kept, not acted on).
package com.lzf.easyfloat.enums;

public enum SidePattern { RESULT_SIDE }
