package com.taobao.search;

/**
 *	空占位
 *
 */

class PlaceholderHolder {
}
