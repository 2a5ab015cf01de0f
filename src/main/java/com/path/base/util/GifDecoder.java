package com.path.base.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    protected int status;
    protected InputStream input;
    protected int width; // full image width
    protected int height; // full image height
    protected boolean hasGlobalColorTable; // global color table used
    protected int globalColorTableSize; // size of global color table
    protected int[] globalColorTable;
    protected int[] localColorTable; // local color table
    protected int[] activeColorTable; // active color table
    protected int backgroundColorIndex; // background color index
    protected int backgroundColor; // background color
    protected int previousBackgroundColor; // previous background color
    protected int pixelAspectRatio; // pixel aspect ratio
    protected boolean hasLocalColorTable; // local color table flag
    protected boolean interlaced; // interlace flag
    protected int localColorTableSize; // size of local color table
    protected int frameLeft; // current frame location
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;
    protected int lastFrameLeft; // previous frame location
    protected int lastFrameTop;
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    protected Bitmap currentFrame;
    protected int loopCount = 1; // loop count from the NETSCAPE2.0 extension
    protected byte[] block = new byte[256]; // current data block
    protected int blockSize = 0; // block size
    // last graphic control extension info
    protected int disposalMethod = 0; // 1 = leaveInPlace, 2 = restoreToBgColor, 3 = restoreToPrevious
    protected int lastDisposalMethod = 0;
    protected boolean hasTransparency = false; // use transparent color
    protected int frameDelay = 0; // delay in milliseconds
    // transparent color index
    protected int transparentIndex;

    // LZW decoder working arrays
    protected short[] prefixTable; // prefix buffer
    protected byte[] suffixTable; // suffix buffer
    protected byte[] pixelStack;
    protected byte[] indexPixels; // current frame indexed pixels

    protected int frameCount;

    protected Vector<GifFrame> frames; // frames read from current file
    protected Bitmap previousFrame; // previous frame

    /**
     * Gets the first frame read.
     *
     * @return Bitmap containing first frame, or null if none.
     */
    public Bitmap getFirstFrame() {
        return getFrame(0);
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    protected void decodeFrame() {
        int NullCode = -1;
        int pixelCount = frameWidth * frameHeight;

        // Initialize GIF data stream de-coder.
        if (indexPixels == null || indexPixels.length < pixelCount) {
            indexPixels = new byte[pixelCount]; // allocate new
            // pixel array
        }
        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4096 + 1];
        }
        // Initialize GIF data stream decoder.
        int dataSize = readByte();
        if (dataSize < 0 || dataSize > 11) {
            status = 1; // LZW code size must fit the 12-bit code tables
            return;
        }
        int clear = 1 << dataSize;
        int end_of_information = clear + 1;
        int prepareableCode = clear + 2;
        int prepareableCodeIndex = dataSize + 1;
        int mask = (1 << prepareableCodeIndex) - 1;
        for (int i = 0; i < clear; i++) {
            prefixTable[i] = 0;
            suffixTable[i] = (byte) i;
        }
        // decoder variables
        int datum = 0, bits = 0, first = 0, top = 0, pixelFillIndex = 0, bi = 0, count = 0;
        int oldIndex = NullCode;
        // Decode GIF pixel stream.
        while (pixelFillIndex < pixelCount) {
            if (top == 0) {
                if (bits < prepareableCodeIndex) {
                    if (count == 0) {
                        count = readBlock();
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
                int code = datum & mask;
                datum >>= prepareableCodeIndex;
                bits -= prepareableCodeIndex;
                if (code > prepareableCode) {
                    break;
                }
                if (code == end_of_information) {
                    break;
                }
                if (code == clear) {
                    prepareableCodeIndex = dataSize + 1;
                    mask = (1 << prepareableCodeIndex) - 1;
                    prepareableCode = clear + 2;
                    oldIndex = NullCode;
                    continue;
                }
                if (oldIndex == NullCode) {
                    pixelStack[top] = suffixTable[code];
                    top++;
                    oldIndex = code;
                    first = code;
                    continue;
                }
                int in_code = code;
                if (code == prepareableCode) {
                    pixelStack[top] = (byte) first;
                    top++;
                    code = oldIndex;
                }
                while (code > clear) {
                    pixelStack[top] = suffixTable[code];
                    top++;
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;
                if (prepareableCode >= 4096) {
                    break;
                }
                pixelStack[top] = (byte) first;
                top++;
                prefixTable[prepareableCode] = (short) oldIndex;
                suffixTable[prepareableCode] = (byte) first;
                prepareableCode++;
                if ((prepareableCode & mask) == 0 && prepareableCode < 4096) {
                    prepareableCodeIndex++;
                    mask += prepareableCode;
                }
                oldIndex = in_code;
            }
            // Unstack a pixel to draw
            top--;
            indexPixels[pixelFillIndex++] = pixelStack[top];
        }
        for (int i = pixelFillIndex; i < pixelCount; i++) {
            indexPixels[i] = 0; // clear missing pixels
        }
    }

    /**
     * Returns true if an error was encountered during reading/decoding
     */
    protected boolean hasError() {
        return status != 0;
    }

    /**
     * Initializes or re-initializes reader
     */
    protected void resetState() {
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        previousFrame = null;
        lastDisposalMethod = 0;
        disposalMethod = 0;
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Gets the image contents of frame n.
     *
     * @return Bitmap representation of frame, or null if there are no frames.
     */
    public Bitmap getFrame(int n) {
        if (frameCount <= 0) {
            return null;
        }
        n = n % frameCount;
        return frames.elementAt(n).bitmap;
    }

    /**
     * Reads GIF image from stream
     *
     * @param inputStream
     *            stream containing GIF file.
     * @return read status code (0 = no errors).
     */
    public int read(InputStream inputStream) {
        resetState();
        if (inputStream != null) {
            input = inputStream;
            readHeader();
            if (!hasError()) {
                readExtensions();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        return status;
    }
    
    /**
     * Reads the stream until a second frame is found; returns true if it holds more than one frame.
     */
    public boolean readFrames(BufferedInputStream inputStream) {
        resetState();
        if (inputStream != null) {
            input = inputStream;
            readHeader();
            if (!hasError()) {
                boolean finishedReadingImages = false;
                while (!finishedReadingImages && !hasError() && !(frameCount > 1)) {
                    int code = readByte();
                    switch (code) {
                        case 0x2C: // image separator
                            readImage();
                            break;
                        case 0x21: // extension
                            code = readByte();
                            switch (code) {
                                case 0xf9: // graphics control extension
                                    readGraphicControl();
                                    break;
                                case 0xff: // application extension
                                    readBlock();
                                    String app = "";
                                    for (int i = 0; i < 11; i++) {
                                        app += (char) block[i];
                                    }
                                    if (app.equals("NETSCAPE2.0")) {
                                        readLoopExtension();
                                    } else {
                                        skipBlocks(); // don't care
                                    }
                                    break;
                                case 0xfe:// comment extension
                                    skipBlocks();
                                    break;
                                case 0x01:// plain text extension
                                    skipBlocks();
                                    break;
                                default: // uninteresting extension
                                    skipBlocks();
                            }
                            break;
                        case 0x3b: // terminator
                            finishedReadingImages = true;
                            break;
                        default: // bad byte
                            status = 1;
                    }
                }
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        return frameCount > 1;
    }


    /**
     * Reads a single byte from the input stream.
     */
    protected int readByte() {
        int currentByte = 0;
        try {
            currentByte = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return currentByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {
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
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors
     *            int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = 1;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser. Reads GIF content blocks.
     */
    protected void readExtensions() {
        boolean finishedReadingImages = false;
        while (!finishedReadingImages && !hasError()) {
            int code = readByte();
            switch (code) {
            case 0x2C: // image separator
                readImage();
                break;
            case 0x21: // extension
                code = readByte();
                switch (code) {
                case 0xf9: // graphics control extension
                    readGraphicControl();
                    break;
                case 0xff: // application extension
                    readBlock();
                    String app = "";
                    for (int i = 0; i < 11; i++) {
                        app += (char) block[i];
                    }
                    if (app.equals("NETSCAPE2.0")) {
                        readLoopExtension();
                    } else {
                        skipBlocks(); // don't care
                    }
                    break;
                case 0xfe:// comment extension
                    skipBlocks();
                    break;
                case 0x01:// plain text extension
                    skipBlocks();
                    break;
                default: // uninteresting extension
                    skipBlocks();
                }
                break;
            case 0x3b: // terminator
                finishedReadingImages = true;
                break;
            default: // bad byte
                status = 1;
            }
        }
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    protected void skipBlocks() {
        do {
            readBlock();
        } while (blockSize > 0 && !hasError());
    }

    /**
     * Reads Graphics Control Extension values
     */
    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        frameDelay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if (!hasError() && backgroundColorIndex >= 0) {
                backgroundColor = globalColorTable[backgroundColorIndex];
            }
        }
    }

    /**
     * Reads next frame image
     */
    protected void readImage() {
        frameLeft = readShort(); // (sub)image position & size
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1; // invalid frame descriptor
            return;
        }
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        // 2 - interlace
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
        interlaced = (packed & 0x40) != 0;
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            if (backgroundColorIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }
        if (activeColorTable == null) {
            status = 1; // no color table defined
        } else if (hasTransparency && transparentIndex < 0) {
            status = 1; // invalid transparent color index
        }
        if (hasError()) {
            return;
        }
        int save = 0;
        if (hasTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if specified
        }
        decodeFrame(); // decode pixel data
        skipBlocks(); // skip any remaining blocks
        if (hasError()) {
            return;
        }
        frameCount++;
        // create new image to receive image data
        currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        renderFrame(); // transfer pixel data to image
        frames.addElement(new GifFrame(currentFrame, frameDelay)); // add image to frame
        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        resetFrame();
    }

    /**
     * Creates new frame image from current data (and previous frames as specified by their disposition codes).
     */
    protected void renderFrame() {
        int[] dest = new int[width * height];
        if (lastDisposalMethod > 0) {
            if (lastDisposalMethod == 3) {
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }
            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDisposalMethod == 2) { // fill last image rect area with background color
                    int c = 0;
                    if (!hasTransparency) {
                        c = previousBackgroundColor;
                    }
                    for (int i = 0; i < lastFrameHeight && lastFrameTop + i < height; i++) {
                        int rowStart = (lastFrameTop + i) * width;
                        int n1 = rowStart + lastFrameLeft;
                        int n2 = Math.min(n1 + lastFrameWidth, rowStart + width);
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                    case 2:
                        iline = 4;
                        break;
                    case 3:
                        iline = 2;
                        inc = 4;
                        break;
                    case 4:
                        iline = 1;
                        inc = 2;
                        break;
                    default:
                        break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Reads Logical Screen Descriptor
     */
    protected void readLogicalScreen() {
        // logical screen size
        width = readShort();
        height = readShort();
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1; // invalid logical screen size
        }
        // packed fields
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        backgroundColorIndex = readByte(); // background color index
        pixelAspectRatio = readByte(); // pixel aspect ratio
    }

    /**
     * Reads Netscape extension to obtain iteration count
     */
    protected void readLoopExtension() {
        do {
            readBlock();
            if (block[0] == 1) { // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while (blockSize > 0 && !hasError()); // no extensions except loop count
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void resetFrame() {
        lastDisposalMethod = disposalMethod;
        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        previousFrame = currentFrame;
        previousBackgroundColor = backgroundColor;
        disposalMethod = 0;
        hasTransparency = false;
        frameDelay = 0;
        localColorTable = null;
    }
}
