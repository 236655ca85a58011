package com.core.android;

/** 自动生成的类  */
public final class R {
	public static final class attr {
		/** 指示器线条的颜色
		 */
		public static final int pstsIndicatorColor = 0x7f010132;
		/** 标签之间分隔线的颜色
		 */
		public static final int pstsDividerColor = 0x7f010134;
		/** 标签之间分隔线的左右间隔的高度
		 */
		public static final int pstsDividerPadding = 0x7f010137;
		/** 允许缩放
		 */
		public static final int pstsShouldExpand = 0x7f01013b;
		/** 标签的背景资源
		 */
		public static final int pstsTabBackground = 0x7f01013a;
		/** 是否全部是大写字母
		 */
		public static final int pstsTextAllCaps = 0x7f01013c;
		/** 指示器线的高度
		 */
		public static final int pstsIndicatorHeight = 0x7f010135;
		/** pager的偏移量
		 */
		public static final int pstsScrollOffset = 0x7f010139;
		/** 底部线的高度
		 */
		public static final int pstsUnderlineHeight = 0x7f010136;
		/** 底部线的颜色
		 */
		public static final int pstsUnderlineColor = 0x7f010133;
		/** 标签之间左右的间隔
		 */
		public static final int pstsTabPaddingLeftRight = 0x7f010138;
	}
	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f05001b;
		public static final int slide_in_from_top = 0x7f05001c;
		public static final int slide_out_to_bottom = 0x7f05001d;
		public static final int slide_out_to_top = 0x7f05001e;
	}
	public static final class color {
		public static final int _999999 = 0x7f0c0002;
		public static final int aliceblue = 0x7f0c000a;
		public static final int antiquewhite = 0x7f0c000b;
		public static final int aqua = 0x7f0c000c;
		public static final int aquamarine = 0x7f0c000d;
		public static final int azure = 0x7f0c000e;
		public static final int beige = 0x7f0c0015;
		public static final int bisque = 0x7f0c0016;
		public static final int black = 0x7f0c0017;
		public static final int blanchedalmond = 0x7f0c0018;
		public static final int blue = 0x7f0c0019;
		public static final int blueviolet = 0x7f0c001a;
		public static final int brown = 0x7f0c0021;
		public static final int burlywood = 0x7f0c0024;
		public static final int cadetblue = 0x7f0c0027;
		public static final int chartreuse = 0x7f0c002e;
		public static final int chocolate = 0x7f0c002f;
		public static final int coral = 0x7f0c0040;
		public static final int cornflowerblue = 0x7f0c0041;
		public static final int cornsilk = 0x7f0c0042;
		public static final int crimson = 0x7f0c0043;
		public static final int cyan = 0x7f0c0059;
		public static final int darkblue = 0x7f0c005a;
		public static final int darkcyan = 0x7f0c005b;
		public static final int darkgoldenrod = 0x7f0c005c;
		public static final int darkgray = 0x7f0c005d;
		public static final int darkgreen = 0x7f0c005e;
		public static final int darkgrey = 0x7f0c005f;
		public static final int darkkhaki = 0x7f0c0060;
		public static final int darkmagenta = 0x7f0c0061;
		public static final int darkolivegreen = 0x7f0c0062;
		public static final int darkorange = 0x7f0c0063;
		public static final int darkorchid = 0x7f0c0064;
		public static final int darkred = 0x7f0c0065;
		public static final int darksalmon = 0x7f0c0066;
		public static final int darkseagreen = 0x7f0c0067;
		public static final int darkslateblue = 0x7f0c0068;
		public static final int darkslategray = 0x7f0c0069;
		public static final int darkslategrey = 0x7f0c006a;
		public static final int darkturquoise = 0x7f0c006b;
		public static final int darkviolet = 0x7f0c006c;
		public static final int deeppink = 0x7f0c006d;
		public static final int deepskyblue = 0x7f0c006e;
		public static final int dimgray = 0x7f0c007e;
		public static final int dimgrey = 0x7f0c007f;
		public static final int dodgerblue = 0x7f0c0080;
		public static final int firebrick = 0x7f0c0081;
		public static final int floralwhite = 0x7f0c0082;
		public static final int forestgreen = 0x7f0c0085;
		public static final int fuchsia = 0x7f0c0086;
		public static final int gainsboro = 0x7f0c0087;
		public static final int ghostwhite = 0x7f0c0088;
		public static final int gold = 0x7f0c0089;
		public static final int goldenrod = 0x7f0c008a;
		public static final int gray = 0x7f0c008b;
		public static final int green = 0x7f0c008c;
		public static final int greenyellow = 0x7f0c008d;
		public static final int grey = 0x7f0c008e;
		public static final int honeydew = 0x7f0c0091;
		public static final int hotpink = 0x7f0c0092;
		public static final int indianred = 0x7f0c0093;
		public static final int indigo = 0x7f0c0094;
		public static final int ivory = 0x7f0c0095;
		public static final int khaki = 0x7f0c0096;
		public static final int lavender = 0x7f0c0097;
		public static final int lavenderblush = 0x7f0c0098;
		public static final int lawngreen = 0x7f0c0099;
		public static final int lemonchiffon = 0x7f0c009a;
		public static final int lightblue = 0x7f0c009b;
		public static final int lightcoral = 0x7f0c009c;
		public static final int lightcyan = 0x7f0c009d;
		public static final int lightgoldenrodyellow = 0x7f0c009e;
		public static final int lightgray = 0x7f0c009f;
		public static final int lightgreen = 0x7f0c00a0;
		public static final int lightgrey = 0x7f0c00a1;
		public static final int lightpink = 0x7f0c00a2;
		public static final int lightsalmon = 0x7f0c00a3;
		public static final int lightseagreen = 0x7f0c00a4;
		public static final int lightskyblue = 0x7f0c00a5;
		public static final int lightslategray = 0x7f0c00a6;
		public static final int lightslategrey = 0x7f0c00a7;
		public static final int lightsteelblue = 0x7f0c00a8;
		public static final int lightyellow = 0x7f0c00a9;
		public static final int lime = 0x7f0c00aa;
		public static final int limegreen = 0x7f0c00ab;
		public static final int linen = 0x7f0c00ac;
		public static final int magenta = 0x7f0c00ae;
		public static final int maroon = 0x7f0c00af;
		public static final int mediumaquamarine = 0x7f0c00c3;
		public static final int mediumblue = 0x7f0c00c4;
		public static final int mediumorchid = 0x7f0c00c5;
		public static final int mediumpurple = 0x7f0c00c6;
		public static final int mediumseagreen = 0x7f0c00c7;
		public static final int mediumslateblue = 0x7f0c00c8;
		public static final int mediumspringgreen = 0x7f0c00c9;
		public static final int mediumturquoise = 0x7f0c00ca;
		public static final int mediumvioletred = 0x7f0c00cb;
		public static final int midnightblue = 0x7f0c00cc;
		public static final int mintcream = 0x7f0c00cd;
		public static final int mistyrose = 0x7f0c00ce;
		public static final int moccasin = 0x7f0c00cf;
		public static final int navajowhite = 0x7f0c00d0;
		public static final int navy = 0x7f0c00d1;
		public static final int oldlace = 0x7f0c00d4;
		public static final int olive = 0x7f0c00d5;
		public static final int olivedrab = 0x7f0c00d6;
		public static final int orange = 0x7f0c00d7;
		public static final int orangered = 0x7f0c00d8;
		public static final int orchid = 0x7f0c00d9;
		public static final int palegoldenrod = 0x7f0c00da;
		public static final int palegreen = 0x7f0c00db;
		public static final int paleturquoise = 0x7f0c00dc;
		public static final int palevioletred = 0x7f0c00dd;
		public static final int papayawhip = 0x7f0c00de;
		public static final int peachpuff = 0x7f0c00df;
		public static final int peru = 0x7f0c00e0;
		public static final int pink = 0x7f0c00e1;
		public static final int plum = 0x7f0c00e3;
		public static final int powderblue = 0x7f0c00e4;
		public static final int purple = 0x7f0c00ee;
		public static final int red = 0x7f0c00ef;
		public static final int rosybrown = 0x7f0c00f2;
		public static final int royalblue = 0x7f0c00f3;
		public static final int saddlebrown = 0x7f0c00f4;
		public static final int salmon = 0x7f0c00f5;
		public static final int sandybrown = 0x7f0c00f6;
		public static final int seagreen = 0x7f0c00f7;
		public static final int seashell = 0x7f0c00f8;
		public static final int sienna = 0x7f0c00fd;
		public static final int silver = 0x7f0c00fe;
		public static final int skyblue = 0x7f0c00ff;
		public static final int slateblue = 0x7f0c0100;
		public static final int slategray = 0x7f0c0101;
		public static final int slategrey = 0x7f0c0102;
		public static final int snow = 0x7f0c0103;
		public static final int springgreen = 0x7f0c0104;
		public static final int steelblue = 0x7f0c0105;
		public static final int tan = 0x7f0c010a;
		public static final int teal = 0x7f0c010b;
		public static final int thistle = 0x7f0c010c;
		public static final int tomato = 0x7f0c010d;
		public static final int transparent = 0x7f0c010e;
		public static final int turquoise = 0x7f0c010f;
		public static final int violet = 0x7f0c0120;
		public static final int wheat = 0x7f0c0121;
		public static final int white = 0x7f0c0122;
		public static final int whitesmoke = 0x7f0c0123;
		public static final int yellow = 0x7f0c0125;
		public static final int Cu_Yellow = 0x7f0c0001;
		public static final int _aaaaaa = 0x7f0c0003;
		public static final int background_tab_pressed = 0x7f0c0014;
		public static final int btn_selector_normal = 0x7f0c0022;
		public static final int btn_selector_pressed = 0x7f0c0023;
	}
	public static final class drawable {
		public static final int background_tab = 0x7f02006a;
		public static final int progress_web_horizontal = 0x7f0200e7;
		public static final int toast_bg = 0x7f0200fa;
		public static final int toast_icon_success = 0x7f0200fb;
		public static final int toast_icon_warnning = 0x7f0200fc;
	}
	public static final class id {
		public static final int expand_toast_iv = 0x7f0e00ce;
		public static final int expand_toast_tv = 0x7f0e00cf;
	}
	public static final class layout {
		public static final int expand_toast = 0x7f04003b;
	}
	public static final class string {
		public static final int app_name = 0x7f070040;
	}
	public static final class styleable {
		/** Attributes that can be used with a PagerSlidingTabStrip.
	   @see #PagerSlidingTabStrip_pstsIndicatorColor
	   @see #PagerSlidingTabStrip_pstsUnderlineColor
	   @see #PagerSlidingTabStrip_pstsDividerColor
	   @see #PagerSlidingTabStrip_pstsIndicatorHeight
	   @see #PagerSlidingTabStrip_pstsUnderlineHeight
	   @see #PagerSlidingTabStrip_pstsDividerPadding
	   @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
	   @see #PagerSlidingTabStrip_pstsScrollOffset
	   @see #PagerSlidingTabStrip_pstsTabBackground
	   @see #PagerSlidingTabStrip_pstsShouldExpand
	   @see #PagerSlidingTabStrip_pstsTextAllCaps
	 */
	public static final int[] PagerSlidingTabStrip = {
		0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135,
		0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139,
		0x7f01013a, 0x7f01013b, 0x7f01013c
	};
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsIndicatorColor}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsIndicatorColor
	 */
	public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsDividerColor}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsDividerColor
	 */
	public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsIndicatorHeight}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsIndicatorHeight
	 */
	public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsUnderlineHeight}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsUnderlineHeight
	 */
	public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsDividerPadding}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsDividerPadding
	 */
	public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsUnderlineColor}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsUnderlineColor
	 */
	public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsShouldExpand}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsShouldExpand
	 */
	public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsScrollOffset}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsScrollOffset
	 */
	public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsTabBackground}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsTabBackground
	 */
	public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsTabPaddingLeftRight}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsTabPaddingLeftRight
	 */
	public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		/**
	  <p>This symbol is the offset where the {@link com.core.android.R.attr#pstsTextAllCaps}
	  attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
	  @attr name com.core.android:pstsTextAllCaps
	 */
	public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
	}
}
