/*
 * Empty state type; Provider keeps a protected field of it that starts null.
 */
package com.taobao.data.provider;

public class ProviderState {
}
