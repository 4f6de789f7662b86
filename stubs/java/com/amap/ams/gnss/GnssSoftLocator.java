// Stand-in for the AMap location SDK's soft GNSS locator, a vendor class missing from the served jar: only its name is needed for the SDK's GNSS locator to load.
package com.amap.ams.gnss;

import com.amap.location.support.location.AbstractLocator;

public abstract class GnssSoftLocator extends AbstractLocator {
}
