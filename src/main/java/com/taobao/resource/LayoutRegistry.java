/*
 * Holds per-form layout tables as static int arrays, hands one out by form number, and then finds
 * a single row inside it by its leading id. getSizeTable maps a form number to a table or to null,
 * and findRow scans that table for the row whose first element matches, so findRow needs a
 * non-null result from the first call. Every table is built once, when the class is initialized,
 * from screen metrics, measured text widths and Config values as they stand at that moment, so
 * later changes to those values never reach the rows. The arrays are shared: each call returns the
 * same instances.
 */
package com.taobao.resource;

import com.taobao.config.ThemeConstants;
import com.taobao.state.Config;

/**
 * Unqualified names such as screenWidth, screenHeight, lineHeight, textMeasurer and the label
 * widths come from ScreenProfile. They are read in static initializers, so they must be static
 * there, and Java initializes the superclass first, so their values are set before these tables
 * are built.
 */
public class LayoutRegistry extends ScreenProfile {
    /**
     * Rows share one layout. Element 0 is the id that findRow matches: the form number times 1000
     * plus an ordinal (22001 for form 22). Element 1 is a code, and the rest reads as key/value
     * pairs. Extra keys fall in the hundreds block of element 1 (code 2 uses 201–213, code 11 uses
     * 1100–1109), while small keys 0–8 recur across codes. In 22003 the key-0 value (primaryWidth
     * - 78) / 2 centres a 78-wide span: with primaryWidth 240 it is 81.
     */
    private static final int[][] itemRows22 = new int[][]{{22001, 2, 0, 20, 1, 35, 2, ThemeConstants.primaryWidth - 40, 3, lineHeight, 204, 0, 205, 19, 206, 1, 203, 0, 201, 0}, new int[]{22002, 2, 0, 10, 1, 70, 2, ThemeConstants.primaryWidth - 20, 3, lineHeight, 204, 0, 205, 19, 206, 0, 203, 0, 201, 0}, new int[]{22003, 1, 0, (ThemeConstants.primaryWidth - 78) / 2, 1, 150, 2, ThemeConstants.primaryWidth - 20, 3, 19, 204, 0, 205, 19, 206, 0, 203, 0}};
    /**
     * Text widths come from textMeasurer.stringWidth at class initialization, so they reflect the
     * measurer's state at that time. 16002 continues the line of 16001: its key-0 value is 8 plus
     * the label width, and its key-2 value is screenWidth minus that width minus 56. With
     * screenWidth 240 and a 40-wide label that gives 48 and 144. Math.max(lineHeight, 32) keeps
     * the key-3 value of 16008 and 16009 at 32 or more: lineHeight 20 gives 32, and 36 gives 36.
     */
    private static final int[][] itemRows16 = new int[][]{{16001, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 35, 2, textMeasurer.stringWidth("\u5f52\u5c5e\u5730:"), 3, lineHeight}, new int[]{16002, 2, 204, 0, 205, 19, 203, 5, 0, 8 + textMeasurer.stringWidth("\u5f52\u5c5e\u5730:"), 1, 35, 2, screenWidth - textMeasurer.stringWidth("\u5f52\u5c5e\u5730:") - 56, 3, lineHeight}, new int[]{16003, 1, 100, 69, 101, 68, 0, screenWidth - 66, 1, 36}, new int[]{16004, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 60, 2, screenWidth - 16, 3, lineHeight}, new int[]{16005, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 115, 2, textMeasurer.stringWidth("\u5546\u5bb6:"), 3, lineHeight}, new int[]{16006, 2, 204, 0, 205, 19, 203, 5, 0, 8 + textMeasurer.stringWidth("\u5546\u5bb6:"), 1, 115, 2, screenWidth - textMeasurer.stringWidth("\u5546\u5bb6:") - 16, 3, lineHeight}, new int[]{16007, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 155, 2, screenWidth - 16, 3, lineHeight}, new int[]{16008, 8, 807, 0, 806, 19, 804, 12, 805, 3, 0, 8, 1, 180, 2, screenWidth - 20, 3, Math.max(lineHeight, 32)}, new int[]{16009, 8, 807, 0, 806, 19, 804, 12, 805, 3, 0, 8, 1, 210, 2, screenWidth - 20, 3, Math.max(lineHeight, 32)}, new int[]{16013, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 180, 2, rechargeLabelWidth, 3, lineHeight}, new int[]{16014, 2, 204, 0, 205, 19, 203, 5, 0, 8, 1, 210, 2, rechargeLabelWidth, 3, lineHeight}, new int[]{16012, 14, 1404, 10658979, 0, 5, 1, 110, 2, screenWidth - 10, 3, 1}, new int[]{16010, 1, 100, 71, 101, 70, 0, 28, 1, 250}, new int[]{16011, 1, 100, 73, 101, 72, 0, 132, 1, 250}};
    /**
     * 21002 takes its key-0 value primaryWidth - 6 and its key-3 value secondaryWidth - 141 - 32
     * from ThemeConstants, so a secondaryWidth of 320 gives 147. Its key 1000 belongs to code 10.
     */
    private static final int[][] itemRows21 = new int[][]{{21001, 7, 703, 0, 702, 19, 700, 3, 701, 59, 0, 20, 1, 60, 2, screenWidth - 40, 3, 32, 705, 60}, new int[]{21002, 10, 0, ThemeConstants.primaryWidth - 4 - 2, 1, 141, 2, 4, 3, ThemeConstants.secondaryWidth - 141 - 32, 1000, 1}};
    /**
     * 9007 and 9008 share the key-1 value (screenHeight - 130) / 2 + 130 - 32, the midpoint of the
     * span below 130 moved up by 32. With screenHeight 320 that is 95 + 130 - 32 = 193. In 9006
     * the key-0 value accountLabelWidth + 10 and the key-2 value screenWidth - accountLabelWidth -
     * 20 add up to screenWidth - 10 for any label width.
     */
    private static final int[][] itemRows9 = new int[][]{new int[]{9001, 3, 300, 5, 0, 12, 1, 8}, new int[]{9020, 14, 1404, 10658979, 0, 0, 1, 250, 2, screenWidth - 6, 3, 1}, new int[]{9002, 2, 204, 0, 205, 19, 206, 0, 203, 0, 201, 0, 0, 8, 1, 40, 2, screenWidth - 16, 3, lineHeight}, new int[]{9003, 2, 204, 0, 205, 19, 203, 0, 201, 0, 0, 8, 1, 85, 2, accountLabelWidth, 3, lineHeight}, new int[]{9004, 8, 800, 45, 804, 12, 805, 3, 807, 0, 806, 19, 803, 46, 0, 10, 1, 90, 2, screenWidth - 20, 3, Math.max(lineHeight, 32)}, new int[]{9005, 2, 204, 0, 205, 19, 203, 0, 201, 0, 0, 8, 1, 135, 2, accountLabelWidth, 3, lineHeight}, new int[]{9006, 7, 703, 0, 702, 19, 704, 0, 701, 59, 700, 4, 0, accountLabelWidth + 10, 1, 140, 2, screenWidth - accountLabelWidth - 20, 3, Math.max(lineHeight, 32), 705, 60}, new int[]{9007, 3, 300, 43, 4, 0, 0, 30, 1, (screenHeight - 130) / 2 + 130 - 32}, new int[]{9008, 2, 204, 0, 205, 19, 203, 0, 201, 0, 4, 0, 0, 65, 1, (screenHeight - 130) / 2 + 130 - 32, 2, screenWidth - 100, 3, 30}, new int[]{9009, 1, 100, 55, 101, 54, 0, 80, 1, 170}, new int[]{9010, 1, 100, 56, 101, 56, 0, 25, 1, 220}, new int[]{9011, 1, 100, 57, 101, 57, 0, 95, 1, 220}, new int[]{9012, 1, 100, 58, 101, 58, 0, 165, 1, 220}, new int[]{9013, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 35, 1, 275, 2, textMeasurer.stringWidth("Q\u5e01"), 3, lineHeight}, new int[]{9014, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 105, 1, 275, 2, textMeasurer.stringWidth("\u5f69\u7968"), 3, lineHeight}, new int[]{9015, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 175, 1, 275, 2, textMeasurer.stringWidth("\u70b9\u5361"), 3, lineHeight}, new int[]{9016, 11, 1106, 19, 1107, 0, 1101, 17, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1108, 5, 1104, 0, 0, 50, 1, 3, 2, 16, 3, 32, 1109, 8}, new int[]{9017, 11, 1106, 19, 1107, 0, 1101, 16, 1102, 19, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 1, 5, 1, 1108, 2, 0, 78, 1, 3, 2, 100, 3, 32, 1109, 8}, new int[]{9018, 11, 1106, 19, 1107, 0, 1101, 90, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 0, 1108, 2, 0, 190, 1, 3, 2, 16, 3, 32, 1109, 8}, new int[]{9019, 11, 1106, 19, 1107, 0, 1101, 15, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 0, 1108, 2, 0, 218, 1, 3, 2, 16, 3, 32, 1109, 8}, new int[]{9021, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8}};
    /**
     * Two rows begin with 7014, at index 5 and at index 14. findRow returns the first match, so a
     * lookup of 7014 yields the one whose key-3 value is 34. 7013 uses the margin screenWidth / 8
     * + 32 on both sides: with screenWidth 240 that is 30 + 32 = 62 for key 0, and 240 - 124 = 116
     * for key 2. In 7011, key 0 and key 2 together end 10 short of screenWidth.
     */
    private static final int[][] itemRows7 = new int[][]{{7005, 2, 200, 43, 203, 2, 201, -1, 204, 0, 0, 45, 1, 8, 2, screenWidth - 90, 3, lineHeight}, new int[]{7010, 2, 203, 0, 201, 14150898, 204, 938389, 0, 0, 1, 34, 2, screenWidth, 3, 34}, new int[]{7011, 2, 203, 1, 201, 14150898, 204, 938389, 0, screenWidth - pageCountWidth - 10, 1, 34, 2, pageCountWidth, 3, 34}, new int[]{7006, 4, 400, 39, 402, 0}, new int[]{7001, 1, 100, 8, 101, 7, 102, 8, 103, ThemeConstants.colorWhiteSmoke}, new int[]{7014, 11, 1, 1, 3, 34, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, ThemeConstants.colorWhite, 1106, 19}, new int[]{7002, 1, 100, 8, 101, 7, 102, 11, 103, ThemeConstants.colorWhiteSmoke}, new int[]{7003, 1, 100, 13, 101, 13}, new int[]{7008, 1, 100, 41, 101, 41, 4, -1, 0, (screenWidth - 10) / 2, 1, screenHeight - 21, 2, 0, 3, 0}, new int[]{7009, 1, 100, 42, 101, 42, 4, -1, 0, (screenWidth - 10) / 2, 1, screenHeight - 10, 2, 0, 3, 0}, new int[]{7004, 9, 901, 16777215, 900, 10049024, 903, 16751397, 902, 16448467, 6, 16751397, 905, 11}, new int[]{7007, 11, 1100, 16707285, 1103, 2, 1105, ThemeConstants.colorWhite, 1106, 19, 0, 3, 1, 3, 2, screenWidth, 3, 32}, new int[]{7012, 3, 300, 43, 0, screenWidth / 8, 1, screenHeight / 2 - 16, 2, 0, 3, 0, 4, 0}, new int[]{7013, 2, 200, 28, 203, 0, 201, -1, 204, 0, 0, screenWidth / 8 + 32, 1, screenHeight / 2 - lineHeight / 2, 2, screenWidth - 2 * (screenWidth / 8 + 32), 3, lineHeight, 4, 0}, new int[]{7014, 11, 1, 3, 3, 32, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, ThemeConstants.colorWhite, 1106, 19}, new int[]{7015, 12, 0, 5, 1, 3, 2, ThemeConstants.primaryWidth - 10, 3, 32}};
    /**
     * The two rows split screenWidth. Both take (screenWidth - 16) / 2 for key 2, one with key 0
     * at 8 and one at screenWidth / 2. With 240, each is 112, at 8 and at 120. Integer division
     * drops the remainder for odd widths: 241 gives 112 and 120.
     */
    private static final int[][] itemRows4 = new int[][]{new int[]{4001, 11, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 0, screenWidth / 2, 1, 3, 2, (screenWidth - 16) / 2, 3, 32, 1109, 8}, new int[]{4002, 11, 1105, 16777215, 1100, ThemeConstants.colorWhiteSmoke, 0, 8, 1, 3, 2, (screenWidth - 16) / 2, 3, 32, 1109, 8}};
    /**
     * 13005 and 13006 reuse the key-1 values 46 and 82 of 13003 and 13004 and take
     * accountLabelWidth for key 2. lineHeight + 2 gives those edit rows 2 more than a plain text
     * line. 13007's key-2 value is measured from a string at class initialization.
     */
    private static final int[][] itemRows13 = new int[][]{new int[]{13003, 8, 0, 10, 1, 46, 2, screenWidth - 20, 3, lineHeight + 2}, new int[]{13004, 8, 805, 327680, 0, 10, 1, 82, 2, screenWidth - 20, 3, lineHeight + 2}, new int[]{13005, 2, 203, 0, 201, -1, 204, 0, 0, 8, 1, 46, 2, accountLabelWidth, 3, lineHeight}, new int[]{13006, 2, 203, 0, 201, -1, 204, 0, 0, 8, 1, 82, 2, accountLabelWidth, 3, lineHeight}, new int[]{13001, 1, 100, 53, 101, 52, 0, 90, 1, 156, 2, 0, 3, 0}, new int[]{13008, 1, 100, 87, 101, 86, 0, 132, 1, 156, 2, 0, 3, 0}, new int[]{13002, 5, 500, 38, 0, 90, 1, 118, 2, 20, 3, 20}, new int[]{13007, 2, 203, 0, 201, -1, 204, 0, 0, 120, 1, 118, 2, textMeasurer.stringWidth("\u8bb0\u4f4f\u5bc6\u7801"), 3, lineHeight}};
    /**
     * 24008 follows 24007 on the same key-1 value, with key 0 at 86 + salesNoteWidth + 5. 24010
     * stores Config.cacheHits under key 1300 as an int copied at class initialization, so later
     * changes to that field are not seen here. Key 1 at 68 plus key 3 at screenHeight - 102 ends
     * at screenHeight - 34.
     */
    private static final int[][] itemRows24 = new int[][]{new int[]{24001, 2, 200, 19, 203, 0, 201, 0, 204, 807318, 0, 86, 1, 34, 2, 170, 3, lineHeight}, new int[]{24002, 2, 201, 0, 204, 3355443, 207, 1, 208, 1, 211, 2, 212, 1, 0, 86, 1, 1, 2, screenWidth - 94, 3, lineHeight}, new int[]{24004, 2, 203, 0, 201, 0, 204, 3355443, 0, 182, 1, 18, 2, 170, 3, lineHeight}, new int[]{24003, 2, 203, 0, 201, 0, 204, 16724736, 0, 120, 1, 34, 2, 170, 3, lineHeight}, new int[]{24005, 3, 300, 24, 0, 90, 1, lineHeight}, new int[]{24006, 3, 300, 32, 0, 8, 1, 8}, new int[]{24007, 2, 203, 0, 201, 0, 204, 807318, 0, 86, 1, lineHeight, 2, salesNoteWidth, 3, lineHeight}, new int[]{24008, 2, 203, 0, 201, 0, 204, 16724736, 0, 86 + salesNoteWidth + 5, 1, lineHeight, 2, screenWidth - 59 - salesNoteWidth, 3, lineHeight}, new int[]{24009, 3, 300, 36, 0, 90, 1, lineHeight * 2, 2, 0, 3, 0}, new int[]{24010, 13, 1300, Config.cacheHits, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 68, 2, screenWidth, 3, screenHeight - 102}};
    /**
     * 1013's key-1 value 150 plus its key-3 value screenHeight - 150 - 35 ends 35 above
     * screenHeight: with 320 the key-3 value is 135, ending at 285. 1003 stores (35 - lineHeight)
     * / 2 under key 210: lineHeight 19 gives 8, while lineHeight 40 gives -2, because Java
     * truncates -5 / 2 toward zero. 1007 and 1008 share the key-1 value (screenHeight - 110) / 2 +
     * 110 - 32.
     */
    private static final int[][] itemRows1 = new int[][]{new int[]{1004, 1, 100, 22, 101, 21, 0, screenWidth - 90, 1, 118, 2, 0, 3, 0}, new int[]{1002, 2, 200, 17, 202, 14, 207, 1, 208, 1, 201, 15856113, 204, 807318, 211, 2, 212, 1, 213, ThemeConstants.colorOrangeRed, 0, 42, 1, 86, 2, screenWidth - 30, 3, lineHeight}, new int[]{1003, 2, 200, 20, 202, 61, 203, 5, 201, 14150898, 204, 807318, 209, 8, 210, (35 - lineHeight) / 2, 0, 0, 1, 113, 2, screenWidth, 3, 36}, new int[]{1008, 2, 200, 36, 203, 0, 201, 0, 204, 0, 0, 65, 1, (screenHeight - 110) / 2 + 110 - 32, 2, screenWidth - 100, 3, 30, 4, 0}, new int[]{1006, 8, 800, 42, 804, 20, 801, 2, 802, 1, 0, 8, 1, 38, 2, screenWidth - 94, 3, 36, 5, 1}, new int[]{1009, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 17, 1102, 20, 1104, 1, 1108, 5, 0, 50, 1, 3, 2, 90, 3, 32, 1109, 8}, new int[]{1010, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 16, 1102, 19, 1104, 0, 1108, 2, 0, 152, 1, 3, 2, 102, 3, 32, 1109, 8}, new int[]{1011, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 90, 1102, 91, 1104, 0, 1108, 2, 0, 180, 1, 3, 2, 102, 3, 32, 1109, 8}, new int[]{1012, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 15, 1102, 18, 1104, 0, 1108, 2, 0, 208, 1, 3, 2, 102, 3, 32, 1109, 8}, new int[]{1014, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{1013, 13, 1300, Config.pendingCount, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 150, 2, screenWidth, 3, screenHeight - 150 - 35, 1304, 12}, new int[]{1001, 3, 300, 5, 0, 12, 1, 4}, new int[]{1007, 3, 300, 43, 0, 30, 1, (screenHeight - 110) / 2 + 110 - 32, 4, 0}};
    /**
     * The code-11 rows have key-0 values 5, 40, 75, 110 and 210. The first four step by 35,
     * matching their key-2 value of 35, except 40004, whose key-2 value is 100. 40005's key 1 at
     * 27 plus screenHeight - 54 ends 27 above screenHeight. 40009's key-0 value is counted back
     * from the right edge.
     */
    private static final int[][] itemRows40 = new int[][]{new int[]{40001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 17, 1102, 20, 1104, 0, 1108, 5, 0, 5, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{40002, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 16, 1102, 19, 1104, 0, 1108, 2, 0, 40, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{40003, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 90, 1102, 91, 1104, 0, 1108, 2, 0, 75, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{40004, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1106, 19, 1101, 18, 1102, 18, 1104, 1, 1108, 2, 5, 1, 0, 110, 1, 1, 2, 100, 3, 25, 1109, 8}, new int[]{40010, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{40007, 3, 300, 88, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{40008, 3, 300, 89, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{40009, 3, 300, 92, 0, screenWidth - 13, 1, 16, 2, 0, 3, 0}, new int[]{40006, 2, 201, 0, 204, 3355443, 207, 1, 208, 1, 211, 2, 212, 1, 0, 24, 1, 13, 2, screenWidth - 48, 3, lineHeight}, new int[]{40005, 13, 1300, Config.selectedIndex, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 27, 2, screenWidth, 3, screenHeight - 54}};
    /**
     * Its one row matches 40004 in itemRows40 from element 1 to the end, but it is a separate
     * array, so editing one does not change the other.
     */
    private static final int[][] itemRows10 = new int[][]{new int[]{10001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1106, 19, 1101, 18, 1102, 18, 1104, 1, 1108, 2, 5, 1, 0, 110, 1, 1, 2, 100, 3, 25, 1109, 8}};
    /**
     * 30001 copies Config.subListIndex into key 1300 once. Its key 1 at 34 plus key 3 at
     * screenHeight - 68 ends at screenHeight - 34.
     */
    private static final int[][] itemRows30 = new int[][]{new int[]{30003, 3, 300, 88, 0, 8, 1, 8, 2, 0, 3, 0}, new int[]{30002, 2, 201, 0, 204, 3355443, 207, 0, 208, 1, 211, 2, 212, 1, 0, 24, 1, 5, 2, screenWidth - 48, 3, lineHeight}, new int[]{30001, 13, 1300, Config.subListIndex, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 34, 2, screenWidth, 3, screenHeight - 68}};
    /**
     * The only row, 33001, copies Config.offsetItems into key 1300. Key 1 at 26 plus screenHeight
     * - 54 ends 28 above screenHeight.
     */
    private static final int[][] itemRows33 = new int[][]{new int[]{33001, 13, 1300, Config.offsetItems, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 26, 2, screenWidth, 3, screenHeight - 54}};
    /**
     * 27005 copies Config.selectedIndex, as the list rows of forms 39 and 40 do, so all three hold
     * the same value from class initialization. Among the code-11 rows, 27003's key-2 value is 100
     * and 27010's is 35, while the rest use 16.
     */
    private static final int[][] itemRows27 = new int[][]{new int[]{27001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 17, 1102, 20, 1104, 0, 1108, 5, 0, 50, 1, 1, 2, 16, 3, 25, 1109, 8}, new int[]{27007, 3, 300, 88, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{27008, 3, 300, 89, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{27009, 3, 300, 92, 0, screenWidth - 13, 1, 16, 2, 0, 3, 0}, new int[]{27006, 2, 201, 0, 204, 3355443, 207, 1, 208, 1, 211, 2, 212, 1, 0, 24, 1, 13, 2, screenWidth - 48, 3, lineHeight}, new int[]{27002, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 16, 1102, 19, 1104, 0, 1108, 2, 0, 78, 1, 1, 2, 16, 3, 25, 1109, 8}, new int[]{27003, 11, 1106, 19, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 91, 1102, 91, 1104, 1, 1108, 2, 5, 1, 0, 106, 1, 1, 2, 100, 3, 25, 1109, 8}, new int[]{27004, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1106, 19, 1101, 15, 1102, 18, 1104, 0, 1108, 2, 0, 218, 1, 1, 2, 16, 3, 25, 1109, 8}, new int[]{27010, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{27005, 13, 1300, Config.selectedIndex, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 27, 2, screenWidth, 3, screenHeight - 54}};
    /**
     * The code-11 rows step key 0 by 35 (0, 35, 70, 105, 140). 39009's key-0 value is screenWidth
     * - 18, while forms 27 and 40 use screenWidth - 13.
     */
    private static final int[][] itemRows39 = new int[][]{new int[]{39001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 17, 1102, 20, 1104, 0, 1108, 5, 0, 0, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{39007, 3, 300, 88, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{39008, 3, 300, 89, 0, 8, 1, 13, 2, 0, 3, 0}, new int[]{39009, 3, 300, 92, 0, screenWidth - 18, 1, 16, 2, 0, 3, 0}, new int[]{39006, 2, 201, 0, 204, 3355443, 207, 1, 208, 1, 211, 2, 212, 1, 0, 24, 1, 13, 2, screenWidth - 48, 3, lineHeight}, new int[]{39002, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 16, 1102, 19, 1104, 0, 1108, 2, 0, 35, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{39003, 11, 1106, 19, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 91, 1102, 91, 1104, 0, 1108, 2, 0, 70, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{39004, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1106, 19, 1101, 15, 1102, 18, 1104, 0, 1108, 2, 0, 105, 1, 1, 2, 35, 3, 25, 1109, 8}, new int[]{39010, 11, 1106, 19, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 110, 1102, 110, 1104, 1, 1108, 2, 5, 1, 0, 140, 1, 1, 2, 100, 3, 25, 1109, 8}, new int[]{39005, 13, 1300, Config.selectedIndex, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 27, 2, screenWidth, 3, screenHeight - 54}};
    /**
     * Rows 14002 to 14006 carry no entry for key 0 or key 1, and 14006 holds only key 2 among keys
     * 0–3. 14003 and 14005 take screenWidth minus the measured width of the label strings used by
     * 14002 and 14004, so each label/value pair of key-2 values adds up to screenWidth. 14007 and
     * 14008 are identical after their ids.
     */
    private static final int[][] itemRows14 = new int[][]{new int[]{14001, 2, 203, 5, 201, 0, 204, 0, 0, 0, 1, 34, 2, screenWidth, 3, lineHeight, 7, 10, 8, 10}, new int[]{14002, 2, 203, 5, 201, 0, 204, 0, 2, textMeasurer.stringWidth("\u5ba2\u670d\u7535\u8bdd:"), 3, lineHeight}, new int[]{14003, 2, 203, 5, 201, 0, 204, 0, 213, ThemeConstants.colorOrangeRed, 2, screenWidth - textMeasurer.stringWidth("\u5ba2\u670d\u7535\u8bdd:"), 3, lineHeight, 8, 10, 5, 1}, new int[]{14004, 2, 203, 5, 201, 0, 204, 0, 2, textMeasurer.stringWidth("\u624b\u673a\u7f51\u5740:"), 3, lineHeight}, new int[]{14005, 2, 203, 5, 201, 0, 204, 0, 213, ThemeConstants.colorOrangeRed, 2, screenWidth - textMeasurer.stringWidth("\u624b\u673a\u7f51\u5740:"), 8, 10, 3, lineHeight}, new int[]{14007, 14, 1404, 6578786, 0, 0, 1, 192, 2, screenWidth - 6, 3, 1}, new int[]{14008, 14, 1404, 6578786, 0, 0, 1, 192, 2, screenWidth - 6, 3, 1}, new int[]{14006, 2, 203, 5, 201, 0, 204, 0, 2, screenWidth - 20}};
    /**
     * In 11001 and 11002, key 1 at screenHeight - 68 plus key 3 at 34 ends at screenHeight - 34.
     * Key 210 holds (34 - lineHeight) / 2, which is 7 for lineHeight 20. 11003 runs from key 1 at
     * 35 to screenHeight - 67.
     */
    private static final int[][] itemRows11 = new int[][]{new int[]{11001, 2, 203, 5, 201, 14150898, 204, 26367, 0, 0, 1, screenHeight - 68, 2, screenWidth, 3, 34, 209, 10, 210, (34 - lineHeight) / 2}, new int[]{11002, 2, 203, 5, 201, 14150898, 204, 26367, 1, screenHeight - 68, 3, 34, 210, (34 - lineHeight) / 2}, new int[]{11003, 2, 203, 5, 201, 0, 204, 0, 0, 10, 1, 35, 2, screenWidth - 20, 3, screenHeight - 102}};
    /**
     * 18003 and 18004 centre with (screenWidth - 78) / 2, like 22003. 18009 to 18011 carry no key
     * 0–3 values. 18002's key 0 at 60 plus key 2 at screenWidth - 60 reaches screenWidth exactly.
     */
    private static final int[][] itemRows18 = new int[][]{new int[]{18001, 3, 300, 75, 0, 9, 1, 0}, new int[]{18002, 11, 1105, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 0, 5, 1, 0, 60, 1, 0, 2, screenWidth - 60, 3, 28, 1109, 8}, new int[]{18005, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 37, 2, screenWidth - 20, 3, lineHeight}, new int[]{18006, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 85, 2, screenWidth - 20, 3, lineHeight}, new int[]{18007, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 135, 2, screenWidth - 20, 3, lineHeight}, new int[]{18008, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 195, 2, screenWidth - 20, 3, lineHeight}, new int[]{18003, 1, 100, 79, 101, 79, 0, (screenWidth - 78) / 2, 1, 165, 2, 0, 3, 0}, new int[]{18004, 1, 100, 81, 101, 80, 0, (screenWidth - 78) / 2, 1, 225, 2, 0, 3, 0}, new int[]{18009, 1, 100, 78, 101, 77, 102, 8, 103, 0}, new int[]{18010, 1, 100, 78, 101, 77, 102, 11, 103, 0}, new int[]{18011, 1, 100, 76, 101, 76}};
    /**
     * Rows are not in id order (17007 comes first). findRow scans linearly, so order matters only
     * for duplicate ids, and this table has none. 17001 pairs labelWidth + 10 with screenWidth -
     * labelWidth - 20, and 17015 does the same with cardLabelWidth, so both end at screenWidth -
     * 10.
     */
    private static final int[][] itemRows17 = new int[][]{new int[]{17007, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 165, 2, screenWidth - 20, 3, lineHeight}, new int[]{17003, 2, 203, 0, 201, -1, 204, 0, 0, 30, 1, 228, 2, screenWidth - 40, 3, lineHeight}, new int[]{17004, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 29, 2, screenWidth - 20, 3, lineHeight}, new int[]{17005, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 84, 2, screenWidth - 30, 3, lineHeight}, new int[]{17006, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 143, 2, screenWidth - 20, 3, lineHeight}, new int[]{17008, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 207, 2, screenWidth - 20, 3, lineHeight}, new int[]{17009, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 358, 2, labelWidth, 3, lineHeight}, new int[]{17010, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 230, 2, screenWidth - 20, 3, lineHeight}, new int[]{17002, 5, 500, 38, 0, 10, 1, 230, 2, 20, 3, 20}, new int[]{17011, 14, 1404, 10658979, 0, 0, 1, 163, 2, screenWidth, 3, 1}, new int[]{17012, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 310, 2, screenWidth - 20, 3, lineHeight}, new int[]{17001, 8, 805, 327680, 0, labelWidth + 10, 1, 358, 2, screenWidth - labelWidth - 20, 3, 26}, new int[]{17015, 1, 0, 10 + cardLabelWidth, 1, 280, 2, screenWidth - cardLabelWidth - 20, 3, lineHeight + 4}, new int[]{17014, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 280, 2, cardLabelWidth, 3, lineHeight}, new int[]{17016, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 310, 2, screenWidth - 20, 3, lineHeight}, new int[]{17017, 2, 203, 0, 201, -1, 204, 0, 0, 30, 1, 255, 2, screenWidth - 40, 3, lineHeight}, new int[]{17013, 5, 500, 38, 0, 10, 1, 255, 2, 20, 3, 20}};
    /**
     * 35001 is the only code-6 row, with keys 600 and 601. 35002 uses the same 201–212 key set as
     * the list header rows of forms 27, 39 and 40.
     */
    private static final int[][] itemRows35 = new int[][]{new int[]{35001, 6, 601, 93, 600, 94, 0, 10, 1, 35, 2, 20, 3, 20}, new int[]{35002, 2, 201, 0, 204, 3355443, 207, 1, 208, 1, 211, 2, 212, 1, 0, 40, 1, 3, 2, screenWidth - 40, 3, lineHeight}};
    /**
     * Its one row has no key-1 entry, only key 0 at 10, key 2 at screenWidth - 20 and key 3 at
     * lineHeight.
     */
    private static final int[][] itemRows36 = new int[][]{new int[]{36001, 2, 203, 0, 201, -1, 204, 0, 0, 10, 2, screenWidth - 20, 3, lineHeight}};

    /**
     * Returns the table for one of the twenty-one mapped form numbers, or null for any other, such
     * as 2 or 3. The result is the static field itself, so writes to it or to its rows change what
     * every later call returns.
     */
    public int[][] getSizeTable(int currentForm) {
        switch (currentForm) {
            case 1:
                return itemRows1;
            case 4:
                return itemRows4;
            case 7:
                return itemRows7;
            case 9:
                return itemRows9;
            case 10:
                return itemRows10;
            case 11:
                return itemRows11;
            case 13:
                return itemRows13;
            case 14:
                return itemRows14;
            case 16:
                return itemRows16;
            case 17:
                return itemRows17;
            case 18:
                return itemRows18;
            case 21:
                return itemRows21;
            case 22:
                return itemRows22;
            case 24:
                return itemRows24;
            case 27:
                return itemRows27;
            case 30:
                return itemRows30;
            case 33:
                return itemRows33;
            case 35:
                return itemRows35;
            case 36:
                return itemRows36;
            case 39:
                return itemRows39;
            case 40:
                return itemRows40;
            // A null result must be checked before it is passed to findRow, whose loop reads
            // table.length and would throw NullPointerException.
            default:
                return null;
        }
    }

    /**
     * Linear scan that returns the first row whose element 0 equals id, or null when none does; it
     * reads no instance state. Only element 0 is compared, so a value further along a row never
     * matches. Example: findRow(getSizeTable(9), 9005) checks 9001, 9020, 9002, 9003 and 9004,
     * then returns the row at index 5.
     */
    public int[] findRow(int[][] table, int id) {
        for (int index = 0; index < table.length; ++index) {
            int[] row = table[index];
            // A row with no elements would throw ArrayIndexOutOfBoundsException here; every row in
            // these tables has at least its id.
            if (row[0] != id) continue;
            return row;
        }
        // Reached for an unknown id or an empty table.
        return null;
    }
}
