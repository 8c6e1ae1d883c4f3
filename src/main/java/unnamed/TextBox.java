/*
 * Wraps a string into lines that fit a pixel width, then draws them clipped to a rectangle with a
 * vertical scroll offset. The constructor strips carriage returns and wraps once, so the line list
 * is fixed afterwards and paint and scroll only read it. scrollOffset holds the y of the first
 * line and starts at the box's top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBox{
        private Vector lines = new Vector();
        private Font font;
        private int left;
        private int top;
        private int width;
        private int height;
        private boolean centered = false;
        /**
         * Screen y of the first wrapped line; it goes above top as the text scrolls up.
         */
        private int scrollOffset;

        public TextBox(String text, int left, int top, int width, int height, Font font){
                this.font = font;
                this.left   = left;
                this.top    = top;
                this.width  = width;
                this.height = height;
                text = stripCarriageReturns(text);
                wrapText(text, lines);
                this.scrollOffset = top;
        }

        /**
         * Each line takes the font's line height plus 3 pixels of spacing, and paint and scroll
         * both step by this pitch.
         */
        private int getLineHeight(){
                return 3 + font.getLineHeight();
        }

        private static String stripCarriageReturns(String text){
                StringBuffer buffer = new StringBuffer(text);
                int i = 0;
                // i advances only when nothing was deleted, so consecutive '\r' characters are all
                // removed.
                while(i < buffer.length()){
                    if(buffer.charAt(i) == '\r'){
                        buffer.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }
                return buffer.toString();
        }

        /**
         * Greedy wrap by summed character widths. With width 20 and every character 5 wide, "ab
         * cd" fits "ab c" (20); 'd' would reach 25, so the break falls on the space at index 2,
         * giving "ab" and then " cd".
         */
        private void wrapText(String text, Vector lines){
                int accumulatedWidth    = 0;
                int lineStart            = 0;
                int lastWhitespace       = -1;
                int currentPosition = 0;

                while(currentPosition < text.length()){
                        char current = text.charAt(currentPosition);
                        if(current == ' '){
                                lastWhitespace = currentPosition;
                        }
                        // A newline, or a character that would overflow the width, ends the
                        // current line; any other character is accepted.
                        if(current != '\n' &&
                                        (accumulatedWidth + font.getCharWidth(current)) <= width){
                                accumulatedWidth += font.getCharWidth(current);
                                currentPosition++;
                        } else {
                                int lineEnd = lineStart;
                                // The newline is skipped and stored in neither line.
                                if(current == '\n'){
                                        lineEnd = currentPosition;
                                        currentPosition++;
                                } else if((accumulatedWidth + font.getCharWidth(current)) > width){
                                        // Break at the last space of this line, otherwise mid-word
                                        if(lastWhitespace > lineStart){
                                                lineEnd = lastWhitespace;
                                                // Rewinding to the space makes the rest of the word
                                                // scan again onto the next line, which starts with
                                                // that space.
                                                currentPosition = lastWhitespace;
                                        } else {
                                                lineEnd = currentPosition;
                                        }
                                }

                                lines.addElement(text.substring(lineStart, lineEnd));
                                accumulatedWidth = 0;
                                // With no earlier space, the overflowing character begins the next
                                // line.
                                lineStart = currentPosition;
                        }
                }

                // Text after the last break is kept, and a trailing newline adds no empty line.
                if(lineStart < text.length()){
                        lines.addElement(text.substring(lineStart, text.length()));
                }
        }

        public final void paint(Graphics g){
                int lineHeight = getLineHeight();
                int currentY = scrollOffset;

                int i = 0;
                while(i < lines.size()){
                        // Lines above top are not drawn but still advance currentY.
                        if(currentY >= top){
                                // Drawing stops at the first line whose bottom would pass the
                                // box's bottom, so partial lines are never drawn.
                                if((currentY + lineHeight) > (height + top)){
                                        return;
                                }
                                String currentLine = (String) lines.elementAt(i);
                                // Centering shifts by half the spare width, e.g. width 100 and a
                                // 60-pixel line give x = 20.
                                int x = centered ? (width - font.getStringWidth(currentLine)) >> 1 : 0;
                                font.drawString(g, currentLine, x + left, currentY, 0);
                        }
                        currentY += lineHeight;
                        i++;
                }
        }

        /**
         * Tall text may move up until its bottom is one line short of the box's bottom, but never
         * below top: with top 0, height 100, pitch 13 and 10 lines (130), the offset ranges from
         * -43 to 0. Short text may only move down while it still ends above the bottom. A move
         * outside the range is dropped, not clamped.
         */
        public final void scroll(int increment){
                int scrolled = increment + scrollOffset;
                int totalHeight;
                if((totalHeight = getLineHeight() * lines.size()) > height){
                        if(scrolled <= top && (scrolled + totalHeight) >= ((top + height - getLineHeight()))){
                                scrollOffset = scrolled;
                        }
                } else if(scrolled >= top && (scrolled + totalHeight) < (height + top)){
                        scrollOffset = scrolled;
                }
        }
        
        public final void enableCentering(boolean value){
                this.centered = value;
        }
}
