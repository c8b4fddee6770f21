/*
 * Provides a single-line text field with a caption drawn at the left and an edit area to its
 * right, where a scrolling TextLabel shows the current text. The field is activated by event 5 in
 * handleEvent, or by action 65536 through markPending then clearPending. Activation opens a
 * full-screen LCDUI TextBox with OK and Cancel commands. commandAction copies the result back,
 * returns the display to parent and sets the static finished flag, and on OK it also dispatches
 * event 27. An optional slider button sits just right of the bounds, and actions 8 and 4 move
 * focus onto it and back. midlet and parent must be set, by a constructor or by attach, before the
 * editor is opened.
 */
package com.taobao.ui.widget;

import com.taobao.StartMIDlet;
import com.taobao.resource.ResourceManager;
import com.taobao.MainCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.state.Config;
import com.taobao.state.Logger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class InputBox extends Widget implements CommandListener {

    protected TextBox textBox = null;
    protected Command cancelCommand = new Command("取消", Command.CANCEL, 1);
    protected Command okCommand = new Command("确定", Command.OK, 1);
    protected String text = "";
    Image icon = null;
    /**
     * Set to true by commandAction on OK or Cancel. Because it is static, it is shared by every
     * input box.
     */
    public static boolean finished = false;
    ScreenCanvas parent;
    StartMIDlet midlet;

    TextLabel textLine;
    TextMeasure font = new TextMeasure(19, 0);
    MenuButton slider;
    /**
     * title becomes the TextBox title, and content is the caption drawn at the left of the box.
     */
    private String title = "",  content = "";
    private int maxLength, constraints;
    /**
     * True while focus is on the slider rather than on the edit area; only clearPending changes
     * it.
     */
    boolean scrolling = false;
    private int textY = 0;
    /**
     * Pixel width of the caption. Together with padding it gives the left offset of the edit area
     * in every layout and paint step.
     */
    int textWidth = 0;
    private int padding = 0;

    /**
     * 从窗口的传值进行构造
     */
    public static InputBox fromArray(int[] params) {
        // Reads key/value pairs from index 2 on. Keys 0 to 3 give the bounds, 4 and 5 the flags,
        // and 800 to 808 set the title, slider images, caption, length limit, constraints, font
        // and padding. Keys not listed are skipped.
        InputBox label = new InputBox();
        Rect bounds = new Rect();
        Image slider = null, sliderFocus = null;
        // The caption width and the vertical centering below are measured with this separate
        // TextMeasure(19, 0), not with label.font, which keys 806 and 807 may replace.
        TextMeasure textFont = new TextMeasure(19, 0);
        for (int i = 2; i < params.length; i += 2) {
            switch (params[i]) {
                case 0:
                    bounds.setX(params[i + 1]);
                    break;
                case 1:
                    bounds.setY(params[i + 1]);
                    break;
                case 2:
                    bounds.setWidth(params[i + 1]);
                    break;
                case 3:
                    bounds.setHeight(params[i + 1]);
                    break;
                case 4:
                    label.enabled = params[i + 1] == 1;
                    break;
                case 5:
                    label.visible = params[i + 1] == 1;
                    break;
                case 800:
                    label.setTitle(ResourceManager.getInstance().getString(
                            params[i + 1]));
                    break;
                case 801:
                    slider = ResourceManager.getInstance().getImage(
                            params[i + 1]);
                    break;
                case 802:
                    sliderFocus = ResourceManager.getInstance().getImage(
                            params[i + 1]);
                    break;
                case 803:
                    label.content = ResourceManager.getInstance().getString(
                            params[i + 1]);
                    break;
                case 804:
                    label.setMaxLength(params[i + 1]);
                    break;
                case 805:
                    label.constraints = params[i + 1];
                    break;
                case 806:
                    // Key 806 rebuilds the font with a new first argument and the current
                    // getPadding(), and key 807 with the current getFont() and a new second
                    // argument. Each therefore keeps the value the other one set.
                    label.font = new TextMeasure(params[i + 1], label.font.getPadding());
                    break;
                case 807:
                    label.font = new TextMeasure(label.font.getFont(), params[i + 1]);
                    break;
                case 808:
                    label.padding = params[i + 1];
                    break;

            }
        }
        label.setBounds(bounds);
        // The slider is built only when a focus image was given. It takes that image's size and
        // starts at the right edge of the bounds, so x 10 and width 200 put it at x 210.
        if (sliderFocus != null) {
            label.slider = new MenuButton(new Rect(bounds.getX() + bounds.getWidth(),
                    bounds.getY(), sliderFocus.getWidth(), sliderFocus.getHeight()), slider, sliderFocus);
        }
        // The edit area starts after the caption and padding and leaves 3 pixels free at the
        // right. With bounds x 10 and width 200, a 60-pixel caption and padding 5, the text line
        // starts at x 75 and is 132 wide. textY centers one line, so height 30 and font height 20
        // give 5.
        label.textWidth = textFont.stringWidth(label.content);
        label.textY = (bounds.getHeight() - textFont.getHeight()) / 2;
        TextLabel control = null;
        // The two branches differ only in the fifth TextLabel argument, which is true when the
        // caption is wider than getWidth().
        if (label.textWidth > label.getWidth()) {
            control = new TextLabel(new Rect(bounds.getX() + label.textWidth + label.padding,
                    bounds.getY() + label.textY, bounds.getWidth() - label.textWidth - label.padding - 3, textFont.getHeight()), null,
                    label.text, label.font, true, 0, true);
        } else {
            control = new TextLabel(new Rect(bounds.getX() + label.textWidth + label.padding,
                    bounds.getY() + label.textY, bounds.getWidth() - label.textWidth - label.padding - 3, textFont.getHeight()), null,
                    label.text, label.font, false, 0, true);
        }
        // paint, paintTimed, setContent, setWidth and setLineText all dereference textLine, and
        // the no-argument and two-argument constructors leave it unset.
        label.textLine = control;
        control.setStep(2, 1);
        return label;
    }

    /**
     * Supplies the MIDlet whose Display shows the editor and the canvas the display returns to.
     * Instances built by fromArray need this before handleEvent or clearPending opens the editor.
     */
    public void attach(StartMIDlet midlet, ScreenCanvas parent) {
        this.midlet = midlet;
        this.parent = parent;
    }

    /**
     * Defaults are up to 50 characters, any input, and highlighted.
     */
    public InputBox() {
        this.maxLength = 50;
        this.constraints = TextField.ANY;
        this.setHighlighted(true);
    }

    public InputBox(StartMIDlet midlet, ScreenCanvas parent) {
        this.midlet = midlet;
        this.parent = parent;
        this.maxLength = 50;
        this.constraints = TextField.ANY;
        this.setHighlighted(true);
    }

    public InputBox(Rect bounds, String title, TextMeasure font, int maxLength, int constraints, StartMIDlet midlet, ScreenCanvas parent) {
        this(midlet, parent);
        this.setBounds(bounds);
        // Here the text line covers the full bounds, with no caption offset.
        textLine = new TextLabel(this.bounds, null, this.text, font, true, 0, true);
        this.title = title;
        this.maxLength = maxLength;
        this.constraints = constraints;
    }

    public InputBox(Rect bounds, String title, TextMeasure font, StartMIDlet midlet, ScreenCanvas parent) {
        this(midlet, parent);
        this.setBounds(bounds);
        this.title = title;
        textY = (this.bounds.getHeight() - this.font.getHeight()) / 2;
        textLine = new TextLabel(new Rect(this.bounds.getX(), this.bounds.getY() + textY, this.bounds.getWidth() - 3, this.font.getHeight()), null, this.text, font, true, 0, true);
        textLine.setPosition(this.bounds.getX() + 5, this.bounds.getY() +
                (this.bounds.getHeight() - font.getHeight()) / 2);
        textLine.setStep(2, 1);
        this.maxLength = 50;
        this.constraints = TextField.ANY;
    }

    /**
     * 绘图
     * @param g
     * @param timing 是否为timing准备的
     */
    public void paintTimed(Graphics g, boolean timing) {
        if (!this.isEnabled() || !this.active) {
            return;
        }
        markStart();
        //标题
        if (timing) {
            // The caption is drawn only for a timed paint, while paint always draws it.
            Painter.drawTextAt(g, this.content, this.font, this.getX(), this.getY());
        }

        // A highlighted box fills only the edit area, right of the caption, with backgroundColor
        // and outlines it in focusColor.
        if (highlighted) {
            Painter.fillRect(g, backgroundColor, getX() + textWidth + padding, getY(), getWidth() -
                    textWidth - padding, getHeight2());
            //绘制选中状态背景
            Painter.drawRoundedCorners(g, focusColor, getX() + textWidth + padding, getY(), getWidth() -
                    textWidth - padding, getHeight2(), 1, 1, -1);
        }
        if (icon != null) {
            Painter.drawImageAt(g, icon, getX() + textWidth + padding, getY());
        }
        if (slider != null) {
            slider.paint(g);
        }
        // When the slider has focus, the frame moves to the slider and the text line is stopped.
        // Otherwise the frame surrounds the edit area and the text line is started. scrolling
        // becomes true only through clearPending(8), and only when a slider exists.
        if (this.isVisible() && highlighted) {
            if (scrolling) {
                this.drawFrame(g, slider.getX(), slider.getY(), slider.getWidth(), slider.getHeight2());
            } else {
                this.drawFrame(g, getX() + textWidth + padding, getY(), getWidth() - textWidth - padding, getHeight2());
                textLine.start();
            }
        }
        if (!this.isVisible() || scrolling) {
            textLine.stop();
        }
        // The text line is painted on every call, even when stopped, at the edit area's left edge
        // and textY below the top.
        textLine.paintAt(g, getX() + textWidth + padding, getY() + textY);
        // Timing is reported only in debug mode, whereas paint reports it on every call.
        if (Config.debugMode) {
            String elapsed = checkElapsed(10);
            if (elapsed != null) {
                Logger.drawSpeed("InputboxDrawtime = " + elapsed);
            }
        }
    }

    /**
     * 绘图
     * @param g
     */
    public void paint(Graphics g) {
        if (!this.isEnabled() || !this.active) {
            return;
        }
        markStart();
        //标题
        Painter.drawTextAt(g, this.content, this.font, this.getX(), this.getY());
        if (highlighted) {
            Painter.fillRect(g, backgroundColor, getX() + textWidth + padding, getY(), getWidth() - textWidth - padding, getHeight2());
            //绘制选中状态背景
            Painter.drawRoundedCorners(g, focusColor, getX() + textWidth + padding, getY(), getWidth() - textWidth - padding, getHeight2(), 1, 1, -1);
        }
        if (icon != null) {
            Painter.drawImageAt(g, icon, getX() + textWidth + padding, getY());
        }
        if (slider != null) {
            slider.paint(g);
        }
        // The focus frame and the start or stop of the text line follow the same rules as in
        // paintTimed.
        if (this.isVisible() && highlighted) {
            if (scrolling) {
                this.drawFrame(g, slider.getX(), slider.getY(), slider.getWidth(), slider.getHeight2());
            } else {
                this.drawFrame(g, getX() + textWidth + padding, getY(), getWidth() - textWidth - padding, getHeight2());
                textLine.start();
            }
        }
        if (!this.isVisible() || scrolling) {
            textLine.stop();
        }
        textLine.paintAt(g, getX() + textWidth + padding, getY() + textY);
        String elapsed = checkElapsed(10);
        if (elapsed != null) {
            Logger.drawSpeed("InputBoxDrawtime " + elapsed);
        }
    }

    /**
     * 设置附加的文本
     */
    public void setContent(String content, int padding) {
        this.content = content;
        this.padding = padding;
        // Repeats the layout formula of fromArray, but measures the caption with this.font.
        // computeLayout is called only after both x and width have changed.
        textWidth = font.stringWidth(this.content);
        textY = (bounds.getHeight() - this.font.getHeight()) / 2;
        textLine.setX(this.bounds.getX() + textWidth + this.padding);
        textLine.setWidth(this.bounds.getWidth() - textWidth - this.padding - 3);
        textLine.computeLayout();
    }

    /**
     * 设置是否为textLine设置滚动
     */
    public void setScroll(int width, boolean truncate) {
        // Sets the text line width directly, without the caption offset used elsewhere, so a later
        // setWidth or setContent overwrites it.
        this.textLine.setWidth(width);
        this.textLine.setTruncate(truncate);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置显示在editBox中的文本
     */
    public void setLineText(String text) {
        // Changes only what is displayed: getText still returns text until the editor is
        // confirmed.
        this.textLine.setText(text);
    }

    /**
     * 重设宽度
     */
    public void setWidth(int width) {
        // Keeps the slider at the new right edge and recomputes the text line geometry. The stop
        // then start restarts the text line after the resize.
        this.bounds.setWidth(width);
        if (slider != null) {
            slider.setX(this.bounds.getX() + this.bounds.getWidth());
        }
        this.textLine.setX(bounds.getX() + textWidth + padding);
        this.textLine.setWidth(this.bounds.getWidth() - textWidth - padding -3);
        this.textLine.stop();
        this.textLine.start();
    }

    public void setValue(String text) {
        // Sets the value the editor opens with and that getText returns. The displayed line is not
        // refreshed until commandAction or setLineText runs.
        this.text = text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void commandAction(final Command c, final Displayable s) {
        // Cancel leaves text as it was, and OK stores the trimmed input. In both cases the
        // commands are removed and textBox is dropped, and the display goes back to parent.
        if (c == cancelCommand) {
            textBox.removeCommand(okCommand);
            textBox.removeCommand(cancelCommand);
            textBox = null;
            Display.getDisplay(midlet).setCurrent(parent);
            finished = true;
        } else if (c == okCommand) {
            // getString is read before textBox is set to null. The event dispatched afterwards
            // carries this widget's hashCode as its source.
            this.text = textBox.getString().trim();
            textBox.removeCommand(okCommand);
            textBox.removeCommand(cancelCommand);
            textBox = null;
            finished = true;
            Display.getDisplay(midlet).setCurrent(parent);
            textLine.start();
            MainCanvas.getInstance().dispatchEvent(this.hashCode(), 27, null);
        }
        // password input is shown masked
        if ((this.constraints & TextField.PASSWORD) != 0) {
            if (text.length() > 0) {
                textLine.setText("********");
            } else {
                textLine.setText("");
            }
        } else {
            textLine.setText(this.text);
        }
    }

    public Widget getSlider() {
        return this.slider;
    }

    public boolean handleEvent(int x, int y, int e, Object data) {
        // The slider is hit-tested first and gets the event outright. Inside the box only event 5
        // is handled. It returns true even when the box is hidden or disabled, and it opens the
        // editor unless focus is on the slider, in which case it is forwarded as action 65536.
        // Anything else returns false.
        if (slider != null && slider.contains(x, y)) {
            return slider.handleEvent(x, y, e, data);
        } else if (this.contains(x, y)) {

            switch (e) {
                case 5:
                    if (this.isVisible() && this.isEnabled()) {
                        if (scrolling) {
                            slider.markPending(65536);
                        } else {
                            //弹出编辑框
                            textBox = new TextBox(title, text, maxLength, this.constraints);
                            textBox.addCommand(okCommand);
                            textBox.addCommand(cancelCommand);
                            textBox.setCommandListener(this);
                            Display.getDisplay(midlet).setCurrent(textBox);
                        }
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * 记录焦点动作
     */
    public boolean markPending(int action) {
        // Records the action through the base class but always reports it as unhandled.
        super.markPending(action);
        return false;
    }

    /**
     * 响应按键事件
     */
    public boolean clearPending(int action) {
        // Acts only if an action was marked pending and the box is visible and enabled, and then
        // clears pending for any action, even one not handled below. Actions 4 and 8 only move
        // focus and return false, while 65536 opens the editor or forwards to the slider and
        // returns true.
        if (this.pending) {
            if (this.isVisible() && this.isEnabled()) {
                this.pending = false;
                switch (action) {
                    case 4:
                        scrolling = false;
                        break;
                    case 8:
                        // Focus can move to the slider only when one exists, which keeps slider
                        // non-null wherever scrolling is true.
                        scrolling = slider != null;
                        break;
                    case 65536:
                        if (scrolling) {
                            slider.markPending(action);
                        } else {
                            //弹出编辑框
                            textBox = new TextBox(title, text, maxLength, this.constraints);
                            textBox.addCommand(okCommand);
                            textBox.addCommand(cancelCommand);
                            textBox.setCommandListener(this);
                            Display.getDisplay(midlet).setCurrent(textBox);
                        }
                        return true;
                }
            }
        }
        return false;
    }

    public String getText() {
        return this.text;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops references and releases the text line. The commands are nulled, so a later
        // commandAction matches neither of its command branches.
        super.release();
        this.midlet = null;
        this.parent = null;
        if (textLine != null) {
            textLine.release();
            textLine = null;
        }
        textBox = null;
        cancelCommand = null;
        okCommand = null;
        icon = null;
    }
}
