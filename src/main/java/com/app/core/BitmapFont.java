/*
 * Draws text by cutting per-glyph regions from a grey glyph image tinted to the Graphics colour.
 * The constructor reads the shared width table from resource stream 0 once, loads one of two
 * images, reduces each pixel to one of eight levels and gives every glyph a row and x offset.
 * Width methods map characters through glyphIndex to advances. Drawing calls selectPage for the
 * current colour, then drawChar takes row images from getPageImage, which builds them lazily from
 * that entry's colour table.
 */
package com.app.core;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font implementation.
 */
public final class BitmapFont {

    /**
     * Font image width
     */
    private int pageWidth;

    /**
     * Font image height
     */
    private int pageHeight;

    /**
     * Glyph widths
     */
    private byte[] advances;

    /**
     * Glyph left offsets
     */
    private byte[] xOffsets;
    /**
     * Row of the image that holds each glyph; one row image is built per row and colour.
     */
    private byte[] rows;

    /**
     * String ascent
     */
    private static byte ascent = 0;

    /**
     * Ascent of this font's glyph set
     */
    private byte fontAscent;

    /**
     * Pixel intensity data
     */
    private byte[] pixels;

    /**
     * Color table with alpha channel values
     */
    private int[] palette;

    /**
     * Default character spacing
     */
    private byte spacing;

    /**
     * Whether the font data includes Cyrillic glyphs.
     */
    private static boolean cyrillic;

    /**
     * Total glyph count
     */
    private static int glyphCount = 0;

    /**
     * Number of glyph rows
     */
    private static int pageCount = 0;


    /**
     * Width tables shared by all instances; null until the first constructor reads the resource.
     */
    private static byte[] cachedWidths = null;
    private static byte[] cachedWidthsAlt = null;
    /**
     * Ascents from the resource; the constructor copies one into the static ascent and into
     * fontAscent.
     */
    private static byte defaultAscent = 0;
    private static byte altAscent = 0;

    private ImageSet[] entries;
    /**
     * Last recycled cache entry; selectPage advances it before reuse, so index 1 is recycled
     * first.
     */
    private int nextEntry;
    /**
     * Entry for the current draw colour; getPageImage reads it, so selectPage must run first.
     */
    private ImageSet current;
    private int cacheSize;
    /**
     * Staging buffer for one row image, shared by every instance and grown by selectPage.
     */
    private static int[] scratchPixels = null;

    /**
     * Creates a font from one of the two glyph sets
     *
     * @param flag true selects the alternative glyph set
     */
    public BitmapFont(boolean flag) {
        Image img;
        int[] buf;
        int i;
        short width = 0;
        try {

            if (cachedWidths == null) {
                DataInputStream is = null;
                try {
                    is = AppUtil.openResourceStream(0);
                    // A positive first byte adds 74 Cyrillic glyphs and 4 image rows.
                    cyrillic = (is.readByte() > 0);
                    if (cyrillic) {
                        glyphCount = 299;
                        pageCount = 14;
                    } else {
                        glyphCount = 225;
                        pageCount = 10;
                    }

                    byte[] widths = new byte[glyphCount];
                    byte[] widthsAlt = new byte[glyphCount];

                    defaultAscent = is.readByte();

                    /*
                     * Read default glyph widths
                     */
                    for (i = 0; i < glyphCount; i++) {
                        // Widths are stored as running deltas, so deltas 5, 1, -2 give widths 5,
                        // 6, 4.
                        widths[i] = (byte) (width += is.readByte());
                    }

                    altAscent = is.readByte();

                    /*
                     * Read alternative glyph widths
                     */
                    for (i = 0; i < glyphCount; i++) {
                        // Alternative widths are deltas from the same glyph's default width, so 6
                        // with -1 gives 5.
                        widthsAlt[i] = (byte) (widths[i] + is.readByte());
                    }

                    cachedWidths = widths;
                    cachedWidthsAlt = widthsAlt;
                } finally {
                    AppUtil.closeQuietly((Object) is);
                }
            }

            // The flag picks image, widths, ascent and cache size; the static ascent is
            // overwritten, so getAscent reports the last constructed font.
            if (flag) {
                img = AppUtil.loadImageById(4);
                advances = cachedWidthsAlt;
                spacing = 0;
                ascent = altAscent;
                cacheSize = 4;
            } else {
                img = AppUtil.loadImageById(5);
                advances = cachedWidths;
                spacing = 0;
                ascent = defaultAscent;
                cacheSize = 7;
            }
            fontAscent = ascent;
            // Without an image only the width data is set; layout, pixels and cache stay unset.
            if (img == null)
                return;

            pageWidth = img.getWidth();
            pageHeight = img.getHeight();

            /*
             * Create image set
             */
            entries = new ImageSet[cacheSize];
            for (i = 0; i < entries.length; i++) {
                entries[i] = new ImageSet();
            }
            nextEntry = 0;

            buf = new int[pageWidth * pageHeight];
            img.getRGB(buf, 0, pageWidth, 0, 0, pageWidth, pageHeight);

            pixels = new byte[pageWidth * pageHeight];
            palette = new int[8];
            for (i = 0; i < buf.length; i++) {
                // The low 8 bits become a level with dark high: 0x40 (64) gives 7 - 2 = level 5,
                // and palette[5] gets alpha 255 - 64 = 191; a later pixel of the same level
                // overwrites it.
                pixels[i] = (byte) (7 - ((buf[i] & 0xFF) >> 5));
                palette[pixels[i]] = 0xFF - (buf[i] & 0xFF);
            }
            palette[0] = 0;

            // Without alpha levels the palette becomes a mask: levels 0 to 2 transparent, 3 to 7
            // opaque.
            if (!AppUtil.hasAlphaLevels) {
                for (i = 0; i < palette.length; i++) {
                    palette[i] = i < 3 ? 0 : 255;
                }
            }

            xOffsets = new byte[glyphCount];
            rows = new byte[glyphCount];
            byte offset, row = offset = 0;
            for (i = 0; i < glyphCount; i++) {
                // Glyphs are packed left to right and wrap when they would reach the right edge:
                // width 100, offset 95 and advance 5 start a new row.
                if (offset + advances[i] >= pageWidth) {
                    offset = 0;
                    row++;
                }
                xOffsets[i] = (byte) offset;
                rows[i] = (byte) row;
                offset += advances[i];
            }
            advances[0] -= spacing;

        } catch (IOException ex) {
            // Passes the IOException on without wrapping it.
            throw BitmapFont.<RuntimeException>rethrow(ex);
        }
    }

    /**
     * Throws the given exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked exception is thrown as is; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Returns glyph index for the specified character
     */
    private static char glyphIndex(char ch) {
        // Space to U+00FF take indices 0 to 223, so space is glyph 0.
        if (ch >= ' ' && ch <= '\u00ff') {
            return (char) (ch - 32);
        } else if ((ch >= '\u0410' && ch <= '\u044f') && cyrillic) {
            return (char) (ch - 816);
        } else if (cyrillic) {
            switch (ch) {
                case '\u0401':
                    return '\u0120';
                case '\u0406':
                    return '\u0128';
                case '\u0407':
                    return '\u0122';
                case '\u040e':
                    return '\u0124';
                case '\u0451':
                    return '\u0121';
                case '\u0456':
                    return '\u0129';
                case '\u0457':
                    return '\u0123';
                case '\u045e':
                    return '\u0125';
                case '\u0491':
                    return '\u0126';
                case '\u0492':
                    return '\u0127';
            }
        }
        // These symbols reuse Latin-1 slots given as char literals: U+2026 returns 'e', index 101.
        switch (ch) {
            case '\u201e':
                return 'i';
            case '\u2026':
                return 'e';
            case '\u2030':
                return 'h';
            case '\u2018':
                return 'q';
            case '\u2019':
                return 'r';
            case '\u201c':
                return 's';
            case '\u201d':
                return 't';
            case '\u2022':
                return 'u';
            case '\u2013':
                return 'v';
            case '\u2014':
                return 'w';
            case '\u2020':
                return 'g';
            case '\u20ac':
                return 'f';
            case '\u2122':
                return 'j';
            default:
                // The fallback is the last glyph, 224 or 298.
                return (char) (glyphCount - 1);
        }
    }

    /**
     * Returns characters in the specified range width.
     */
    private int measureRange(String str, int offset, int len) {
        int x = 0;
        // len becomes an end index clamped to the string length.
        len = Math.min(offset + len, str.length());
        for (; offset < len; offset++) {
            x += advances[glyphIndex(str.charAt(offset))] + spacing;
        }
        return x;
    }

    /**
     * Returns character width
     */
    public final int charWidth(char ch) {
        return advances[glyphIndex(ch)] + spacing;
    }

    /**
     * Returns string width
     */
    public final int stringWidth(String str) {
        return measureRange(str, 0, str.length());
    }

    /**
     * Returns character sequence width
     */
    public final int charsWidth(char[] ch, int offset, int len) {
        int x = 0;
        len += offset;
        for (; offset < len; offset++) {
            x += advances[glyphIndex(ch[offset])] + spacing;
        }
        return x;
    }

    /**
     * Draws single character
     */
    private int drawChar(Graphics g, char ch, int x, int y) {
        char glyph;
        // Glyph 0 draws nothing but still returns its advance.
        if ((glyph = glyphIndex(ch)) != 0) {
            g.drawRegion(getPageImage(rows[glyph]), xOffsets[glyph], 0,
                    advances[glyph], fontAscent, Sprite.TRANS_NONE, x, y, 0);
        }
        return advances[glyph] + spacing;
    }

    /**
     * Draws character sequence
     */
    private void drawCharRange(Graphics g, char[] ch, int offset, int len,
                               int x, int y) {
        len += offset;
        selectPage(g.getColor());
        for (; offset < len; offset++) {
            x += drawChar(g, ch[offset], x, y);
        }
    }

    /**
     * Draws character sequence
     */
    public final void drawChars(Graphics g, char[] ch, int offset, int len,
                                int x, int y, int anchor) {
        // Only HCENTER, RIGHT and BOTTOM move the origin; a 30-pixel run centred at 100 starts at
        // 85.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= charsWidth(ch, offset, len) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= charsWidth(ch, offset, len);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= fontAscent;
        }
        drawCharRange(g, ch, offset, len, x, y);
    }

    /**
     * Draws string
     */
    public final void drawString(Graphics g, String str, int x, int y,
                                 int anchor, int xLim) {
        final int len;
        if ((len = str.length()) == 0) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(str) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(str);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= fontAscent;
        }

        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

        selectPage(g.getColor());

        for (int i = 0; i < len; i++) {
            int xAdv = drawChar(g, str.charAt(i), x, y);

            // A glyph ending past xLim narrows the clip to start at xLim, but not left of the old
            // clip, keeping the right edge: x 0 width 240 with xLim 100 gives x 100 width 140.
            // xLim becomes Integer.MAX_VALUE so this happens once, and i-- repeats the character
            // at the same x.
            if (x + xAdv > xLim) {
                xLim = Math.max(xLim, clipX);
                g.setClip(xLim, clipY, clipWidth + clipX - xLim, clipHeight);
                xLim = Integer.MAX_VALUE;
                i--;
            } else {
                x += xAdv;
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns font ascent
     */
    public static final short getAscent() {
        return ascent;
    }

    /**
     * Returns the image of a glyph row in the current colour, building it on first use
     */
    private Image getPageImage(byte row) {
        // Row r starts at r * fontAscent * pageWidth: width 128 and ascent 12 put row 2 at 3072
        // and copy 1536 levels, each replaced by the entry's ARGB colour.
        if (current.images[row] == null) {
            int i, len = fontAscent * pageWidth;
            int offset = row * len;
            for (i = 0; i < len; i++) {
                scratchPixels[i] = current.ids[pixels[i + offset]];
            }
            current.images[row] = Image.createRGBImage(scratchPixels,
                    pageWidth, fontAscent, true);
        }
        return current.images[row];
    }

    /**
     * Selects the cache entry for the given colour, reusing the oldest entry if none matches
     */
    private void selectPage(int col) {
        // Fast path when the current entry already has this colour.
        if (current != null && current.images != null
                && current.count == col) {
            return;
        }
        for (int i = 0; i < cacheSize; i++) {
            // Entries never filled have null images and never match.
            if (col == entries[i].count && entries[i].images != null) {
                current = entries[i];
                return;
            }
        }
        // With no match the next entry is recycled round-robin and its row images are dropped.
        nextEntry = (nextEntry + 1) % cacheSize;
        current = entries[nextEntry];
        current.images = new Image[pageCount];

        if (scratchPixels == null || (scratchPixels.length < pageWidth * fontAscent)) {
            scratchPixels = new int[pageWidth * fontAscent];
        }

        current.count = col;
        current.ids = new int[8];
        // Each level's colour is its palette alpha over the colour's RGB: 0xFF0000 with alpha 255
        // gives 0xFFFF0000.
        for (int i = 0; i < 8; i++) {
            current.ids[i] = (palette[i] << 24 | (col & 0x00FFFFFF));
        }
    }
}
