/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.search;

class EmptyHolder {

}
