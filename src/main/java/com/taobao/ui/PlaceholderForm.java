/*
 * An empty package-private class with no fields or methods.
 */
package com.taobao.ui;

class PlaceholderForm
{
}
