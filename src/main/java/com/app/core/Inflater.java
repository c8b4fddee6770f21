/*
 * Decompresses a DEFLATE stream made of stored, fixed-Huffman and dynamic-Huffman blocks into one
 * byte array. That array is both the output and the back-reference window, and positions wrap to 0
 * at its end. inflate runs a state machine: after each block it reads the last-block bit and the
 * two-bit block type. It then builds Huffman trees into flat short arrays with buildTable, and
 * decodeBlock or the stored-copy loop writes bytes until the block ends or the requested output is
 * full. State, the bit buffer and an unfinished copy in pendingCopy all survive between calls, so
 * decoding resumes where it stopped.
 */
package com.app.core;

import java.io.IOException;

public final class Inflater {
	/**
	 * 6 matches no switch case, so the first pass goes straight to reading the first block header.
	 * 0, 1 and 2 are block types; 3, 4 and 5 resume a stored, fixed or dynamic block; 7 means the
	 * final block is done.
	 */
	private int state = 6; // 状态机当前状态：用于调用相应的解码方法
	private int lastBlock = 0; // 标记位，表示当前块是否为最后一块
	/**
	 * Shared by stored blocks (bytes still to copy) and back-references (bytes still to repeat); a
	 * positive value on return means the work goes on next call.
	 */
	private int pendingCopy; // 重复字节处理：待复制字节数
	private int copyPos; // 重复字节处理：复制起始索引

	/**
	 * Its full length is the window: distances up to inputLength are accepted and copy positions
	 * wrap to 0.
	 */
	private byte[] input; // 输出缓冲区：存储解压后的数据（滑动窗口）
	private int inputLength; // 输出缓冲区长度
	public InputSource source; // 数据源：提供压缩数据
	public int bytesRead; // 统计本次调用读取的字节数
	private int inPos; // 输入缓冲区读取位置
	private byte[] inBuf; // 输入缓冲区：从数据源读取的压缩数据
	private int inEnd; // 输入缓冲区结束位置

	private int outputPos; // 输出缓冲区写入位置

	/**
	 * Bits are taken least significant first; readBits and decodeSymbol both draw from here, so
	 * they stay in step.
	 */
	private int bitBuffer; // 位缓冲区：缓存从 inBuf 读取的位
	private int bitCount = 0; // 位缓冲区中已缓存的位数

	/**
	 * Exclusive end of this call's output, never beyond inputLength, so outputPos does not wrap
	 * inside one call.
	 */
	private int outputEnd; // 输出缓冲区结束位置

	private static final int[] LENGTH_BASE = new int[29]; // 长度基数表：长度编码的基础值
	private static final int[] DIST_BASE = new int[30]; // 距离基数表：距离编码的基础值

	/**
	 * Trees are stored as slot pairs, n for bit 0 and n+1 for bit 1; 574 = 2*(288-1) fits a full
	 * tree of 288 leaves, and 62 fits 32 distance codes.
	 */
	private short[] litLenTable = new short[574]; // 文字/长度 Huffman 表
	private short[] distTable = new short[62]; // 距离 Huffman 表：存储距离编码的 Huffman 树
	private byte[] codeLengths = new byte[288]; // 临时数组：存储码长信息

	public Inflater(byte[] input) {
		this.input = input; // 输出缓冲区：直接使用传入的字节数组
		this.inputLength = input.length;
		if (DIST_BASE[0] == 0) {// 初始化基数表（仅首次执行）
			DIST_BASE[0] = 1;// 距离基数初始化：0 号距离基数为 1
			DIST_BASE[1] = 2;// 距离基数初始化：1 号距离基数为 2
			for (int i = 1; i < 29; i++) {
				// Example: i=1 gives 1+1+1=3 for DIST_BASE[2], i=4 gives 4+2+1=7 for DIST_BASE[5],
				// i=28 gives 16384+8192+1=24577 for DIST_BASE[29].
				DIST_BASE[i + 1] = (1 << i / 2) + (1 << (i - 1) / 2) + 1; // 距离基数
			}
			for (int i = 3, j = 0; j < 28; j++) {// 长度基数初始化
				LENGTH_BASE[j] = i;
				// Step is 1 for the first eight entries, then doubles every four: j=8 adds 2 (11
				// to 13), j=12 adds 4 (19 to 23).
				i += j < 8 ? 1 : 1 << (j - 4) / 4;
			}
			LENGTH_BASE[28] = 258;// 长度基数初始化：28 号长度基数为 258
		}
	}

	public Inflater(int i) {
		this(new byte[i]);
	}

	/**
	 * The array is kept by reference and read in place.
	 */
	public final void setInput(byte[] buf, int off, int len) {
		inBuf = buf;
		inPos = off; // 记录读取起始位置
		inEnd = off + len;
	}

	private int readByte() throws IOException {
		// Only setInput moves inEnd, so fill has to end up calling it or this loop keeps
		// repeating.
		while (inPos >= inEnd) {// 当输入缓冲区已耗尽（inPos >= inEnd）时：
			source.fill(true); // 调用 source.fill(true) 通知数据源提供更多数据
		}
		bytesRead++; // 更新 bytesRead 统计
		return inBuf[inPos++] & 255; // 从 inBuf[inPos] 读取当前字节
	}

	/**
	 * The first bit read becomes bit 0: 16 bits from bytes 0x34, 0x12 yield 0x1234.
	 */
	private final int readBits(int bitCount) throws IOException {
		int ret = 0;
		for (int i = 0; i < bitCount; i++) {// 通过循环从 bitBuffer 中逐位提取 n 位二进制数据（bitCount 为需要读取的位数）。
			if (this.bitCount == 0) {
				bitBuffer = readByte();// 当 bitBuffer 为空时，从输入流中读取新字节并填充 bitBuffer
				this.bitCount = 8;// 重置
			}
			ret |= (bitBuffer & 1) << i; // 取 bitBuffer 最低位 并左移至目标位置
			bitBuffer = bitBuffer >>> 1; // 右移 bitBuffer
			this.bitCount--; // 减少剩余位计数
		}
		return ret;
	}

	private static final int min(int i, int j) {
		return i < j ? i : j;
	}

	/**
	 * Assigns canonical codes: symbols ordered by length, then index, get consecutive codes, and
	 * code shifts left as length grows. Each code is walked MSB first from the root, creating slot
	 * pairs at pos as needed. A slot holds 0 when empty, a positive child-pair index, or a
	 * negative leaf. Example: lengths A=1, B=2, C=2 give A=0, B=10, C=11.
	 */
	private static final void buildTable(byte codeLengths[], int cnt, short table[]) {
		for (int i = 0; i < table.length; i++) {// 清空表
			table[i] = 0;
		}
		short pos = 2; // 下一个可分配的内部节点位置
		int code = 0; // canonical Huffman 码生成（标准 Huffman 码生成规则）
		for (int bits = 1; bits <= 16; bits++) {// 遍历可能的位长度（1 到 16）
			for (short i = 0; i < cnt; i++) {// 遍历所有 符号（i 是当前符号编号）
				if (codeLengths[i] == bits) {// 只处理当前位长度符合的符号（即该符号的编码长度为 bits）
					int node = 0; // 从根节点开始沿码值走到叶子位置
					int pos2 = bits - 1; // 当前处理的码位

					for (; pos2 >= 0; pos2--) {// 从高位到低位遍历码值的每一位，创建必要的树结构路径。
						if ((code & (1 << pos2)) != 0) {// 当前位为 1 时选择右分支
							node++;
						}
						if (pos2 == 0) {// 最后一位：node 即为叶子位置
							break;
						}
						// Passing through a leaf means one code is a prefix of another.
						if (table[node] < 0) {
							throw new IllegalArgumentException("invalid Huffman code lengths");
						}
						if (table[node] == 0) {
							if (pos + 2 > table.length) {
								throw new IllegalArgumentException("invalid Huffman code lengths");
							}
							table[node] = pos; // 分支尚不存在：分配新的内部节点
							node = pos;
							pos += 2;
						} else {
							node = table[node]; // 分支已存在：进入下一个节点
						}
					}
					// Leaf slot already taken: two symbols would share a code.
					if (table[node] != 0) {
						throw new IllegalArgumentException("invalid Huffman code lengths");
					}
					// Bit 15 makes the short negative, which decodeSymbol takes as the stop mark.
					table[node] = (short) ((int) i | 0x8000);// 写入叶子节点（最高位标记为符号）
					code++;// 为下一个符号确定新的Huffman 码

				}
			}
			code <<= 1; // 因为下一组的码值更长。
		}
	}

	/**
	 * Takes one bit per step from the root until a negative leaf, then returns the low 12 bits,
	 * e.g. 0x8100 gives 256.
	 */
	private int decodeSymbol(short table[]) throws IOException {
		short node = 0; // 从根节点（索引0）开始解析
		for (;;) {
			if (node < 0) { // 遇到负数节点时终止（已到达叶子节点）
				break;
			}
			if (bitCount == 0) {// 如果 bitBuffer 中没有剩余位，通过 readByte() 从输入流中读取新字节，并重置 bitCount
				bitBuffer = readByte();
				bitCount = 8;
			}
			// 根据最低位选择分支：
			// 位为 0 时跳转到 table[node]，位为 1 时跳转到 table[node + 1]
			node = table[node + (bitBuffer & 1)];
			bitBuffer >>>= 1;
			bitCount--;
			// Slot 0 is the root and never a child, so 0 marks an unassigned branch.
			if (node == 0) {
				throw new IOException("invalid Huffman code");
			}
		}
		return node & 0xFFF;
	}

	/**
	 * 16 repeats the previous length 3-6 times (2 extra bits), 17 writes 3-10 zeros (3 bits), 18
	 * writes 11-138 zeros (7 bits). Runs may cross from literal/length into distance lengths,
	 * which share this array.
	 */
	private byte[] readCodeLengths(short table[], int count_length) throws IOException {
		byte codeLen[] = new byte[count_length];
		int len, sign, len_length, i = 0;
		while (i < codeLen.length) {// 遍历所有需要解码的码长（直到填满 codeLen 数组）
			if ((len = decodeSymbol(table)) < 16) {// （表示直接使用当前码长） 当解码得到的码长小于16（普通码长范围为 0~15）时
				codeLen[i++] = (byte) len;
			} else {
				// 计算重复次数需要读取的位数 len_length：
				// - 若符号为18，则读取7位数据
				// - 其他情况（16、17）读取 len-14 位数据
				len_length = len == 18 ? 7 : len - 14;
				sign = 3; // 基础重复次数

				// 若符号为18，重复次数额外增加8（基础为11）
				if (len == 18) {
					sign += 8;
				}

				// 确定重复的码长值：符号16重复前一个码长，17、18重复0
				if (len == 16 && i == 0) {
					throw new IOException("invalid code length repeat");
				}
				int preLen = len > 16 ? 0 : codeLen[i - 1];
				int readLen = readBits(len_length);// 读取额外的重复次数
				sign += readLen;
				if (sign > codeLen.length - i) {
					throw new IOException("invalid code length repeat");
				}
				// 填充重复码长 循环 sign次，将 preLen 填入 codeLen 数组
				while (sign-- > 0) {
					codeLen[i++] = (byte) preLen;
				}

			}
		}
		return codeLen;
	}

	/**
	 * Byte-by-byte copying lets an overlapping copy repeat fresh output: distance 1, length 5
	 * writes the last byte five times. Returns true when output fills mid-copy, pendingCopy
	 * holding the rest.
	 */
	private boolean flushCopy() {
		while (pendingCopy-- > 0) { // 逐字节复制待复制的重复数据
			input[outputPos++] = input[copyPos++]; // 缓冲区是循环的（滑动窗口）
			if (copyPos == inputLength) {
				copyPos = 0; // 输出缓冲区循环使用：如果复制位置（copyPos）达到缓冲区末尾，则重置为 0（形成滑动窗口）。
			}
			if (outputEnd == outputPos) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when this call's output is full (state kept for resuming), false on
	 * end-of-block symbol 256.
	 */
	private boolean decodeBlock() throws IOException {

		if (pendingCopy > 0 && flushCopy()) { // 先完成上次未完成的复制
			return true;
		}

		int symbol;
		// 循环解码符号，直到遇到块结束符 256 或到达输出缓冲区末尾
		while ((symbol = decodeSymbol(litLenTable)) != 256) { // 当解码的符号为 256 时，表示当前块结束。
			if (symbol > 256) {// 处理长度-距离对
				symbol -= 257; // 计算长度索引（符号值 - 257）
				if (symbol >= LENGTH_BASE.length) {
					throw new IOException("invalid length symbol");
				}
				pendingCopy = LENGTH_BASE[symbol]; // 从 LENGTH_BASE 表获取基础长度。
				// 对于大于 7 且不等于 28 的长度索引：
				if (symbol > 7 && symbol != 28) {
					// Symbol 8 needs 1 extra bit, 12 needs 2, 27 needs 5; symbol 28 is a fixed
					// 258.
					int extra = symbol / 4 - 1; // 计算需要读取的额外位数 (index / 4 - 1)（额外位数公式）
					pendingCopy += readBits(extra); // 并将长度累加至 pendingCopy
				}
				int distIndex = decodeSymbol(distTable); // 读取距离编码并计算最终距离值
				if (distIndex >= DIST_BASE.length) {
					throw new IOException("invalid distance symbol");
				}
				int dist = DIST_BASE[distIndex]; // 从 DIST_BASE表获取基础距离。
				if (distIndex > 3) {
					// distIndex 4 and 5 take 1 extra bit, 29 takes 13.
					dist += readBits(distIndex / 2 - 1); // 额外位数为 distIndex / 2 - 1
				}
				if (dist > inputLength) {
					throw new IOException("invalid distance");
				}

				// Example: outputPos 2, distance 5, window 100 gives copyPos 97.
				copyPos = outputPos - dist; // 计算复制起始位置（outputPos - distance）
				if (copyPos < 0) {
					copyPos += inputLength; // 循环缓冲区：负数索引回绕到缓冲区末尾
				}
				if (flushCopy()) {
					return true;
				}
			} else {
				input[outputPos++] = (byte) symbol; // 处理字面量
			}
			if (outputEnd == outputPos) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of bytes produced, 0 once the final block is done. The loop also stops
	 * when no buffered input, bits or pending copy remain.
	 */
	public final int inflate(byte buffer[], int off, int len) throws IOException {
		int count_outputBuffer;
		this.bytesRead = 0;
		// A full window starts over at 0, keeping older bytes for back-references.
		if (this.outputPos == this.inputLength) {
			this.outputPos = 0;
		}
		count_outputBuffer = min(len, this.inputLength - this.outputPos);
		this.outputEnd = this.outputPos + count_outputBuffer;
		int outputStart = this.outputPos;
		outer: while ((this.outputEnd != this.outputPos)
				&& (this.inPos < this.inEnd || this.pendingCopy > 0 || this.bitCount > 0)) {
			switch (this.state) {
			case 7: {
				return 0;
			}
			case 0: {
				this.bitCount = 0; // 存储块：丢弃剩余位，按字节对齐
				this.pendingCopy = this.readBits(16); // LEN：存储的字节数

				this.readBits(16); // NLEN：不做校验

				// No break: falls into case 3 to start copying.
				this.state = 3;
			}
			// Reached only from case 0, since a header type of 3 throws below.
			case 3: {
				// 直接复制存储块中的字节
				while (this.pendingCopy > 0) {
					this.pendingCopy--;
					this.input[this.outputPos++] = ((byte) readByte());
					if (this.outputEnd == this.outputPos) {
						break outer;
					}
				}
				break;
			}
			case 1: {
				// 处理静态Huffman 码
				int i = 0;

				for (i = 0; i < 144; i++) { // 创建静态Huffman 码长
					this.codeLengths[i] = ((byte) 8);
				}

				for (; i < 256; i++) {
					this.codeLengths[i] = ((byte) 9);
				}
				for (; i < 280; i++) {
					this.codeLengths[i] = ((byte) 7);
				}
				for (; i < 288; i++) {
					this.codeLengths[i] = ((byte) 8);
				}
				buildTable(this.codeLengths, 288, this.litLenTable);
				for (i = 0; i < 32; i++) {
					this.codeLengths[i] = ((byte) 5);
				}
				buildTable(this.codeLengths, 32, this.distTable);

				// Falls through to decode; a later call resumes in state 4 without rebuilding.
				this.state = 4;
			}
			case 4: {
				if (this.decodeBlock()) {
					break outer;
				} // 解码块数据
				break;

			}
			case 2: {
				int type_cnt_1 = this.readBits(5) + 257; // RFC 1951-3.2.7
				int type_cnt_2 = this.readBits(5) + 1; // RFC 1951-3.2.7
				int type_cnt_3 = 0;

				type_cnt_3 = this.readBits(4) + 4; // RFC 1951-3.2.7

				for (int i2 = 0; i2 < 19; i2++) { /*
													 * 码长码的码长按固定顺序排列（16, 17, 18, 0, 8, 7, 9, 6, ...），未给出的为 0。
													 */
					int j2;
					if (i2 < 3) {
						j2 = i2 + 16;
					} else if (i2 == 3) {
						j2 = 0;
					} else if ((i2 & 1) == 1) {
						// Odd positions count down from 7, even ones up from 8: i2=4 gives 8, 5
						// gives 7, 6 gives 9, 18 gives 15.
						j2 = 7 - (i2 - 5 >>> 1);
					} else {
						j2 = 8 + (i2 - 4 >>> 1);
					}

					this.codeLengths[j2] = (i2 < type_cnt_3 ? (byte) this.readBits(3) : 0);
				}
				// 36 = 2*(19-1) slots for the 19-symbol code-length tree.
				short[] tmpHuffman = new short[36];
				buildTable(this.codeLengths, 19, tmpHuffman);

				byte[] allLens = this.readCodeLengths(tmpHuffman, type_cnt_1 + type_cnt_2);
				buildTable(allLens, type_cnt_1, this.litLenTable);

				byte[] distLens = new byte[type_cnt_2];
				System.arraycopy(allLens, type_cnt_1, distLens, 0, type_cnt_2);
				buildTable(distLens, type_cnt_2, this.distTable);

				this.state = 5;
			}
			case 5: {
				if (this.decodeBlock()) {
					break outer;
				}
				break;
			}
			}
			// 当前块结束：读取下一个块头
			if (this.lastBlock == 1) {
				this.state = 7;
				break;
			}
			this.lastBlock = this.readBits(1); /* 最后一块标志 */

			this.state = this.readBits(2);
			if (this.state == 3) {
				throw new IOException("invalid block type");
			}
		}
		// outputPos does not wrap within a call, so the produced bytes are contiguous from
		// outputStart.
		if (buffer != null) {
			System.arraycopy(this.input, outputStart, buffer, off, this.outputPos - outputStart);
		}
		return this.outputPos - outputStart;
	}
}
