/*
 * Maps small integer font ids to system-face MIDP fonts for FontRegistry.fontFor. Each font is
 * created on its first request and kept in a static field of FontRegistry, so later lookups reuse
 * it. Ids 0 to 10 each have a fixed style and size. Any other id gets a small plain font that is
 * fetched anew on every call.
 */
package com.taobao.b.font;

import javax.microedition.lcdui.Font;

class DefaultFontRegistry extends FontRegistry {
	DefaultFontRegistry() {
	}

	protected Font getFont(int fontid) {
		
		// The first three labels are the MIDP style constants, whose values are 0, 1 and 2, so
		// here they act only as ids; id 2 (the STYLE_ITALIC value) yields a small bold font.
		switch (fontid) {
			case Font.STYLE_PLAIN:
				if (plainFont == null){
					plainFont = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				}
				return plainFont;
			case Font.STYLE_BOLD:
				if (boldFont == null){
					boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
							Font.SIZE_MEDIUM);
				}
				return boldFont;
			case Font.STYLE_ITALIC:
				if (smallBoldFont == null){
					smallBoldFont = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD, Font.SIZE_SMALL);
				}
			
				return smallBoldFont;
			case 3:
				if (defaultFont == null){
					defaultFont = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				}
				return defaultFont;
			case 4:
				if (plainFont2 == null){
					plainFont2 = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				}
				return plainFont2;
		     case 5:
		         if (plainFont3 == null){
		           plainFont3 = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		         }
		         return plainFont3;
		     case 6:
		         if (boldFont2 == null){
		           boldFont2 = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		         }
		         return boldFont2;
		     case 7:
		         if (largeBoldFont == null){
		           largeBoldFont = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_BOLD, Font.SIZE_LARGE);
		         }
		         return largeBoldFont;
		     case 8:
		         if (smallBoldFont2 == null){
		           smallBoldFont2 = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_BOLD, Font.SIZE_SMALL);
		         }
		         return smallBoldFont2;
		     case 9:
		         if (plainFont4 == null){
		           plainFont4 = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		         }
		         return plainFont4;
		     case 10:
		         if (smallBoldFont3 == null){
		           smallBoldFont3 = Font.getFont(Font.FACE_SYSTEM,
		             Font.STYLE_BOLD, Font.SIZE_SMALL);
		         }
		         return smallBoldFont3;
		     // Unlisted ids, negatives included, have no cache field, so each such lookup calls
		     // Font.getFont again.
		     default:
		         return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
		           Font.SIZE_SMALL);


		}
	}
}
