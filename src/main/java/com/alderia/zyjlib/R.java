package com.alderia.zyjlib;

public final class R {
	public static final class attr {
		public static final int roundHeight = 2130772087;
		public static final int roundWidth = 2130772086;
	}
	public static final class color {
		public static final int app_bg = 2131427335;
		public static final int app_gray_menu = 2131427336;
		public static final int app_press = 2131427337;
		public static final int app_title_bg = 2131427338;
		public static final int black = 2131427344;
		public static final int blue = 2131427345;
		public static final int eblack = 2131427372;
		public static final int gray = 2131427376;
		public static final int pblack = 2131427393;
		public static final int transparent = 2131427414;
		public static final int white = 2131427423;
	}
	public static final class string {
		public static final int app_name = 2131099907;
	}
	public static final class styleable {
		public static final int[] RoundAngleImageView = { 2130772086, 2130772087 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
	}
}
