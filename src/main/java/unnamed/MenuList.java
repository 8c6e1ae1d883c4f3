/*
 * Vertical text menu with one selected entry that wraps at both ends. draw centres each row
 * horizontally. It centres the whole list vertically when it fits, and otherwise scrolls so the
 * selection sits mid-view. A Font must be set, by constructor or setRenderer, before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuList
{
    private Font renderer;
    private String[] items;
    private int selectedIndex;

    public MenuList(String[] items, Font renderer)
    {
        this.selectedIndex = 0;
        this.items = items;
        this.renderer = renderer;
    }

    public MenuList(String[] items)
    {
        this.selectedIndex = 0;
        this.items = items;
    }

    public final void setRenderer(Font renderer)
    {
        this.renderer = renderer;
    }

    public final void draw(Graphics g, int x, int y, int viewportWidth, int viewportHeight)
    {
        // Each row is 3 pixels taller than a text line.
        int rowHeight = renderer.getLineHeight() + 3;
        int maxRows = viewportHeight / rowHeight;
        boolean fits = items.length <= maxRows;
        int offsetY = 0;

        if (fits)
            offsetY = 0 + (viewportHeight / 2 - items.length * rowHeight / 2);

        int firstRow = 0;

        if (!fits)
        {
            // The window is centred on the selection and clamped to the list: 10 items, 4 rows and
            // selection 9 give 7, clamped to 6, showing rows 6 to 9.
            firstRow = selectedIndex - maxRows / 2;

            if (firstRow < 0)
                firstRow = 0;

            if (firstRow >= items.length - maxRows)
                firstRow = items.length - maxRows;
        }

        for (int i = firstRow; i < items.length; i++)
        {
            if (offsetY < 0)
                continue;

            // Drawing stops at the first row that would cross the bottom edge.
            if (offsetY + rowHeight > viewportHeight + 0)
                return;

            String s = items[i];

            if (i == selectedIndex)
            {
                int bgX = viewportWidth / 2 - renderer.getStringWidth(s) / 2;
                int bgW = renderer.getStringWidth(s);
                int bgH = renderer.getLineHeight();
                g.setColor(0xff0000);
                // Red outline one pixel outside the selected text's box.
                g.drawRect(bgX - 1, offsetY - 1, bgW + 1, bgH + 1);
            }

            renderer.drawString(g, s, viewportWidth / 2 - renderer.getStringWidth(s) / 2, offsetY, 0);
            offsetY += rowHeight;
        }
    }

    public final void next()
    {
        selectedIndex++;
        selectedIndex %= items.length;
    }

    public final void previous()
    {
        selectedIndex--;

        if (selectedIndex < 0)
            selectedIndex = items.length - 1;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final String getSelected()
    {
        return items[selectedIndex];
    }

    public final String[] getItems()
    {
        return items;
    }
}
