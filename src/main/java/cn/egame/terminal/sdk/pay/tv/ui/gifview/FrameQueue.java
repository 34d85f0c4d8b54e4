/*
 * Parses a GIF stream on its own thread and builds a singly linked list of GifFrame nodes, each
 * holding a full-canvas ARGB_4444 bitmap and its delay in milliseconds. run() picks the
 * InputStream or wraps the byte array. readHeader then reads the screen descriptor and global
 * palette and hands off to readContents, which dispatches extension and image blocks until the
 * terminator. decodeBitmapData LZW-decodes each image, which is composited over the previous frame
 * by the last disposal method, appended to the list and reported through
 * parseListener.parseOk(true, frameCount). Status, palettes and graphic control values live in
 * shared fields, so these steps must run in stream order on one thread.
 */
package cn.egame.terminal.sdk.pay.tv.ui.gifview;

import android.graphics.Bitmap;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.entrance.GifFrame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Decodes GIF data on a background thread into a linked list of frames.
 */
public final class FrameQueue extends Thread {
    /**
     * Holds STATUS_OK while reading, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR on failure, and
     * STATUS_PARTIAL after the whole stream parsed without error. The read loops stop as soon as
     * it leaves STATUS_OK.
     */
    int	    status;

    public int width;		// full image width
    public int height;		// full image height

    /**
     * Head of the frame list. Frames are appended at the tail in decode order, so index n is the
     * (n+1)th image.
     */
    GifFrame		frameList;
    GifFrame    	firstFrame	= null;
    GifFrame		shownFrame	= null;	// frame now shown by GifFrameThread
    boolean			started		= false;	// GifFrameThread has shown firstFrame
    boolean			skipFrame	= false;

    private boolean		hasGlobalColorTable;		// global color table used
    private int			globalColorTableSize;		// size of global color table
    private int[]		globalColorTable;			// global color table
    private int[]		localColorTable;			// local color table
    private int[]		activeColorTable;			// active color table
    private int			bgIndex;					// background color index
    private int			bgColor;					// background color
    private int			lastBgColor;				// previous bg color
    private boolean		hasLocalColorTable;			// local color table flag
    private boolean		interlaced;					// interlace flag
    private int			localColorTableSize;		// local color table size
    private int			frameLeft;       			// current frame location
    private int			frameTop;

    private int			frameWidth;       			// current frame dimensions
    private int			frameHeight;
    private int			frameCount;       			// frames read from current file

    private int			lastX;
    private int			lastY;
    private int			lastWidth;
    private int			lastHeight;

    /**
     * Holds one data sub-block. A sub-block length is a single byte, so at most 255 bytes are read
     * into it.
     */
    private byte		block[] = new byte[256];
    private int			blockSize = 0;
    
    /**
     * LZW string table: code k stands for the string of code prefix[k] followed by byte suffix[k].
     * These arrays and pixels are allocated on first use and reused for later frames.
     */
    private short		prefix[];
    private byte		suffix[];
    private byte		pixelStack[];
    private byte		pixels[];
    
    private Bitmap		currentFrame;
    private Bitmap		previousFrame;
    
    /**
     * disposalMethod, hasTransparency, delay and transparentIndex come from a graphic control
     * extension and apply only to the next image. readImage resets them after each frame, and
     * lastDisposal carries the previous frame's method into the next composite.
     */
    private int			disposalMethod;
    private int			lastDisposal;
    private boolean		hasTransparency;
    private int			delay;
    private int			transparentIndex;
    
    private InputStream	input;
    private GifParseListener parseListener = null;
    private byte[] data = null;
    
    /**
     * Neither constructor reads anything; parsing starts only when the thread runs.
     */
    public FrameQueue(InputStream in, GifParseListener l) {
    	lastDisposal = 0;
    	hasTransparency = false;
    	delay = 0;
        input = in;
        parseListener = l;
    }
    
    public FrameQueue(byte[] frameData, GifParseListener l) {
    	lastDisposal = 0;
    	hasTransparency = false;
    	delay = 0;
        data = frameData;
        parseListener = l;
    }
    
    /**
     * Drops each frame's bitmap reference while advancing frameList, so the list head ends up
     * null. It then closes the stream, ignoring close errors, and releases the byte array.
     */
    public final void recycle() {
        for (GifFrame frame = frameList; frame != null; ) {
            frame.bitmap = null;
            frame = frame.next;
            frameList = frame;
        }
        
        if (input != null) {
            InputStream is = input;
            input = null;
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        
        data = null;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final Bitmap getFirstFrame() {
        return getFrame(0);
    }
    
    /**
     * Walks n links from the head and returns null when fewer than n+1 frames exist, for example
     * getFrame(2) on a two-frame list.
     */
    private Bitmap getFrame(int n) {
        int i = 0;
        GifFrame frame;
        for (frame = frameList; frame != null && i != n; frame = frame.next, ++i);
        return frame==null?null:frame.bitmap;
    }

    /**
     * Reads ncolors RGB triples and packs each as an opaque ARGB int, so bytes 0x12 0x34 0x56
     * become 0xff123456. A short read sets STATUS_FORMAT_ERROR and returns null.
     */
    private int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
        	Logger.e("GIF", e.getMessage());
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // Always 256 entries, so any 8-bit pixel index is in bounds even when the palette has
            // fewer colors.
            tab = new int[256];	// max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    private int readHeader() {
        // Reset parser state
        status = STATUS_OK;
        frameCount = 0;
        frameList = null;
        globalColorTable = null;
        localColorTable = null;
        
        if (input != null) {
            // The six signature bytes must begin with GIF; the version part is not checked.
            String id = "";
            for (int i = 0; i < 6; i++) {
                id += (char) readByte();
            }
            if (!id.startsWith("GIF")) {
                status = STATUS_FORMAT_ERROR;
            } else {
                // Read Logical Screen Descriptor
                this.width = readByte() | (readByte() << 8);
                this.height = readByte() | (readByte() << 8);
                // Width and height are little-endian 16-bit values. A zero size, or a product too
                // large for an int array length, is rejected, though the rest of the descriptor is
                // still read.
                if (width <= 0 || height <= 0
                        || (long) width * height > Integer.MAX_VALUE) {
                    status = STATUS_FORMAT_ERROR;
                }
                int packed = readByte();
                hasGlobalColorTable = (packed & 0x80) != 0;
                // The low three bits give the table size as 2 to the power (bits+1): 0 means 2
                // colors, 7 means 256.
                globalColorTableSize = 2 << (packed & 7);
                bgIndex = readByte();
                // Skips the pixel aspect ratio byte.
                readByte();
                if (hasGlobalColorTable && status == STATUS_OK) {
                    globalColorTable = readColorTable(globalColorTableSize);
                    if (globalColorTable != null && bgIndex >= 0) {
                        bgColor = globalColorTable[bgIndex];
                    }
                }
            }
            
            if (status == STATUS_OK) {
                readContents();
            }
            // A fully successful parse ends in STATUS_PARTIAL with parseOk(true, -1), and any
            // error ends in STATUS_FORMAT_ERROR with parseOk(false, -1). Per-frame callbacks pass
            // the frame count instead of -1.
            if (status != STATUS_OK) {
                    status = STATUS_FORMAT_ERROR;
                    parseListener.parseOk(false, -1);
                    } else {
                        status = STATUS_PARTIAL;
                        parseListener.parseOk(true, -1);
                    }
            
            try {
                input.close();
            } catch (Exception e) {
                Logger.e("GIF", e.getMessage());
            }
        } else {
            // With no stream at all, the listener is told of failure without any frames.
            status = STATUS_OPEN_ERROR;
            parseListener.parseOk(false, -1);
        }
        return status;
    }
    
    /**
     * Returns -1 at end of stream, as InputStream.read does. Only an exception sets the error
     * status, and then 0 is returned.
     */
    private int readByte() {
        int i = 0;
        try {
            i = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return i;
    }
    
    /**
     * The first byte is the sub-block length, and a length of 0 ends a block sequence without
     * reading further. Returns the bytes actually read and flags a format error if the stream ends
     * early.
     */
    private int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                Logger.e("GIF", e.getMessage());
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }
    
    private void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // Loops until the trailer byte or the first error. An end of stream reads as -1, which
        // falls to the default case and ends the loop as a format error.
        while (!(done || status != STATUS_OK)) {
            int code = readByte();
            switch (code) {
                case 0x2C : // image separator
                    readImage();
                    break;
                case 0x21 : // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9 : // graphics control extension
                            readGraphicControlExt();
                            break;
                            
                        case 0xff : // application extension
                            readBlock();
                            String app = "";
                            // The first sub-block of an application extension holds its 11-byte
                            // identifier. Both branches then skip the remaining sub-blocks in the
                            // same way.
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipExtension(); // don't care
                            }
                            break;
                            
                        default : // uninteresting extension
                            skipExtension();
                            break;
                    }
                    break;
                case 0x3b : // terminator
                    done = true;
                    break;
                case 0x00 : // bad byte, but keep going and see what happens
                    break;
                default :
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    // Reads Graphics Control Extension values
    private void readGraphicControlExt() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // The disposal method sits in bits 2 to 4 of the packed byte, and the low bit is the
        // transparency flag.
        disposalMethod = (packed & 0x1c) >> 2;
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, little-endian, so bytes 0x0A 0x00 give 10
        // * 10 = 100 ms.
        delay = (readByte() | (readByte() << 8)) * 10; // delay in milliseconds
        transparentIndex = readByte();
        readByte(); // block terminator
    }
    
    // Skips variable length blocks up to and including next zero length block
    private void skipExtension() {
        do {
            readBlock();
        } while (blockSize > 0 && status == STATUS_OK);
    }

    // Skips the NETSCAPE2.0 application extension sub-blocks
    private void readNetscapeExt() {
        do {
            readBlock();
        } while (blockSize > 0 && status == STATUS_OK);
    }
    
    private void readImage() {
        // Image descriptor: this frame's position and size within the canvas, each a little-endian
        // 16-bit value.
        frameLeft = readByte() | (readByte() << 8);
        frameTop = readByte() | (readByte() << 8);
        frameWidth = readByte() | (readByte() << 8);
        frameHeight = readByte() | (readByte() << 8);
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0;
        interlaced = (packed & 0x40) != 0;
        localColorTableSize = 2 << (packed & 7);
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable; // make local table active
            // When the frame uses the global palette and the background index equals the
            // transparent index, the background used by disposal method 2 becomes fully
            // transparent.
            if (bgIndex == transparentIndex) {
                bgColor = 0; // transparent below
            }
        }
        int save = 0;
        // The transparent palette entry is set to 0 for this frame only, so the copy loop below
        // skips those pixels. The saved color is put back after the frame is stored.
        if (hasTransparency && activeColorTable != null && transparentIndex >= 0) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent
        }
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR;
        }
        
        if (status == STATUS_OK) {
            decodeBitmapData();
            
            // Consumes the remaining image sub-blocks up to the zero-length terminator, including
            // any data the decoder did not use.
            do {
                readBlock();
            } while (blockSize > 0 && status == STATUS_OK);
            
            if (status == STATUS_OK) {
                ++frameCount;
                
                currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                int[] dest = new int[width * height];
                
                // Starts the canvas from the previous composite. Disposal 1 keeps it, 2 clears the
                // previous frame's rectangle, and 3 restores the frame shown before the previous
                // one. With lastDisposal 0, which happens for the first image or after an image
                // without a graphic control extension, dest starts with every pixel 0.
                if (lastDisposal > 0) {
                    if (lastDisposal == 3) {
                        // frameCount already includes this frame. For the fourth image n is 2, and
                        // getFrame(1) returns the second image; for the second image n is 0 and
                        // there is nothing to restore.
                        int n = frameCount - 2;
                        if (n > 0) {
                            previousFrame = getFrame(n - 1);
                        } else {
                            previousFrame = null;
                        }
                    }
                    if (previousFrame != null) {
                        previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                        if (lastDisposal == 2) {
                            int c = 0;
                            // The cleared area takes the previous frame's background color, or 0
                            // when this frame has transparency.
                            if (!hasTransparency) {
                                c = lastBgColor;
                            }
                            // Clearing is clipped at the canvas's bottom and right edges.
                            for (int i = 0; i < lastHeight; i++) {
                                int y = lastY + i;
                                if (y >= height) {
                                    break;
                                }
                                int yo = y * width + lastX;
                                for (int j = 0; j < lastWidth && lastX + j < width; j++) {
                                    dest[yo + j] = c;
                                }
                            }
                        }
                    }
                }
                
                int pass = 1;
                int inc = 8;
                int iline = 0;
                for (int i = 0; i < this.frameHeight; i++) {
                    int line = i;
                    if (interlaced) {
                        if (iline >= this.frameHeight) {
                            pass++;
                            switch (pass) {
                            case 2 : 
                                iline = 4;
                                break;
                            case 3 : 
                                iline = 2;
                                inc = 4;
                                break;
                            case 4 : 
                                iline = 1;
                                inc = 2;
                                break;
                            }
                        }
                        line = iline;
                        iline += inc;
                    }
                    line += frameTop;
                    // Rows below the canvas are skipped, and dlim clips each row at the right
                    // edge. With width 100, frameLeft 90 and frameWidth 20, only 10 pixels are
                    // copied.
                    if (line < this.height) {
                        int k = line * this.width;
                        int dx = k + frameLeft; // start of line in dest
                        int dlim = dx + frameWidth; // end of dest line
                        if ((k + width) < dlim) {
                            dlim = k + width; // past dest edge
                        }
                        int sx = i * frameWidth; // start of line in source
                        while (dx < dlim) {
                            // map color and insert in destination
                            int index = pixels[sx++] & 0xff;
                            int c=activeColorTable[index];
                            // A mapped color of 0 can only be the zeroed transparent entry, since
                            // palette colors are opaque, so the earlier composite shows through
                            // there.
                            if (c != 0) {
                                dest[dx] = c;
                            }
                            ++dx;
                        }
                    }
                }
                
                currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
                // Appends at the tail; the first frame also becomes firstFrame and shownFrame.
                GifFrame f = frameList;
                if (f == null) {
                    firstFrame = frameList = shownFrame = new GifFrame(currentFrame, delay);
                } else {
                    while (f.next != null) {
                        f = f.next;
                    }
                    f.next = new GifFrame(currentFrame, delay);
                }
                if (hasTransparency && transparentIndex >= 0) {
                    activeColorTable[transparentIndex] = save;
                }
                // Reset for next frame
                lastDisposal = disposalMethod;
                lastX = frameLeft;
                lastY = frameTop;
                lastWidth = frameWidth;
                lastHeight = frameHeight;
                // This composite becomes the base for the next frame under disposal methods 1 and
                // 2.
                previousFrame = currentFrame;
                lastBgColor = bgColor;
                disposalMethod = 0;
                hasTransparency = false;
                delay = 0;
                localColorTable = null;
                
                parseListener.parseOk(true, frameCount);
            }
        }
    }
    

    @Override
    public final void run() {
        // Parses from the stream when one was given, otherwise from the byte array, which is
        // wrapped and released. If both are null, nothing happens and the listener is never
        // called.
        if (input != null) {
            readHeader();
        } else if (data != null) {
            input = new ByteArrayInputStream(data);
            data = null;
            readHeader();
        }
    }
    
    // LZW-decodes the current frame's image data into pixels
    private void decodeBitmapData() {
        // Decodes exactly frameWidth * frameHeight palette indices. The pixels buffer only grows,
        // so later smaller frames reuse it.
        int npix = frameWidth * frameHeight;

        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }
        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }
        
        // The LZW minimum code size comes first. Values of 12 or more are rejected because codes
        // never exceed 12 bits, matching MAX_STACK_SIZE 4096.
        int dataSize = readByte();
        if (dataSize < 0 || dataSize >= 12) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // For dataSize 8, clear is 256, end of information is 257, the first free code is 258, and
        // codes start 9 bits wide with mask 511.
        int clear = 1 << dataSize;
        int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = dataSize + 1;
        int code_mask = (1 << code_size) - 1;
        
        // Codes below clear stand for single pixel values.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int bits = 0;
        int count = 0;
        int i = 0;
        int datum = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int bi = 0;
        
        for (i = 0; i < npix;) {
            if (top == 0) {
                // Each new byte is added above the bits already held in datum, so codes are taken
                // least significant bit first, even across sub-block boundaries.
                if (bits < code_size) {
                    if (count == 0) {
                        // Load bytes until there are enough bits for a code.
                        count = readBlock();
                        // Running out of data ends decoding; the pixels not yet filled are zeroed
                        // after the loop.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                // Get the next code.
                int code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                
                // Interpret the code
                if ((code > available) || (code == end_of_information)) {
                    // A code beyond the next free slot stops decoding, as end of information does.
                    break;
                }
                if (code == clear) {
                    // reset decoder
                    code_size = dataSize + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }
                // The first code after a clear is output directly and becomes the previous code.
                if (old_code == -1) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                int in_code = code;
                // A code equal to the next free slot means the new string is the previous string
                // plus its own first pixel. That pixel is pushed first, then the previous string
                // is expanded.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Expands the string onto pixelStack from its last pixel backward, so popping
                // yields pixels in order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                
                // Add a new string to the string table,
                if (available >= MAX_STACK_SIZE) {
                    // When all 4096 table slots are used, the loop ends here.
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // The code width grows by one bit when the next free code reaches a power of two.
                // For example, available 512 with mask 511 gives 10-bit codes and mask 1023, up to
                // 12 bits.
                if (((available & code_mask) == 0)
                    && (available < MAX_STACK_SIZE)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            
            // Pop a pixel off the pixel stack.
            top--;
            // Each pass of the outer loop emits one pixel, and a new code is read only once the
            // stack is empty.
            pixels[pi++] = pixelStack[top];
            i++;
        }
        
        for (i = pi; i < npix; i++) {
            pixels[i] = 0; // clear missing pixels
        }
    }

    // max decoder pixel stack size
    private static final int MAX_STACK_SIZE = 4096;

    /**
     * STATUS_PARTIAL is negative, so it never equals an error code; it is the value left after a
     * successful parse.
     */
    static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;
    private static final int STATUS_OPEN_ERROR = 2;
    private static final int STATUS_PARTIAL = -1;

}
