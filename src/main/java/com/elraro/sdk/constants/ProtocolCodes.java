/*
 * Holds protocol command-code bytes as compile-time constants. The values mostly come in runs: a
 * larger head value is followed by small values such as 0, 1 and 2. Since these are static final
 * primitives, the compiler copies each value into any code that reads it, so every user must be
 * recompiled after a change. All values lie between 0 and 0x7A, below 0x80, so no byte cast here
 * changes a value's sign. Many names share a value, so a byte read back cannot show which constant
 * produced it.
 */
package com.elraro.sdk.constants;

/**
 * 协议命令码常量
 */
public class ProtocolCodes {

	/**
	 * Constant 1 holds 0x1A, and the next three hold 0, 1 and 2 in ascending order; the runs after
	 * heads 0x1B to 0x1E list 1 before 0 instead.
	 */
	public static final byte BYTE_CODE_1 = (byte) 0x1A;
	public static final byte BYTE_CODE_2 = (byte) 0;
	public static final byte BYTE_CODE_3 = (byte) 1;
	public static final byte BYTE_CODE_4 = (byte) 2;
	
	/**
	 * This head and the next three heads, 0x1C, 0x1D and 0x1E, are each followed by the same pair,
	 * 1 then 0.
	 */
	public static final byte BYTE_CODE_5 = (byte) 0x1B;
	public static final byte BYTE_CODE_6 = (byte) 1;
	public static final byte BYTE_CODE_7 = (byte) 0;
	
	public static final byte BYTE_CODE_8 = (byte) 0x1C;
	public static final byte BYTE_CODE_9 = (byte) 1;
	public static final byte BYTE_CODE_10 = (byte) 0;
	
	public static final byte BYTE_CODE_11 = (byte) 0x1D;
	public static final byte BYTE_CODE_12 = (byte) 1;
	public static final byte BYTE_CODE_13 = (byte) 0;
	
	public static final byte BYTE_CODE_14 = (byte) 0x1E;
	public static final byte BYTE_CODE_15 = (byte) 1;
	public static final byte BYTE_CODE_16 = (byte) 0;
	
	/**
	 * Heads 0x30, 0x31 and 0x32 all start their runs with 1 and 5; the later two each add one more
	 * value, 7 and 13.
	 */
	public static final byte BYTE_CODE_17 = (byte) 0x30;
	public static final byte BYTE_CODE_18 = (byte) 1;
	public static final byte BYTE_CODE_19 = (byte) 5;
	
	public static final byte BYTE_CODE_20 = (byte) 0x31;
	public static final byte BYTE_CODE_21 = (byte) 1;
	public static final byte BYTE_CODE_22 = (byte) 5;
	public static final byte BYTE_CODE_23 = (byte) 7;
	
	public static final byte BYTE_CODE_24 = (byte) 0x32;
	public static final byte BYTE_CODE_25 = (byte) 1;
	public static final byte BYTE_CODE_26 = (byte) 5;
	public static final byte BYTE_CODE_27 = (byte) 13;
	 
	/**
	 * Three consecutive heads, 0x42 to 0x44, come before the single run 0, 1 and 2 held in
	 * constants 31 to 33.
	 */
	public static final byte BYTE_CODE_28 = (byte) 0x42;
	public static final byte BYTE_CODE_29 = (byte) 0x43;
	public static final byte BYTE_CODE_30 = (byte) 0x44;
	public static final byte BYTE_CODE_31 = (byte) 0;
	public static final byte BYTE_CODE_32 = (byte) 1;
	public static final byte BYTE_CODE_33 = (byte) 2;
	/**
	 * 0x45 and 0x46 have no values after them, while 0x47 is followed by 0 through 4.
	 */
	public static final byte BYTE_CODE_34 = (byte) 0x45;
	public static final byte BYTE_CODE_35 = (byte) 0x46;
	public static final byte BYTE_CODE_36 = (byte)0x47;
	public static final byte BYTE_CODE_37 = (byte)0;
	public static final byte BYTE_CODE_38 = (byte)1;
	public static final byte BYTE_CODE_39 = (byte)2;
	public static final byte BYTE_CODE_40 = (byte)3;
	public static final byte BYTE_CODE_41 = (byte)4;
	/**
	 * Followed by the seven values 1 through 7, the longest run in the class.
	 */
	public static final byte BYTE_CODE_42 = (byte) 0x48;
	public static final byte BYTE_CODE_43 = (byte)1;
	public static final byte BYTE_CODE_44 = (byte)2;
	public static final byte BYTE_CODE_45 = (byte)3;
	public static final byte BYTE_CODE_46 = (byte)4;
	public static final byte BYTE_CODE_47 = (byte)5;
	public static final byte BYTE_CODE_48 = (byte)6;
	public static final byte BYTE_CODE_49 = (byte)7;
	public static final byte BYTE_CODE_50 = (byte) 0x49;
	public static final byte BYTE_CODE_51 = (byte)0;
	public static final byte BYTE_CODE_52 = (byte)1;
	public static final byte BYTE_CODE_53 = (byte)2;
	/**
	 * The small values from here are written in hex, but 0x01 equals 1, so they compare equal to
	 * the decimal-written values elsewhere.
	 */
	public static final byte BYTE_CODE_54 = (byte) 0x33;
	public static final byte BYTE_CODE_55 = (byte)0x01;
	public static final byte BYTE_CODE_56 = (byte)0x02;
	public static final byte BYTE_CODE_57 = (byte)0x03;
	public static final byte BYTE_CODE_58 = (byte) 0x34;
	public static final byte BYTE_CODE_59 = (byte)0x01;
	public static final byte BYTE_CODE_60 = (byte)0x02;
	public static final byte BYTE_CODE_61 = (byte) 0x35;
	public static final byte BYTE_CODE_62 = (byte)0x01;
	public static final byte BYTE_CODE_63 = (byte)0x02;
	public static final byte BYTE_CODE_64 = (byte)0x03;
	/**
	 * 0x36 has no values of its own before 0x37 and its run of 1, 2 and 3.
	 */
	public static final byte BYTE_CODE_65 = (byte)0x36;
	public static final byte BYTE_CODE_66 = (byte)0x37;
	public static final byte BYTE_CODE_67 = (byte)0x01;
	public static final byte BYTE_CODE_68 = (byte)0x02;
	public static final byte BYTE_CODE_69 = (byte)0x03;
	public static final byte BYTE_CODE_70 = (byte)0x38;
	public static final byte BYTE_CODE_71 = (byte)0x01;
	public static final byte BYTE_CODE_72 = (byte)0x02;
	public static final byte BYTE_CODE_73 = (byte)0x03;
	/**
	 * 0x40 takes the run 0 through 3, while 0x41 below takes only 1.
	 */
	public static final byte BYTE_CODE_74 = (byte) 0x40;
	public static final byte BYTE_CODE_75 = (byte)0;
	public static final byte BYTE_CODE_76 = (byte)1;
	public static final byte BYTE_CODE_77 = (byte)2;
	public static final byte BYTE_CODE_78 = (byte)3;
	public static final byte BYTE_CODE_79 = (byte) 0x41;
	public static final byte BYTE_CODE_80 = (byte)1;
	
	/**
	 * 0x74 and 0x75 carry the same run, 1 to 4, and 0x76 after them stands alone.
	 */
	public static final byte BYTE_CODE_81 = (byte) 0x74;
	public static final byte BYTE_CODE_82 = (byte)1;
	public static final byte BYTE_CODE_83 = (byte)2;
	public static final byte BYTE_CODE_84 = (byte)3;
	public static final byte BYTE_CODE_85 = (byte)4;
	
	public static final byte BYTE_CODE_86 = (byte) 0x75;
	public static final byte BYTE_CODE_87 = (byte)1;
	public static final byte BYTE_CODE_88 = (byte)2;
	public static final byte BYTE_CODE_89 = (byte)3;
	public static final byte BYTE_CODE_90 = (byte)4;
	
	public static final byte BYTE_CODE_91 = (byte) 0x76;
	
	/**
	 * 0x77 through 0x7A each get the pair 0 then 1; 0x7A is the largest value in the class.
	 */
	public static final byte BYTE_CODE_92 = (byte) 0x77;
	public static final byte BYTE_CODE_93 = (byte)0;
	public static final byte BYTE_CODE_94 = (byte)1;
	
	public static final byte BYTE_CODE_95 = (byte) 0x78;
	public static final byte BYTE_CODE_96 = (byte)0;
	public static final byte BYTE_CODE_97 = (byte)1;
	
	public static final byte BYTE_CODE_98 = (byte) 0x79;
	public static final byte BYTE_CODE_99 = (byte)0;
	public static final byte BYTE_CODE_100 = (byte)1;
	
	public static final byte BYTE_CODE_101 = (byte) 0x7A;
	public static final byte BYTE_CODE_102 = (byte)0;
	public static final byte BYTE_CODE_103 = (byte)1;
	
	/**
	 * The run after 0x2A is 0, 1 and 3, and no constant in it holds 2.
	 */
	public static final byte BYTE_CODE_104 = (byte) 0x2A;
	public static final byte BYTE_CODE_105 = (byte)0;
	public static final byte BYTE_CODE_106 = (byte)1;
	public static final byte BYTE_CODE_107 = (byte)3;
	
	/**
	 * Heads 0x60, 0x61 and 0x63 come before the run 0, 1 and 2; no constant in the class holds
	 * 0x62.
	 */
	public static final byte BYTE_CODE_108 = (byte)0x60;
	public static final byte BYTE_CODE_109 = (byte)0x61;
	public static final byte BYTE_CODE_110 = (byte)0x63;
	public static final byte BYTE_CODE_111 = (byte)0;
	public static final byte BYTE_CODE_112 = (byte)1;
	public static final byte BYTE_CODE_113 = (byte)2;
	
	/**
	 * Seven consecutive values, 0x64 to 0x6A, with no small values between them.
	 */
	public static final byte BYTE_CODE_114 = (byte)0x64;
	public static final byte BYTE_CODE_115 = (byte)0x65;
	public static final byte BYTE_CODE_116 = (byte)0x66;
	public static final byte BYTE_CODE_117 = (byte)0x67;
	public static final byte BYTE_CODE_118 = (byte)0x68;
	public static final byte BYTE_CODE_119 = (byte)0x69;
	public static final byte BYTE_CODE_120 = (byte)0x6A;
	
	/**
	 * The run after 0x70 includes 0x64 and 0x32, which equal constants 114 and 24, so a byte of
	 * 0x64 matches several names.
	 */
	public static final byte BYTE_CODE_121 = (byte)0x70;
	public static final byte BYTE_CODE_122 = (byte)0;
	public static final byte BYTE_CODE_123 = (byte)0x64;
	public static final byte BYTE_CODE_124 = (byte)0x32;
	
	/**
	 * 0x71 is followed by 0 and 0x32, the same as the last value after 0x70.
	 */
	public static final byte BYTE_CODE_125 = (byte)0x71;
	public static final byte BYTE_CODE_126 = (byte)0;
	public static final byte BYTE_CODE_127 = (byte)0x32;
	
	public static final byte BYTE_CODE_128 = (byte)0x72;
	public static final byte BYTE_CODE_129 = (byte)0;
	public static final byte BYTE_CODE_130 = (byte)1;
	
	public static final byte BYTE_CODE_131 = (byte)0x73;
	public static final byte BYTE_CODE_132 = (byte)0;
	public static final byte BYTE_CODE_133 = (byte)0;
	public static final byte BYTE_CODE_134 = (byte)2;
	public static final byte BYTE_CODE_135 = (byte)3;
	
	/**
	 * These heads are written out of numeric order, 0x2D, 0x2E, 0x2B, 0x2C, 0x2F, and the values
	 * after them run 1, 2, 0.
	 */
	public static final byte BYTE_CODE_136 = (byte)0x2D;
	public static final byte BYTE_CODE_137 = (byte)0x2E;
	public static final byte BYTE_CODE_138 = (byte)0x2B;
	public static final byte BYTE_CODE_139 = (byte)0x2C;
	public static final byte BYTE_CODE_140 = (byte)0x2F;
	public static final byte BYTE_CODE_141 = (byte)1;
	public static final byte BYTE_CODE_142 = (byte)2;
	public static final byte BYTE_CODE_143 = (byte)0;
	
	/**
	 * 0x26 stands alone, with no values after it.
	 */
	public static final byte BYTE_CODE_144 = (byte)0x26;
	
	/**
	 * 0x0E through 0x13 each come with the pair 1 then 0, as the 0x1B to 0x1E heads do.
	 */
	public static final byte BYTE_CODE_145 = (byte)0x0E;
	public static final byte BYTE_CODE_146 = (byte)0x01;
	public static final byte BYTE_CODE_147 = (byte)0x00;
	
	public static final byte BYTE_CODE_148 = (byte)0x0F;
	public static final byte BYTE_CODE_149 = (byte)0x01;
	public static final byte BYTE_CODE_150 = (byte)0x00;
	
	public static final byte BYTE_CODE_151 = (byte)0x10;
	public static final byte BYTE_CODE_152 = (byte)0x01;
	public static final byte BYTE_CODE_153 = (byte)0x00;
	
	public static final byte BYTE_CODE_154 = (byte)0x11;
	public static final byte BYTE_CODE_155 = (byte)0x01;
	public static final byte BYTE_CODE_156 = (byte)0x00;
	
	public static final byte BYTE_CODE_157 = (byte)0x12;
	public static final byte BYTE_CODE_158 = (byte)0x01;
	public static final byte BYTE_CODE_159 = (byte)0x00;
	
	public static final byte BYTE_CODE_160 = (byte)0x13;
	public static final byte BYTE_CODE_161 = (byte)0x01;
	public static final byte BYTE_CODE_162 = (byte)0x00;
	
	/**
	 * Closing single values 0x14 and 0x16 to 0x19; no constant in the class holds 0x15.
	 */
	public static final byte BYTE_CODE_163 = (byte)0x14;
	
	public static final byte BYTE_CODE_164 = (byte)0x16;
	
	public static final byte BYTE_CODE_165 = (byte)0x17;
	
	public static final byte BYTE_CODE_166 = (byte)0x18;
	public static final byte BYTE_CODE_167 = (byte)0x19;
}
