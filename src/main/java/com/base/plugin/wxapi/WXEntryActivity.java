/*
 * Adds no behaviour; all handling comes from SQWXEntryActivity.
 */
package com.base.plugin.wxapi;

import com.belvazo.msdk.share.wx.SQWXEntryActivity;

public class WXEntryActivity extends SQWXEntryActivity {
}
