/*
 * Holds five weapon slots and the index of the weapon in hand. Only the current weapon is given a
 * screen size. Switching releases the images of each weapon it passes, then sizes the next filled
 * slot. drawWithBar paints the current weapon and, while it reloads, a progress bar under it. The
 * static helpers resize an Image with bilinear filtering of its ARGB pixels, either to an exact
 * size or by scale factors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActionSlots
{
    /**
     * Fixed at five entries; empty slots are null and advance skips them, so at least one slot
     * must be filled.
     */
    private Weapon[] slots;
    private int currentIndex;

    public ActionSlots(int width, int height)
    {
        this.currentIndex = 0;
        slots = new Weapon[5];
        // Only slot 0 is filled here; the loop below still checks every slot for null.
        slots[0] = Settings.createWeapon(0);

        // Each filled slot drops its images and gets its starting ammo: 400 rounds when
        // two-handed, 200 otherwise.
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] != null)
            {
                slots[i].releaseImages();

                if (!slots[i].isTwoHanded())
                {
                    slots[i].setRounds(200);
                    continue;
                }

                slots[i].setRounds(400);
            }
        }

        currentIndex = 0;
        // Only the selected weapon is sized to the screen; the others stay without a size until
        // advance reaches them.
        getCurrent().setScreenSize(width, height);
    }

    public final void dispose()
    {
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] != null)
            {
                slots[i].releaseImages();
                slots[i] = null;
            }
        }

        this.slots = null;
    }

    public final Weapon getCurrent()
    {
        return slots[currentIndex];
    }

    public final Weapon[] getSlots()
    {
        return slots;
    }

    public final void advance(int width, int height)
    {
        // Steps forward with wraparound, releasing images of each slot it passes, until a non-null
        // slot is found; with slots 0 and 1 filled, index 1 moves to 0 after passing 2, 3 and 4.
        do
        {
            if (getCurrent() != null)
                getCurrent().releaseImages();

            currentIndex++;
            currentIndex %= slots.length;
        }
        while (getCurrent() == null);

        getCurrent().setScreenSize(width, height);
    }

    public final void drawWithBar(Graphics g, int y, int viewportWidth, int viewportHeight)
    {
        Weapon st;
        (st = getCurrent()).paint(g, 0, y, viewportWidth, viewportHeight);

        if (st.isReloading())
        {
            // The bar is half the viewport wide and centred: for width 240 it is 120 wide and
            // starts at x 60.
            int progressWidth = viewportWidth / 2;
            // Bar height is a fiftieth of the viewport height but at least 6 pixels; the bar sits
            // 2 pixels above the bottom edge, shifted by y.
            int halfProgress = Math.max(viewportHeight / 50, 6);
            int progressX = progressWidth - progressWidth / 2;
            int progressY = viewportHeight - halfProgress - 2 + y;

            g.setColor(0xffffff);
            g.drawRect(progressX, progressY, progressWidth, halfProgress);
            // getReloadProgress is read as a percentage: at 50 the fill covers 60 of 120 pixels.
            g.fillRect(progressX, progressY, progressWidth * st.getReloadProgress() / 100, halfProgress);
        }
    }

    public ActionSlots()
    {
    }

    public static Image scaleImageByFactor(Image image, float scaleX, float scaleY)
    {
        // The factors are applied to the source size and truncated, so 0.5 on an image 7 pixels
        // wide gives 3.
        return scaleImage(image, (int) (image.getWidth() * scaleX), (int) (image.getHeight() * scaleY));
    }

    public static Image scaleImage(Image sourceImage, int destWidth, int destHeight)
    {
        // When the size already matches, the source object itself is returned and no pixels are
        // read.
        if (sourceImage.getWidth() == destWidth && sourceImage.getHeight() == destHeight)
            return sourceImage;

        int[] temp = new int[sourceImage.getWidth() * sourceImage.getHeight()];
        sourceImage.getRGB(temp, 0, sourceImage.getWidth(), 0, 0, sourceImage.getWidth(), sourceImage.getHeight());
        int[] destination = new int[destWidth * destHeight];
        // a00 and a01 hold the source width and height for the index math below.
        int a00 = sourceImage.getWidth();
        int a01 = sourceImage.getHeight();

        try
        {
            for (int i = 0; i < destWidth; i++)
            {
                for (int j = 0; j < destHeight; j++)
                {
                    // Координаты в исходнике в формате 16.16: целая часть и дробная доля
                    int a10 = (i << 16) / destWidth * a00;
                    int a11 = (j << 16) / destHeight * a01;
                    // Worked case: source width 4, destWidth 8, i = 3 gives (3 << 16) / 8 * 4 =
                    // 98304, which is integer part 1 and fraction 32768, half way between source
                    // columns 1 and 2.
                    int a20 = a10 & 0xffff;
                    int a21 = a11 & 0xffff;
                    a10 = a10 >>> 16;
                    a11 = a11 >>> 16;
                    // a30 is the top-left source pixel, a40 its right neighbour, a41 the pixel
                    // below and a31 the diagonal; on the last column or row the neighbour stays on
                    // the same pixel, so reads never pass the edge.
                    int a30 = a10 + a11 * a00;
                    int a31 = a30;
                    int a40 = a30;
                    int a41 = a30;

                    if (a10 < a00 - 1)
                    {
                        a40++;
                        a31++;
                    }

                    if (a11 < a01 - 1)
                    {
                        a41 += a00;
                        a31 += a00;
                    }

                    // Each channel is blended across with weights 0xffff minus the fraction and
                    // the fraction, then shifted down 16 bits. It is then blended down the same
                    // way and shifted back into its byte. Alpha is read with >>> so the top byte
                    // stays unsigned.
                    destination[i + j * destWidth] =
                        (((temp[a30] >>> 24) * (0xffff - a20) + (temp[a40] >>> 24) * a20 >>> 16) * (0xffff - a21)
                            + ((temp[a41] >>> 24) * (0xffff - a20) + (temp[a31] >>> 24) * a20 >>> 16) * a21 >>> 16 << 24)
                            | ((((temp[a30] >> 16) & 0xff) * (0xffff - a20) + ((temp[a40] >> 16) & 0xff) * a20 >>> 16) * (0xffff - a21)
                            + ((((temp[a41] >> 16) & 0xff) * (0xffff - a20) + ((temp[a31] >> 16) & 0xff) * a20) >>> 16) * a21 >>> 16 << 16)
                            | ((((temp[a30] >> 8) & 0xff) * (0xffff - a20) + ((temp[a40] >> 8) & 0xff) * a20 >>> 16) * (0xffff - a21)
                            + ((((temp[a41] >> 8) & 0xff) * (0xffff - a20) + ((temp[a31] >> 8) & 0xff) * a20) >>> 16) * a21 >>> 16 << 8)
                            | (((temp[a30] & 0xff) * (0xffff - a20) + (temp[a40] & 0xff) * a20 >>> 16) * (0xffff - a21)
                            + (((temp[a41] & 0xff) * (0xffff - a20) + (temp[a31] & 0xff) * a20) >>> 16) * a21 >>> 16);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // If an index goes out of range the loops stop, and pixels not yet written stay 0,
            // which is fully transparent in the returned image.
            e.printStackTrace();
        }

        // true keeps the blended alpha channel in the new image.
        return Image.createRGBImage(destination, destWidth, destHeight, true);
    }
}
