package com.taobao.b.input;

// Marker type for the package-visible TouchSample constructor.
class TouchEventMarker {
}
