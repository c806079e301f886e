package com.cymevia.m3g.SiemensRally;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads newline-ended lines of one- to three-byte UTF-8 sequences.
 */
public class UtfLineReader {

	public static boolean strictMode = false;

	/**
	 * Clears the buffer first. Returns '\n' when a line was read and -1 at end of input with
	 * nothing read. A '\r' is kept in the line.
	 */
	public static int readLine(DataInputStream in, StringBuffer line)
	throws IOException {

		StringBuffer buf = line;
		buf.setLength(0);
		int currentByte;
		// bytes are read as signed values, so 0xFF also ends the input
		read:	while ((currentByte = (byte) in.read()) != -1) {
							switch (currentByte) {
							case '\n':
								break read;
							default: 
								if (currentByte >= 0x00 && currentByte <= 0x7F) {
									buf.append((char) currentByte);
								} else if (currentByte < (byte) 0xE0) {// 2 byte sequence 110xxxxx
									// A truncated sequence reads -1, whose bits fail the
									// continuation check, so it throws.
									int nextByte = in.read();
									char ch = (char) (((currentByte & 0x1F) << 6) 
											| (nextByte & 0x3F));
									// The character is appended before the checks, so after an
									// exception the buffer holds it.
									buf.append(ch);
									// Strict check. Check bit patterns.
									if ((currentByte & 0xE0) != 0xC0
											|| (nextByte & 0xC0) != 0x80) {
										throw new IOException();
									} else if (ch < (1<<7)) {
										// Check in range.
										throw new IOException();
									} else if (ch > (1<<11) - 1) {
										throw new IOException();
									}
								} else {// 3 byte sequence 1110xxxx
									int nextByte = in.read();
									int nextNextByte = in.read();
									char ch = (char) (((currentByte & 0xF) << 12)
											| ((nextByte & 0x3F) << 6) 
											| ((nextNextByte & 0x3F)));
									buf.append(ch);
									// Strict check. Check bit patterns.
									if ((currentByte & 0xF0) != 0xE0
											|| (nextByte & 0xC0) != 0x80
											|| (nextNextByte & 0xC0) != 0x80) {
										throw new IOException();
									} else if (ch < (1<<11)) {
										// Check in range.
										throw new IOException();
									}
								}
				}
		}
		// a last line without its newline is still a line
		return (currentByte == -1 && buf.length() > 0) ? '\n' : currentByte;
	}

}
