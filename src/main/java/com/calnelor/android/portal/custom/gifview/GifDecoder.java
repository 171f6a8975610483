/*
 * Keeps the whole file in data with a shared cursor pos that all parsing helpers advance.
 * complete() stores, for each image, only its placement, colours and the offset of its compressed
 * data. Pixels are LZW-decoded lazily in getFrame, which reuses the cached screen. Calls must go
 * read(), then complete(), then getFrame or the getters.
 */
package com.calnelor.android.portal.custom.gifview;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a/89a) into full-size frames. read() takes in the file, complete() walks its
 * blocks (frame places, colour tables, delays, loop count); getFrame(n) then builds frame n on
 * the logical screen, applying each earlier frame's disposal. Frames asked for in order are
 * built one after the other from the last.
 */
public class GifDecoder {

    /**
     * LZW codes are at most 12 bits wide, so the string table holds 4096 entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    private byte[] data;
    private int pos;

    private int width;
    private int height;
    private int[] globalColorTable;
    /**
     * Stays 1 unless a NETSCAPE2.0 block supplies a count.
     */
    private int loopCount = 1;

    private final ArrayList<Frame> frames = new ArrayList<Frame>();

    /**
     * Screen as of the last built frame (currentIndex), and the screen to go back to for a frame
     * that is disposed by "restore to previous".
     */
    private int[] screen;
    private int[] restoreScreen;
    /**
     * -1 means no frame has been built yet, so the next getFrame starts from frame 0.
     */
    private int currentIndex = -1;

    /**
     * Per-image facts read in complete(). These are its rectangle, its colour table, the
     * graphic-control values written before it, and where its LZW data starts.
     */
    private static class Frame {
        int x, y, w, h;
        boolean interlace;
        int[] colorTable;
        boolean transparency;
        int transIndex;
        int dispose;
        int delay;
        int codeSize;
        int dataStart;
    }

    /**
     * Takes in the whole stream; the stream is left open.
     */
    public void read(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read error is only printed. The bytes that did arrive are kept, and complete()
            // judges whether they are usable.
            e.printStackTrace();
        }
        data = out.toByteArray();
        pos = 0;
    }

    /**
     * Reads the structure of the GIF taken in by read().
     *
     * @throws IOException when the data is not a GIF or ends too early
     */
    public void complete() throws IOException {
        // Dropping parsed frames and the cached screen lets complete() run again after another
        // read().
        frames.clear();
        currentIndex = -1;
        // 13 bytes is the 6-byte signature plus the 7-byte logical screen descriptor.
        if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        // Skips the signature and version; 87a and 89a are handled alike.
        pos = 6;
        width = readShort();
        height = readShort();
        if (width <= 0 || height <= 0) {
            throw new IOException("empty GIF screen");
        }
        int packed = readByte();
        readByte(); // background colour index
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // Table size is 2 << (low 3 bits). A value of 7 gives 256 colours and 0 gives 2.
            globalColorTable = readColorTable(2 << (packed & 0x07));
        }

        try {
            readContents();
        } catch (IOException e) {
            // A file cut short still shows the frames read before the cut.
            if (frames.isEmpty()) {
                throw e;
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("GIF without frames");
        }
    }

    /**
     * Reads the blocks after the colour table: extensions, images and the trailer.
     */
    private void readContents() throws IOException {
        // next gathers graphic-control values that come before an image. A fresh Frame after each
        // image limits those values to the image that follows them.
        Frame next = new Frame();
        boolean done = false;
        while (!done) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image
                    next.x = readShort();
                    next.y = readShort();
                    next.w = readShort();
                    next.h = readShort();
                    int imagePacked = readByte();
                    next.interlace = (imagePacked & 0x40) != 0;
                    // A local table wins over the global one, which may itself be null.
                    next.colorTable = (imagePacked & 0x80) != 0
                            ? readColorTable(2 << (imagePacked & 0x07)) : globalColorTable;
                    next.codeSize = readByte();
                    // Only the offset is kept. skipBlocks then jumps over the data sub-blocks,
                    // leaving decoding to getFrame.
                    next.dataStart = pos;
                    skipBlocks();
                    // An image with no colour table at all is dropped, so frame indexes count only
                    // drawable images.
                    if (next.colorTable != null) {
                        frames.add(next);
                    }
                    next = new Frame();
                    break;
                case 0x21: // extension
                    int label = readByte();
                    if (label == 0xF9) {
                        readByte(); // block size, 4
                        int gcePacked = readByte();
                        // Disposal is bits 2-4: packed 0x08 gives (0x08 & 0x1C) >> 2 = 2.
                        next.dispose = (gcePacked & 0x1C) >> 2;
                        next.transparency = (gcePacked & 0x01) != 0;
                        // The file stores hundredths of a second, so a value of 10 becomes 100 ms.
                        next.delay = readShort() * 10;
                        next.transIndex = readByte();
                        skipBlocks();
                    } else if (label == 0xFF) {
                        int size = readByte();
                        // Math.min keeps the String inside the array. pos still moves by the full
                        // size, and the next readByte then throws if that passes the end.
                        String app = new String(data, pos, Math.min(size, data.length - pos), "ISO-8859-1");
                        pos += size;
                        if (app.startsWith("NETSCAPE2.0")) {
                            readLoopCount();
                        } else {
                            skipBlocks();
                        }
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B: // trailer
                    done = true;
                    break;
                default:
                    // Some files end without a trailer or with padding.
                    done = true;
                    break;
            }
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Display time of frame n in milliseconds, as written in the file (0 when none).
     */
    public int getDelay(int n) {
        if (n < 0 || n >= frames.size()) {
            // -1 marks an index out of range, which differs from a frame with no delay (0).
            return -1;
        }
        return frames.get(n).delay;
    }

    /**
     * Loop count written in the file; 0 means forever. A GIF without a loop extension gives 1.
     */
    public int getLoopCount() {
        return loopCount;
    }

    public Bitmap getFrame(int n) {
        if (n < 0 || n >= frames.size()) {
            return null;
        }
        // Each frame is drawn over the previous result. Going back, or asking for the current
        // frame again, restarts from frame 0. For example, after frame 2, asking for 5 builds 3, 4
        // and 5, and then asking for 1 rebuilds 0 and 1.
        if (n <= currentIndex) {
            currentIndex = -1;
        }
        while (currentIndex < n) {
            buildFrame(currentIndex + 1);
        }
        // Each call returns a new bitmap of the whole logical screen, not just the frame's
        // rectangle.
        return Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Applies the previous frame's disposal to screen, then draws this frame over it. It expects
     * index - 1 to be the last frame built, which getFrame ensures.
     */
    private void buildFrame(int index) {
        if (index == 0) {
            // Frame 0 starts on an all-zero, fully transparent screen.
            screen = new int[width * height];
            restoreScreen = null;
        } else {
            Frame previous = frames.get(index - 1);
            if (previous.dispose == 2) {
                // Restore to background: the area goes transparent.
                for (int row = previous.y; row < Math.min(previous.y + previous.h, height); row++) {
                    for (int col = previous.x; col < Math.min(previous.x + previous.w, width); col++) {
                        screen[row * width + col] = 0;
                    }
                }
            } else if (previous.dispose == 3 && restoreScreen != null) {
                // Puts back the screen saved before the previous frame was drawn; with no saved
                // copy the screen is left as is.
                System.arraycopy(restoreScreen, 0, screen, 0, screen.length);
            }
        }

        Frame frame = frames.get(index);
        if (frame.dispose == 3) {
            // Saved before drawing so that the next frame can undo this one.
            restoreScreen = screen.clone();
        }
        byte[] pixels = new byte[frame.w * frame.h];
        // decoded can be less than w*h when the data runs short. Pixels past it are skipped below,
        // leaving the screen unchanged there.
        int decoded = decodeImageData(frame, pixels);

        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, and every 2nd from 1. For h=10, source rows map to 0,8,4,2,6,1,3,5,7,9.
        int pass = 1;
        int step = 8;
        int line = 0;
        for (int i = 0; i < frame.h; i++) {
            int row = i;
            if (frame.interlace) {
                // The loop also skips passes that have no rows in a short frame. For h=2, rows go
                // 0 in pass 1, then 1 in pass 4.
                while (line >= frame.h) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            step = 4;
                            break;
                        default:
                            line = 1;
                            step = 2;
                            break;
                    }
                }
                row = line;
                line += step;
            }
            int screenRow = frame.y + row;
            if (screenRow >= height) {
                // Rows below the screen are dropped; the loop still advances through the interlace
                // order.
                continue;
            }
            for (int col = 0; col < frame.w; col++) {
                int source = i * frame.w + col;
                int screenCol = frame.x + col;
                if (source >= decoded || screenCol >= width) {
                    continue;
                }
                int colorIndex = pixels[source] & 0xFF;
                // A transparent pixel leaves what is already on the screen.
                if (frame.transparency && colorIndex == frame.transIndex) {
                    continue;
                }
                // An index past a smaller colour table is ignored rather than throwing.
                if (colorIndex < frame.colorTable.length) {
                    screen[screenRow * width + screenCol] = frame.colorTable[colorIndex];
                }
            }
        }
        currentIndex = index;
    }

    /**
     * LZW-decodes the frame's data sub-blocks into colour indexes; returns how many were decoded.
     */
    private int decodeImageData(Frame frame, byte[] pixels) {
        // For codeSize 2 (4 colours), clear is 4, end-of-information is 5, the first free slot is
        // 6, and codes start 3 bits wide.
        int clear = 1 << frame.codeSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = frame.codeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;

        // A code's string is the string of prefix[code] followed by suffix[code]. stack holds one
        // string reversed while its pixels are emitted.
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];
        // Root codes 0..clear-1 stand for themselves.
        for (int code = 0; code < clear && code < MAX_STACK_SIZE; code++) {
            suffix[code] = (byte) code;
        }

        int p = frame.dataStart;
        int blockRemaining = 0;
        int datum = 0;
        int bits = 0;
        int top = 0;
        int count = 0;
        while (count < pixels.length) {
            // A new code is read only once the previous string is fully emitted. Each outer pass
            // outputs one pixel.
            if (top == 0) {
                while (bits < codeSize) {
                    if (blockRemaining == 0) {
                        // Sub-blocks are length-prefixed. A zero length or the end of data ends
                        // the image early, returning what was decoded so far.
                        if (p >= data.length || (blockRemaining = data[p++] & 0xFF) == 0) {
                            return count;
                        }
                    }
                    if (p >= data.length) {
                        return count;
                    }
                    // New bytes go above the leftover bits because GIF packs codes
                    // least-significant bit first.
                    datum |= (data[p++] & 0xFF) << bits;
                    bits += 8;
                    blockRemaining--;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // Clear resets the width and the table. The next code is then read as a root.
                if (code == clear) {
                    codeSize = frame.codeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // At most one code beyond the table's end (the code being defined) can appear;
                // anything higher stops decoding.
                if (code > available || code == endOfInformation) {
                    return count;
                }
                // The first code after a clear emits one root pixel and adds no table entry.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // For a code not yet in the table, the string is oldCode's string plus its first
                // pixel. That pixel is pushed first because the stack reverses order.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Follows prefix links and pushes suffixes until it reaches a root, so popping
                // yields the pixels in order.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                stack[top++] = (byte) first;
                // Once the table reaches 4096 entries, nothing more is added and the width stays
                // at 12 bits until a clear.
                if (available < MAX_STACK_SIZE) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // Width grows when the next slot needs one more bit. At codeSize 3, available
                    // reaching 8 makes codeMask 7 + 8 = 15 and codes 4 bits wide.
                    if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                // The new entry was built from the previous code, and oldCode now becomes the code
                // actually read.
                oldCode = inCode;
            }
            top--;
            pixels[count++] = stack[top];
        }
        return count;
    }

    /**
     * A sub-block whose id byte is 1 carries a little-endian loop count. Setting pos = start +
     * size steps over each sub-block whatever it holds.
     */
    private void readLoopCount() throws IOException {
        int size;
        while ((size = readByte()) > 0) {
            int start = pos;
            if (size >= 3 && pos < data.length && (data[pos] & 0x07) == 1) {
                pos++;
                loopCount = readShort();
            }
            pos = start + size;
        }
    }

    private int[] readColorTable(int colors) throws IOException {
        // Checked up front so a short file ends in IOException rather than an array index error.
        if (pos + colors * 3 > data.length) {
            throw new IOException("colour table past the end");
        }
        int[] table = new int[colors];
        for (int i = 0; i < colors; i++) {
            int r = data[pos++] & 0xFF;
            int g = data[pos++] & 0xFF;
            int b = data[pos++] & 0xFF;
            // Colours are opaque ARGB. Transparency comes only from buildFrame skipping pixels.
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Skips length-prefixed sub-blocks up to and including the zero-length terminator.
     */
    private void skipBlocks() throws IOException {
        int size;
        while ((size = readByte()) > 0) {
            pos += size;
        }
    }

    /**
     * Running off the end here becomes IOException, which complete() turns into keeping the frames
     * read before the cut.
     */
    private int readByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("GIF ends too early");
        }
        return data[pos++] & 0xFF;
    }

    private int readShort() throws IOException {
        // GIF stores 16-bit values low byte first.
        return readByte() | (readByte() << 8);
    }
}
