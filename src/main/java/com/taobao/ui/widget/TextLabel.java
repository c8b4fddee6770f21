/*
 * A text label widget for a MIDP canvas that measures, wraps and paints one string, with an
 * optional background resource, icon, focus frame, border and scroll bar. Building the label or
 * calling setText runs computeLayout, which decides whether the text is multiline, wraps it into
 * lines and derives maxScroll. layoutText then sets the drawing offsets and the ellipsis clip
 * width. Keys move the line index scrollPos, pans move the pixel offset pixelScroll, and both
 * dispatch MainCanvas events at the ends. A single static FlickGesture is shared by every
 * instance, and gestureOwner records which label created it.
 */
package com.taobao.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.resource.ResourceManager;
import com.taobao.config.ThemeConstants;
import com.taobao.MainCanvas;
import com.taobao.b.widget.LayoutWidget;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.input.FlickGesture;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.b.input.GestureListener;
import com.taobao.b.font.TextMeasure;

public class TextLabel extends LayoutWidget implements GestureListener 
{
	/**
	 * Set by a type 0 event and cleared by a type 1 event in handleEvent.
	 */
	private boolean pressed = false;
    /**
     * Offsets from parameter keys 209 and 210; paintAt overwrites them with the absolute
     * coordinates it draws at, and paintContent adds posY to getY().
     */
    private int posX = 0;
    private int posY = 0;
    private String text;    
    private TextMeasure font = null;    
    private int textX;
    private int textY;
    /**
     * Clamped to the widget width by layoutText, so it never exceeds getWidth() after layout.
     */
    private int textWidth;      //字符宽度        
    private int lineHeight;     //行高
    private int textOffsetX ;
    private int textOffsetY;
    /**
     * When true, computeLayout renders into buffer and paintContent blits that image instead of
     * drawing text.
     */
    private boolean useBuffer = false;
    private int leftPadding = 0;
    private boolean showBorder = false;
    private int textHeight;  

    private int backgroundId = 0;
    private boolean multiline = false;
    private boolean truncate;
    private Image icon = null;

    /**
     * Set by layoutText when truncation is on for multiline text; clipWidth is then the width of
     * the prefix that still fits beside "...".
     */
    private boolean clipped;
    private int clipWidth;
    /**
     * Wrapped lines from wrapText; it is refreshed only when computeLayout finds the text
     * multiline, so a later single-line text leaves the old lines in place.
     */
    private Vector lines;
    
    private int textColor;
    
    private Image buffer;   
    private ScrollBar scrollBar = null;
 
    /**
     * Static, so at most one gesture handler exists across all labels; gestureOwner is the label
     * that created it.
     */
    private static FlickGesture gestureHandler;
    private static TextLabel gestureOwner;
    
    /**
     * Scroll position in lines, from 0 up to maxScroll; pixelScroll is the matching pixel offset
     * and goes negative as content moves up.
     */
    private int scrollPos = 0;
    int pixelScroll = 0;
    /**
     * Set through setRange and consulted only by onKey to decide whether the edge events fire.
     */
    int rangeMin;
    int rangeMax;
    /**
     * Rows of wrapped text minus the rows that fit in the box; it is negative when the text fits
     * and 0 for single-line text.
     */
    private int maxScroll = 0;
                 
    /**
     * When positive, wrapText scans only this many characters instead of the whole text.
     */
    private static int maxLines = 0;
    private int reserved = 0;   
    private int fontSize = 19;
    private int fontStyle = 0;
    private int fontFace = 0;
    /**
     * Width of 'A'; it is subtracted twice from the box width to give the wrap width.
     */
    private int capWidth;
    /**
     * Number of wrapped lines painted; computeLayout sets it to the full line count, and
     * setLineCount can lower it so paintContent adds "...".
     */
    private int lineCount = 0;
    private boolean wideChars = false;
    public boolean hit = false;
    /**
     * Last pan direction from onPan; the release event in handleEvent uses it to decide which edge
     * event to send.
     */
    private int scrollMode;   
    /**
     * Enables gesture handling; types 2 and 4 in handleEvent and onPan do nothing when it is
     * false.
     */
    private boolean enabled2 = true;
    
    public int userData;
    
    /**<pre><b>设置私有属性:</b>
     * 0：x 
     * 1：y
     * 2: width	
     * 3: height
     * 4：enabled
     * 5: visible
     * 7: marginLeft 
     * 8: marginRight 
     * 9：marginTop 
     * 10：marginBottom
     * 11：是否允许手势操作
     * 
     * <b>自定义私有属性:</b>
     * 200：字符串内容 
     * 201：背景资源ID
     * 202：图标资源ID
     * 203：布局类型
     * 204：字体Face
     * 205：字体大小
     * 206：字体风格
     * 207：scoll时是否ready
     * 208：是否截断显示
     * 209：padding x
     * 210: padding y
     * 211: 滚动方向
     * 212: 滚动步长
     * 213: 文字颜色
     * </pre>
     */

	public static TextLabel fromParams(int[] params)
    {
		// Reads params as key/value pairs starting at index 2, so the first two entries are
		// skipped. For example, {a, b, 0, 10, 200, 5} sets x to 10 and loads string resource 5.
		// Unknown keys are ignored. After index 2 the array must hold whole pairs, because
		// params[i+1] is read for each key.
		TextLabel rtn = new TextLabel();
		Rect rect = new Rect();
		for(int i = 2; i < params.length; i += 2)
		{
			switch (params[i])
			{
			case 0:
				rect.setX(params[i+1]);
				break;
				
			case 1:
				rect.setY(params[i+1]);
				break;
				
			case 2:
				rect.setWidth(params[i+1]);
				break;
				
			case 3:
				rect.setHeight(params[i+1]);
				break;
				
			case 4:
				rtn.enabled = (params[i+1] == 1);
				break;
				
			case 5:
				rtn.visible = (params[i+1] == 1);	
				break;
				
			case 7:
				rtn.marginLeft = params[i+1];
				break;
				
			case 8:
				rtn.marginRight = params[i+1];
				break;
				
			case 9:
				rtn.marginTop = params[i+1];
				break;
				
			case 10:
				rtn.marginBottom = params[i+1];
				break;
				
			case 11:
				rtn.enabled2 = (params[i+1] == 1);	
				break;
				
			case 200:
				rtn.text = ResourceManager.getInstance().getString(params[i+1]);	
				break;
				
			case 201:
				rtn.backgroundId = params[i+1];
				break;
				
			case 202:
				rtn.icon = ResourceManager.getInstance().getImage(params[i+1]);
				break;
				
			case 203:
				rtn.layoutType = params[i+1];
				break;
				
			case 204:
				rtn.fontFace = params[i+1];
				break;
				
			case 205:
				rtn.fontSize = params[i+1];
				break;
				
			case 206:
				rtn.fontStyle = params[i+1];
				break;	
				
			case 207:
				rtn.ready = (params[i+1] == 1);
				break;
				
			case 208:
				rtn.truncate = (params[i+1] == 1);
				break;
				
			case 209:
				rtn.posX = params[i+1];
				break;
				
			case 210:
				rtn.posY = params[i+1];
				break;
				
			case 211:
				rtn.stepX = params[i+1];
				break;
				
			case 212:
				rtn.stepY = params[i+1];
				break;
				
			case 213:
				rtn.textColor = params[i+1];
				break;
				
			default:
				break;
			}
		}		
		// The font is built only after the loop, so keys 204 to 206 take effect in any order.
		rtn.font = new TextMeasure(rtn.fontSize, rtn.fontFace, rtn.fontStyle);
		// Bounds must be set before computeLayout and layoutText, because both measure against
		// getWidth() and getHeight2().
		rtn.setBounds(rect);
		rtn.computeLayout();
		if (rtn.text != null) rtn.layoutText(rtn.text);
		
		return rtn;
    }
	
	public TextLabel(String title)
	{
		// The delegated constructor lays the text out with the TextMeasure passed here; the font
		// assigned next is used only for capWidth and for later layouts.
		this(new Rect(0, 0, Config.statusCode, Config.lastError), title, new TextMeasure(), 0, 0);
		font = new TextMeasure(19, 0);
		if (wideChars)
			capWidth = font.charAdvance('A');
		else 
			capWidth = font.charWidth('A');
	}
	
	public TextLabel(Rect bounds, String text, TextMeasure font, int layoutType, int backgroundId) 
	{
		this.setBounds(bounds);
		this.text = text;
		this.font = font;
		this.layoutType = layoutType;
		this.backgroundId = backgroundId;
		ready=false;
		truncate = false;
		scrollPos = 0;               
		// capWidth must be known before computeLayout, because wrapText uses the width minus twice
		// this value.
		if (wideChars)
			capWidth = this.font.charAdvance('A');
		else 
			capWidth = this.font.charWidth('A');
		computeLayout();
		
		layoutText(this.text);
	} 
	
	public TextLabel(Rect bounds, Image icon, String text, TextMeasure font, int layoutType, int backgroundId) 
	{
		this.setBounds(bounds);
		this.text = text;
		this.font = font;
		this.layoutType = layoutType;
		this.icon = icon;
		this.backgroundId = backgroundId;
		ready=false;
		truncate = false;
		scrollPos = 0;               
		
		// A null font is replaced with the default here; the constructor above stores a null font
		// as given, and computeLayout and layoutText then skip their work.
		if (this.font == null) this.font = new TextMeasure(19, 0);		
		if (wideChars)
			capWidth = this.font.charAdvance('A');
		else 
			capWidth = this.font.charWidth('A');
		computeLayout();
		
		layoutText(this.text);
	} 

	
	public void setLeftPadding(int leftPadding) 
	{
		this.leftPadding = leftPadding;
	}
	
	/**
	 * Trims a copy of the text, clamps its width to the box and computes the single-line offsets.
	 * With truncate and multiline set, it adds character widths until the prefix plus "..." would
	 * exceed the box. Example: box 100, ellipsis 12, 10 px characters: after the ninth character
	 * 90+12 exceeds 100, so that character is removed and clipWidth is 80.
	 */
	private void layoutText(String text)
	{
		if (text == null || font == null) return;
		
	    clipWidth = 0;
	    text = text.trim();
	    clipped = false;
	    
	    textWidth = this.font.stringWidth(text);
	    
	    //单行文字超出框时，宽度作如下处理
	    if(textWidth > this.getWidth()) textWidth = this.getWidth();
	    textOffsetX = computeStart(getTextWidth(), this.getWidth(), this.posX);
	    lineHeight = this.font.getHeight();
	    textOffsetY = computeEnd(getLineHeight(), this.getHeight2(), this.posY);

	    int textRemainingWidth = this.getWidth();
	    
	    int ellipsisWidth = font.stringWidth("...");
	    
	    for (int i = 0; i < text.length(); i++) 
	    {
	      int width = font.charWidth(text.charAt(i));
	      if (truncate && multiline) 
	      {
	        clipWidth += width;
	        if ((clipWidth + ellipsisWidth) > textRemainingWidth) 
	        {
	          clipped = true;
	          clipWidth -= width;
	          break;
	        }
	      }
	    }

		
	}

	public TextLabel(Rect bounds, Image icon, String text, TextMeasure font, boolean ready, int backgroundId, boolean truncate) 
	{
		this.setBounds(bounds);
		this.text = text;
		this.font = font;
		this.icon = icon;
		this.backgroundId = backgroundId;
		this.ready = ready;
		// running is inherited and stays false here, so paint does not take the scrolling-marquee
		// branch until something else sets it.
		running = false;
		this.truncate = truncate;
		
		if (this.font == null) this.font = new TextMeasure(19, 0);		
		if (wideChars)
			capWidth = this.font.charAdvance('A');
		else 
			capWidth = this.font.charWidth('A');
		computeLayout();
		
		layoutText(this.text);
	} 

	public void setTruncate(boolean truncate) 
	{
		this.truncate = truncate;
	}

	public TextLabel()
	{
		font = new TextMeasure(19, 0);
		if (wideChars)
			capWidth = font.charAdvance('A');
		else 
			capWidth = font.charWidth('A');
	}
	
	public void initScrollBar() 
	{
		if (maxScroll > 0) 
		{
			scrollBar = new ScrollBar(new Rect(ThemeConstants.primaryWidth - 4, this.getY(), 4, this.getHeight2()));
			scrollBar.setRange(this.getHeight2() / font.getHeight(), textHeight / font.getHeight());
			scrollBar.setDraggable(true);
		}
	}

	public void setPosition2(int x, int y)
	{
		posX=x;
		posY=y;
	}
	
	public void setFont(TextMeasure font) 
	{
		this.font = font;
	}

	public TextMeasure getFont() 
	{
		return font;
	}

	/**
	 * Scroll state is reset before relayout so the new text starts at the top. The bar range is
	 * updated after computeLayout so that it uses the fresh textHeight.
	 */
	public void setText(String text) 
	{
	    this.text = text;
	    pixelScroll = 0;
	    scrollPos = 0;
	    computeLayout();	    

		if (scrollBar != null && scrollBar.isEnabled()) 
		{
			scrollBar.setRange(this.getHeight2() / font.getHeight(), textHeight / font.getHeight());
		}
	    
		layoutText(this.text);
	}

	/**
	 * Full width of the untrimmed text, not clamped to the box; 0 when there is no text.
	 */
	public int getTextWidth() 
	{
		if (text != null) 
		{
			return font.stringWidth(text);
		} 
		else 
		{
			return 0;
		}
	}

	/**
	 * Returns 0 without text, so vertical offsets computed from it collapse to the empty case.
	 */
	public int getLineHeight()
	{
		if (text != null) 
		{
			return font.getHeight();
		} 
		else 
		{
			return 0;
		}
	}

	public String getText() 
	{
		return text;
	}

	public void setIcon(Image icon) 
	{
		this.icon = icon;
	}

	/**
	 * Rewraps for the new width, but does not call layoutText, so the offsets and clip width keep
	 * their old values until the next setText.
	 */
	public void setWidth(int width) 
	{
		this.bounds.setWidth(width);
		computeLayout();
	}

	public void resize(int width, int height) 
	{
		// The fraction is taken before computeLayout changes maxScroll. Example: scrollPos 2 of 4
		// gives 0.5, and a new maxScroll of 10 restores scrollPos 5. When both values are 0 the
		// fraction is NaN, and casting NaN to int yields 0.
		double percent = (scrollPos * 1.0) / (maxScroll * 1.0);

	    this.bounds.setWidth(width);
	    this.bounds.setHeight(height);
	    
	    computeLayout();

	    if (scrollBar != null && scrollBar.isEnabled()) 
	    {
	      scrollBar.setX(ThemeConstants.primaryWidth - 4);
	      scrollBar.setHeight(height);
	      scrollBar.setRange(height / font.getHeight(), textHeight / font.getHeight());

	      scrollPos = (int)(percent * maxScroll);
	      // The bar is stepped down one key move per restored line so that its thumb follows the
	      // new scrollPos.
	      for (int i = 0; i < scrollPos; i++)
	      {
	        scrollBar.moveByKey(2);
	      }
	    }
	}
	
	/**
	 * The bounds, the inherited layout and the scroll bar are moved together so that hit tests and
	 * painting agree.
	 */
	public void setY(int y) 
	{
		this.bounds.setY(y);
		this.layout.setY(y);
		if (scrollBar != null && scrollBar.isEnabled()) 
		{
			scrollBar.setY(y);
		}
	}
	
	/**
	 * Content, focus and scroll bar are drawn only when the label is active and enabled, while the
	 * highlight frame or border needs only visibility. markStart and checkElapsed time the draw
	 * and log it when checkElapsed returns a value.
	 */
	public void paint(Graphics g) 
	{
		if(active && this.isEnabled())
		{
			markStart();
			paintContent(g);
			if (highlighted) 
			{
				drawFocus(g);
			}
			if (scrollBar != null && scrollBar.isEnabled()) 
			{
				scrollBar.paint(g);
			}
			String time = checkElapsed(10);
			if (time != null)
			{
				Logger.drawSpeed("Label1Drawtime = " + time);
			}
		}
		if (this.isVisible() && highlighted) 
		{
      drawFrame(g, getX(), getY(), getWidth(), getHeight2());
		}
		else if(isVisible() && showBorder)
		{
			g.setColor(0x75B8E2);
			int xx = getX(), yy = getY(),ww = getWidth(), hh = getHeight2();
			// The clip is widened by 2 px so that the rounded rectangle, inset by 1 px, is not cut
			// off.
			g.setClip(xx, yy, ww+2, hh+2);
			g.drawRoundRect(xx+1, yy+1, ww-2, hh-2, 4, 4);
		}

	}
	
	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}
	
	public void setEnabled2(boolean enabled)
	{
		this.enabled2 = enabled;
	}
	
	public void setTextColor(int value)
	{
		textColor = value;
	}
	
	/**
	 * Cancels the shared handler whichever label owns it, so a key or release on any label stops a
	 * flick started on another.
	 */
	public void releaseGesture()
	{
		if(null != gestureHandler)
		{
			gestureHandler.cancel();
			gestureHandler = null;
			gestureOwner = null;
		}
	}
	
	/**
	 * Draws at the given coordinates and stores them in posX and posY. Text x positions still come
	 * from getX() inside drawLine, while x feeds the background and the scrolling start. In the
	 * multiline case, marquee scrolling wins when running and ready, ready or truncate draws the
	 * whole text as one line, and otherwise each wrapped line is drawn one line height lower.
	 */
	public void paintAt(Graphics g, int x, int y)
	{
		this.posX=x;
		this.posY=y;
		int textY = y;

		if(isEnabled() && active)
		{
			markStart();
			
			//判断是否有背景图片
			if (backgroundId > 0) 
			{
				Painter.fillRect(g, backgroundId,x,y,this.getWidth(), this.getHeight2());
			}

			if (multiline)
			{		
				if (running && ready) 
				{
					drawScrolledLine(g, text, posX, textY);
				} 
				else if (ready || truncate) 
				{
					textOffsetX = computeStart(font.stringWidth(text), this.getWidth(), 0);
					textOffsetY = computeEnd(getLineHeight(), this.getHeight2(), 0);

					drawLine(g, textY, text);
				} 
				else 
				{
					for (int j = 0; j < lineCount; j++) 
					{
						String line = (String)((String)lines.elementAt(j));
						textOffsetX = computeStart(font.stringWidth(line), this.getWidth(), 0);
						textOffsetY = computeEnd(getLineHeight(), this.getHeight2(), 0);
										
						drawLine(g, textY, line);
						textY += font.getHeight();
					}
				}
			}
			else
			{
				textOffsetX = computeStart(font.stringWidth(text), this.getWidth(), 0);
				textOffsetY = computeEnd(getLineHeight(), this.getHeight2(), 0);
							
				drawLine(g, textY, text);
			}
			
			String time = checkElapsed(10);
			if (time != null)
			{
				Logger.drawSpeed("Label2Drawtime " + time);
			}
		}

	}
	
	/**
	 * Pre-renders the label into an offscreen image. Multiline text gets an image lineCount lines
	 * tall, with each line placed one line height below the computed vertical offset, plus j
	 * lines. The background is filled only to getHeight2(), so rows past the box height keep the
	 * image's initial contents.
	 */
	private void renderBuffer() 
	{
		if(text == null) return;
		
		if(multiline)
		{
			if (this.getWidth() > 0) 
			{
				buffer = Image.createImage(this.getWidth(), font.getHeight() * lineCount);
				
				if(backgroundId > 0)
				{
					Painter.fillRect(buffer.getGraphics(), backgroundId, 0, 0, this.getWidth(), this.getHeight2());
				}
				else
				{
					Painter.fillRect(buffer.getGraphics(), ThemeConstants.colorWhiteSmoke, 0, 0, this.getWidth(), this.getHeight2());
				}
				for (int j = 0; j < lineCount; j++) 
				{
					String line = (String)((String)lines.elementAt(j));
				    
				    int tX = computeStart(font.stringWidth(line), this.getWidth(), 0);
				    int tY = computeEnd(this.getLineHeight(), this.getHeight2(), 0) + font.getHeight();
				
				    Painter.drawTextAt(buffer.getGraphics(), line, font, tX, tY + j * font.getHeight());
				}
			}
		}
		else
		{
			if (this.getWidth() > 0) 
			{
				buffer = Image.createImage(this.getWidth(), font.getHeight());
		    
				int tX = computeStart(this.getTextWidth(), this.getWidth(), 0);
				int tY = computeEnd(this.getLineHeight(), this.getHeight2(), 0);
		
				//判断是否有背景图片，若有，则绘制
				if(backgroundId > 0)
				{
					Painter.fillRect(buffer.getGraphics(), backgroundId, 0, 0, this.getWidth(), this.getHeight2());
				}
				else
				{
					Painter.fillRect(buffer.getGraphics(), 15790320, 0, 0, this.getWidth(), this.getHeight2());
				}
				
				Painter.drawTextAt(buffer.getGraphics(), text, font, tX, tY);
			}
		}
	}
	
	/**
	 * Redraws the text over the existing buffer without clearing it, using textColor when hit and
	 * the plain font otherwise; it does nothing unless buffering is on.
	 */
	public void redrawBuffer(boolean hit)
	{
		if(useBuffer)
		{
			int tX = computeStart(this.getTextWidth(), this.getWidth(), 0);
			int tY = computeEnd(this.getLineHeight(), this.getHeight2(), 0);

			if(hit)
			{				
				Painter.drawStyledText(buffer.getGraphics(), text, textColor, font.getFont(), tX, tY, tX, tY, this.getWidth(), this.getHeight2());
			}
			else
			{
				Painter.drawClippedText(buffer.getGraphics(), text, font, tX, tY, tX, tY, this.getWidth(), this.getHeight2());
			}
		}
		
	}
	
	/**
	 * Paints the background, then the icon placed one line height left of the box plus leftPadding
	 * and centered vertically, then the text. All text positions are shifted by pixelScroll, so a
	 * negative offset scrolls content upward within the clip.
	 */
	private void paintContent(Graphics g) 
	{
		int textY = this.getY() + posY;
		int iconX;
		int iconY;
		
		//判断是否有背景图片，若有，则绘制
		if (backgroundId > 0) 
		{
			Painter.fillRect(g, backgroundId,this.getX() ,this.getY(),this.getWidth(), this.getHeight2());
		}
		else
		{
			Painter.fillRect(g, ThemeConstants.colorWhiteSmoke,this.getX(),this.getY(), this.getWidth(), this.getHeight2());
		}

		//判断icon是否有效，若有则绘制
		if (icon != null) 
		{
			iconX=this.getX()- font.getHeight() + leftPadding;
			iconY=this.getY()+ (this.getHeight2() - icon.getHeight()) / 2;;
			
			Painter.drawImageAt(g, icon, iconX, iconY);
		}

		if (useBuffer) 
		{
			if (buffer != null) 
			{
				Painter.drawImageClippedRegion(g, buffer, this.getX(), this.getY() + (int) pixelScroll, this.getX(),this.getY(), this.getWidth(), this.getHeight2());
			}
		} 
		else 
		{
			if (text == null) return;
			if (multiline)
			{
				if (ready && running) 
				{
					drawScrolledLine(g, text,this.getX() + posX,textY + (int) pixelScroll);
				} 
				else if (!ready && !truncate) 
				{
					// Wrapped lines are drawn one line height apart. If lineCount was lowered
					// below the real line count, "..." is appended after the last drawn line.
					// Example: lineCount 3 with 5 lines puts the ellipsis after the third line.
					for (int i = 0; i < lineCount; i++)
					{
						String line = (String)(String)lines.elementAt(i);
						textOffsetX = computeStart(font.stringWidth(line), this.getWidth(), 0);
						textOffsetY = computeEnd(getLineHeight(), this.getHeight2(), 0);
											
						drawLine(g, textY + (int) pixelScroll, line);
						textY += font.getHeight();
						if (i == lineCount - 1 && lines.size() > lineCount) 
						{
							// This ellipsis is placed from getY() at row lineCount-1 and ignores
							// pixelScroll and posY.
							Painter.drawTextAt(g, "...", font, this.getX() + (font.stringWidth(line)), this.getY() + (font.getHeight()) * (lineCount - 1));
						}
					}
				} 
				else 
				{
					textOffsetX = computeStart(font.stringWidth(text), this.getWidth(), 0);
					textOffsetY = computeEnd(this.getLineHeight(), this.getHeight2(), 0);
					drawLine(g, textY + (int) pixelScroll, text);
				}
			} 
			else 
			{
				textOffsetX = computeStart(font.stringWidth(text), this.getWidth(), 0);
				textOffsetY = computeEnd(this.getLineHeight(), this.getHeight2(), 0);
				drawLine(g, textY + (int) pixelScroll, text);
			}
		}
	}	
	
	/**
	 * Callers must set textOffsetX and textOffsetY first, because both branches add them to the
	 * position. Visible labels draw in textColor clipped to the box; otherwise drawing is clipped
	 * to clipWidth when truncated, and "..." follows multiline truncated text.
	 */
	protected void drawLine(Graphics g, int textY, String txt) 
	{
		if(this.isVisible())
		{
			Painter.drawStyledText(g, txt, textColor, font.getFont(), this.getX() + textOffsetX, textY + textOffsetY, this.getX() + textOffsetX, textY + textOffsetY, this.getWidth(), this.getHeight2());
		}
		else
		{
		    if (clipped) 
		    {
		      Painter.drawClippedText(g, txt, font, this.getX() + textOffsetX, textY + textOffsetY, this.getX() + textOffsetX, textY + textOffsetY, clipWidth, this.getHeight2());
		    } 
		    else 
		    {
		      Painter.drawClippedText(g, txt, font, this.getX() + textOffsetX + leftPadding, textY + textOffsetY, this.getX() + textOffsetX, textY + textOffsetY, this.getWidth(), this.getHeight2());
		    }
		
		    if (truncate && multiline) 
		    {
		      Painter.drawTextAt(g, "...", font, this.getX() + textOffsetX + clipWidth, textY);
		    }
		}

	}	

	// stepX selects the scroll direction, stepY is the step per frame
	private void drawScrolledLine(Graphics g, String txt, int textX, int textY) 
	{
		// The early return on stepY 0 also guards the division below.
		if (txt == null || stepY == 0) return;
		txt = txt.trim();
		
	    // counter advances on each call and resets after stringWidth/stepY frames, so the text
	    // moves its own width and then restarts. Example: width 120 and stepY 4 give offsets 4 to
	    // 120, then 0. Direction 0 moves up, 1 down, 2 left and 3 right.
	    if (counter++ >= font.stringWidth(txt) / stepY) 
	    {
	      counter = 0;
	    }

	    switch (stepX) 
	    {
	      case 0:
	    	// A positive textColor selects the colored draw; zero or negative values fall back to
	    	// the plain font draw.
	    	if(textColor > 0)
	    	{
	    		Painter.drawStyledText(g, txt, textColor, font.getFont(), textX, textY - (stepY) * counter, textX, textY, this.getWidth(), this.getHeight2());
	    	}
	    	else
	    	{

	    		Painter.drawClippedText(g, txt, font, textX, textY - (stepY) * counter, textX, textY, this.getWidth(), this.getHeight2());
	    	}
	        break;
	      case 1:
	    	if(textColor > 0)
	      	{
	    		Painter.drawStyledText(g, txt, textColor, font.getFont(), textX, textY + (stepY) * counter, textX, textY, this.getWidth(), this.getHeight2());
	      	}
	    	else
	    	{
	    		Painter.drawClippedText(g, txt, font, textX, textY + (stepY) * counter, textX, textY, this.getWidth(), this.getHeight2());
	    	}
	        break;
	      case 2:
		    if(textColor > 0)
		  	{
		    	Painter.drawStyledText(g, txt, textColor, font.getFont(), textX - stepY * counter, textY, textX, textY, this.getWidth(), this.getHeight2());
		    }
		    else
		    {
		    	Painter.drawClippedText(g, txt, font, textX - stepY * counter, textY, textX, textY, this.getWidth(), this.getHeight2());
		    }
	        break;
	      case 3:
	    	if(textColor > 0)
		  	{
	    		Painter.drawStyledText(g, txt, textColor, font.getFont(), textX + stepY * counter, textY, textX, textY, this.getWidth(), this.getHeight2());
		    }
	    	else
		    {
	    		Painter.drawClippedText(g, txt, font, textX + stepY * counter, textY, textX, textY, this.getWidth(), this.getHeight2());
	    	}
	        break;
	    }
	}

	public void computeLayout() 
	{
		ready = false;
		multiline = false;
		if (font != null && text != null) 
		{
			int width = font.stringWidth(text);
			if (text.indexOf('\n') != -1) 
			{
				multiline = true;
			}
			textX = Math.max(getX() + 1, (this.getWidth() - width) / 2);
			if (width > this.getWidth()) 
			{
				multiline = true; 
			}

			int rows = 1;
			this.maxScroll = 0;
			if (multiline) 
			{
				lines = wrapText(font, text, this.getWidth() - 2 * capWidth);
				
				rows = lines.size();
				this.maxScroll = (rows - this.getHeight2() / font.getHeight());
				
				lineCount = lines.size();
			}
			int height = rows * font.getHeight();
			textHeight = height;
			textY = Math.max(getY() + 1, (this.getHeight2() - height) / 2);

			// The buffer is rebuilt on each layout so it never shows stale text.
			if (useBuffer) 
			{
				renderBuffer();
			}
		}
	}
	
	public void setLineCount(int lineCount) 
	{
		this.lineCount = lineCount;
	}
	
	public int getContentHeight() 
	{
		return textHeight;
	}
	
	/**
	 * Splits text at newlines (char 10) and whenever the measured width reaches the limit. Empty
	 * segments between newlines are dropped, and leading spaces of a line are not measured but are
	 * kept in the text. pointer always equals stringBeginIndex when a width break is checked, so
	 * each break falls right after the character that reached the limit, and a line can be up to
	 * one character wider than width. Example: width 30 with 10 px characters turns "abcdef" into
	 * "abc" and "def".
	 */
	protected Vector wrapText(TextMeasure font, String text, int width) 
	{
		Vector line = new Vector();
		char txt[] = text.toCharArray();
		int txtWidth = 0;
		int pointer = 0;
		int stringBeginIndex = 0;
		boolean firstChar = true;
		int stopLine = 0;
		
		if (maxLines > 0)
		{
			stopLine = maxLines;
		} else
		{
			stopLine = txt.length;
		}

		for (int i = 0; i < stopLine; i++) 
		{
			if (txt[i] == 10) 
			{
				pointer = i + 1;
				
				if(!String.valueOf(txt, stringBeginIndex, pointer - stringBeginIndex - 1).equals(""))
					line.addElement(String.valueOf(txt, stringBeginIndex, pointer - stringBeginIndex -1 ));
				
				stringBeginIndex = pointer;
				txtWidth = 0;
				firstChar = true;
				continue;
			}

			if(firstChar) 
			{
				// leading spaces of a line are not measured
				if(txt[i] != ' ') 
				{
					txtWidth += wideChars? font.charAdvance(txt[i]) : font.charWidth(txt[i]);				
					firstChar = false;				
				}
			} 
			else 
			{
				txtWidth += wideChars? font.charAdvance(txt[i]) : font.charWidth(txt[i]);
			}

			if(txtWidth >= width) 
			{
				if (pointer <= stringBeginIndex)
				{
					pointer = i + 1;
				}
				line.addElement(String.valueOf(txt, stringBeginIndex, (pointer - stringBeginIndex)));
				stringBeginIndex = pointer;
				firstChar = true;
				txtWidth = 0;
			}			
		}
		
		// Adds whatever follows the last break; text ending in a newline leaves nothing here.
		if(stringBeginIndex < txt.length) 
		{
			line.addElement(String.valueOf(txt, stringBeginIndex, (txt.length - stringBeginIndex)));
		}
		
		return line;
	}

	  /**
	   * Drops references so the label can be collected. The lines vector is cleared and nulled
	   * only when it is non-empty. The shared gesture is also cancelled even if another label owns
	   * it.
	   */
	  public void release()
	  {	    
		if(null != lines)
		{
			if(!lines.isEmpty())
			{
				lines.removeAllElements();
				lines = null;
			}	
		}
		buffer = null;
		text = null;	
		font = null;
		icon = null;		
		
		if(null != scrollBar)
		{
			scrollBar.release();
			scrollBar = null;
		}
				
		releaseGesture();
	  }

	  /**
	   * Cancels any flick first. Key 1 moves up one line and key 2 down one line, with the scroll
	   * bar moved in step; keys 4 and 8 hide the label. It returns true only when key 1 or 2 is
	   * already at the top or bottom limit, and false otherwise.
	   */
	  public boolean handleKey(int keyCode) 
	  {
		releaseGesture();  
	    if (isVisible() && isEnabled())
	    {
	      switch (keyCode) 
	      {
	      case 1:
	    	if (scrollBar != null && scrollBar.isEnabled()) 
	    	{
	    		scrollBar.moveByKey(1);
	    	}
	        if (scrollPos > 0) 
	        {
	          scrollPos--;
	        }
	        else if (scrollPos <= 0) 
	        {
	          return true;
	        }
	        else
	        {
	          this.setVisible(false);
	        }
	        break;

	      case 2:
	    	if (scrollBar != null && scrollBar.isEnabled()) 
	    	{
	    		scrollBar.moveByKey(2);
	    	}
	        if (scrollPos < maxScroll)
	        {
	          scrollPos++;
	        }
	        else if (scrollPos >= maxScroll) 
	        {
	          return true;
	        }
	        else
	        {
	          this.setVisible(false);
	        }
	        break;

	      case 4:
	        this.setVisible(false);
	        break;

	      case 8:
	          this.setVisible(false);
	          break;
	      }
	    }
	    return false;
	  }

	public boolean handleKeyUp(int i) 
	{
		return false;
	}

	/**
	 * Takes the line position from the dragged scroll bar and caps it at maxScroll; without a bar
	 * it reports the drag unhandled.
	 */
	public boolean onDrag(int i, int j) 
	{
		if (scrollBar != null)
		{
			scrollBar.handleDrag(i, j);
			scrollPos = scrollBar.getValue();
			if (scrollPos > maxScroll)
			{
				scrollPos = maxScroll;
			}
			return true;
		}
		return false;
	}

	/**
	 * Cancels any gesture, and for type 65536 on a visible, enabled label dispatches event 11 with
	 * this label as data.
	 */
	public boolean clearPending(int type) 
	{
	    releaseGesture();
	    
	    if (isVisible() && isEnabled())
	    {
	      switch (type)
	      {
	        case 65536:
	          MainCanvas.getInstance().dispatchEvent(hashCode(), 11, this);
	          break;
	      }
	    }
		return false;
	}

	/**
	 * Type 0 records the press and whether it hit the label. Type 1 ends the press and, by the
	 * last pan direction, dispatches 13 when content is scrolled to its bottom or 12 when it is at
	 * the top. With height 100 and textHeight 60, 0 ≤ 40 holds, so fitting text sends 13 in mode
	 * 0. Types 2 and 4 feed the shared gesture, and type 5 dispatches 10 for a hit inside.
	 */
	public boolean handleEvent(int x, int y, int type, Object data) 
	{
		super.handleEvent(x, y, type, data);
		switch (type)
		{
		  case 0:
			pressed = true;
			if (contains(x, y))
			{				
				hit = true;
			}else if (hit){
				hit= false;
			}
			break;
		  case 1:
			{
				pressed = false;
				
				switch(scrollMode)
				{
					case 0:
						if(pixelScroll <= (this.getHeight2() - textHeight))
						{
							MainCanvas.getInstance().dispatchEvent(hashCode(), 13, null);
						}
						break;
					case 1:
						if(pixelScroll == 0)
						{
							MainCanvas.getInstance().dispatchEvent(hashCode(), 12, null);	
						}
						break;
				}
				
				if (!contains(x, y)) 
				{
					hit = false;
				}
				break;
			}
		  case 2:
		  {
		    if (enabled2)
		    {
		      // gestureHandler is static and shared by every TextLabel. It is created on the first
		      // move, recreated when another label moves, and releaseGesture on any label cancels it for all.
		      if (null != gestureHandler && gestureOwner != this)
		      {
		        releaseGesture();
		      }
		      if (null == gestureHandler)
		      {
		        gestureHandler = GestureDispatcher.addGesture(this);
		        gestureOwner = this;
		        gestureHandler.handleEvent(x, y, type, data);
		      }
		      else
		      {
		        gestureHandler.handleEvent(x, y, type, data);
		      }
		      return true;
		    }
		    else
		    {
		      return false;
		    }
		  }
		  case 4:
		  {
		    // Same ownership handoff as type 2: the first event after another label used the
		    // gesture creates a fresh handler for this one.
		    if (enabled2)
		    {
		      if (null != gestureHandler && gestureOwner != this)
		      {
		        releaseGesture();
		      }
		      if (null == gestureHandler)
		      {
		        gestureHandler = GestureDispatcher.addGesture(this);
		        gestureOwner = this;
		        gestureHandler.handleEvent(x, y, type, data);
		      }
		      else
		      {
		        gestureHandler.handleEvent(x, y, type, data);
		      }
		      return true;
		    }
		    else
		    {
		      return false;
		    }
		  }
		  case 5:
		  {
			if (contains(x, y))
		        MainCanvas.getInstance().dispatchEvent(hashCode(), 10, this);
			return true;
		  }
		  default:
		  	break;
		}

		return true;
	}
	
	public void setRange(int min, int max)
	{
		rangeMin=min;
		rangeMax=max;
	}
	
	public void setPixelScroll(int _y)
	{ 
		pixelScroll=_y;
	}

	  /**
	   * Works only with an enabled scroll bar. Each step moves scrollPos by one line and
	   * pixelScroll by one line height in the opposite sign. At the top it dispatches 12 when
	   * rangeMin ≥ 0; at the bottom it dispatches 13 when rangeMin < rangeMax. It returns false
	   * when nothing moved or fired.
	   */
	  public boolean onKey(int type) 
	  {
	    if (isVisible() && isEnabled()) 
	    {
	      switch (type) 
	      {
	        case 1:
	      	  if (scrollBar != null && scrollBar.isEnabled()) 
	      	  {
	      	    scrollBar.onKey(1);	
	    	      if (scrollPos > 0)
	    	      {
	    	        scrollPos--;
	    	        pixelScroll += font.getHeight();
	    	        return true;
	    	      }
	    	      else if (scrollPos <= 0 && rangeMin >= 0) 
	    	      {
	    	        MainCanvas.getInstance().dispatchEvent(hashCode(), 12, null);
	    	        return true;
	    	      }
	      	  }
	          break;
	        case 2:
	      	  if (scrollBar != null && scrollBar.isEnabled()) 
	      	  {
	      	    scrollBar.onKey(2);
	    	      if (scrollPos < maxScroll)
	    	      {
	    	        scrollPos++;
	    	        pixelScroll -= font.getHeight();
	    	        return true;
	    	      }
	    	      else if (scrollPos >= maxScroll && rangeMin < rangeMax) 
	    	      {
	    	        MainCanvas.getInstance().dispatchEvent(hashCode(), 13, null);
	    	        return true;
	    	      }
	          }
	          break;
	      }	      
	    }
	    
	    return false;
	  }

	public void onPan(int delta, int direction) 
	{	
		// The direction is stored before the enabled check, so the release event still uses it
		// even when gestures are off.
		scrollMode = direction;
		
		if(!enabled2)
		{
			return ;
		}
		
		switch(direction) 
		{
			case 0:
				
				if (maxScroll > 0) 
				{
					// Direction 0 moves content up. Once the bottom of the text reaches the box
					// bottom, pixelScroll is pinned at height minus textHeight, for example 60 -
					// 200 = -140, and scrollPos goes to maxScroll.
					pixelScroll -= delta;
					
		            if ((pixelScroll + textHeight) <= this.getHeight2()) 
		            {
		            	pixelScroll = this.getHeight2() - textHeight;
		            	scrollPos = maxScroll;
		            	if(scrollBar != null && scrollBar.isEnabled())
		            		scrollBar.setValue(maxScroll);
		            } 
		            else 
		            {
		        		if (scrollBar != null && scrollBar.isEnabled()) 
		        		{
		        			// Integer division truncates toward zero, so -45 / 20 gives -2 and the
		        			// line position is 2.
		        			scrollPos =  Math.abs(pixelScroll / font.getHeight());
		            		scrollBar.setValue(scrollPos);
		        		}
		            }
					return;
				}
				else
				{
					return;
				}
				
			case 1:
				// Direction 1 moves content down and is clamped at 0, the top; unlike direction 0,
				// it does not first check maxScroll.
				pixelScroll += delta;
				
				if (pixelScroll >= 0) 
				{
					pixelScroll = 0;
					scrollPos = 0;
					if(scrollBar != null && scrollBar.isEnabled())
		            	scrollBar.setValue(0);
				}
				else 
				{
					if (scrollBar != null && scrollBar.isEnabled()) 
					{
						scrollPos =  Math.abs(pixelScroll / font.getHeight());
						scrollBar.setValue(scrollPos);
					}
				}
				return;
		}
	}
}
