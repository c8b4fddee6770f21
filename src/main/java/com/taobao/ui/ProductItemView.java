/*
 * A list row that binds two icons and a title label and draws them over a filled, framed cell.
 * paint draws directly with paintBackground in test mode, or with paintForeground otherwise.
 * paintForeground treats offsetX as the top of the visible band and offsetY as its height. Rows
 * fully inside the band are drawn directly, and rows crossing an edge are drawn into the buffer
 * and only the visible part is copied. Gaining focus starts the title label and losing it stops
 * the label.
 */
package com.taobao.ui;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.state.Config;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;

import javax.microedition.lcdui.Graphics;

public class ProductItemView extends BufferedView
{
	public TextLabel titleLabel;
	public ImagePanel leftIcon;
	public ImagePanel rightIcon ;


	/**
	 * The order is fixed: index 0 is the left icon, 1 the right icon and 2 the title. Fewer
	 * elements or other widget types throw at runtime.
	 */
	public void bindParts(Widget[] items){
		leftIcon = (ImagePanel)items[0];
		rightIcon = (ImagePanel)items[1];
		titleLabel = (TextLabel)items[2];
	}

	public void onChanged(boolean focused) {
		super.onChanged(focused);

	    if(titleLabel != null) {

	        if(focused)
	            titleLabel.start();
	    	else
                titleLabel.stop();
	    }
	}


	protected void paintForeground(Graphics g) {
    // Rows entirely outside the band are not drawn at all.
    if ((getY() + bufferHeight) > offsetX && getY() < (offsetX + offsetY)) {

      if ((getY() < offsetX && (getY() + bufferHeight) > offsetX) ||
          (getY() < (offsetX + offsetY) &&
           (getY() + bufferHeight) > (offsetX + offsetY))) {
		// In the buffer, y is local to the row while x still includes getX().
		Painter.fillRect(buffer.getGraphics(), cellHeight, 0,0, buffer.getWidth(), buffer.getHeight());
		if(getVisible())
			Painter.fillRect(buffer.getGraphics(), spacing, 1,0, buffer.getWidth(), buffer.getHeight());
        //如果不是画背景，绘制一个不规则边框
        Painter.drawFrameRect(buffer.getGraphics(),
                              cellWidth,
                              0, 0,
                              bufferWidth, bufferHeight);
        if (leftIcon != null) {
          leftIcon.drawImages(buffer.getGraphics(), getX() + leftIcon.getX(),
                              leftIcon.getY());
        }

        if (rightIcon != null) {
          rightIcon.drawImages(buffer.getGraphics(),
                               getX() + rightIcon.getX(), rightIcon.getY());
        }

        if (titleLabel != null) {
          titleLabel.paintAt(buffer.getGraphics(), getX() + titleLabel.getX(),
                             titleLabel.getY());
        }
        //如果顶部区消失，裁剪输出
        if (getY() < offsetX && (getY() + bufferHeight) > offsetX) {
          // Example: band top 30, row y 20 and height 40 copy the lower 20+40-30 = 30 pixel rows.
          Painter.drawImageClippedRegion(g, buffer, 0, getY() + 1, 0, offsetX,
              bufferWidth, (getY() + bufferHeight) - offsetX);

        }
        //底部区域消失，裁剪输出
        else if (getY() < (offsetX + offsetY) &&
	                 (getY() + bufferHeight) > (offsetX + offsetY)) {
          // Example: band 30 to 230, row y 210 copies 230-210 = 20 pixel rows.
          Painter.drawImageClippedRegion(g, buffer, 0, getY() + 1, 0, getY(),
                                         bufferWidth,
                                         (offsetY + offsetX) - getY());
        }
      }
      else {
        paintBackground(g);
      }

    }

  }

	protected void paintBackground(Graphics g)
	{

		Painter.fillRect(g, cellHeight, getX(), getY(),
									bufferWidth, bufferHeight);
		if(getVisible())
        {
			// When focused2 is set and bufferFlags is positive, bufferFlags is used in place of
			// spacing for the inner fill.
			if(focused2 && bufferFlags>0)
      {
				Painter.fillRect(g, bufferFlags, getX(), getY(),
											bufferWidth, bufferHeight);
			}
      else
      {
				Painter.fillRect(g, spacing,getX() + 1 ,getY(),
											bufferWidth, bufferHeight);
			}
		}
		Painter.drawFrameRect(g, cellWidth, 0, getY(), bufferWidth, bufferHeight);

		if (leftIcon != null) {
			leftIcon.drawImages(g, getX() + leftIcon.getX(), getY() + leftIcon.getY());
		}
		if (rightIcon != null) {
			rightIcon.drawImages(g, getX() + rightIcon.getX(), getY() + rightIcon.getY());
		}
		if (titleLabel != null) {
			titleLabel.paintAt(g, getX() +titleLabel.getX(),  getY() + titleLabel.getY());
		}
	}
//----------------------------------------------------------------------------------------
	public void paint(Graphics g) {
	    if(Config.testMode)
	    	paintBackground(g);
	    else
	    	paintForeground(g);
	}




	/**
	 * Only drops the three part references; the row itself keeps its buffer.
	 */
	public void release(){
		leftIcon = null;
		rightIcon = null;
		titleLabel = null;
	}
//---------------------------------------------------------------------------------------
}
