/*
 * Derives screen-dependent sizes from the static width and height taken from ThemeConstants,
 * measuring fixed label widths once with a TextMeasure at class load. Each getInstance call sorts
 * the width into one of three tiers, writes that tier's values into com.taobao.state.Config, then
 * returns a shared instance whose subclass is chosen on the first call only. findRow looks up a
 * size-table row by the value in its first column.
 */
package com.taobao.resource;

import com.taobao.b.font.TextMeasure;

public class ScreenProfile {

    // ======== 共用的尺寸语义 ===========

    protected static int screenWidth = com.taobao.config.ThemeConstants.primaryWidth;
    protected static int screenHeight = com.taobao.config.ThemeConstants.secondaryWidth;

    /**
     * Static initializers run in textual order, so this must stay above the width fields that call
     * it, or they would see null.
     */
    protected static TextMeasure textMeasurer = new TextMeasure(19, 0);

    // 行高
    protected static int lineHeight = textMeasurer.getHeight();
    // 密码框标签的固定长度
    protected static int labelWidth = textMeasurer.stringWidth("支付密码：", 0, "支付密码：".length());
    // 页数标签的固定长度
    public static int pageCountWidth = textMeasurer.stringWidth("100/100页", 0, "100/100页".length());
    // 销售笔标签的固定长度
    protected static int salesNoteWidth = textMeasurer.stringWidth("销售00000笔", 0, "销售00000笔".length());
    // 卡通标签固定长度
    protected static int cardLabelWidth = textMeasurer.stringWidth("卡通：", 0, "卡通：".length());
    // 账号名标签的固定长度
    protected static int accountLabelWidth = textMeasurer.stringWidth("账号名：", 0, "账号名：".length());
    // 充值号码标签的固定长度
    protected static int rechargeLabelWidth = textMeasurer.stringWidth("充值号码：", 0, "充值号码：".length());

    private static ScreenProfile instance = null;
    /**
     * The tier index is 0 below width 320, 1 for 320 to 359, and 2 from 360 up; widths has only
     * two entries, one for below 320 and one for 320 and above.
     */
    private static int[] widths = new int[]{160, 310}; // 屏幕尺寸，两种：小屏与大屏
    private static int[] iconSizes = new int[]{80, 100, 160};// 图标规格，分为 S M L
    private static int[] gaps = new int[]{100, 120, 180};
    private static int[] thumbSizes = new int[]{100, 120, 160};

    public static ScreenProfile getInstance() {
        if (screenWidth >= 320) {// 检测实际屏幕宽度
            com.taobao.state.Config.screenWidth = widths[1];
            com.taobao.state.Config.screenHeight = widths[1];
            if (screenWidth >= 320 && screenWidth < 360) {
                // For width 340 this gives jpegQuality 110, thumbSize "100x100", quality 120,
                // largeThumbSize "120x120", and listSize and pageSize 120.
                com.taobao.state.Config.jpegQuality = iconSizes[1] + 10;
                com.taobao.state.Config.thumbSize = iconSizes[1] + "x" + iconSizes[1];
                com.taobao.state.Config.quality = gaps[1];
                com.taobao.state.Config.largeThumbSize = thumbSizes[1] + "x" + thumbSizes[1];
                com.taobao.state.Config.listSize = thumbSizes[1];
                com.taobao.state.Config.pageSize = thumbSizes[1];
            } else {
                com.taobao.state.Config.jpegQuality = iconSizes[2] + 10;
                com.taobao.state.Config.thumbSize = iconSizes[2] + "x" + iconSizes[2];
                com.taobao.state.Config.quality = gaps[2];
                com.taobao.state.Config.largeThumbSize = thumbSizes[2] + "x" + thumbSizes[2];
                com.taobao.state.Config.listSize = thumbSizes[2];
                com.taobao.state.Config.pageSize = thumbSizes[2];
            }
        } else {
            com.taobao.state.Config.screenWidth = widths[0];
            com.taobao.state.Config.screenHeight = widths[0];
            com.taobao.state.Config.jpegQuality = iconSizes[0] + 10;
            com.taobao.state.Config.thumbSize = iconSizes[0] + "x" + iconSizes[0];
            com.taobao.state.Config.quality = gaps[0];
            com.taobao.state.Config.largeThumbSize = thumbSizes[0] + "x" + thumbSizes[0];
            com.taobao.state.Config.listSize = thumbSizes[0];
            com.taobao.state.Config.pageSize = thumbSizes[0];
        }
        // Config is rewritten on every call, but the subclass is fixed by the first call:
        // LayoutRegistry needs width at least 320 and height at least 480, so width 340 with
        // height 400 gets ViewLayouts while Config uses tier 1.
        if (instance == null) {
            if (screenWidth >= 320 && screenHeight >= 480) {
                return instance = new LayoutRegistry();
            }
            return instance = new ViewLayouts();
        }
        return instance;
    }

    /**
     * first column is the anchor
     */
    public int[][] getSizeTable(int region) {
        // Returns null for every region in this class.
        return null;
    }

    public int[] findRow(int[][] siteTable, int anchorShort) {
        // Linear scan that returns the first row whose first column matches, so with duplicates
        // the earliest row wins; each row it reaches must be non-empty, or indexing it throws.
        for (int row = 0; row < siteTable.length; row++) {
            int[] currentRow = siteTable[row];
            if (currentRow[0] == anchorShort) {
                return currentRow;
            }
        }
        // No match, or an empty table, yields null.
        return null;
    }
}
