/*
 * Converts bytes to and from Base32 text, five bits per character, using the alphabet A-Z then 2-7
 * with no padding. encode walks the input with a bit offset and takes five bits either from one
 * byte or split across two. decode reverses this, packing five bits per accepted character into a
 * buffer sized from the input length. encodeLowercase lowercases the encoded text and returns its
 * ASCII bytes.
 */
package com.path.util;

import java.io.UnsupportedEncodingException;

public class Base32Codec {

	public static byte[] encodeLowercase(byte[] buf) throws UnsupportedEncodingException {
    	return encode(buf).toLowerCase().getBytes("US-ASCII");
	}

    public static String encode(byte[] buf) {
		// This is only an initial capacity. The output length is ceil(8n/5): for example, 1 byte
		// gives 2 characters and 5 bytes give 8.
		StringBuffer result = new StringBuffer((buf.length + 7)*8/5);
        // i is the bit offset inside the current byte, 0 to 7, and curByte holds that byte as 0 to
        // 255.
        int curByte = 0, i = 0;

        for (int index = 0; index < buf.length;) {
        	int value;
        	
        	if (buf[index] >= 0) {
        		curByte = buf[index];
        	}
        	else {
            	curByte = buf[index] + 256;
        	}

        	// Offsets 4 to 7 leave fewer than five bits, so the low bits of this byte join the top
        	// bits of the next byte, with 0 used past the end. For 0xF0 at offset 5: ((0xF0 &
        	// 0x07) << 2) | (0 >> 6) = 0 gives 'A', so {0xF0} encodes as "6A".
        	if (i > 3) {
            	index++;
                int nextByte = (index < buf.length) ? 
                		((buf[index] >= 0) 
                				? buf[index] 
               					: buf[index] + 256) 
                			: 0;
                // The shift binds before the mask, so this keeps the low 8 - i bits of curByte.
                int curShifted = curByte & 0xFF >> i;
                value = (curShifted << (i = (i + 5) % 8)) | (nextByte >> (8 - i));
            }
            else {
               // Offsets 0 to 3 fit five bits inside this byte: for 0xF0 at offset 0, (240 >> 3) &
               // 0x1F = 30 gives '6'. The index moves on only when the offset wraps to exactly 0.
               value = (curByte >> (8 - (i += 5)) & 0x1F);
               if ((i %= 8) == 0) {
                	index++;
               }
            }
            
            result.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(value));
        }

        return result.toString();
    }

    // Decode a base32-encoded byte string into a buffer.
    private static final int[] decodeTable = {255,255,26,27,28,29,30,31,255,255,255,255,255,255,255,255,255,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,255,255,255,255,255,255,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,255,255,255,255,255};

    public static byte[] decode (String encoded) {
    	// The size rounds down, so partial trailing bits are dropped. Skipped characters still
    	// count toward this length, which leaves zero bytes at the end.
    	byte[] decoded = new byte [encoded.length()*5/8];
    	int bEncodingByte = 0;
    	int bDecodingByte = 0;
    	// Number of bits already filled in the current output byte, modulo 8.
    	int bCurrentShift = 0;
    	
    	for(int i = 0; i < encoded.length(); ++i)	  {
    	    int tableIndex = encoded.charAt(i) - '0';
    	    // characters outside the table are skipped
    	    if(tableIndex < 0 || tableIndex >= decodeTable.length) {
    	        continue;
    	    }
    	    int bCurrentBits = decodeTable[tableIndex];
    	    // Table entries of 255 mark characters that add no bits.
    	    if(bCurrentBits != 255) {
        		// With 0 to 3 bits filled, the five new bits fit in this byte. The partial byte is
        		// written at every step so that a later break keeps it.
        		if(bCurrentShift <= 3)	{
        			bCurrentShift = (bCurrentShift + 5) % 8;
        			if(bCurrentShift == 0) {
            			// we can fully map this byte now
            			decoded[bEncodingByte] = (byte) (bDecodingByte | bCurrentBits);
            			if(++bEncodingByte >= decoded.length)
            				// reached buffer size limit
            				break;
            			// reset for next
            			bDecodingByte = 0;
        			} else {
            			bDecodingByte |= bCurrentBits << (8-bCurrentShift);
            			decoded[bEncodingByte] = (byte) (bDecodingByte);
            		}
        		} else {
        			// With 4 to 7 bits filled, the five bits straddle two bytes. For example, with
        			// 5 bits filled the shift becomes 2, the top three bits finish this byte, and
        			// the low two start the next byte at bits 7 and 6.
        			bCurrentShift = (bCurrentShift + 5) % 8;
            		bDecodingByte |= bCurrentBits >>> bCurrentShift;
        			// current byte has been mapped
        			decoded[bEncodingByte] = (byte) (bDecodingByte);
        			if(++bEncodingByte >= decoded.length)
        				// reached buffer size limit
        				break;
        			// reset for next
        			bDecodingByte = 0;
        			// Bits shifted past bit 7 are dropped by the byte cast.
        			bDecodingByte |= bCurrentBits << (8-bCurrentShift);
        			decoded[bEncodingByte] = (byte) (bDecodingByte);
        		}
        	}
    	}
    	return decoded;
    }
}
