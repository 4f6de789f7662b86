// Stand-in for EasyFloat (not served): when the float is shown (FOREGROUND: on every activity while the app is in front).
package com.lzf.easyfloat.enums;

public enum ShowPattern { FOREGROUND }
