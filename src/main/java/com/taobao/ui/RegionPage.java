/*
 * Lets the user pick a carrier from a combo box and one region from a grid of text labels, then
 * sends both as an e-card charge request. handleEvent builds everything: it lays the region names
 * out in rows, records how many names land in each row in groups, and maps each row and column to
 * a region index in groupMembers. findItem moves the selection with the keys through groupIndex
 * and itemIndex, scrolling the labels one row at a time, and isKeyHandled sends the chosen region
 * and carrier to the data source. onSuccess unregisters and either returns to the previous form or
 * shows the error text.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.config.LookupTables;
import com.taobao.config.ThemeConstants;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ComboBox;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.EcardCharge;
import com.taobao.search.ResultCallback;
import com.taobao.search.SearchManager;
import com.taobao.net.TransportManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RegionPage extends BasePage implements ResultCallback {

    int fontSize = 19;
    com.taobao.b.font.TextMeasure fontNormal;
    com.taobao.b.font.TextMeasure fontWhite;

    TextLabel headerLabel;
    

    ComboBox areaSelector;
    int regionCount;
    /**
     * One label per LookupTables.majorRegions entry; regionChecked records which of them is drawn
     * highlighted.
     */
    TextLabel regionItems[];
    boolean regionChecked[];

    /**
     * Row lengths as Integer values, top row first.
     */
    Vector groups;
    int firstPageGroups;
    /**
     * Row and column of the selected region; both are -1 while focus is on the combo box.
     */
    private int groupIndex;
    private int itemIndex;
    /**
     * Room for 20 rows; groupMembers[r][c] is the region index at row r, column c, and indexes run
     * on consecutively from one row to the next.
     */
    private int groupMembers[][] = new int[20][];


    /**
     * Stays true until the first row whose bottom passes the visible bottom edge is found.
     */
    private boolean layingOut = true;
    private boolean ready2;
    private boolean loading2;
    private boolean needRefresh;

    private EcardCharge dataSource;
    private TabItem modifyAddressButton;
    private TextLabel operatorLabel;
    private TextLabel regionLabel;
    int screenWidth ;
    int screenHeight ;
    /**
     * Top y of the region area; labels scrolled above it are painted over in paintOverlay.
     */
    private int listTop;
    ScrollPanel regionGrid;
    

    /**
     * Array sizes come from the region table length; state 21 matches the size table read in
     * handleEvent.
     */
    public RegionPage() {
        fontNormal = new com.taobao.b.font.TextMeasure(fontSize, 0x000000);
        fontWhite = new com.taobao.b.font.TextMeasure(fontSize, 0xffffff);
        
        regionCount = LookupTables.majorRegions.length;
        regionItems = new TextLabel[regionCount];
        regionChecked = new boolean[regionCount];
        groups = new Vector();
        ready2 = true;
        loading2 = false;
        needRefresh = true;
        dataSource = null;
 
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;

        canvasWidth = 0;
        canvasHeight = -1;
        state = 21;
    }

        
    public void handleEvent(int i, Hashtable hashtable) {
    
        int ai[][] = ScreenProfile.getInstance().getSizeTable(21);
        initSoftKeys("确定", "返回");
        // The page registers as an observer of this source only when a request is submitted.
        dataSource = SearchManager.getInstance().getHistoryStore();
        
        modifyAddressButton = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        modifyAddressButton.setLabel("修改所属地");
        int j = 0;
        int k = ScreenCanvas.frameCount;
        int up = fontNormal.getHeight();
        operatorLabel = new TextLabel(new com.taobao.b.widget.Rect(j, k, this.screenWidth, up), null,"运营商", fontNormal, 5, 0xaaaaaa);
        operatorLabel.setPosition2(12, 0);
        // y advances by the label height plus 10, then by 36 after the combo box, then by the
        // label height plus 5; with frameCount 30 and height 19 that gives the operator label at
        // 30, the combo at 59, the region label at 95, listTop 119 and the first row at 122.
        k += 10 + (up + 0);
        areaSelector = (ComboBox) ElementFactory.createElement(ai, 7, 21001);
        areaSelector.setItems(LookupTables.carrierNames, null);
        areaSelector.setY(k);
        insertForm(areaSelector);
        k += 36;
        regionLabel = new TextLabel(new com.taobao.b.widget.Rect(j, k, this.screenWidth, up), null,"地区", fontNormal, 5, 0xaaaaaa);
        regionLabel.setPosition2(12, 0);
        k += 5 + (up + 0);
        listTop = k;
        j = 10;
        k += 3;
        int i1 = fontNormal.stringWidth(LookupTables.majorRegions[0], 0, LookupTables.majorRegions[0].length());
        int j1 = 0;
        // lay the region labels out in rows; each row's item count goes into groups
        for (int k1 = 0; k1 < regionCount; k1++) {
            // Each box is the name width plus 8, and the next x moves on by the name width plus
            // 16.
            regionItems[k1] = new TextLabel(new com.taobao.b.widget.Rect(j, k, i1 + 8, up), LookupTables.majorRegions[k1], fontNormal, 2, ThemeConstants.colorWhiteSmoke);
            regionItems[k1].setEnabled2(false);
            regionItems[k1].setTextColor(ThemeConstants.colorOrangeRed);
            j += (i1 + 16);
            if (k1 + 1 < regionCount) {
                i1 = fontNormal.stringWidth(LookupTables.majorRegions[k1 + 1], 0, LookupTables.majorRegions[k1 +1].length());
                // A row wraps when the next name's right edge plus a 10-pixel margin passes the
                // screen width; with a 240-pixel screen and 40-pixel names, four names fit at x
                // 10, 66, 122 and 178, and the fifth check gives 234 + 40 + 10 = 284.
                if ((j + i1) + 10 > ThemeConstants.primaryWidth) {
                    j = 10;
                    k += up + 6;
                    Integer integer = new Integer((k1 + 1) - j1);
                    groups.addElement(integer);
                    j1 = k1 + 1;
                    // The first row whose bottom passes secondaryWidth - 26 fixes firstPageGroups
                    // once, because layingOut is cleared.
                    if ((k + up) + 2 > (ThemeConstants.secondaryWidth - 26) && layingOut) {
                        firstPageGroups = groups.size();
                        layingOut = false;
                    }
                }
            }
        }

        // The names left after the last wrap form the final row.
        Integer integer1 = new Integer(regionCount - j1);
        groups.addElement(integer1);
        // No row passed the bottom edge, so every row counts as on the first page.
        if (layingOut)
            firstPageGroups = groups.size();
        groupIndex = -1;
        itemIndex = -1;
        for (int l1 = 0; l1 < regionCount; l1++)
            regionChecked[l1] = false;

        // Fills groupMembers with consecutive indexes and stores each label's own index in
        // userData, which handleAction compares to find a tapped label's row and column.
        int i2 = 0;
        for (int j2 = 0; j2 < groups.size(); j2++) {
            Integer integer2 = (Integer) groups.elementAt(j2);
            groupMembers[j2] = new int[integer2.intValue()];
            for (int k2 = 0; k2 < groupMembers[j2].length; k2++) {
                groupMembers[j2][k2] = i2++;
                regionItems[groupMembers[j2][k2]].userData = groupMembers[j2][k2];
            }

        }

        // The grid spans from listTop down to secondaryWidth - 26.
        regionGrid = new ScrollPanel(new com.taobao.b.widget.Rect(0, listTop, this.screenWidth,(ThemeConstants.secondaryWidth - 26) - listTop));
        for (int l2 = 0; l2 < regionCount; l2++) {
            regionGrid.setData(regionItems[l2]);
            addForm(regionItems[l2]);
        }
        regionGrid.updateScrollBar();
        addOverlayForm(regionGrid);
        setCurrentForm(areaSelector);

    }

    /**
     * Called from both update and handleRequest to empty the region grid.
     */
    private void initSearch() {
        if (regionGrid != null)
            regionGrid.clear();
    }

    /**
     * Releases the header widgets and unregisters from the data source so a late result callback
     * does not reach this page.
     */
    public void update() {
        initSearch();
          
        if (headerLabel != null) {
            headerLabel.release();
            headerLabel = null;
        }
 
        if (areaSelector != null) {
            areaSelector.release();
            areaSelector = null;
        }
 
        if (modifyAddressButton != null) {
            modifyAddressButton.release();
            modifyAddressButton = null;
        }
        if (operatorLabel != null) {
            operatorLabel.release();
            operatorLabel = null;
        }
        if (regionLabel != null) {
            regionLabel.release();
            regionLabel = null;
        }
        if (dataSource != null) {
            dataSource.removeObserver(this);
            dataSource = null;
        }
        
    }

    /**
     * Region labels are painted first so the header fill that follows covers any label scrolled
     * above listTop; the combo box is painted on every call, whether or not the repaint flag is
     * set.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            for (int i = 0; i < regionCount; i++)
                regionItems[i].paint(g);

            Painter.fillRect(g, ThemeConstants.colorWhiteSmoke, 0, ScreenCanvas.frameCount, ThemeConstants.primaryWidth, listTop - ScreenCanvas.frameCount);
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            modifyAddressButton.paint(g);
            operatorLabel.paint(g);
            regionLabel.paint(g);
            regionGrid.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
        areaSelector.paint(g);
    }

    public void handleRequest(int i, Hashtable hashtable) {
        initSearch();
    }

    public void handleResponse(int i, Hashtable hashtable) {
    }

    /**
     * Key code 0 is dropped instead of being passed to the superclass.
     */
    public void keyPressed(int i) {
        if (i != 0) {
            super.keyPressed(i);
        }
    }

    public void onCancel(int i, String s, Object obj) {
    }

    public void onRetry(int i, String s, Object obj) {
    }

    public void pointerPressed(int i, int j) {
        super.pointerPressed(i, j);
    }

    public void pointerDragged(int i, int j) {
        super.pointerDragged(i, j);
    }

    public void onFailure(int i, String s, Object obj) {
       
    }

    /**
     * Type 10 carries the tapped TextLabel; its userData locates the row and column, and handling
     * continues in the superclass. Types 24, 26 and 3 are consumed here, and 3 also cancels the
     * active transport request.
     */
    public boolean handleAction(int i, int j, Object obj) {
        switch (j) {
        case 10: // '\n'
            TextLabel textlabel = (TextLabel) obj;
            for (int l = 0; l < groups.size(); l++) {
                for (int i1 = 0; i1 < groupMembers[l].length; i1++)
                    if (regionItems[groupMembers[l][i1]].userData == textlabel.userData) {
                        groupIndex = l;
                        itemIndex = i1;
                    }

            }

            break;
        case 24: // '\030'
            needRefresh = true;
            applyAltSoftKeys();
            return true;

        case 26: // '\032'
            needRefresh = true;
            return true;

        case 3: // '\003'
            needRefresh = true;
            TransportManager.getInstance().cancelActive();
            return true;
        }
        if (super.handleAction(i, j, obj))
            return true;
        else
            return false;
    }

    /**
     * Key 1 moves to the previous row, 2 to the next row, 4 to the previous region and 8 to the
     * next; any key is ignored while the combo box list is open.
     */
    protected Widget findItem(int i, Widget widget) {
        if (areaSelector.isExpanded())
            return null;

        // scroll the region labels up by one row when moving past the visible area
        if ((groupIndex != -1 || itemIndex != -1)
                && (i == 2 || i == 8 && itemIndex == groupMembers[groupIndex].length - 1)
                && regionItems[regionCount - 1].getY() + fontNormal.getHeight() + 6
                        >= ThemeConstants.secondaryWidth - 26) {
            // Shifts every label up by one row height (label height plus 6) when moving down, or
            // right from a row's last item, while the last label reaches the bottom edge.
            for (int i1 = 0; i1 < regionCount; i1++)
                regionItems[i1].setY((regionItems[i1].getY() - fontNormal.getHeight()) - 6);
            regionGrid.updateOverflow();
        }

        // The mirror case: moving up, or left from a row's first item, while the first label sits
        // above listTop shifts every label down by one row.
        if ((i == 1 || i == 4 && itemIndex == 0)
                && regionItems[0].getY() < listTop
                && (groupIndex != -1 || itemIndex != -1)) {
            for (int j1 = 0; j1 < regionCount; j1++)
                regionItems[j1].setY(regionItems[j1].getY() + fontNormal.getHeight() + 6);
            regionGrid.updateOverflow();
        }
        // From the combo box, down or right selects the first region at row 0, column 0.
        if (widget.hashCode() == areaSelector.hashCode())
            switch (i) {
            case 2: // '\002'
            case 8: // '\b'
                itemIndex = 0;
                groupIndex = 0;
                setItemChecked(true);
                return initUpgrade();
            default:
                break;
            }
        else
        switch (i) {
        case 1: // '\001'
            // Moving up from the top row clears the selection and hands focus back to the combo
            // box.
            if (groupIndex == 0) {
                setItemChecked(false);
                groupIndex = -1;
                itemIndex = -1;
                return areaSelector;
            }
            if (groupIndex != -1) {
                setItemChecked(false);
                groupIndex--;
                // Clamps the column to a shorter row; leaving column 3 for a two-item row lands on
                // column 1.
                if (itemIndex > groupMembers[groupIndex].length - 1)
                    itemIndex = groupMembers[groupIndex].length - 1;
                setItemChecked(true);
                return initUpgrade();
            }
            break;

        case 2: // '\002'
            if (groupIndex < groups.size() - 1) {
                setItemChecked(false);
                groupIndex++;
                if (itemIndex > groupMembers[groupIndex].length - 1)
                    itemIndex = groupMembers[groupIndex].length - 1;
                setItemChecked(true);
                return initUpgrade();
            }
            break;

        case 8: // '\b'
            // Right stops at the last region; at the end of a row it wraps to column 0 of the next
            // row.
            if (groupMembers[groupIndex][itemIndex] < regionCount - 1) {
                setItemChecked(false);
                if (itemIndex == groupMembers[groupIndex].length - 1) {
                    groupIndex++;
                    itemIndex = 0;
                } else {
                    itemIndex++;
                }
                setItemChecked(true);
                return initUpgrade();
            }
            break;

        case 4: // '\004'
            // Left from the first region returns to the combo box; at the start of a row it wraps
            // to the last item of the previous row.
            if (groupIndex == 0 && itemIndex == 0) {
                setItemChecked(false);
                groupIndex = -1;
                itemIndex = -1;
                return areaSelector;
            }
            setItemChecked(false);
            if (itemIndex == 0) {
                groupIndex--;
                itemIndex = groupMembers[groupIndex].length - 1;
            } else {
                itemIndex--;
            }
            setItemChecked(true);
            return initUpgrade();

        default:
            break;
        }
        return null;

    }

    /**
     * Requires a valid groupIndex and itemIndex; updates the checked flag and redraws that label
     * highlighted or plain.
     */
    private void setItemChecked(boolean flag) {
        regionChecked[groupMembers[groupIndex][itemIndex]] = flag;
        regionItems[groupMembers[groupIndex][itemIndex]].redrawBuffer(flag);

    }

    /**
     * Returns the label at the current row and column so findItem can hand it focus.
     */
    private TextLabel initUpgrade() {
        return regionItems[groupMembers[groupIndex][itemIndex]];
    }

    /**
     * An open combo box list swallows every key. Keys 65536 and 524288 take the row and column
     * from any label with its hit flag set (the last match wins) and submit the request only when
     * a selection exists.
     */
    public boolean isKeyHandled(int i) {
        if (super.isKeyHandled(i))
            return true;
        if (areaSelector.isExpanded())
            return true;
        switch (i) {
        case 65536:
        case 524288:
            for (int j = 0; j < groups.size(); j++) {
                for (int l = 0; l < groupMembers[j].length; l++)
                    if (regionItems[groupMembers[j][l]].hit) {
                        groupIndex = j;
                        itemIndex = l;
                    }

            }

            if (groupIndex != -1 && itemIndex != -1) {
                dataSource.addObserver(this);

                // regionIds is indexed by region index and carrierCodes by the combo box index, so
                // both tables must stay parallel to their display lists; a return of 1 sets the
                // focus flag.
                int k =
                        dataSource.requestEcardCharge(null, 0,
                                LookupTables.regionIds[groupMembers[groupIndex][itemIndex]],
                                LookupTables.carrierCodes[areaSelector.getSelectedIndex()], null);
                if (1 == k)
                    onFocusChanged(true);
                return true;
            } else {
                MenuManager.getInstance().showDialog("请先选择一个地区！", null, null,
                        new ButtonListener());
                return true;
            }
        // Key 1048576 returns to the form this page was opened from.
        case 1048576:
            MainCanvas.getInstance().returnToForm(state, null);
            return true;

        default:
            return false;
        }
    }

    /**
     * Code 0 returns to the previous form; any other code shows the message, with a default
     * network error text when the message is null or empty.
     */
    public void onSuccess(int i, String s, Object obj) {
        onFocusChanged(false);
        needRefresh = true;
        if (dataSource != null)
            dataSource.removeObserver(this);
        if (i == 0)
            MainCanvas.getInstance().returnToForm(state, null);
        else {
            if (s == null || s.equals("")) {
                s = "获取信息失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(s, null, null, new ButtonListener());
        }
    }

    public void onDebug(int i, String s) {
    }

    public void onTrace(int i, String s) {
    }

    public void onVerbose(int i, String s) {
    }

}
