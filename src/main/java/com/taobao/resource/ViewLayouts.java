/*
 * Holds static pixel layouts for each screen as int tables, and finds control rows by ID.
 * getSizeTable maps a view number to its table, and findRow then scans that table for a control
 * ID. Each row holds a control ID, a control type, then alternating key/value pairs. Keys 0 to 3
 * are x, y, width and height, and these are computed once from inherited screen metrics such as
 * screenWidth, lineHeight and textMeasurer. Every caller shares the same arrays, so editing a
 * returned row changes it for later lookups too.
 */
package com.taobao.resource;

import com.taobao.config.ThemeConstants;
import com.taobao.state.Config;

/**
 * 视图布局表：每行第0项为控件ID，第1项为控件类型，
 * 其后为成对的属性键与值（0=x，1=y，2=宽，3=高）。
 */
public class ViewLayouts extends ScreenProfile {
   /**
    * 22001 and 22002 are centred in primaryWidth with margins of 20 and 10 on each side. 22003's x
    * is (primaryWidth-78)/2; for example, a primaryWidth of 240 gives 81 through integer division.
    */
   private static final int[][] dialogRows = {
      { 22001, 2, 0, 20, 1, 30, 2, ThemeConstants.primaryWidth - 40, 3, lineHeight, 204, 0, 205, 19, 206, 1, 203, 0, 201, 0} ,
		{ 22002, 2, 0, 10, 1, 60, 2, ThemeConstants.primaryWidth - 20, 3, lineHeight, 204, 0, 205, 19, 206, 0, 203, 0, 201, 0},
		{ 22003, 1, 0, (ThemeConstants.primaryWidth - 78) / 2, 1, 150, 2, ThemeConstants.primaryWidth - 20, 3, 19, 204, 0, 205, 19, 206, 0, 203, 0} ,
	};

   /**
    * Pairs of rows share a y value: a label measured from its own text, then a value that starts
    * right after it. 16002 runs from 8+L and is W-L-56 wide, so it ends at W-48, exactly where
    * 16003 begins. 16006 ends at W-8 in the same way. 16013 and 16014 share y 180 and 210 with
    * 16008 and 16009.
    */
   private static final int[][] accountRows = {{16001,2,204,0,205,19,203,5,0,8,1,35,2,textMeasurer.stringWidth("归属地:"),3,lineHeight},
	{16002,2,204,0,205,19,203,5,0,8+textMeasurer.stringWidth("归属地:"),1,35,2,screenWidth - textMeasurer.stringWidth("归属地:") - 56,3,lineHeight},
	{16003,1,100,69,101,68,0,screenWidth - 48,1,36},
	{16004,2,204,0,205,19,203,5,0,8,1,60,2,screenWidth-16,3,lineHeight},
	{16005,2,204,0,205,19,203,5,0,8,1,115,2,textMeasurer.stringWidth("商家:"),3,lineHeight},
	{16006,2,204,0,205,19,203,5,0,8+textMeasurer.stringWidth("商家:"),1,115,2,screenWidth - textMeasurer.stringWidth("商家:") - 16,3,lineHeight},
	{16007,2,204,0,205,19,203,5,0,8,1,155,2,screenWidth - 16,3,lineHeight},
	{16008,8,807,0,806,19,804,12,805,3,0,8,1,180,2,screenWidth - 20,3,Math.max(lineHeight, 25)},
	{16009,8,807,0,806,19,804,12,805,3,0,8,1,210,2,screenWidth - 20,3,Math.max(lineHeight, 25)},
	{16013,2,204,0,205,19,203,5,0,8,1,180,2,rechargeLabelWidth,3,lineHeight},
	{16014,2,204,0,205,19,203,5,0,8,1,210,2,rechargeLabelWidth,3,lineHeight},
	{16012,14,1404,10658979,0,5,1,110,2,screenWidth-10,3,1},
	{16010,1,100,71,101,70,0,28,1,250},
	{16011,1,100,73,101,72,0,132,1,250}
   };

   /**
    * 21002 starts at y 141 and has a height of secondaryWidth-141-26, so its bottom edge lies at
    * secondaryWidth-26 whatever that width is. Its x of primaryWidth-6 with a width of 4 leaves 2
    * pixels to the right edge.
    */
   private static final int[][] listRows = {{21001, 7, 703, 0, 702, 19, 700, 3, 701, 59, 0, 20, 1, 60, 2, screenWidth-40, 3, 26, 705, 60},
		{21002, 10, 0, ThemeConstants.primaryWidth - 4 - 2, 1, 141, 2, 4, 3, ThemeConstants.secondaryWidth-141-26, 1000, 1}};

   /** 充值界面	 */
   private static final int[][] payRows = {{9001, 3, 300, 5, 0, 12, 1, 1},
	{9020, 14, 1404, 10658979, 0, 0, 1, 185, 2, screenWidth - 6, 3, 1},
	{9002, 2, 204, 0, 205, 19, 206, 0, 203, 0, 201, 0, 0, 8, 1, 30, 2, screenWidth - 16, 3, lineHeight},
	{9003, 2, 204, 0, 205, 19, 203, 0, 201, 0, 0, 8, 1, 75, 2, accountLabelWidth, 3, lineHeight},
	{9004, 8, 800, 45, 804, 12, 805, 3, 807, 0, 806, 19, 803, 46, 0, 10, 1, 80, 2, screenWidth - 20, 3, Math.max(lineHeight, 25)},
	{9005, 2, 204, 0, 205, 19, 203, 0, 201, 0, 0, 8, 1, 105, 2, accountLabelWidth, 3, lineHeight},
	{9006, 7, 703, 0, 702, 19, 704, 0, 701, 59, 700, 4, 0, accountLabelWidth+10, 1, 110, 2, screenWidth-accountLabelWidth-20, 3, Math.max(lineHeight, 25), 705, 60},
	{9007, 3, 300, 43, 4, 0, 0, 30, 1, (screenHeight-110)/2+110-32},
	{9008, 2, 204, 0, 205, 19, 203, 0, 201, 0, 4, 0, 0, 65, 1, (screenHeight-110)/2+110-32, 2, screenWidth-100, 3, 30},
	{9009, 1, 100, 55, 101, 54, 0, 80, 1, 150},
	{9010, 1, 100, 56, 101, 56, 0, 25, 1, 200},
	{9011, 1, 100, 57, 101, 57, 0, 95, 1, 200},
	{9012, 1, 100, 58, 101, 58, 0, 165, 1, 200},
	{9013, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 35, 1, 255, 2, textMeasurer.stringWidth("Q币"), 3, lineHeight},
	{9014, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 105, 1, 255, 2, textMeasurer.stringWidth("彩票"), 3, lineHeight},
	{9015, 2, 204, 0, 205, 19, 203, 5, 201, 0, 0, 175, 1, 255, 2, textMeasurer.stringWidth("点卡"), 3, lineHeight},
	{9016, 11, 1106, 19, 1107, 0, 1101, 17, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1108, 5, 1104, 0, 0, 5, 1, 1, 2, 35, 3, 25, 1109, 8},
	{9017, 11, 1106, 19, 1107, 0, 1101, 16, 1102, 19, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 1, 5, 1, 1108, 2, 0, 40, 1, 1, 2, 100, 3, 25, 1109, 8},
	{9018, 11, 1106, 19, 1107, 0, 1101, 90, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 0, 1108, 2, 0, 140, 1, 1, 2, 35, 3, 25, 1109, 8},
	{9019, 11, 1106, 19, 1107, 0, 1101, 15, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1104, 0, 1108, 2, 0, 175, 1, 1, 2, 35, 3, 25, 1109, 8},
	{9021, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8}
	};

   /**
    * 7011 is right-aligned: its x of screenWidth-pageCountWidth plus its width of pageCountWidth
    * ends exactly at screenWidth. 7013 uses the margin screenWidth/8+32 on both sides; for
    * example, a width of 240 gives x 62 and width 116. Its y of screenHeight/2-lineHeight/2
    * centres one text line vertically. Rows such as 7006 have no position keys at all.
    */
   private static final int[][] buttonRows={{7005, 2, 200, 43, 203, 2, 201, -1, 204, 0, 0, 45, 1, 8, 2, screenWidth-90, 3, lineHeight}, 
	{7010,2,203,0,201,14150898,204,938389,0,0,1,26,2,screenWidth,3,26},
	{7011, 2, 203, 1, 201, 14150898, 204, 938389, 0, screenWidth-pageCountWidth, 1,  28, 2, pageCountWidth, 3, 21},
	{7006, 4, 400, 39, 402, 0},
	{7001, 1, 100, 8, 101, 7, 102, 8, 103, ThemeConstants.colorWhiteSmoke},
	{7014, 11, 1, 1, 3, 26, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, ThemeConstants.colorWhite, 1106, 19},
	{7002, 1, 100, 8, 101, 7, 102, 11, 103, ThemeConstants.colorWhiteSmoke},
	{7003, 1, 100, 13, 101, 13},
	{7008, 1, 100, 41, 101, 41, 4, -1, 0, (screenWidth - 10) / 2, 1, screenHeight - 21, 2, 0, 3,  0},
	{7009, 1, 100, 42, 101, 42, 4, -1, 0, (screenWidth - 10) / 2, 1, screenHeight - 10, 2, 0, 3,  0},
	{7004, 9, 901, 0xffffff, 900, 10049024, 903, 16751397, 902, 16448467, 6, 16751397, 905, 11},
	{7007, 11, 1100, 16707285, 1103, 5, 1105, ThemeConstants.colorWhite, 1106, 19, 0, 10, 1, 2, 2, screenWidth, 3, 26},
	{7012, 3, 300, 43, 0, screenWidth/8, 1, screenHeight/2-16, 2, 0, 3, 0, 4, 0},
	{7013, 2, 200, 28, 203, 0, 201, -1, 204, 0, 0, screenWidth/8+32, 1, screenHeight/2-lineHeight/2, 2, screenWidth-2*(screenWidth/8+32), 3, lineHeight, 4, 0},
	{7015, 12, 0, 5, 1, 1, 2, ThemeConstants.primaryWidth-10, 3, 26},
	};

   /**
    * The two rows split the width into halves with 8-pixel outer margins. With screenWidth 240,
    * 4002 spans 8 to 120 and 4001 spans 120 to 232, because both are (240-16)/2 = 112 wide.
    */
   private static final int[][] headerRows={{4001, 11, 1105, 10049024, 1100, ThemeConstants.colorWhiteSmoke, 0, screenWidth/2, 1, 1,  2, (screenWidth-16)/2, 3, 26, 1109, 8},
	{4002, 11, 1105, 0xffffff, 1100, ThemeConstants.colorWhiteSmoke, 0, 8, 1, 1,  2, (screenWidth-16)/2, 3, 26, 1109, 8}};

   /**
    * Labels 13005 and 13006 share y 46 and 82 with input rows 13003 and 13004. 13007 sits at x
    * 120, right after 13002, which spans x 90 to 110 at the same y of 118. Its width is measured
    * from its text.
    */
   private static final int[][] tipRows={{13003, 8, 0, 10, 1, 46, 2, screenWidth-20, 3, lineHeight+2},
	{13004, 8, 805, 0x50000, 0, 10, 1, 82, 2, screenWidth-20, 3, lineHeight+2},
	{13005, 2, 203, 0, 201, -1, 204, 0, 0, 8, 1, 46, 2, accountLabelWidth, 3, lineHeight},
	{13006, 2, 203, 0, 201, -1, 204, 0, 0, 8, 1, 82, 2, accountLabelWidth, 3, lineHeight},
	{13001, 1, 100, 53, 101, 52, 0, 90, 1, 156, 2, 0, 3, 0},
	{13008, 1, 100, 87, 101, 86, 0, 132, 1, 156, 2, 0, 3, 0},
	{13002, 5, 500, 38, 0, 90, 1, 118, 2, 20, 3, 20},
	{13007, 2, 203, 0, 201, -1, 204, 0, 0, 120, 1, 118, 2, textMeasurer.stringWidth("记住密码"), 3, lineHeight}
	};

   /**
    * 24008 starts 5 pixels after 24007 at 54+salesNoteWidth+5 and is screenWidth-59-salesNoteWidth
    * wide, so it always ends at screenWidth. 24010 takes the value of Config.cacheHits once, when
    * this array is built, so later changes to that field do not reach the row. It spans y 52 to
    * screenHeight-26.
    */
   private static final int[][] cardRows={{24001, 2, 200, 19, 203, 0, 201, 0, 204, 807318, 0, 54, 1, 34, 2, 170, 3, lineHeight},
	{24002, 2, 201, 0, 204, 0x333333, 207, 1, 208, 1, 211, 2, 212, 1, 0, 54, 1, 1, 2, screenWidth-62, 3, lineHeight},
	{24004, 2, 203, 0, 201, 0, 204, 0x333333, 0, 132, 1, 18, 2, 170, 3, lineHeight},
	{24003, 2, 203, 0, 201, 0, 204, 16724736, 0, 120, 1, 34, 2, 170, 3, lineHeight},
	{24005, 3, 300, 24, 0, 58, 1, lineHeight, 2, 0, 3, 0},
	{24006, 3, 300, 32, 0, 8, 1, 8, 2, 0, 3, 0},
	{24007, 2, 203, 0, 201, 0, 204, 807318, 0, 54, 1, lineHeight, 2, salesNoteWidth, 3, lineHeight},
	{24008, 2, 203, 0, 201, 0, 204, 16724736, 0, 54+salesNoteWidth+5, 1, lineHeight, 2, screenWidth-59-salesNoteWidth, 3, lineHeight},
	{24009, 3, 300, 36, 0, 58, 1, lineHeight*2, 2, 0, 3, 0},
	{24010, 13, 1300, Config.cacheHits, 1301, 16766900, 1302, 15790320, 6, 14277081, 0, 0, 1, 52, 2, screenWidth, 3, screenHeight-52-26}};


   /**
    * 1003 sets key 210 to (26-lineHeight)/2, which is half the gap between its 26-pixel height and
    * one text line; a lineHeight of 16 gives 5. 1007 and 1008 share the y formula
    * (screenHeight-110)/2+110-32, so a height of 320 gives 183. 1013 runs from y 110 to
    * screenHeight-26 and copies Config.pendingCount once.
    */
   private static final int[][] mainRows={{1004, 1, 100, 22, 101, 21, 0, screenWidth-58, 1, 88, 2, 0, 3, 0},
	{1005, 1, 100, 1, 101, 1, 0, screenWidth-72, 1, 30, 2, 0, 3, 0},
	{1002, 2, 200, 17, 202, 14, 207, 1, 208, 1, 201, 15856113, 204, 807318, 211, 2, 212, 1, 213, ThemeConstants.colorOrangeRed, 0, 24, 1, 59, 2, screenWidth-30, 3, lineHeight},
	{1003, 2, 200, 20, 202, 61, 203, 5, 201, 14150898, 204, 807318, 209, 8, 210, (26-lineHeight)/2, 0, 0, 1, 85, 2, screenWidth, 3, 26},
	{1008, 2, 200, 36, 203, 0, 201, 0, 204, 0, 0, 65, 1, (screenHeight-110)/2+110-32, 2, screenWidth-100, 3, 30, 4, 0},
	{1006, 8, 800, 42, 804, 20, 801, 2, 802, 1, 0, 8, 1, 30, 2, screenWidth-80, 3, 26, 5, 1},
	{1009, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 17, 1102, 20, 1104, 1, 1108, 5, 0, 5, 1, 1, 2, 100, 3, 25, 1109, 8},
	{1010, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 16, 1102, 19, 1104, 0, 1108, 2, 0, 105, 1, 1, 2, 35, 3, 25, 1109, 8},
	{1011, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 90, 1102, 91, 1104, 0, 1108, 2, 0, 140, 1, 1, 2, 35, 3, 25, 1109, 8},
	{1012, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 15, 1102, 18, 1104, 0, 1108, 2, 0, 175, 1, 1, 2, 35, 3, 25, 1109, 8},
	{1014, 11, 1106, 19, 1105, 10049024, 1107, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1101, 109, 1102, 109, 1104, 0, 1108, 2, 0, 210, 1, 1, 2, 35, 3, 25, 1109, 8},
	{1013, 13, 1300, Config.pendingCount, 1301, 16766900, 1302, 0xF0F0F0, 6, 14277081, 0, 0, 1, 110, 2, screenWidth, 3, screenHeight-110-26, 1305, 16763040},
	{1001, 3, 300, 5, 0, 12, 1, 1, 2, 0, 3, 0},
   	{1007, 3, 300, 43, 0, 30, 1, (screenHeight-110)/2+110-32, 2, 0, 3, 0,  4, 0}};

	/**
	 * The tab rows step their x values along y 1. The list 40005 starts at y 27 and is
	 * screenHeight-54 high, so it ends at screenHeight-27. Config.selectedIndex is read into the
	 * row only when the array is initialised.
	 */
	private static final int[][] shopRows={{40001,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,17,1102,20,1104,0,1108,5,0,5,1,1,2,35,3,25,1109,8},
	{40002,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,16,1102,19,1104,0,1108,2,0,40,1,1,2,35,3,25,1109,8},
	{40003,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,90,1102,91,1104,0,1108,2,0,75,1,1,2,35,3,25,1109,8},
	{40004,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1106,19,1101,18,1102,18,1104,1,1108,2,5,1,0,110,1,1,2,100,3,25,1109,8},
	{40010,11,1106,19,1105,10049024,1107,0,1100,ThemeConstants.colorWhiteSmoke,1103,2,1101,109,1102,109,1104,0,1108,2,0,210,1,1,2,35,3,25,1109,8},
	{40007,3,300,88,0,8,1,13,2,0,3,0},
	{40008,3,300,89,0,8,1,13,2,0,3,0},
	{40009,3,300,92,0,screenWidth-13,1,16,2,0,3,0},
	{40006,2,201,0,204,0x333333,207,1,208,1,211,2,212,1,0,24,1,13,2,screenWidth-48,3,lineHeight},
	{40005,13,1300,Config.selectedIndex,1301,16766900,1302,0xF0F0F0,6,14277081,0,0,1,27,2,screenWidth,3,screenHeight-54}
	};

	/**
	 * This table has one row, which has the same key/value pairs as 40004 in shopRows.
	 */
	private static final int[][] footerRows={{10001,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1106,19,1101,18,1102,18,1104,1,1108,2,5,1,0,110,1,1,2,100,3,25,1109,8}
	};

	/**
	 * 30001 starts at y 26 with a height of screenHeight-54, so it ends 28 pixels above the
	 * bottom. Its Config.subListIndex value is fixed when the array is created.
	 */
	private static final int[][] popupRows={{30003,3,300,88,0,8,1,8,2,0,3,0,},
	{30002,2,201,0,204,0x333333,207,0,208,1,211,2,212,1,0,24,1,5,2,screenWidth-48,3,lineHeight},
	{30001,13,1300,Config.subListIndex,1301,16766900,1302,0xF0F0F0,6,14277081,0,0,1,26,2,screenWidth,3,screenHeight-54}};

	/**
	 * This table has one list row with the same geometry as 30001. It copies Config.offsetItems
	 * once, when the class is initialised.
	 */
	private static final int[][] badgeRows={{33001,13,1300,Config.offsetItems,1301,16766900,1302,0xF0F0F0,6,14277081,0,0,1,26,2,screenWidth,3,screenHeight-54}};

	/**
	 * The pattern is the same as shopRows: the list 27005 spans y 27 to screenHeight-27, and 27009
	 * is placed 13 pixels from the right edge.
	 */
	private static final int[][] menuRows={{27001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 17, 1102, 20, 1104, 0, 1108, 5, 0, 5, 1, 1, 2, 35, 3, 25, 1109, 8},
	{27007, 3, 300, 88, 0, 8, 1, 13, 2, 0, 3, 0},
	{27008, 3, 300, 89, 0, 8, 1, 13, 2, 0, 3, 0},
	{27009,3,300,92,0,screenWidth-13,1,16,2,0,3,0},
	{27006,2,201,0,204,0x333333,207,1,208,1,211,2,212,1,0,24,1,13,2,screenWidth-48,3,lineHeight},
	{27002,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,16,1102,19,1104,0,1108,2,0,40,1,1,2,35,3,25,1109,8},
	{27003,11,1106,19,1107,0,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,91,1102,91,1104,1,1108,2,5,1,0,75,1,1,2,100,3,25,1109,8},
	{27004,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1106,19,1101,15,1102,18,1104,0,1108,2,0,175,1,1,2,35,3,25,1109,8},
	{27010,11,1106,19,1105,10049024,1107,0,1100,ThemeConstants.colorWhiteSmoke,1103,2,1101,109,1102,109,1104,0,1108,2,0,210,1,1,2,35,3,25,1109,8},
	{27005,13,1300,Config.selectedIndex,1301,16766900,1302,0xF0F0F0,6,14277081,0,0,1,27,2,screenWidth,3,screenHeight-54}
	};

	/**
	 * The layout matches menuRows, except that the tabs advance in steps of 35 from x 0. 39010 is
	 * the wide tab at x 140 with a width of 100.
	 */
	private static final int[][] bannerRows={{39001, 11, 1100, ThemeConstants.colorWhiteSmoke, 1103, 2, 1105, 10049024, 1101, 17, 1102, 20, 1104, 0, 1108, 5, 0, 0, 1, 1, 2, 35, 3, 25, 1109, 8},
	{39007, 3, 300, 88, 0, 8, 1, 13, 2, 0, 3, 0},
	{39008, 3, 300, 89, 0, 8, 1, 13, 2, 0, 3, 0},
	{39009, 3, 300, 92, 0, screenWidth-13, 1, 16, 2, 0, 3, 0},
	{39006,2,201,0,204,0x333333,207,1,208,1,211,2,212,1,0,24,1,13,2,screenWidth-48,3,lineHeight},
	{39002,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,16,1102,19,1104,0,1108,2,0,35,1,1,2,35,3,25,1109,8},
	{39003,11,1106,19,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,91,1102,91,1104,0,1108,2,0,70,1,1,2,35,3,25,1109,8},
	{39004,11,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1106,19,1101,15,1102,18,1104,0,1108,2,0,105,1,1,2,35,3,25,1109,8},
	{39010,11,1106,19,1107,0,1100,ThemeConstants.colorWhiteSmoke,1103,2,1105,10049024,1101,110,1102,110,1104,1,1108,2,5,1,0,140,1,1,2,100,3,25,1109,8},
	{39005,13,1300,Config.selectedIndex,1301,16766900,1302,0xF0F0F0,6,14277081,0,0,1,27,2,screenWidth,3,screenHeight-54}
	};

	/** 服务*/
	private static final int[][] serviceRows={{14001,2,203,5,201,0,204,0,0,0,1,27,2,screenWidth,3,lineHeight,7,10,8,10},
	{14002,2,203,5,201,0,204,0,2,textMeasurer.stringWidth("客服电话:"),3,lineHeight},
	{14003,2,203,5,201,0,204,0,213,ThemeConstants.colorOrangeRed,2,screenWidth-textMeasurer.stringWidth("客服电话:"),3,lineHeight,8,10,5,1},
	{14004,2,203,5,201,0,204,0,2,textMeasurer.stringWidth("手机网址:"),3,lineHeight},
	{14005,2,203,5,201,0,204,0,213,ThemeConstants.colorOrangeRed,2,screenWidth-textMeasurer.stringWidth("手机网址:"),8,10,3,lineHeight},
	{14007,14,1404,6578786,0,0,1,185,2,screenWidth-6,3,1},
	{14008,14,1404,6578786,0,0,1,185,2,screenWidth-6,3,1},
	{14006,2,203,5,201,0,204,0,2,screenWidth-20},
	};

	/**
	 * 11001 is a full-width bar that starts 52 pixels from the bottom and is 26 high. 11003 starts
	 * at y 27 and is screenHeight-78 high, so its bottom edge is at screenHeight-51. 11002 gives
	 * only y, height and key 210, with no x or width.
	 */
	private static final int[][] settingRows={
		{11001,2,203,5,201,14150898,204,26367,0,0,1,screenHeight-52,2,screenWidth,3,26,209,10,210,(26-lineHeight)/2},
		{11002,2,203,5,201,14150898,204,26367,1,screenHeight-52,3,26,210,(26-lineHeight)/2,},
		{11003,2,203,5,201,0,204,0,0,10,1,27,2,screenWidth-20,3,screenHeight-78}
	};

	/**
	 * 18003 and 18004 both use x (screenWidth-78)/2; with a width of 240 that is 81. The four text
	 * rows share x 10 and width screenWidth-20, at y 37, 85, 135 and 195.
	 */
	private static final int[][] bindRows = {
	{18001, 3, 300, 75, 0, 9, 1, 0},
	{18002, 11, 1105, 0, 1100, ThemeConstants.colorWhiteSmoke, 1103, 0, 5, 1, 0, 60, 1, 0, 2, screenWidth - 60, 3, 28, 1109, 8},
	{18005, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 37, 2, screenWidth - 20, 3, lineHeight},
	{18006, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 85, 2, screenWidth - 20, 3, lineHeight},
	{18007, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 135, 2, screenWidth - 20, 3, lineHeight},
	{18008, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 195, 2, screenWidth - 20, 3, lineHeight},
	{18003, 1, 100, 79, 101, 79, 0, (screenWidth-78)/2, 1, 165, 2, 0, 3, 0},
	{18004, 1, 100, 81, 101, 80, 0, (screenWidth-78)/2, 1, 225, 2, 0, 3, 0},
	{18009, 1, 100, 78, 101, 77, 102, 8, 103, 0},
	{18010, 1, 100, 78, 101, 77, 102, 11, 103, 0},
	{18011, 1, 100, 77, 101, 77},
	};

	/**
	 * 17001 shares y 358 with 17009. 17009 takes labelWidth from x 10, and 17001 starts 10 pixels
	 * after it and ends 10 pixels from the right edge. 17015 sits to the right of the
	 * cardLabelWidth label 17014 on y 280 in the same way.
	 */
	private static final int[][] loginRows={
	{17007, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 165, 2, screenWidth-20, 3, lineHeight},
	 {17003, 2, 203, 0, 201, -1, 204, 0, 0, 30, 1, 228, 2, screenWidth-40, 3,  lineHeight},
     {17004, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 29, 2, screenWidth-20, 3, lineHeight},
	 {17005, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 84, 2, screenWidth-30, 3, lineHeight},
   	{17006, 2, 203, 0, 201, -1, 204, 0, 0, 10, 1, 143, 2, screenWidth-20, 3, lineHeight},
   	{17008, 2, 203, 0, 201,  -1,  204,  0, 0, 10, 1, 207, 2, screenWidth-20, 3, lineHeight},
   	{17009, 2, 203, 0, 201,  -1,  204,  0,  0, 10, 1, 358, 2, labelWidth, 3,  lineHeight},
   	{17010, 2, 203, 0, 201,  -1,  204,  0, 0, 10, 1, 230, 2, screenWidth-20, 3, lineHeight},
   	{17002, 5, 500, 38, 0, 10, 1, 230, 2, 20, 3, 20},
   	{17011,14,1404,10658979,0,0,1,163,2,screenWidth,3,1},
   	{17012, 2, 203,  0,  201,  -1,  204,  0, 0,  10,  1, 310,  2,  screenWidth-20,  3,  lineHeight},
   	{17001, 8, 805, 0x50000, 0, labelWidth+10, 1, 358, 2, screenWidth - labelWidth - 20, 3, 26},
	{17015, 1, 0, 10+cardLabelWidth, 1, 280, 2, screenWidth-cardLabelWidth - 20, 3, lineHeight+4},
	 {17014, 2, 203,  0,  201,  -1,  204, 0, 0,  10,  1,  280, 2, cardLabelWidth, 3, lineHeight},
   	{17016, 2, 203,  0,  201,  -1,  204, 0, 0,  10,  1,  310, 2, screenWidth-20, 3, lineHeight},
   	{17017, 2, 203, 0, 201, -1, 204, 0, 0, 30, 1, 255, 2, screenWidth-40, 3,  lineHeight},
   	{17013, 5, 500, 38, 0, 10, 1, 255, 2, 20, 3, 20},
	};

	/**
	 * 35002 starts at x 40 and is screenWidth-40 wide, so it reaches the right edge, just past the
	 * 20-pixel item 35001 at x 10.
	 */
	private static final int[][] toastRows= {{35001,6,601,93,600,94,0,10,1,35,2,20,3,20},
	{35002,2,201,0,204,0x333333,207,1,208,1,211,2,212,1,0,40,1,3,2,screenWidth-40,3,lineHeight},
	};

	/**
	 * This row gives x, width and height but no y key.
	 */
	private static final int[][] hintRows= {{36001,2,203,0,201,-1,204,0,0,10,2,screenWidth-20,3,lineHeight}};

   /**
    * Returns the shared static array itself, not a copy, so all instances and callers see the same
    * rows. View numbers with no case, such as 2, 3 or 5, fall through to null.
    */
   public int[][] getSizeTable(int viewId) {
      switch (viewId) {
		case 1 :  return mainRows;
	  	case 4 :  return headerRows;
      	case 7 :  return buttonRows;
      	case 9 :  return payRows;
		case 10 : return footerRows;
		case 11 : return settingRows;
		case 13 : return tipRows;
		case 14 : return serviceRows;
		case 16 : return accountRows;
		case 17 : return loginRows;
		case 18 : return bindRows;
       	case 21 : return listRows;
		case 22 : return dialogRows;
		case 24 : return cardRows;
		case 27: return menuRows;
		case 30 : return popupRows;
    	case 33 : return badgeRows;
		case 35 : return toastRows;
		case 36 : return hintRows;
		case 39 : return bannerRows;
    	case 40 : return shopRows;
    }
    // Callers must check for null before passing the result to findRow, because findRow reads
    // rows.length.
    return null;
   }

   /** 在布局表中按控件ID查找对应的行，找不到时返回 null */
   public int[] findRow(int[][] rows, int controlId) {
      // Row order within a table is not sorted by ID (for example, 16013 comes before 16012), so
      // the lookup must scan linearly. The cost grows with the table size.
      for (int i = 0; i < rows.length; i++){
    	 int[]   row = rows[i];
         // Index 0 of every row is the control ID. The first matching row is returned, so a
         // duplicate ID later in the table would never be found.
         if (row[0] == controlId){
        	// The row itself is returned, so changing its values alters the shared layout table.
        	return row;
         }
      }
      // Null means the ID is absent from this table. An empty table also reaches this line without
      // any iteration.
      return null;
   }
}
