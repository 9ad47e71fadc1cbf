/*
 * Streams an animated GIF89a to an OutputStream in three phases: start writes the signature, each
 * addFrame writes one image, and finish writes the trailer. The first addFrame also writes the
 * logical screen descriptor and, when repeat is zero or more, the loop extension, so setRepeat
 * must be called before the first frame. Each frame's pixels become palette indices, exactly or by
 * median cut, and are then LZW-compressed by writeLzw, which shares the bit buffer and sub-block
 * fields with writeCode and writeByte.
 */
package com.dalladex.flowerphotoframes;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a. Each frame gets its own colour table: the exact colours when there
 * are at most 256, otherwise a median cut palette over 5-5-5 bit colours.
 */
public class AnimatedGifEncoder {

    private OutputStream out;
    /**
     * Frame delay in hundredths of a second, the unit the graphic control extension stores.
     */
    private int delay;
    private int repeat = -1;
    /**
     * Screen size fixed by the first frame; later frames are scaled to it.
     */
    private int width, height;
    /**
     * Set by start and cleared by finish; addFrame writes nothing while it is false.
     */
    private boolean started;
    private boolean firstFrame = true;

    // LZW state
    private int bitBuf, bitCount, blockLen;
    /**
     * Pending bytes of the current LZW sub-block; a GIF sub-block holds at most 255 data bytes, so
     * writeByte emits it when full.
     */
    private byte[] block = new byte[255];

    /** Frame delay in milliseconds. */
    public void setDelay(int ms) {
        // Rounds to the nearest hundredth: 100 ms gives 10, and 15 ms gives 2 because 1.5 rounds
        // up.
        delay = Math.round(ms / 10f);
    }

    /** 0 loops for ever, -1 writes no loop extension. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    public boolean start(OutputStream os) {
        out = os;
        try {
            // Only the signature goes out here; the screen descriptor needs the first frame's
            // size.
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        started = true;
        return true;
    }

    public boolean addFrame(Bitmap im) {
        if (!started || im == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = im.getWidth();
                height = im.getHeight();
                // Logical screen descriptor, with 16-bit fields written little-endian.
                writeShort(width);
                writeShort(height);
                out.write(0x70); // no global colour table, 8 bit colour resolution
                // Background colour index and pixel aspect ratio, both zero.
                out.write(0);
                out.write(0);
                if (repeat >= 0) {
                    // Application extension: introducer, label, an 11-byte identifier, a 3-byte
                    // sub-block holding 1 and the loop count, then a terminator.
                    out.write(0x21);
                    out.write(0xff);
                    out.write(11);
                    writeString("NETSCAPE2.0");
                    out.write(3);
                    out.write(1);
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            if (im.getWidth() != width || im.getHeight() != height) {
                // A frame of another size is stretched to the first frame's size, because the
                // pixel buffer and image descriptor below use width and height.
                im = Bitmap.createScaledBitmap(im, width, height, true);
            }
            int[] pixels = new int[width * height];
            im.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] indices = new byte[pixels.length];
            int[] palette = exactPalette(pixels, indices);
            if (palette == null) {
                // Above 256 distinct colours the exact pass gives up, and median cut overwrites
                // every index it had written.
                palette = medianCutPalette(pixels, indices);
            }
            int sizeBits = 0;
            // Finds the smallest table size 2 << sizeBits that holds the palette: 3 colours give
            // sizeBits 1 (4 entries), 256 give 7 (256 entries), and 1 colour gives 0 (2 entries).
            while ((2 << sizeBits) < palette.length) {
                sizeBits++;
            }

            // graphic control extension
            out.write(0x21);
            out.write(0xf9);
            out.write(4);
            // Packed field 0 means no disposal method and no transparent colour; the delay
            // follows, then a transparent index of 0 and the block terminator.
            out.write(0);
            writeShort(delay);
            out.write(0);
            out.write(0);

            // image descriptor with a local colour table
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // Bit 7 marks a local colour table; the low three bits give its size as 2 to the power
            // sizeBits + 1.
            out.write(0x80 | sizeBits);
            for (int i = 0; i < (2 << sizeBits); i++) {
                // The table must have exactly 2 << sizeBits entries, so unused slots are padded
                // with black.
                int c = i < palette.length ? palette[i] : 0;
                out.write((c >> 16) & 0xff);
                out.write((c >> 8) & 0xff);
                out.write(c & 0xff);
            }
            // GIF requires an LZW minimum code size of at least 2, so 2- and 4-colour tables both
            // start from 2.
            writeLzw(indices, Math.max(2, sizeBits + 1));
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        // Cleared first, so no frame can be added after the trailer even when writing it fails.
        started = false;
        try {
            // 0x3b is the GIF trailer; the stream is flushed but left open for the caller.
            out.write(0x3b);
            out.flush();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** Returns the colours in use, or null when there are more than 256. */
    private int[] exactPalette(int[] pixels, byte[] indices) {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is dropped, so colours differing only in transparency share one index.
            int c = pixels[i] & 0xffffff;
            Integer k = map.get(c);
            if (k == null) {
                if (map.size() == 256) {
                    return null;
                }
                // Indices are handed out in order of first appearance, 0 to 255, so each fits in a
                // byte.
                k = map.size();
                map.put(c, k);
            }
            indices[i] = (byte) (int) k;
        }
        int[] palette = new int[map.size()];
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            palette[e.getValue()] = e.getKey();
        }
        return palette;
    }

    /** Median cut over a 5-5-5 bit histogram, splitting the box with the widest channel. */
    private int[] medianCutPalette(int[] pixels, byte[] indices) {
        int[] count = new int[32768];
        for (int p : pixels) {
            count[key(p)]++;
        }
        int[] keys = new int[32768];
        int n = 0;
        // Scanning k in order leaves keys[0..n) ascending and lists only colours present.
        for (int k = 0; k < 32768; k++) {
            if (count[k] > 0) {
                keys[n++] = k;
            }
        }
        ArrayList<int[]> boxes = new ArrayList<int[]>();
        // A box is a half-open range [start, end) of keys; the first covers every colour present.
        boxes.add(new int[]{0, n});
        while (boxes.size() < 256) {
            int best = -1, bestRange = 0, bestShift = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                // Shifts 0, 5 and 10 select blue, green and red in the 5-5-5 key.
                for (int shift = 0; shift <= 10; shift += 5) {
                    int min = 31, max = 0;
                    for (int i = box[0]; i < box[1]; i++) {
                        int v = (keys[i] >> shift) & 31;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    // Strict comparison keeps the first box and channel on ties; a box whose
                    // channels all have zero range, such as a single key, is never chosen.
                    if (max - min > bestRange) {
                        bestRange = max - min;
                        best = b;
                        bestShift = shift;
                    }
                }
            }
            // No box can be split further, so fewer than 256 colours result.
            if (best < 0) {
                break;
            }
            int[] box = boxes.get(best);
            // sort the box by the chosen channel, carried above bit 15 during the sort
            for (int i = box[0]; i < box[1]; i++) {
                // Copies the channel value into bits 15 to 19 so Arrays.sort orders by that
                // channel first; for red 20 and key 0x5000 the sort key becomes 0xA5000.
                keys[i] |= ((keys[i] >> bestShift) & 31) << 15;
            }
            Arrays.sort(keys, box[0], box[1]);
            long total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                keys[i] &= 0x7fff;
                total += count[keys[i]];
            }
            int mid = box[0];
            long acc = count[keys[mid]];
            // Walks cumulative pixel counts to the first key reaching half the total, but stops at
            // end - 2 so the upper half keeps at least one key; a splittable box holds at least
            // two keys, so both halves are non-empty.
            while (mid < box[1] - 2 && acc * 2 < total) {
                acc += count[keys[++mid]];
            }
            // The lower half replaces the split box in place and the upper half is appended.
            boxes.set(best, new int[]{box[0], mid + 1});
            boxes.add(new int[]{mid + 1, box[1]});
        }
        int[] palette = new int[boxes.size()];
        int[] map = new int[32768];
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0, g = 0, bl = 0, total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                // Channels are weighted by pixel counts; total is never zero because every box
                // holds at least one key with a nonzero count.
                int k = keys[i], c = count[k];
                r += expand(k >> 10) * (long) c;
                g += expand(k >> 5) * (long) c;
                bl += expand(k) * (long) c;
                total += c;
                map[k] = b;
            }
            palette[b] = (int) (r / total) << 16 | (int) (g / total) << 8 | (int) (bl / total);
        }
        for (int i = 0; i < pixels.length; i++) {
            // Every present key was mapped to exactly one box above, so each lookup gives that
            // box's palette index.
            indices[i] = (byte) map[key(pixels[i])];
        }
        return palette;
    }

    private static int key(int p) {
        // Keeps the top five bits of red, green and blue: 0xFF8040 gives red 31, green 16, blue 8,
        // so (31 << 10) | (16 << 5) | 8.
        return ((p >> 9) & 0x7c00) | ((p >> 6) & 0x3e0) | ((p >> 3) & 0x1f);
    }

    private static int expand(int v) {
        v &= 31;
        // Widens 5 bits to 8 by repeating the top bits in the low ones: 31 maps to 255, 16 to 132,
        // 0 to 0.
        return (v << 3) | (v >> 2);
    }

    /** LZW with variable code sizes up to 12 bits, a clear code when the table is full. */
    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        // Codes below clear are single indices; clear resets the table, clear + 1 ends the data,
        // and new strings start at clear + 2.
        int clear = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        // open addressing table: key = prefix << 8 | pixel, value = code
        int[] tableKeys = new int[8192];
        int[] tableCodes = new int[8192];
        Arrays.fill(tableKeys, -1);
        // Reset for each frame, since writeCode and writeByte carry this state between calls.
        bitBuf = 0;
        bitCount = 0;
        blockLen = 0;
        writeCode(clear, codeSize);
        // Reads indices[0], so a frame needs at least one pixel.
        int prefix = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xff;
            int key = (prefix << 8) | c;
            // Multiplicative hash keeping the top 13 bits of the 32-bit product, so h falls in
            // 0..8191.
            int h = (key * 0x9E3779B1) >>> 19;
            while (tableKeys[h] != -1 && tableKeys[h] != key) {
                h = (h + 1) & 8191;
            }
            // The extended string already has a code; keep extending it without output.
            if (tableKeys[h] == key) {
                prefix = tableCodes[h];
                continue;
            }
            // Emits the longest known string, then records it plus c as a new code.
            writeCode(prefix, codeSize);
            if (next < 4096) {
                tableKeys[h] = key;
                tableCodes[h] = next++;
                // Widens the codes once next exceeds 1 << codeSize, up to the 12-bit limit GIF
                // allows.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // With 4096 codes the table is full: a clear code at the current width makes the
                // decoder restart from the minimum size too.
                writeCode(clear, codeSize);
                Arrays.fill(tableKeys, -1);
                codeSize = minCodeSize + 1;
                next = clear + 2;
            }
            prefix = c;
        }
        writeCode(prefix, codeSize);
        // the decoder adds one more entry after the last code, which may widen the codes
        if (next == (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        // clear + 1 is the end-of-information code.
        writeCode(clear + 1, codeSize);
        if (bitCount > 0) {
            writeByte(bitBuf & 0xff);
        }
        if (blockLen > 0) {
            out.write(blockLen);
            out.write(block, 0, blockLen);
        }
        // A zero-length sub-block terminates the image data.
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first; at most 7 bits stay pending, so a 12-bit
        // code never puts more than 19 bits into bitBuf.
        bitBuf |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuf & 0xff);
            bitBuf >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        if (blockLen == 255) {
            out.write(255);
            out.write(block, 0, 255);
            blockLen = 0;
        }
    }

    private void writeShort(int v) throws IOException {
        // Little-endian: 300 is written as 44 then 1.
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
