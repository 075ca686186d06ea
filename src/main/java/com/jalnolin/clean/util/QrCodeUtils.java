/*
 * Turns text into a black-on-white QR code bitmap. createQrCode passes the UTF-8 bytes to encode,
 * which picks the smallest version that fits, builds the bit stream, splits it into blocks with
 * Reed-Solomon codewords, interleaves them and lays them out in a Matrix. Matrix steps run in a
 * fixed order: the function patterns first mark reserved modules in isFunction, so codeword
 * placement and masking skip them, and the format bits are written last. createQrCode then scales
 * the module grid, plus a quiet zone, to the requested pixel size.
 */
package com.jalnolin.clean.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * QR code bitmaps (black on white) for URLs shown to another device: byte mode, error correction
 * level L, versions 1 to 10 (up to 271 bytes), mask pattern 0.
 */
public class QrCodeUtils {
    // Per version 1..10 at level L: error correction codewords per block, then the data codewords of each block.
    private static final int[] EC_PER_BLOCK = {7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    /**
     * Totals run from 19 codewords (version 1) to 274 (version 10). At version 10, 274 × 8 bits
     * minus a 20-bit header leaves room for 271 whole bytes.
     */
    private static final int[][] DATA_BLOCKS = {{19}, {34}, {55}, {80}, {108}, {68, 68}, {78, 78}, {97, 97},
            {116, 116}, {68, 68, 69, 69}};
    /**
     * Row and column centres of alignment patterns; version 1 has none.
     */
    private static final int[][] ALIGN = {{}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34}, {6, 22, 38},
            {6, 24, 42}, {6, 26, 46}, {6, 28, 50}};

    /** The QR code of text at width x height pixels with a quiet zone of margin modules; null if it cannot be made. */
    public static Bitmap createQrCode(String text, int width, int height, String margin) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        boolean[][] modules = encode(text.getBytes(StandardCharsets.UTF_8));
        if (modules == null) {
            return null;
        }
        int quiet = 0;
        try {
            // A null, non-numeric or negative margin gives a quiet zone of 0.
            quiet = Math.max(0, Integer.parseInt(margin));
        } catch (NumberFormatException ignored) {
        }
        int size = modules.length;
        int total = size + 2 * quiet;
        int[] pixels = new int[width * height];
        for (int py = 0; py < height; py++) {
            // Integer scaling maps each pixel to a module. For example, size 21, quiet 4 and
            // height 290 give total 29 and 10 pixels per module, so py 45 maps to 45*29/290 - 4 =
            // 0.
            int my = py * total / height - quiet;
            for (int px = 0; px < width; px++) {
                int mx = px * total / width - quiet;
                // Coordinates outside the symbol fall in the quiet zone and stay white.
                boolean dark = mx >= 0 && my >= 0 && mx < size && my < size && modules[my][mx];
                pixels[py * width + px] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The module matrix [y][x] (true = dark), or null when the data is too long. */
    static boolean[][] encode(byte[] data) {
        int version = 0;
        int dataCodewords = 0;
        for (int v = 1; v <= 10; v++) {
            int capacity = 0;
            for (int n : DATA_BLOCKS[v - 1]) capacity += n;
            // The header is a 4-bit mode plus an 8-bit count, or a 16-bit count at version 10. For
            // example, 17 bytes need 4+8+136 = 148 ≤ 152 bits, so version 1 fits; 18 bytes need
            // 156 bits, so version 2 is used.
            if (4 + (v < 10 ? 8 : 16) + data.length * 8 <= capacity * 8) {
                version = v;
                dataCodewords = capacity;
                break;
            }
        }
        if (version == 0) {
            return null;
        }
        // Bit stream: byte mode, count, the bytes, terminator, then pad bytes.
        BitBuffer bb = new BitBuffer(dataCodewords);
        // Mode indicator 0100 selects byte mode.
        bb.append(4, 4);
        bb.append(data.length, version < 10 ? 8 : 16);
        for (byte b : data) bb.append(b & 0xFF, 8);
        // The terminator is up to 4 zero bits, fewer when capacity is nearly full. Zero bits only
        // advance length.
        bb.append(0, Math.min(4, dataCodewords * 8 - bb.length));
        bb.append(0, (8 - bb.length % 8) % 8);
        // XOR with 0xEC^0x11 alternates the pad byte: 0xEC, 0x11, 0xEC and so on.
        for (int pad = 0xEC; bb.length < dataCodewords * 8; pad ^= 0xEC ^ 0x11) bb.append(pad, 8);

        // Split into blocks, add Reed-Solomon codewords, interleave.
        int[] blocks = DATA_BLOCKS[version - 1];
        int ecLen = EC_PER_BLOCK[version - 1];
        byte[] divisor = rsDivisor(ecLen);
        byte[][] dataBlocks = new byte[blocks.length][];
        byte[][] ecBlocks = new byte[blocks.length][];
        int offset = 0;
        int maxData = 0;
        for (int i = 0; i < blocks.length; i++) {
            // bb.bytes holds exactly dataCodewords bytes, so consecutive slices cover it with none
            // left over.
            dataBlocks[i] = Arrays.copyOfRange(bb.bytes, offset, offset + blocks[i]);
            ecBlocks[i] = rsRemainder(dataBlocks[i], divisor);
            offset += blocks[i];
            maxData = Math.max(maxData, blocks[i]);
        }
        byte[] all = new byte[dataCodewords + ecLen * blocks.length];
        int k = 0;
        // Interleaving takes the i-th byte of each block in turn. At version 10, the last index
        // exists only in the two 69-byte blocks.
        for (int i = 0; i < maxData; i++) {
            for (byte[] block : dataBlocks) if (i < block.length) all[k++] = block[i];
        }
        for (int i = 0; i < ecLen; i++) {
            for (byte[] block : ecBlocks) all[k++] = block[i];
        }

        // The side length is 4v+17, for example 21 at version 1 and 57 at version 10.
        Matrix m = new Matrix(version * 4 + 17);
        m.drawFunctionPatterns(version);
        m.drawCodewords(all);
        m.applyMask0();
        m.drawFormatBits();
        return m.modules;
    }

    /**
     * Packs bits MSB-first into a fixed array; length counts bits. The version check in encode
     * keeps appends within capacity.
     */
    private static final class BitBuffer {
        final byte[] bytes;
        int length;

        BitBuffer(int capacityBytes) {
            bytes = new byte[capacityBytes];
        }

        void append(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--, length++) {
                // Bit number length lands in byte length/8, at position length%8 counted from the
                // high bit.
                if (((value >>> i) & 1) != 0) bytes[length >>> 3] |= (byte) (0x80 >>> (length & 7));
            }
        }
    }

    private static final class Matrix {
        final int size;
        final boolean[][] modules;
        /**
         * Marks modules that set has written, so data placement and masking leave them alone.
         */
        final boolean[][] isFunction;

        Matrix(int size) {
            this.size = size;
            modules = new boolean[size][size];
            isFunction = new boolean[size][size];
        }

        void set(int x, int y, boolean dark) {
            modules[y][x] = dark;
            isFunction[y][x] = true;
        }

        void drawFunctionPatterns(int version) {
            // Timing patterns on row and column 6 are dark on even indices. The finders drawn next
            // overwrite their ends.
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            // Each finder is centred three modules from the corners. Its separator ring, clipped
            // at the edges, is drawn with it.
            drawFinder(3, 3);
            drawFinder(size - 4, 3);
            drawFinder(3, size - 4);
            int[] align = ALIGN[version - 1];
            int n = align.length;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Skips the three corners that would overlap finders.
                    if ((i == 0 && j == 0) || (i == 0 && j == n - 1) || (i == n - 1 && j == 0)) continue;
                    for (int dy = -2; dy <= 2; dy++)
                        for (int dx = -2; dx <= 2; dx++)
                            set(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
            // Reserves the format areas now so drawCodewords skips them. The later call writes the
            // same values.
            drawFormatBits();
            if (version >= 7) {
                int rem = version;
                // 12-bit BCH remainder of the version with generator 0x1F25. The 18 bits fill a
                // 3×6 block by the top-right finder and its transpose by the bottom-left one.
                for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
                int bits = version << 12 | rem;
                for (int i = 0; i < 18; i++) {
                    boolean bit = ((bits >>> i) & 1) != 0;
                    int a = size - 11 + i % 3;
                    int b = i / 3;
                    set(a, b, bit);
                    set(b, a, bit);
                }
            }
        }

        void drawFinder(int cx, int cy) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int x = cx + dx, y = cy + dy;
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, dist != 2 && dist != 4);
                }
            }
        }

        /** Format bits for level L (01) and mask 0. */
        void drawFormatBits() {
            // Five data bits: level L (01) then mask 000, giving 01000. A 10-bit BCH remainder
            // with 0x537 is appended, and the result is XORed with 0x5412.
            int data = 1 << 3;
            int rem = data;
            for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            int bits = (data << 10 | rem) ^ 0x5412;
            // First copy around the top-left finder: bits 0-5 go down column 8, skipping timing
            // row 6, then bits 6-8 sit at the corner and bits 9-14 run left along row 8.
            for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
            // Second copy: bits 0-7 along row 8 from the right edge, bits 8-14 down column 8 to
            // the bottom. The module at (8, size-8) is always dark.
            for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
            for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
            set(8, size - 8, true);
        }

        void drawCodewords(byte[] data) {
            int i = 0;
            for (int right = size - 1; right >= 1; right -= 2) {
                // Column 6 holds the vertical timing pattern, so the column pair shifts left past
                // it.
                if (right == 6) right = 5;
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        // The direction alternates per column pair. For version 1, column 20 goes
                        // upward, 18 downward and 16 upward, and after the shift column 5 goes
                        // downward.
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        // Modules left over after all codewords stay light before masking.
                        if (!isFunction[y][x] && i < data.length * 8) {
                            modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        void applyMask0() {
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    if (!isFunction[y][x] && (x + y) % 2 == 0) modules[y][x] = !modules[y][x];
        }
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // Multiplication in GF(256) reduced by 0x11D. For example, 0x80 × 2 gives 0x100 ^
            // 0x11D = 0x1D.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static byte[] rsDivisor(int degree) {
        // Coefficients of the product of (x - 2^i) for i below degree, highest power first with
        // the leading 1 dropped. The array starts as the constant 1 in the last slot.
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < result.length) result[j] ^= result[j + 1];
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // Long-division step: the incoming byte plus the top remainder coefficient gives the
            // factor, the register shifts left, and the factor times the divisor is XORed in. The
            // final register is the error correction block.
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }
}
