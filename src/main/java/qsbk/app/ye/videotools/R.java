package qsbk.app.ye.videotools;

public final class R {
	
	public static final class drawable{
		public static final int watermark = 0x7f020451;
	}
	
	public static final class string{
		public static final int app_name = 0x7f070169;
	}
	
	public static final class style{
		public static final int AppTheme = 0x7f090093;
        public static final int AppBaseTheme = 0x7f09000c;
	}
}
