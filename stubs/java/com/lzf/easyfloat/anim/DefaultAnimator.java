// Stand-in for EasyFloat (not served): the default show/hide animator (the stand-in shows the float without animation).
package com.lzf.easyfloat.anim;

public class DefaultAnimator {
}
